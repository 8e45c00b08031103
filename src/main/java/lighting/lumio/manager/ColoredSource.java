package lighting.lumio.manager;

public interface ColoredSource extends Bounded, ColoredGroup {

	public final static class ColorDelegates {
		/**
		 * Replaces the group rules: default is the Bounded minimum, dominant its maximum.
		 */
		public static int defaultColor(ColoredSource $receiver) {
			return Bounded.BoundedDefaults.getMinimum((Bounded) $receiver);
		}
		public static int dominantColor(ColoredSource $receiver) {
			return Bounded.BoundedDefaults.getMaximum((Bounded) $receiver);
		}
	}
}
