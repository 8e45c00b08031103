/*
 * Finds Hue bridges from three sources at once: an SSDP search for root devices, passive SSDP
 * notifications, and the portal client's bridge list. Both SSDP branches keep only messages that
 * carry the hue-bridgeid header, and each one becomes a PortalBridge built from that header and
 * the host of its location URL. The merged stream drops repeats and keeps running, because the
 * portal branch re-fetches without end.
 */
package lighting.lumio.manager.hue;

import com.ssdp.Ssdp;
import com.ssdp.SsdpMessage;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.manager.hue.api.portal.PortalBridge;
import lighting.lumio.manager.hue.api.portal.PortalClient;
import lighting.lumio.util.RxExtensionsKt;
import okhttp3.HttpUrl;
import rx.Observable;

public final class HueBridgeDiscovery {
   private final PortalClient portalService;
   private static final String BRIDGE_ID_KEY = "hue-bridgeid";
   private static final String ROOT_DEVICE_TARGET = "upnp:rootdevice";
   public static final HueBridgeDiscovery.Companion Companion = new HueBridgeDiscovery.Companion((DefaultConstructorMarker)null);

   public static final String getBridgeIdKey() {
      return BRIDGE_ID_KEY;
   }

   public static final String getRootDeviceTarget() {
      return ROOT_DEVICE_TARGET;
   }

   // merges SSDP search results, SSDP notifications and the portal lookup into one stream of bridges
   public final Observable<PortalBridge> discover() {
      Observable searchSource = RxExtensionsKt.subscribeOnIoThread(Ssdp.search(Companion.getRootDeviceTarget()));
      Intrinsics.checkExpressionValueIsNotNull(searchSource, "Ssdp.search(ST_ROOTDEVIC…   .subscribeOnIoThread()");
      // The search errors after five seconds with no new item and is resubscribed only for that
      // timeout; any other error, including a failure in the mapping, is logged and ends this
      // branch as empty without breaking the merge.
      Observable ssdp = RxExtensionsKt.observeOnMainThread(searchSource).timeout(5L, TimeUnit.SECONDS).retry(TimeoutErrorMatcher.INSTANCE).filter(SearchBridgeIdFilter.INSTANCE).map(SearchToPortalBridge.INSTANCE).distinct().doOnError(SearchErrorLogger.INSTANCE).onErrorResumeNext(SearchErrorFallback.INSTANCE);
      Observable notificationSource = RxExtensionsKt.subscribeOnIoThread(Ssdp.notifications());
      Intrinsics.checkExpressionValueIsNotNull(notificationSource, "Ssdp.notifications()\n   …   .subscribeOnIoThread()");
      // Notifications have no timeout, so this branch lives until an error, which is logged and
      // turns it into an empty, completed stream.
      Observable notifications = RxExtensionsKt.observeOnMainThread(notificationSource).filter(NotificationBridgeIdFilter.INSTANCE).map(NotificationToPortalBridge.INSTANCE).distinct().doOnError(NotificationErrorLogger.INSTANCE).onErrorResumeNext(NotificationErrorFallback.INSTANCE);
      // The portal branch re-fetches five seconds after each success and retries five seconds
      // after each failure, then emits each bridge in the list; the outer distinct drops bridges
      // already seen from any branch, judged by PortalBridge equality.
      Observable merged = Observable.merge(ssdp, notifications, this.portalService.fetchBridges().toObservable().repeatWhen(RepeatDelay.INSTANCE).retryWhen(RetryDelay.INSTANCE).flatMapIterable(PortalBridgeListIdentity.INSTANCE)).distinct();
      Intrinsics.checkExpressionValueIsNotNull(merged, "Observable.merge(ssdp, l\u2026              .distinct()");
      Observable result = RxExtensionsKt.subscribeOnIoThread(merged);
      Intrinsics.checkExpressionValueIsNotNull(result, "Observable.merge(ssdp, l…   .subscribeOnIoThread()");
      return result;
   }

   public HueBridgeDiscovery(PortalClient nuPnPService) {
      Intrinsics.checkParameterIsNotNull(nuPnPService, "nuPnPService");
      this.portalService = nuPnPService;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public static final PortalBridge toPortalBridge(Companion companion, SsdpMessage notification) {
         return companion.createPortalBridge(notification);
      }

      public final String getBridgeIdKey() {
         return HueBridgeDiscovery.getBridgeIdKey();
      }

      public final String getRootDeviceTarget() {
         return HueBridgeDiscovery.getRootDeviceTarget();
      }

      /**
       * Throws NullPointerException when the header is missing or the location gives no parsable
       * URL; the discovery filters rule out only the first of these cases.
       */
      private final PortalBridge createPortalBridge(SsdpMessage notification) {
         String bridgeId = notification.getHeader(HueBridgeDiscovery.Companion.getBridgeIdKey());
         HttpUrl parsed = HttpUrl.parse(notification.getLocation());
         String address = parsed != null ? parsed.host() : null;
         if (bridgeId == null) {
            Intrinsics.throwNpe();
         }

         if (address == null) {
            Intrinsics.throwNpe();
         }

         return new PortalBridge(bridgeId, address, null, null, 12, null);
      }
   }
}
