package lighting.lumio.manager;

import java.util.List;

public interface ColoredSource extends Room, ColoredGroup {
	/** A stored room names its sort position, colour, stored colour and scenes so. */
	Long getKey();
	int getColor();
	int getPosition();
	List<DeviceInfo> getScenes();

	default Long getUpdatedAt() {
		return getKey();
	}

	default List<DeviceInfo> getGroupIds() {
		return getScenes();
	}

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
