package lighting.lumio.bridge.sync;

import lighting.lumio.model.LightCapability;

// Maps LightType ordinals to switch case indices.
public final class LightTypeMap {
    /**
     * Indexed by ordinal and sized from values(), so new constants fit. Any type without an entry
     * stays 0 and matches no case.
     */
    public static final int[] $SwitchMap$lighting$lumio$model$LightType = new int[LightCapability.values().length];

    static {
        $SwitchMap$lighting$lumio$model$LightType[LightCapability.POWER.ordinal()] = 1;
        $SwitchMap$lighting$lumio$model$LightType[LightCapability.DIMMABLE.ordinal()] = 2;
        $SwitchMap$lighting$lumio$model$LightType[LightCapability.COLOR.ordinal()] = 3;
        $SwitchMap$lighting$lumio$model$LightType[LightCapability.EXTENDED_COLOR.ordinal()] = 4;
        $SwitchMap$lighting$lumio$model$LightType[LightCapability.COLOR_TEMPERATURE.ordinal()] = 5;
    }
}
