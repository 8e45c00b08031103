package lighting.lumio.manager;

/**
 * Its lookup result is cast to OkHttpClient for AsyncHueServiceFactory.
 */
public final class HueApiClientToken extends com.github.salomonbrys.kodein.TypeReference<okhttp3.OkHttpClient> {
}
