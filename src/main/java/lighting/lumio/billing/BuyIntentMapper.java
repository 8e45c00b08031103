/*
 * Maps the billing connection it receives to a purchase PendingIntent for one fixed sku and
 * purchase type. A null billing yields null instead of an intent.
 */
package lighting.lumio.billing;

import android.app.PendingIntent;

import rx.functions.Func1;

final class BuyIntentMapper implements Func1 {
	final String sku;
	final String type;

	@Override
	public Object call(Object value) {
		return this.buyIntent((InAppBilling)value);
	}

	public final PendingIntent buyIntent(InAppBilling billing) {
		return billing != null ? InAppBilling.getBuyIntent$default(billing, 3, this.sku, this.type, null, 8, null) : null;
	}

	BuyIntentMapper(String sku, String type) {
		super();
		this.sku = sku;
		this.type = type;
	}
}
