package lighting.lumio.manager;

import lighting.lumio.manager.hue.api.AsyncHueServiceFactory;

/**
 * Attached with HueApiProvider; its type argument must match HueApiServiceToken.
 */
public final class SeedHueApiToken extends com.b.c.a.p<AsyncHueServiceFactory> {
}
