package lighting.lumio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;
import rx.Observable;
import rx.observers.TestSubscriber;

/** The main looper and Rx helpers the Robolectric tests share; use them through static imports. */
public final class TestLoopers {
    private TestLoopers() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Moves the main looper's clock on by that much, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs what is due on the main looper, then lets the other threads work for 5 ms. */
    public static void spin() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(15000, condition);
    }

    /** Runs the main looper in 10 ms steps until the condition holds; fails after that many milliseconds. */
    public static void waitFor(long millis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Timed out");
                }
                idleFor(10);
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }

    /** The first item of the source; fails on an error or when none comes within 15 s. */
    public static <T> T first(Observable<T> source) {
        TestSubscriber<T> subscriber = await(source.first());
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0);
    }

    /** Runs the main looper until the source ends, for at most 15 s; the caller checks how it ended. */
    public static <T> TestSubscriber<T> await(Observable<T> source) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        source.subscribe(subscriber);
        long end = System.currentTimeMillis() + 15000;
        while (subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty() && System.currentTimeMillis() < end) {
            spin();
        }
        ShadowLooper.idleMainLooper();
        return subscriber;
    }
}
