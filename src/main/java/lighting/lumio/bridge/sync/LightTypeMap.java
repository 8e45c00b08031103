package lighting.lumio.bridge.sync;

import lighting.lumio.model.LightType;

// Maps LightType ordinals to switch case indices.
public final class LightTypeMap {
    /**
     * Indexed by ordinal and sized from values(), so new constants fit. Any type without an entry
     * stays 0 and matches no case.
     */
    public static final int[] $SwitchMap$lighting$lumio$model$LightType = new int[LightType.values().length];

    static {
        $SwitchMap$lighting$lumio$model$LightType[LightType.POWER.ordinal()] = 1;
        $SwitchMap$lighting$lumio$model$LightType[LightType.DIMMABLE.ordinal()] = 2;
        $SwitchMap$lighting$lumio$model$LightType[LightType.COLOR.ordinal()] = 3;
        $SwitchMap$lighting$lumio$model$LightType[LightType.EXTENDED_COLOR.ordinal()] = 4;
        $SwitchMap$lighting$lumio$model$LightType[LightType.COLOR_TEMPERATURE.ordinal()] = 5;
    }
}
