package lighting.lumio.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Every touch is refused, so pages change only through code.
 */
public class NonSwipeableViewPager extends ViewPager {
  public NonSwipeableViewPager(Context context) {
    super(context);

    setMyScroller();
  }

  public NonSwipeableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    setMyScroller();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  /**
   * 通过反射改变mScroller的值
   * 为ViewPager指定Scroller, 在构造函数中通过反射改变mScroller的值
   */
  private void setMyScroller() {
    try {
      // Replaces ViewPager's field "mScroller" by reflection. If that fails, the exception is
      // only printed and the scroller already in that field stays in use.
      Field scroller = ViewPager.class.getDeclaredField("mScroller");
      scroller.setAccessible(true);
      Scroller mScroller = new FixedDurationScroller(getContext());
      scroller.set(this, mScroller);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every page scroll started through startScroll lasts 350 ms, whatever duration was requested.
   */
  public class FixedDurationScroller extends Scroller {

    public FixedDurationScroller(Context context) {
      super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // Ignore received duration, use fixed one instead
      super.startScroll(startX, startY, dx, dy, 350);
    }
  }
}
