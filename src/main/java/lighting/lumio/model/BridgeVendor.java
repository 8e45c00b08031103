/*
 * Names the bridge kinds and turns a string into one, falling back to UNKNOWN for any name that is
 * not a constant. The static fromString forwards to the companion, so both call styles share one
 * parser.
 */
package lighting.lumio.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum BridgeVendor {
    HUE,
    LIFX,
    UNKNOWN;

    public static final BridgeVendor.Companion Companion = new BridgeVendor.Companion((DefaultConstructorMarker)null);

    /**
     * Same as Companion.fromString, for Kotlin callers.
     */
    public static BridgeVendor fromString(String value) {
        return Companion.fromString(value);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BridgeVendor fromString(String value) {
            BridgeVendor vendor;
            try {
                // valueOf matches the exact, case-sensitive constant name: "HUE" gives HUE, while
                // "hue" throws and becomes UNKNOWN.
                vendor = BridgeVendor.valueOf(value);
            } catch (IllegalArgumentException e) {
                vendor = BridgeVendor.UNKNOWN;
            }

            return vendor;
        }
    }
}
