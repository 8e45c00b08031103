/*
 * Logs any search-branch error through Timber at error level before the fallback replaces it.
 */
package lighting.lumio.manager.hue;

import rx.functions.Action1;

final class SearchErrorLogger implements Action1<Throwable> {
   public static final SearchErrorLogger INSTANCE = new SearchErrorLogger();

   @Override
   public final void call(Throwable throwable) {
      timber.log.Timber.e(throwable, "Error occurred during SSDP search");
   }
}
