/*
 * Delays each error by five seconds before retryWhen resubscribes, so a failing portal fetch is
 * retried every five seconds with no limit.
 */
package lighting.lumio.manager.hue;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

final class RetryDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
   public static final RetryDelay INSTANCE = new RetryDelay();

   @Override
   public final Observable<? extends Throwable> call(Observable<? extends Throwable> errors) {
      return errors.delay(5L, TimeUnit.SECONDS);
   }
}
