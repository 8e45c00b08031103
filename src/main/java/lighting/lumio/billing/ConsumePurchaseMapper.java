/*
 * Consumes one purchase, identified by its token, on the billing connection it receives and yields
 * Unit afterwards. A null billing skips the call and yields null.
 */
package lighting.lumio.billing;

import kotlin.Unit;

import rx.functions.Func1;

final class ConsumePurchaseMapper implements Func1 {
	final String purchaseToken;

	@Override
	public Object call(Object value) {
		return this.consume((InAppBilling)value);
	}

	public final Unit consume(InAppBilling billing) {
		Unit result = null;
		if(billing != null) {
			billing.consumePurchase(3, this.purchaseToken);
			result = Unit.INSTANCE;
		}

		return result;
	}

	ConsumePurchaseMapper(String purchaseToken) {
		super();
		this.purchaseToken = purchaseToken;
	}
}
