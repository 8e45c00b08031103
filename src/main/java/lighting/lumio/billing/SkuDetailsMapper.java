/*
 * Looks up SkuDetails for a fixed sku list and purchase type on the billing connection it
 * receives. A null billing yields a null list and no query is made.
 */
package lighting.lumio.billing;

import com.android.billingclient.api.SkuDetails;

import rx.functions.Func1;

import java.util.List;

final class SkuDetailsMapper implements Func1 {
	final String type;
	final List skuList;

	@Override
	public Object call(Object value) {
		return this.skuDetails((InAppBilling)value);
	}

	public final List<SkuDetails> skuDetails(InAppBilling billing) {
		return billing != null ? billing.getSkuDetails(3, this.type, this.skuList) : null;
	}

	SkuDetailsMapper(String type, List skuList) {
		super();
		this.type = type;
		this.skuList = skuList;
	}
}
