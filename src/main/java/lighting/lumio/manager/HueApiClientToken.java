package lighting.lumio.manager;

/**
 * Its lookup result is the OkHttpClient of AsyncHueServiceFactory.
 */
public final class HueApiClientToken extends com.github.salomonbrys.kodein.TypeReference<okhttp3.OkHttpClient> {
}
