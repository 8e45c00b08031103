/*
 * install gives a window two TransitionSets that run ChangeBounds and a ColorMorph together with
 * one duration and interpolator, one morph for entering and one for returning. The framework
 * records each shared view's width and height through captureStartValues and captureEndValues,
 * then calls createAnimator. createAnimator draws a coloured layer, with the optional icon, in the
 * view's overlay and animates only that layer's alpha. Each instance holds fixed settings and no
 * mutable state, and the layer lives only from createAnimator until its fade ends.
 */
package lighting.lumio.ui.style;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.transition.TransitionValues;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import lighting.lumio.util.InterpolatorUtils;

/**
 * Shared-element transition of a dialog that opens from a button or a card: while the view moves
 * and resizes, a layer in the shape and colour of where it came from (and its icon) lies over it
 * and fades away on enter, and comes back on return.
 */
final class ColorMorph extends Transition {
    private static final String PROPERTY_SIZE = "lighting.lumio:ColorMorph:size";
    private static final long DURATION = 300;

    private final int color;
    private final int icon;
    /** A negative radius rounds the layer fully, as a floating action button is. */
    private final float cornerRadius;
    private final boolean entering;

    private ColorMorph(int color, int icon, float cornerRadius, boolean entering) {
        this.color = color;
        this.icon = icon;
        this.cornerRadius = cornerRadius;
        this.entering = entering;
    }

    /**
     * Sets the window's shared-element enter and return transitions, on the target only when one
     * is given.
     */
    static void install(Window window, View target, int color, int icon, float cornerRadius) {
        Context context = window.getContext();
        window.setSharedElementEnterTransition(create(context, target, new ColorMorph(color, icon, cornerRadius, true)));
        window.setSharedElementReturnTransition(create(context, target, new ColorMorph(color, icon, cornerRadius, false)));
    }

    private static Transition create(Context context, View target, ColorMorph morph) {
        TransitionSet set = new TransitionSet();
        set.addTransition(new ChangeBounds());
        set.addTransition(morph);
        set.setDuration(DURATION);
        set.setInterpolator(InterpolatorUtils.getInterpolator(context));
        if (target != null) {
            set.addTarget(target);
        }
        return set;
    }

    @Override
    public void captureStartValues(TransitionValues values) {
        captureSize(values);
    }

    @Override
    public void captureEndValues(TransitionValues values) {
        captureSize(values);
    }

    private void captureSize(TransitionValues values) {
        values.values.put(PROPERTY_SIZE, new int[]{values.view.getWidth(), values.view.getHeight()});
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // A view present on one side only gets no morph, while ChangeBounds still runs for it.
        if (startValues == null || endValues == null) {
            return null;
        }
        final View view = endValues.view;
        // Entering, the end values hold the dialog's size and the start values the source's, and
        // returning swaps them. For a 56x56 button opening a 300x400 dialog, size is {300, 400}
        // and from is {56, 56} in both directions.
        int[] size = (int[]) (entering ? endValues : startValues).values.get(PROPERTY_SIZE);
        int[] from = (int[]) (entering ? startValues : endValues).values.get(PROPERTY_SIZE);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The negative-radius case halves the source's shorter side: min(56, 56) / 2 = 28 makes a
        // 56x56 layer a circle. The radius is set once and does not follow the resize.
        shape.setCornerRadius(cornerRadius < 0 ? Math.min(from[0], from[1]) / 2f : cornerRadius);
        Drawable iconDrawable = icon != 0 ? ContextCompat.getDrawable(view.getContext(), icon) : null;
        final Drawable layer;
        if (iconDrawable != null) {
            LayerDrawable layers = new LayerDrawable(new Drawable[]{shape, iconDrawable});
            layers.setLayerGravity(1, Gravity.CENTER);
            layer = layers;
        } else {
            layer = shape;
        }
        layer.setBounds(0, 0, Math.max(size[0], view.getWidth()), Math.max(size[1], view.getHeight()));
        view.getOverlay().add(layer);
        // Entering fades the layer from opaque 255 to clear 0, uncovering the dialog; returning
        // goes from 0 to 255, so the dialog ends in the source's colour.
        ObjectAnimator fade = ObjectAnimator.ofInt(layer, "alpha", entering ? 255 : 0, entering ? 0 : 255);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay keeps a drawable until it is removed, so without this the layer
                // would stay drawn over the view.
                view.getOverlay().remove(layer);
            }
        });
        return fade;
    }
}
