package lighting.lumio.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

/**
 * Backgrounds of the colour cards.
 */
public final class CardBackgrounds {

    private CardBackgrounds() {
    }

    /**
     * The colours side by side from left to right, blended over the given width. One colour fills
     * the card, none leaves it transparent.
     */
    public static Drawable create(int[] colors, int width) {
        if (colors.length == 0) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        if (colors.length == 1) {
            return new ColorDrawable(colors[0]);
        }
        PaintDrawable drawable = new PaintDrawable();
        drawable.getPaint().setShader(new LinearGradient(0, 0, Math.max(1, width), 0, colors, null, Shader.TileMode.CLAMP));
        return drawable;
    }
}
