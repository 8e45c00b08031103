/*
 * Passed with HueBridgeProvider to the HueDeviceManager singleton binding in configure.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueDeviceManager;

public final class SeedHueBridgeToken extends com.github.salomonbrys.kodein.TypeReference<HueDeviceManager> {
}
