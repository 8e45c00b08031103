/*
 * Defines a lamp group with bounds: the minimum is GroupColors.defaultColor and the maximum
 * GroupColors.dominantColor of the same group.
 */
package lighting.lumio.manager;

public interface Bounded extends LampGroup {
    static final class BoundedDefaults {
        public static int getMinimum(Bounded group) {
            return LampGroup.GroupColors.defaultColor(group);
        }

        public static int getMaximum(Bounded group) {
            return LampGroup.GroupColors.dominantColor(group);
        }
    }
}
