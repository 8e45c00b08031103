/*
 * Kodein type token for looking up the HueDeviceManager binding by its generic type.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueDeviceManager;

public final class HueDeviceProvider extends com.github.salomonbrys.kodein.TypeReference<HueDeviceManager> {
}
