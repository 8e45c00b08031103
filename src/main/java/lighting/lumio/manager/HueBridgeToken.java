package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueDeviceManager;

/**
 * Opens the HueDeviceManager binding in configure and is paired with SeedHueBridgeToken.
 */
public final class HueBridgeToken extends com.github.salomonbrys.kodein.TypeReference<HueDeviceManager> {
}
