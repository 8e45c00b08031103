package lighting.lumio.manager;

public interface Bounded extends LampGroup {
    static final class BoundedDefaults {
        /**
         * Minimum and maximum fall back to LampGroup's default and dominant colours.
         */
        public static int getMinimum(Bounded $this) {
            return LampGroup.GroupColors.defaultColor($this);
        }

        public static int getMaximum(Bounded $this) {
            return LampGroup.GroupColors.dominantColor($this);
        }
    }
}
