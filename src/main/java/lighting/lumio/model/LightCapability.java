/*
 * Lists what a light can do and parses a name into a capability, with UNKNOWN for any name that is
 * not recognised.
 */
package lighting.lumio.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LightCapability {
    EXTENDED_COLOR,
    POWER,
    DIMMABLE,
    COLOR_TEMPERATURE,
    COLOR,
    UNKNOWN;

    public static final LightCapability.Companion Companion = new LightCapability.Companion((DefaultConstructorMarker)null);

    /**
     * Same as Companion.fromString, for Kotlin callers.
     */
    public static LightCapability fromString(String value) {
        return Companion.fromString(value);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final LightCapability fromString(String value) {
            LightCapability capability;
            try {
                // Exact, case-sensitive match: "COLOR" gives COLOR, while "color" throws
                // IllegalArgumentException and becomes UNKNOWN. A null value throws
                // NullPointerException, which is not caught here.
                capability = LightCapability.valueOf(value);
            } catch (IllegalArgumentException e) {
                capability = LightCapability.UNKNOWN;
            }

            return capability;
        }
    }
}
