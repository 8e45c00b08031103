/*
 * Opens the eager LightRepository binding in configure and is paired with SeedControllerToken.
 */
package lighting.lumio.manager;

import lighting.lumio.model.LightRepository;

public final class LightControllerToken extends com.github.salomonbrys.kodein.TypeReference<LightRepository> {
}
