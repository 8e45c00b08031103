/*
 * Wraps a bound billing service together with the app's package name and turns its raw Bundle
 * replies into Purchase and SkuDetails objects or exceptions. The companion binds the service
 * through BillingBinder and wraps each emission with the package name. Its checkResponseCode turns
 * any nonzero numeric RESPONSE_CODE in a reply into a BillingException before any payload keys are
 * read. Calls into the service rethrow whatever they throw unchanged, and queryPurchases keeps
 * calling getPurchases until the continuation token runs out.
 */
package lighting.lumio.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InAppBilling {
    public static final Companion Companion = new Companion(null);
    private final IInAppBillingService service;
    private final String packageName;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The defaults mask fills omitted arguments: bit 2 takes the package name from the context
         * and bit 4 sets flags to 1. For example, defaults = 6 uses both defaults and ignores the
         * passed packageName and flags.
         */
        public static rx.Observable bindInAppBilling$default(Companion companion, Context context, String packageName, int flags, int defaults, Object ignored) {
            if ((defaults & 2) != 0) {
                packageName = context.getPackageName();
                Intrinsics.checkExpressionValueIsNotNull(packageName, "context.packageName");
            }
            if ((defaults & 4) != 0) {
                flags = 1;
            }
            return companion.bindInAppBilling(context, packageName, flags);
        }

        public final rx.Observable<InAppBilling> bindInAppBilling(Context context, String packageName, int flags) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(packageName, "packageName");
            // Every service emitted by the bind is paired with the same package name, which later
            // calls pass to the service as the calling package.
            rx.Observable map = BillingBinder.bindBilling(context, flags).map((rx.functions.Func1) new ServiceWrapper(packageName));
            Intrinsics.checkExpressionValueIsNotNull(map, "context.bindInAppBilling\u2026ling(it, packageName) } }");
            return map;
        }

        /**
         * A missing or non-numeric RESPONSE_CODE lets the bundle through unchanged. Only a number
         * whose int value is nonzero throws; for example, an Integer 7 throws with "Failure to
         * purchase since item is already owned (7)", while a Long 0 passes.
         */
        private final void checkResponseCode(Bundle bundle) {
            Object code = bundle.get("RESPONSE_CODE");
            if (!(code instanceof Number)) {
                code = null;
            }
            Number number = (Number) code;
            if (number != null) {
                throwIfError(number.intValue());
            }
        }

        private final void throwIfError(int responseCode) {
            if (responseCode != 0) {
                throw new BillingException(responseCode);
            }
        }

        /**
         * Any failure while building the Purchase, such as unparseable data, propagates as the
         * original throwable.
         */
        private final Purchase newPurchase(String data, String signature) {
            try {
                return new Purchase(data, signature);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        private final SkuDetails newSkuDetails(String json) {
            try {
                return new SkuDetails(json);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * The intent's extras must be non-null, otherwise the Kotlin null check throws before any
         * parsing.
         */
        public final Purchase parsePurchaseIntent(Intent intent) {
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            Bundle extras = intent.getExtras();
            Intrinsics.checkExpressionValueIsNotNull(extras, "intent.extras");
            return parsePurchaseBundle(extras);
        }

        public final Purchase parsePurchaseBundle(Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            // The response code is checked first, so a failed purchase raises a BillingException
            // instead of a null-check failure on the missing data.
            checkResponseCode(bundle);
            String data = bundle.getString("INAPP_PURCHASE_DATA");
            String signature = bundle.getString("INAPP_DATA_SIGNATURE");
            Intrinsics.checkExpressionValueIsNotNull(data, "data");
            Intrinsics.checkExpressionValueIsNotNull(signature, "signature");
            return newPurchase(data, signature);
        }

        // Rethrows any throwable, checked ones included, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast lets the original throwable escape as is; the declared return
            // type only exists so that callers can write throw rethrow(...).
            throw (T) thrown;
        }

        // Wraps a bound billing service; a null service stays null.
        static final class ServiceWrapper implements rx.functions.Func1 {
            final String packageName;

            ServiceWrapper(String packageName) {
                this.packageName = packageName;
            }

            @Override
            public Object call(Object value) {
                return wrap((IInAppBillingService) value);
            }

            public final InAppBilling wrap(IInAppBillingService service) {
                return service != null ? new InAppBilling(service, packageName) : null;
            }
        }
    }

    public InAppBilling(IInAppBillingService service, String packageName) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        this.service = service;
        this.packageName = packageName;
    }

    /**
     * Unlike the other calls, this one does not throw on a nonzero code; callers inspect the
     * returned result's isSuccess.
     */
    public final BillingResult checkBillingSupport(int apiVersion, String type) {
        try {
            Intrinsics.checkParameterIsNotNull(type, "type");
            return BillingBinder.resultFor(this.service.isBillingSupported(apiVersion, this.packageName, type));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the raw reply without checking its response code; getSkuDetails performs that check.
     */
    public final Bundle fetchSkuDetails(int apiVersion, String type, Bundle skusBundle) {
        try {
            Intrinsics.checkParameterIsNotNull(type, "type");
            Intrinsics.checkParameterIsNotNull(skusBundle, "skusBundle");
            Bundle details = this.service.getSkuDetails(apiVersion, this.packageName, type, skusBundle);
            Intrinsics.checkExpressionValueIsNotNull(details, "service.getSkuDetails(ap\u2026geName, type, skusBundle)");
            return details;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final List<SkuDetails> getSkuDetails(int apiVersion, String type, List<String> skuList) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(skuList, "skuList");
        Bundle bundle = new Bundle();
        // The ids are copied into a new ArrayList under ITEM_ID_LIST, so the caller's list is not
        // handed to the service.
        bundle.putStringArrayList("ITEM_ID_LIST", new ArrayList(skuList));
        Bundle response = fetchSkuDetails(apiVersion, type, bundle);
        // A nonzero code throws here before DETAILS_LIST is read, and a missing list fails the
        // null check that follows.
        Companion.checkResponseCode(response);
        ArrayList list = response.getStringArrayList("DETAILS_LIST");
        Intrinsics.checkExpressionValueIsNotNull(list, "list");
        Iterable<String> iterable = (Iterable) list;
        // Each JSON string is parsed in order, so the result has one SkuDetails per DETAILS_LIST
        // entry. The size comes from collectionSizeOrDefault, which falls back to 10 for a
        // non-collection iterable.
        Collection details = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String json : iterable) {
            Intrinsics.checkExpressionValueIsNotNull(json, "it");
            details.add(Companion.newSkuDetails(json));
        }
        return (List) details;
    }

    public final void consumePurchase(int apiVersion, String purchaseToken) {
        try {
            Intrinsics.checkParameterIsNotNull(purchaseToken, "purchaseToken");
            // Any nonzero code returned by the service is raised as a BillingException, so normal
            // return means the consume succeeded.
            Companion.throwIfError(this.service.consumePurchase(apiVersion, this.packageName, purchaseToken));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final Bundle getPurchases(int apiVersion, String type, String continuationToken) {
        try {
            Intrinsics.checkParameterIsNotNull(type, "type");
            // A null continuationToken asks for the first page, and the reply's response code is
            // left for the caller to check.
            Bundle purchases = this.service.getPurchases(apiVersion, this.packageName, type, continuationToken);
            Intrinsics.checkExpressionValueIsNotNull(purchases, "service.getPurchases(api\u2026 type, continuationToken)");
            return purchases;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static PendingIntent getBuyIntent$default(InAppBilling billing, int apiVersion, String sku, String type, String payload, int defaults, Object ignored) {
        // Bit 8 of the defaults mask drops any passed payload and sends null instead.
        if ((defaults & 8) != 0) {
            payload = (String) null;
        }
        return billing.getBuyIntent(apiVersion, sku, type, payload);
    }

    public final PendingIntent getBuyIntent(int apiVersion, String sku, String type, String payload) {
        try {
            Intrinsics.checkParameterIsNotNull(sku, "sku");
            Intrinsics.checkParameterIsNotNull(type, "type");
            Bundle mainBundle = this.service.getBuyIntent(apiVersion, this.packageName, sku, type, payload);
            Intrinsics.checkExpressionValueIsNotNull(mainBundle, "bundle");
            // The code is checked before BUY_INTENT is read, so an error reply throws a
            // BillingException rather than failing the null check on the missing intent.
            Companion.checkResponseCode(mainBundle);
            Parcelable parcelable = mainBundle.getParcelable("BUY_INTENT");
            Intrinsics.checkExpressionValueIsNotNull(parcelable, "bundle.getParcelable(BUY_INTENT)");
            return (PendingIntent) parcelable;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Pages through all owned purchases until no continuation token is returned.
    public final List<Purchase> queryPurchases(int apiVersion, String type) {
        boolean done;
        Intrinsics.checkParameterIsNotNull(type, "type");
        Collection arrayList = new ArrayList();
        String continuationToken = (String) null;
        do {
            Bundle purchases = getPurchases(apiVersion, type, continuationToken);
            // Each page is checked, so a failing page throws and discards the purchases gathered
            // from earlier pages.
            Companion.checkResponseCode(purchases);
            continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
            ArrayList dataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signature entries are paired by index. When the data list is empty, last is
            // -1 and the page adds nothing.
            int last = dataList.size() - 1;
            if (last >= 0) {
                int index = 0;
                while (true) {
                    String data = (String) dataList.get(index);
                    String signature = (String) signatureList.get(index);
                    Intrinsics.checkExpressionValueIsNotNull(data, "data");
                    Intrinsics.checkExpressionValueIsNotNull(signature, "signature");
                    arrayList.add(Companion.newPurchase(data, signature));
                    // The loop runs from 0 through last inclusive; for example, three entries give
                    // indices 0, 1 and 2 and then stop.
                    if (index == last) {
                        break;
                    }
                    index++;
                }
            }
            CharSequence token = continuationToken;
            // An empty token ends paging just like null. For example, a first page whose token is
            // "a" followed by a page with no token makes two service calls.
            done = token == null || token.length() == 0;
        } while (!done);
        return (List) arrayList;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
