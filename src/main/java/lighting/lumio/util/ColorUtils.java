/*
 * Colour helpers built on Android's packed ARGB ints and HSV conversion: brightness scaling, alpha
 * replacement, averaging a bitmap, and snapping any colour onto a fixed palette. The palette has
 * sixteen material hues, four warm-to-cool white tones, black and white. nearestPresetColor reads
 * the two palette arrays from resources on every call. createGradientDrawable runs each input
 * colour through it before building a diagonal linear gradient, so gradients only ever show
 * palette colours.
 */
package lighting.lumio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import java.util.Arrays;
import java.util.List;

import lighting.lumio.R;
import timber.log.Timber;

import static android.support.v4.content.ContextCompat.getColor;

public class ColorUtils {

    /**
     * Multiplies only the HSV value component, so hue and saturation stay put, while
     * HSVToColor(float[]) returns an opaque colour and any input alpha is dropped. Example: V 0.5
     * with scale 0.8 gives V 0.4.
     */
    public static int scaleBrightness(int color, float scale) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= scale;
        return Color.HSVToColor(hsv);
    }

    public static int dimColor(int color) {
        // Keeps 80 % of the brightness, e.g. V 1.0 becomes 0.8; like scaleBrightness, the result
        // is opaque.
        return scaleBrightness(color, 0.8f);
    }

    public static Integer[] getMaterialColors(Context context) {
        // Order matters: nearestPresetColor returns by index and replaces its best match only on a
        // strictly smaller distance, so the earliest preset wins ties.
        return new Integer[]{
                getColor(context, R.color.material_red),
                getColor(context, R.color.material_pink),
                getColor(context, R.color.material_purple),
                getColor(context, R.color.material_deep_purple),
                getColor(context, R.color.material_indigo),
                getColor(context, R.color.material_blue),
                getColor(context, R.color.material_light_blue),
                getColor(context, R.color.material_cyan),
                getColor(context, R.color.material_teal),
                getColor(context, R.color.material_green),
                getColor(context, R.color.material_light_green),
                getColor(context, R.color.material_lime),
                getColor(context, R.color.material_yellow),
                getColor(context, R.color.material_amber),
                getColor(context, R.color.material_orange),
                getColor(context, R.color.material_deep_orange)
        };
    }

    public static Integer[] getCalvinColors(Context context) {
        // These four presets are matched by nearestPresetColor only when the input hue lies
        // between 31 and 36 degrees inclusive.
        return new Integer[]{
                getColor(context, R.color.calvin_2000),
                getColor(context, R.color.calvin_3500),
                getColor(context, R.color.calvin_5000),
                getColor(context, R.color.calvin_6500)
        };
    }

    public static int nearestPresetColor(Context context, int color) {
        // Exact matches only: 0xFF000000 and 0 map to the black resource, while a near-black such
        // as 0xFF010101 continues through the hue checks.
        if(color == Color.BLACK || color == Color.TRANSPARENT) {
            return getColor(context,  R.color.material_black);
        }

        // bestDiff stores the matched component of the best preset so far, and each candidate is
        // compared by |input − candidate| against |input − bestDiff|. Because it starts at 0 with
        // bestIndex 0, index 0 is returned when no preset is strictly closer to the input than the
        // value 0.
        float bestDiff = 0;
        int bestIndex = 0;

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Scan for best fitting calvin color
        if (hsv[0] >= 31 && hsv[0] <= 36) {
            List<Integer> calvinColors = Arrays.asList(getCalvinColors(context));

            for (int i = 0; i < calvinColors.size(); i++) {
                float[] hsvPreset = new float[3];
                Color.colorToHSV(calvinColors.get(i), hsvPreset);

                // Matches on saturation only. Example: input S 0.5 and a preset with S 0.9 give
                // 0.4 < |0.5 − 0| = 0.5, so that preset becomes the best and bestDiff becomes 0.9.
                if (Math.abs(hsv[1] - hsvPreset[1]) < Math.abs(hsv[1] - bestDiff)) {
                    bestDiff = hsvPreset[1];
                    bestIndex = i;
                }
            }

            return calvinColors.get(bestIndex);
        }

        // Can be equal to white, return white
        if (hsv[1] < 0.3) {
            return Color.WHITE;
        }

        // Scan for best fitting material color
        List<Integer> materialColors = Arrays.asList(getMaterialColors(context));

        for (int i = 0; i < materialColors.size(); i++) {
            float[] hsvPreset = new float[3];
            Color.colorToHSV(materialColors.get(i), hsvPreset);

            // Matches on hue only, as a plain difference in degrees, so the input's saturation and
            // value have no effect on which preset is chosen.
            if (Math.abs(hsv[0] - hsvPreset[0]) < Math.abs(hsv[0] - bestDiff)) {
                bestDiff = hsvPreset[0];
                bestIndex = i;
            }
        }

        return materialColors.get(bestIndex);
    }

    public static Drawable createGradientDrawable(Context context, int[] colors) {
        // The caller's colors array is overwritten in place with the snapped preset colours, and
        // the shader below reads that same array.
        float[] positions = new float[colors.length];

        for (int i = 0; i < colors.length; i++) {
            colors[i] = ColorUtils.nearestPresetColor(context, colors[i]);
            // Stops are spaced evenly from 0 to 1: three colours give positions 0, 0.5 and 1.
            positions[i] = i * (1f / (colors.length - 1));
        }

        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Called with the drawable's size each time it is resized, so the gradient always
                // runs from the top-left to the bottom-right corner of the current bounds.
                return new LinearGradient(0, 0, width, height, colors, positions, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);
        return paintDrawable;
    }

    /**
     * Averages H, S and V separately over a sampled grid, counting only pixels with alpha above
     * 200 and saturation of at least 0.1, so transparent, grey, white and black pixels don't pull
     * the result.
     */
    public static int averageColor(Bitmap bitmap) {
        float[] avg = {0, 0, 0};

        // Sample a grid of about 40x40 pixels, stepping at least one pixel
        int xStep = Math.max(1, bitmap.getWidth() / 40);
        // Example: a 1000×30 bitmap steps 25 pixels across and 1 pixel down, because 30 / 40 is 0
        // in integer division.
        int yStep = Math.max(1, bitmap.getHeight() / 40);

        float[] hsv = new float[3];
        int samples = 0;
        for (int x = 0; x < bitmap.getWidth(); x += xStep) {
            for (int y = 0; y < bitmap.getHeight(); y += yStep) {
                int pixel = bitmap.getPixel(x, y);
                Color.colorToHSV(pixel, hsv);

                if (Color.alpha(pixel) > 200 && hsv[1] >= 0.1f) {
                    avg[0] += hsv[0];
                    avg[1] += hsv[1];
                    avg[2] += hsv[2];
                    samples++;
                } else {
                    Timber.v("Pixel rejected: Alpha " + Color.alpha(pixel) + ", H: " + hsv[0] + ", S:" + hsv[1] + ", V:" + hsv[2]);
                }
            }
        }

        // Divided by the number of points that were added; a frame without any stays black
        samples = Math.max(1, samples);
        float[] avgColor = new float[3];
        avgColor[0] = avg[0] / samples;
        avgColor[1] = avg[1] / samples;
        avgColor[2] = avg[2] / samples;

        return Color.HSVToColor(avgColor);
    }

    public static int withAlpha(int color, int alpha) {
        // Clears the top byte and ORs in the new alpha, since & binds tighter than |. Only the low
        // eight bits of alpha survive the shift, e.g. color 0x80FF0000 with alpha 0xFF gives
        // 0xFFFF0000.
        return color & ~(0xFF << 24) | (alpha << 24);
    }

}
