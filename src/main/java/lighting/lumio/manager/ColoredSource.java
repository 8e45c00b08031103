package lighting.lumio.manager;

public interface ColoredSource extends Room, ColoredGroup {
	/** A stored room names its colour and stored colour so. */
	int getColor();
	int getPosition();

	default int getColorValue() {
		return getColor();
	}

	default int getFallbackColor() {
		return getPosition();
	}

	public final static class DefaultImpls {
		/**
		 * Replaces the group rules: default is the Bounded minimum, dominant its maximum.
		 */
		public static int getDefaultPosition(ColoredSource $receiver) {
			return Bounded.BoundedDefaults.getMinimum((Bounded) $receiver);
		}
		public static int getColor(ColoredSource $receiver) {
			return Bounded.BoundedDefaults.getMaximum((Bounded) $receiver);
		}
	}
}
