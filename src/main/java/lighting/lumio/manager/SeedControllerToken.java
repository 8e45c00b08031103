/*
 * Passed with LightControllerProvider to the eager LightRepository binding in configure.
 */
package lighting.lumio.manager;

import lighting.lumio.model.LightRepository;

public final class SeedControllerToken extends com.github.salomonbrys.kodein.TypeReference<LightRepository> {
}
