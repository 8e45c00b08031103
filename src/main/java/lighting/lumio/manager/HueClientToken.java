package lighting.lumio.manager;

/**
 * Its lookup result is the OkHttpClient passed to setClient.
 */
public final class HueClientToken extends com.github.salomonbrys.kodein.TypeReference<okhttp3.OkHttpClient> {
}
