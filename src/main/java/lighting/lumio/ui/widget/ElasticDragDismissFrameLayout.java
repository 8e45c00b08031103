package lighting.lumio.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import lighting.lumio.R;
import lighting.lumio.util.ColorUtils;
import lighting.lumio.util.InterpolatorUtils;
import lighting.lumio.util.KeyboardUtils;

/**
 * A {@link RelativeLayout} which responds to vertical nested scrolls to create an elastic drag
 * effect. It may scale on drag and there are listener callbacks for drag events and dismissal.
 */
public class ElasticDragDismissFrameLayout extends RelativeLayout {

  // configurable attribs
  private float dragDismissDistance = Float.MAX_VALUE;
  /**
   * -1 means unset. Only a positive value takes effect, in onSizeChanged. With neither distance
   * nor fraction set, the distance stays Float.MAX_VALUE and a release never dismisses.
   */
  private float dragDismissFraction = -1f;
  private float dragDismissScale = 1f;
  /**
   * Becomes true only when the scale attribute is present and differs from 1.
   */
  private boolean shouldScale = false;
  private float dragElasticity = 0.8f;

  // state
  private float totalDrag;
  private boolean draggingDown = false;
  private boolean draggingUp = false;

  private List<DragListener> listeners;

  public ElasticDragDismissFrameLayout(Context context) {
    this(context, null, 0, 0);
  }

  public ElasticDragDismissFrameLayout(Context context,
                                       AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ElasticDragDismissFrameLayout(Context context,
                                       AttributeSet attrs,
                                       int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public ElasticDragDismissFrameLayout(Context context,
                                       AttributeSet attrs,
                                       int defStyleAttr,
                                       int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ElasticDragDismissFrameLayout, 0, 0);
    if (a.hasValue(R.styleable.ElasticDragDismissFrameLayout_dragDismissDistance)) {
      // An explicit distance takes precedence; the fraction is read only when no distance is
      // given.
      dragDismissDistance = a.getDimensionPixelSize(
          R.styleable.ElasticDragDismissFrameLayout_dragDismissDistance,
          0);
    } else if (a.hasValue(R.styleable.ElasticDragDismissFrameLayout_dragDismissFraction)) {
      dragDismissFraction = a.getFloat(R.styleable.ElasticDragDismissFrameLayout_dragDismissFraction,
          dragDismissFraction);
    }
    if (a.hasValue(R.styleable.ElasticDragDismissFrameLayout_dragDismissScale)) {
      dragDismissScale = a.getFloat(R.styleable.ElasticDragDismissFrameLayout_dragDismissScale,
          dragDismissScale);
      shouldScale = dragDismissScale != 1f;
    }
    if (a.hasValue(R.styleable.ElasticDragDismissFrameLayout_dragElasticity)) {
      dragElasticity = a.getFloat(R.styleable.ElasticDragDismissFrameLayout_dragElasticity,
          dragElasticity);
    }
    a.recycle();
  }

  @Override
  public boolean onStartNestedScroll(View child,
                                     View target,
                                     int nestedScrollAxes) {
    // Only vertical nested scrolls are accepted; horizontal ones are never tracked.
    return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
  }

  @Override
  public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    // Once a drag has started, deltas in the opposite direction are taken here before the child
    // scrolls, so the view returns to rest before the content moves.
    if ((draggingDown && dy > 0) || (draggingUp && dy < 0)) {
      drag(dy);
      consumed[1] = dy;
    }
  }

  @Override
  public void onNestedScroll(View target,
                             int dxConsumed,
                             int dyConsumed,
                             int dxUnconsumed,
                             int dyUnconsumed) {
    // Only what the child could not consume drives the drag, so it starts when the content is
    // already at its edge.
    drag(dyUnconsumed);
  }

  @Override
  public void onStopNestedScroll(View child) {
    // Compares the raw drag, in either direction, with the threshold. On dismiss, translation and
    // state are left in place for the exit.
    if (Math.abs(totalDrag) >= dragDismissDistance) {
      dispatchDismiss();
    } else { // settle back to natural position
      animate()
          .translationY(0f)
          .scaleX(1f)
          .scaleY(1f)
          .setDuration(200L)
          .setInterpolator(InterpolatorUtils.getDefaultInterpolator(getContext()))
          .setListener(null)
          .start();
      // Resets state and sends zero offsets so listeners restore whatever they faded.
      totalDrag = 0;
      draggingDown = draggingUp = false;
      dispatchDrag(0f, 0f, 0f, 0f);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (dragDismissFraction > 0f) {
      dragDismissDistance = h * dragDismissFraction;
    }
  }

  /**
   * Adds a {@link DragListener} to listen to drag events, mostly for things that depend on the
   * drag offset. Note that {@code onDrag} of the listener will be called whenever a drag event
   * is received, including at the end of a drag.
   *
   * @param listener The listener to add
   */
  public void addListener(DragListener listener) {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    listeners.add(listener);
  }

  public void removeListener(DragListener listener) {
    if (listeners != null && listeners.size() > 0) {
      listeners.remove(listener);
    }
  }

  /**
   * Handles a vertical drag by {@code dy} pixels.
   */
  private void drag(int dy) {
    // A zero delta returns before any dispatch, so listeners get no event for it.
    if (dy == 0) return;
    // track the total drag distance
    totalDrag += dy;

    // determine the direction of a new drag
    if ((dy < 0 && !(draggingUp || draggingDown))) {
      // Direction and pivot are fixed only at the start of a drag and kept until totalDrag crosses
      // back through zero.
      draggingDown = true;
      if (shouldScale) setPivotY(getHeight());
    } else if ((dy > 0 && !(draggingDown || draggingUp))) {
      draggingUp = true;
      if (shouldScale) setPivotY(0);
    }

    // logarithmic fraction of the drag relative to the dismiss distance
    float dragFraction = (float) Math.log10(1 + Math.abs(totalDrag) / dragDismissDistance);

    // calculate the desired translation given the drag fraction
    float dragTo = dragFraction * dragDismissDistance * dragElasticity;

    if (draggingUp) {
      // as we use the absolute magnitude when calculating the drag fraction, need to
      // re-apply the drag direction
      dragTo *= -1;
    }
    // Example with distance 1000 and elasticity 0.8: totalDrag 900 gives log10(1.9) ≈ 0.279, so
    // about 223 px. Only totalDrag 9000 reaches 800 px.
    setTranslationY(dragTo);

    if (shouldScale) {
      // The fraction can exceed 1 past nine times the distance, so the scale keeps shrinking below
      // dragDismissScale. For example, fraction 0.279 with dismissScale 0.9 gives about 0.972.
      final float scale = 1 - ((1 - dragDismissScale) * dragFraction);
      setScaleX(scale);
      setScaleY(scale);
    }

    // Crossing back past the start snaps to rest and drops the overshoot. Clearing the direction
    // lets the next delta start a fresh drag.
    if (draggingDown && totalDrag >= 0 || draggingUp && totalDrag <= 0) {
      // restored to natural position
      totalDrag = dragTo = dragFraction = 0;
      draggingDown = draggingUp = false;
      setTranslationY(0f);
      setScaleX(1f);
      setScaleY(1f);
    }

    // The raw fraction is clamped to 1. With the Float.MAX_VALUE default it stays near 0.
    dispatchDrag(
        dragFraction,
        dragTo,
        Math.min(1f, Math.abs(totalDrag) / dragDismissDistance),
        totalDrag);
  }

  private void dispatchDrag(float fraction, float distance, float fractionAbs, float total) {
    // The list is null until the first addListener call.
    if (listeners == null || listeners.isEmpty()) return;
    for (DragListener listener : listeners) {
      listener.onDrag(fraction, distance, fractionAbs, total);
    }
  }

  private void dispatchDismiss() {
    if (listeners == null || listeners.isEmpty()) return;
    for (DragListener listener : listeners) {
      listener.onDismiss();
    }
  }

  /**
   * A {@link DragListener} to close the activity gracefully
   */
  public static class WindowDismissCallback extends DragListener {

    private final Activity activity;
    private final int statusBarAlpha;
    private final int navBarAlpha;
    private final boolean hasNavBar;

    public WindowDismissCallback(Activity activity) {
      this.activity = activity;
      // The bar alphas are captured once, so fades always scale from these values. Building this
      // while a bar is already faded keeps that faded alpha as the baseline.
      statusBarAlpha = Color.alpha(activity.getWindow().getStatusBarColor());
      navBarAlpha = Color.alpha(activity.getWindow().getNavigationBarColor());
      hasNavBar = KeyboardUtils.hasNavigationBar(activity);
    }

    @Override
    public void onDrag(float elasticOffset,
                       float elasticOffsetPixels,
                       float rawOffset,
                       float rawOffsetPixels) {
      // A positive offset fades the status bar, a negative one fades the navigation bar (only if
      // present), and zero restores both. Example: rawOffset 0.5 with alpha 255 gives 127.
      if (elasticOffsetPixels > 0) {
        // dragging downward, fade the status bar in proportion
        activity.getWindow().setStatusBarColor(ColorUtils.withAlpha(
            activity.getWindow().getStatusBarColor(),
            (int) ((1 - rawOffset) * statusBarAlpha)));
      } else if (elasticOffsetPixels == 0) {
        activity.getWindow().setStatusBarColor(ColorUtils.withAlpha(
            activity.getWindow().getStatusBarColor(),
            statusBarAlpha));
        activity.getWindow().setNavigationBarColor(ColorUtils.withAlpha(
            activity.getWindow().getNavigationBarColor(),
            navBarAlpha));
      } else if (hasNavBar) {
        activity.getWindow().setNavigationBarColor(ColorUtils.withAlpha(
            activity.getWindow().getNavigationBarColor(),
            (int) ((1 - rawOffset) * navBarAlpha)));
      }
    }

    @Override
    public void onDismiss() {
      activity.finishAfterTransition();
    }
  }

  /**
   * Listener which may be added to a {@link ElasticDragDismissFrameLayout} via
   * {@link #addListener(DragListener)} to receive callbacks when the elastic drag view is dragged,
   * released and dismissed.
   */
  public static abstract class DragListener {

    /**
     * Called for drag events, including at the end of a drag.
     *
     * @param elasticOffset The logarithmic offset from the starting position, relative to the
     *                      dismiss distance. Useful when emulating 'rubber band' style
     *                      interactions.
     * @param elasticOffsetPixels The elastic offset in pixels.
     * @param rawOffset Raw offset as a fraction of the total drag distance, at most 1.
     * @param rawOffsetPixels The raw offset in pixels.
     */
    void onDrag(float elasticOffset,
                float elasticOffsetPixels,
                float rawOffset,
                float rawOffsetPixels) {}

    /**
     * Called when dragging is released and has exceeded the threshold dismiss distance.
     */
    void onDismiss() {}

  }

}
