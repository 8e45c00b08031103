package lighting.lumio.manager;

/**
 * Capabilities a light may report.
 */
public enum LightCapability {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    UNKNOWN,
    POWER,
    DIMMABLE,
    COLOR_TEMPERATURE,
    COLOR,
    EXTENDED_COLOR
}
