/*
 * Replaces any error in the notification branch with an empty observable, so that branch completes
 * quietly while the other discovery sources keep running.
 */
package lighting.lumio.manager.hue;

import lighting.lumio.manager.hue.api.portal.PortalBridge;
import rx.Observable;
import rx.functions.Func1;

final class NotificationErrorFallback implements Func1<Throwable, Observable<? extends PortalBridge>> {
   public static final NotificationErrorFallback INSTANCE = new NotificationErrorFallback();

   @Override
   public final Observable<PortalBridge> call(Throwable throwable) {
      return Observable.empty();
   }
}
