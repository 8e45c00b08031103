/*
 * Delays each completion signal by five seconds, so repeatWhen re-runs the portal fetch five
 * seconds after each successful finish.
 */
package lighting.lumio.manager.hue;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

final class RepeatDelay implements Func1<Observable<? extends Void>, Observable<?>> {
   public static final RepeatDelay INSTANCE = new RepeatDelay();

   @Override
   public final Observable<? extends Void> call(Observable<? extends Void> completions) {
      return completions.delay(5L, TimeUnit.SECONDS);
   }
}
