/*
 * Stored room that is also a coloured group: getColorValue is read from getColor and
 * getFallbackColor from getPosition, and DefaultImpls forwards to the Bounded minimum and maximum
 * defaults.
 */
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
		public static int getDefaultPosition(ColoredSource room) {
			return Bounded.BoundedDefaults.getMinimum(room);
		}
		public static int getColor(ColoredSource room) {
			return Bounded.BoundedDefaults.getMaximum(room);
		}
	}
}
