/*
 * Opens the AsyncHueServiceFactory binding in configure and is paired with SeedHueApiToken.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.api.AsyncHueService.AsyncHueServiceFactory;

public final class HueApiServiceToken extends com.github.salomonbrys.kodein.TypeReference<AsyncHueServiceFactory> {
}
