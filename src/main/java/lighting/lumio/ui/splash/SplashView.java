package lighting.lumio.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lighting.lumio.R;
import lighting.lumio.util.InterpolatorUtils;

/**
 * The app's mark over the screen at start: it grows and the whole view fades out, after which the
 * view is gone and no longer covers what lies below. The listener hears the start, the progress
 * from 0 to 1 and the end.
 */
public class SplashView extends FrameLayout {
    private static final long DURATION = 900;

    public interface Listener {
        void onStarted();

        void onProgress(float progress);

        void onFinished();
    }

    private final ImageView mark;
    private Listener listener;
    private ValueAnimator animator;
    private boolean finished;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // Covers the screen below while shown, so touches don't reach it.
        setClickable(true);
        mark = new ImageView(context);
        mark.setImageResource(R.mipmap.ic_launcher);
        addView(mark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The animation runs once, from the first listener on. A listener set after the end hears
     * onFinished at once.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        if (finished) {
            listener.onFinished();
        } else if (animator == null) {
            start();
        }
    }

    private void start() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(InterpolatorUtils.getInterpolator(getContext()));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                mark.setScaleX(1f + progress);
                mark.setScaleY(1f + progress);
                setAlpha(1f - progress);
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStarted();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finished = true;
                setVisibility(GONE);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        animator.start();
    }
}
