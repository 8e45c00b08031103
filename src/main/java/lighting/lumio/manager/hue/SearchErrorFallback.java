/*
 * Turns any search-branch error into an empty observable, so that branch simply completes and the
 * merged discovery stream keeps going.
 */
package lighting.lumio.manager.hue;

import lighting.lumio.manager.hue.api.portal.PortalBridge;
import rx.Observable;
import rx.functions.Func1;

final class SearchErrorFallback implements Func1<Throwable, Observable<? extends PortalBridge>> {
   public static final SearchErrorFallback INSTANCE = new SearchErrorFallback();

   @Override
   public final Observable<PortalBridge> call(Throwable throwable) {
      return Observable.empty();
   }
}
