/*
 * Puts one lazily bound in-app billing connection behind an RxJava Observable and builds premium
 * checks, buy intents, sku details, purchase consumption and purchase launching on top of it. Each
 * public method maps the shared connection through a small Func1 from this package, so requests
 * reuse one binding instead of binding again. The connection is created on first use and replayed
 * to later subscribers. When the emitted billing is null, isPremium gives false and the other
 * mappings give null; startPurchase drops those nulls before launching.
 */
package lighting.lumio.billing;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

import java.util.List;

import lighting.lumio.util.RxExtensionsKt;

public final class PurchaseService {

	/**
	 * Property metadata for the lazily created inAppBilling value; its one entry describes the
	 * getInAppBilling getter.
	 */
	static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PurchaseService.class), "inAppBilling",
			"getInAppBilling()Lrx/Observable;"))};

	private final Context context;
	/**
	 * Lazy whose value is built by InAppBillingLoader on the first getInAppBilling call and reused
	 * after that.
	 */
	private final Lazy inAppBilling$delegate;

	public static final Companion Companion = new Companion(null);

	/**
	 * Constructs a new {@code PurchaseService}.
	 *
	 * @param  context the context used to bind in-app billing
	 */
	public PurchaseService(Context context) {
		super();

		Intrinsics.checkParameterIsNotNull(context, "context");

		this.context = context;

		// Only the lazy is created here; no binding happens until a method first reads
		// inAppBilling.
		this.inAppBilling$delegate = LazyKt.lazy((Function0) new InAppBillingLoader());
	}

	/**
	 * Gives InAppBillingLoader read access to the private context it binds with.
	 */
	public static final Context access$getContext$p(PurchaseService manager) {
		return manager.context;
	}

	/**
	 * Checks whether the user owns the premium version.
	 */
	public final Observable<Boolean> isPremium() {
		// A subscriber gets one boolean for each billing instance the shared connection emits.
		Observable map = getInAppBilling().map((Func1)PremiumFilter.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(map, "inAppBilling.map {\n     \u2026p\n            }\n        }");
		return map;
	}

	/**
	 * Retrieves the PendingIntent for a purchase flow.
	 *
	 * @param sku  the stock keeping unit
	 * @param type the type of purchase
	 */
	public final Observable<PendingIntent> getBuyIntent(String sku, String type) {
		Intrinsics.checkParameterIsNotNull(sku, "sku");
		Intrinsics.checkParameterIsNotNull(type, "type");

		Observable map = getInAppBilling().map((Func1)new BuyIntentMapper(sku, type));
		Intrinsics.checkExpressionValueIsNotNull(map, "inAppBilling.map { it?.g\u2026BuyIntent(3, sku, type) }");
		return map;
	}

	/**
	 * Starts a purchase flow.
	 *
	 * @param activity    the host activity
	 * @param requestCode the request code which is forwarded to the result callback
	 * @param sku         the stock keeping unit
	 * @param type        the type of purchase
	 */
	public final void startPurchase(Activity activity, int requestCode, String sku, String type) {
		Intrinsics.checkParameterIsNotNull(activity, "activity");
		Intrinsics.checkParameterIsNotNull(sku, "sku");
		Intrinsics.checkParameterIsNotNull(type, "type");

		// The chain drops null intents and asserts the rest are non-null. retry resubscribes the
		// whole chain when a RemoteException is thrown, and first() takes one intent and
		// unsubscribes. If the source completes without a non-null intent, first() signals an
		// error instead.
		Observable purchase = getBuyIntent(sku, type)
				.filter((Func1)NonNullIntentFilter.INSTANCE)
				.map((Func1)RequireIntentMapper.INSTANCE)
				.retry((Func2)RemoteErrorPredicate.INSTANCE)
				.first();
		Intrinsics.checkExpressionValueIsNotNull(purchase, "getBuyIntent(sku, type)\n\u2026\n                .first()");
		// IntentLauncher runs on the single intent that first() lets through.
		RxExtensionsKt.safelySubscribe(purchase, "Could not start purchase", (Function1) new IntentLauncher(activity, requestCode));
	}

	/**
	 * Retrieves the details of the given SKUs.
	 *
	 * @param skuList the list of stock keeping units
	 * @param type    the type of purchase
	 */
	public final Observable<List<SkuDetails>> getSkuDetails(List<String> skuList, String type) {
		Intrinsics.checkParameterIsNotNull(skuList, "skuList");
		Intrinsics.checkParameterIsNotNull(type, "type");

		// The mapper takes type before skuList, the reverse of this method's parameter order.
		Observable map = getInAppBilling().map((Func1)new SkuDetailsMapper(type, skuList));
		Intrinsics.checkExpressionValueIsNotNull(map, "inAppBilling.map { it?.s\u2026tails(3, type, skuList) }");
		return map;
	}

	/**
	 * Consumes the specified purchase.
	 *
	 * @param purchase the purchase to consume
	 */
	public final Observable<Unit> consumePurchase(Purchase purchase) {
		Intrinsics.checkParameterIsNotNull(purchase, "purchase");

		String purchaseToken = purchase.getPurchaseToken();
		Intrinsics.checkExpressionValueIsNotNull(purchaseToken, "purchase.purchaseToken");
		// Delegates to the token overload, so both entry points share one mapping.
		return consumePurchase(purchaseToken);
	}

	/**
	 * Consumes the specified purchase.
	 *
	 * @param purchaseToken the purchase token to consume
	 */
	public final Observable<Unit> consumePurchase(String purchaseToken) {
		Intrinsics.checkParameterIsNotNull(purchaseToken, "purchaseToken");

		Observable map = getInAppBilling().map((Func1)new ConsumePurchaseMapper(purchaseToken));
		Intrinsics.checkExpressionValueIsNotNull(map, "inAppBilling.map { it?.c\u2026chase(3, purchaseToken) }");
		return map;
	}

	/**
	 * The lazy caches the Observable, so every call after the first returns the same instance.
	 */
	private final Observable<InAppBilling> getInAppBilling() {
		Lazy delegate = this.inAppBilling$delegate;
		KProperty property = $$delegatedProperties[0];
		return (Observable<InAppBilling>)delegate.getValue();
	}

	public static final class Companion {
		private Companion() {
			super();
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		/**
		 * True only when the billing is non-null and its "inapp" support check returns a non-null
		 * successful result; every other case gives false.
		 */
		public final boolean hasPremium(InAppBilling billing) {
			boolean supported;
			if(billing != null) {
				BillingResult result = billing.checkBillingSupport(3, "inapp");
				if(result != null) {
					supported = result.isSuccess();
					return supported;
				}
			}

			supported = false;
			return supported;
		}
	}



	/**
	 * Supplies the Observable for the lazy, so it runs at most once per PurchaseService.
	 */
	private final class InAppBillingLoader extends Lambda<Observable<InAppBilling>> implements Function0<Observable<InAppBilling>> {
		InAppBillingLoader() {
			super(0);
		}

		@Override
		public Observable<InAppBilling> invoke() {
			return this.create();
		}

		public final Observable<InAppBilling> create() {
			// Binds with this service's context and the "lighting.lumio" package name, passed
			// through the subscribeOnIoThread and observeOnIoThread helpers.
			Observable subscribed = RxExtensionsKt.subscribeOnIoThread(InAppBilling.Companion.bindInAppBilling$default(InAppBilling.Companion, PurchaseService.access$getContext$p(PurchaseService.this), "lighting.lumio",
					0, 4, null));
			Intrinsics.checkExpressionValueIsNotNull(subscribed, "InAppBilling.bind(contex\u2026   .subscribeOnIoThread()");
			Observable observable = RxExtensionsKt.observeOnIoThread(subscribed);
			Intrinsics.checkExpressionValueIsNotNull(observable, "InAppBilling.bind(contex\u2026     .observeOnIoThread()");
			// replay(1) keeps the latest billing for late subscribers. refCount shares one
			// upstream subscription while at least one subscriber is active; after the last one
			// leaves, the next subscriber starts a new upstream subscription.
			return observable.replay(1).refCount();
		}
	}



}
