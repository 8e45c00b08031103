/*
 * Retry predicate for the SSDP search: it ignores the attempt count and allows a resubscribe only
 * after a TimeoutException, so timeouts restart the search with no limit while other errors pass
 * through.
 */
package lighting.lumio.manager.hue;

import java.util.concurrent.TimeoutException;

import rx.functions.Func2;

final class TimeoutErrorMatcher implements Func2 {
   public static final TimeoutErrorMatcher INSTANCE = new TimeoutErrorMatcher();

   public final boolean isTimeout(Integer attempt, Throwable error) {
      return error instanceof TimeoutException;
   }

   @Override
   public Object call(Object attempt, Object error) {
      return this.isTimeout((Integer)attempt, (Throwable)error);
   }
}
