/*
 * Decides whether a billing connection owns premium. In-app billing support must be confirmed
 * first; after that, any subscription purchase or any in-app purchase with the sku "premium_green"
 * counts. A null billing yields false.
 */
package lighting.lumio.billing;

import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.Purchase;

import rx.functions.Func1;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lighting.lumio.util.CollectionUtils;

final class PremiumFilter<T, R> implements Func1<T, R> {
	public static final PremiumFilter INSTANCE = new PremiumFilter();

	@Override
	public Object call(Object o) {
		return this.hasPremiumPurchase((InAppBilling)o);
	}

	public final boolean hasPremiumPurchase(InAppBilling it) {
		// Without confirmed in-app billing support, no purchases are queried and the result is
		// false.
		if(PurchaseService.Companion.hasPremium(it)) {
			List<Purchase> inAppPurchases = null;
			List subsPurchases = it != null ? it.queryPurchases(3, "subs") : null;
			if(it != null) {
				inAppPurchases = it.queryPurchases(3, "inapp");
			}

			boolean hasSubscription = CollectionUtils.hasItems((Collection)subsPurchases);
			boolean hasPremiumSku;
			if(inAppPurchases != null) {
				Iterable<Purchase> purchases = (Iterable<Purchase>)inAppPurchases;
				// An empty list skips the scan; otherwise the first purchase with a matching sku
				// ends it. Example: in-app skus ["extra", "premium_green"] give true even with no
				// subscriptions.
				if(purchases instanceof Collection && ((Collection)purchases).isEmpty()) {
					hasPremiumSku = false;
				} else {
					Iterator<Purchase> iterator = purchases.iterator();

					while(true) {
						if(iterator.hasNext()) {
							Purchase purchase = iterator.next();
							if(!Intrinsics.areEqual((Object)purchase.getSku(), (Object)"premium_green")) {
								continue;
							}

							hasPremiumSku = true;
							break;
						}

						hasPremiumSku = false;
						break;
					}
				}
			} else {
				hasPremiumSku = false;
			}
			return hasSubscription || hasPremiumSku;
		} else {
			return false;
		}
	}

	PremiumFilter() {
		super();
	}
}
