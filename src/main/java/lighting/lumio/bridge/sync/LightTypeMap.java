/*
 * Builds a lookup from LightCapability ordinals to case numbers 1 to 5; any capability not set
 * here keeps 0, so a switch on CASES[c.ordinal()] reaches its default.
 */
package lighting.lumio.bridge.sync;

import lighting.lumio.model.LightCapability;

// Maps LightCapability ordinals to switch case indices.
public final class LightTypeMap {
    public static final int[] CASES = new int[LightCapability.values().length];

    static {
        CASES[LightCapability.POWER.ordinal()] = 1;
        CASES[LightCapability.DIMMABLE.ordinal()] = 2;
        CASES[LightCapability.COLOR.ordinal()] = 3;
        CASES[LightCapability.EXTENDED_COLOR.ordinal()] = 4;
        CASES[LightCapability.COLOR_TEMPERATURE.ordinal()] = 5;
    }
}
