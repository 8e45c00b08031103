package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueBridgeManager;

/**
 * Attached with HueBridgeProvider; its type argument must match HueBridgeToken.
 */
public final class SeedHueBridgeToken extends com.b.c.a.p<HueBridgeManager> {
}
