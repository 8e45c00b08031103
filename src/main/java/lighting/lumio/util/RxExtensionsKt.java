package lighting.lumio.util;

import rx.Single;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Handy extensions for working with rx observables and subscribers
 */
public final class RxExtensionsKt {

    /**
     * Subscribe on main thread
     */
    public static final <T> Observable<T> subscribeOnMainThread(Observable<T> observable) {
        return observable.subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subscribe on main thread
     */
    public static final <T> Single<T> subscribeOnMainThread(Single<T> single) {
        return single.subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subscribe on IO
     */
    public static final <T> Observable<T> subscribeOnIoThread(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io());
    }

    /**
     * Observe on main thread
     */
    public static final <T> Observable<T> observeOnMainThread(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subscribe on computation thread
     */
    public static final <T> Observable<T> subscribeOnComputationThread(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.computation());
    }

    /**
     * Observe on IO
     */
    public static final <T> Observable<T> observeOnIoThread(Observable<T> observable) {
        return observable.observeOn(Schedulers.io());
    }

    /**
     * Unsubscribe on IO
     */
    public static final <T> Observable<T> unsubscribeOnIo(Observable<T> observable) {
        return observable.unsubscribeOn(Schedulers.io());
    }

    // applies the default arguments selected by mask
    public static Subscription subscribeSafely$default(Observable observable, String errorMessage, Function1 action, int mask, Object unused) {
        // Bit 1 defaults the message, and bit 2 drops the action so emitted items are ignored.
        return subscribeSafely(observable, (mask & 1) != 0 ? "Silent error occurred" : errorMessage, (mask & 2) != 0 ? (Function1) null : action);
    }

    /**
     * Subscribe to the observable, but don't throw regardless of the exception type. Usefull to prevent nasty exceptions
     * for the simple stuff
     *
     * @param errorMessage message logged for silent errors
     * @param action optional callback for each emitted item
     */
    public static final <T> Subscription subscribeSafely(Observable<T> observable, String errorMessage, final Function1<? super T, Unit> action) {
        // Errors are logged by ErrorLoggingSubscriber and never rethrown. With a null action,
        // items are consumed silently.
        return observable.subscribe(new ErrorLoggingSubscriber<T>(errorMessage) {
            @Override
            public void onNext(T t) {
                if (action != null) {
                    action.invoke(t);
                }
            }
        });
    }

    /**
     * The name the billing calls subscribeSafely by.
     */
    public static final <T> Subscription safelySubscribe(Observable<T> observable, String errorMessage, Function1<? super T, Unit> action) {
        return subscribeSafely(observable, errorMessage, action);
    }

    public static void runDelayed(long delay, TimeUnit delayUnit, final Function0<Unit> action) {
        Observable<Long> timer = Observable.timer(delay, delayUnit);
        // The returned subscription is discarded, so a scheduled action cannot be cancelled.
        observeOnMainThread(timer).subscribe(new Action1<Long>() {
            @Override
            public final void call(Long it) {
                action.invoke();
            }
        });
    }
}
