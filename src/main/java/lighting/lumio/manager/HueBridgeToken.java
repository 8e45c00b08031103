package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueBridgeManager;

/**
 * Opens the HueBridgeManager binding in configure and is paired with SeedHueBridgeToken.
 */
public final class HueBridgeToken extends com.b.c.a.p<HueBridgeManager> {
}
