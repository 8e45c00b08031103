/*
 * Passed with HueApiProvider to the AsyncHueServiceFactory singleton binding in configure.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.api.AsyncHueService.AsyncHueServiceFactory;

public final class SeedHueApiToken extends com.github.salomonbrys.kodein.TypeReference<AsyncHueServiceFactory> {
}
