/*
 * Captures the LightingManager type so Kodein can resolve its binding.
 */
package lighting.lumio.qs;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.manager.LightingManager;

public final class DeviceManagerTypeToken extends TypeReference<LightingManager> {

}
