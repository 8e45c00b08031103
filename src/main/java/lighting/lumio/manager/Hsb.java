/*
 * Immutable hue, saturation and brightness triple with value equality, converted to and from
 * Android colour ints through Color's HSV helpers. The companion's fromColor reads an int into a
 * new Hsb, and toColor packs one back.
 */
package lighting.lumio.manager;

import android.graphics.Color;

public final class Hsb {
	private final float hue;
	private final float saturation;
	private final float brightness;
	public static final Hsb.Companion Companion = new Hsb.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);

	public Hsb(float hue, float saturation, float brightness) {
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
	}

	public final float getHue() {
		return this.hue;
	}

	public final float getSaturation() {
		return this.saturation;
	}

	public final float getBrightness() {
		return this.brightness;
	}

	/** The name LightState reads the brightness by. */
	public final float brightness() {
		return this.brightness;
	}

	public final int toColor() {
		// HSVToColor returns an opaque colour, so any alpha in the int given to fromColor is lost
		// on the way back.
		return Color.HSVToColor(new float[]{this.hue, this.saturation, this.brightness});
	}

	/**
	 * Each set mask bit keeps that field from source: 1 keeps hue, 2 keeps saturation and 4 keeps
	 * brightness, so mask 5 takes only saturation from the arguments.
	 */
	public static Hsb copy$default(Hsb source, float hue, float saturation, float brightness, int mask, Object marker) {
		if((mask & 1) != 0) {
			hue = source.hue;
		}

		if((mask & 2) != 0) {
			saturation = source.saturation;
		}

		if((mask & 4) != 0) {
			brightness = source.brightness;
		}

		return source.copy(hue, saturation, brightness);
	}

	public final Hsb copy(float hue, float saturation, float brightness) {
		return new Hsb(hue, saturation, brightness);
	}

	public final float component1() {
		return this.hue;
	}

	public boolean equals(Object other) {
		Hsb hsb;
		boolean result;
		label36: {
			if(this != other) {
				if(other instanceof Hsb) {
					hsb = (Hsb)other;
					// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0,
					// which matches the bit-based hashCode.
					if(Float.compare(this.hue, hsb.hue) == 0 && Float.compare(this.saturation, hsb.saturation) == 0 && Float.compare(this.brightness, hsb.brightness) == 0) {
						break label36;
					}
				}

				result = false;
				return result;
			}
		}

		result = true;
		return result;
	}

	public final float component2() {
		return this.saturation;
	}

	public final float component3() {
		return this.brightness;
	}

	public int hashCode() {
		return (Float.floatToIntBits(this.hue) * 31 + Float.floatToIntBits(this.saturation)) * 31 + Float.floatToIntBits(this.brightness);
	}

	public String toString() {
		return "Hsb(hue=" + this.hue + ", saturation=" + this.saturation + ", brightness=" + this.brightness + ")";
	}

	public static final class Companion {
		public final Hsb fromColor(int rgb) {
			float[] hsv = new float[3];
			// colorToHSV ignores the alpha byte and fills in hue in degrees, then saturation and
			// value from 0 to 1.
			Color.colorToHSV(rgb, hsv);
			return new Hsb(hsv[0], hsv[1], hsv[2]);
		}

		/** The name ColorUtils reads a colour int by. */
		public final Hsb fromArgb(int argb) {
			return fromColor(argb);
		}

		private Companion() {
		}

		/**
		 * Public constructor whose marker argument is unused; it only delegates to the private
		 * one.
		 */
		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}
	}
}
