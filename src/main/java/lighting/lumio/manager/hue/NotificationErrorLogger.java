/*
 * Logs any notification-branch error through Timber at error level before the fallback swallows
 * it.
 */
package lighting.lumio.manager.hue;

import rx.functions.Action1;

final class NotificationErrorLogger implements Action1<Throwable> {
   public static final NotificationErrorLogger INSTANCE = new NotificationErrorLogger();

   @Override
   public final void call(Throwable throwable) {
      timber.log.Timber.e(throwable, "Error occurred during SSDP listen");
   }
}
