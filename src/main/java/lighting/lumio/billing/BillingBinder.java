/*
 * Binds to the Play Store billing service as an rx Observable and turns each bound binder into the
 * billing interface. It also builds a BillingResult from a bare response code, taking the message
 * from the standard code description.
 */
package lighting.lumio.billing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import kotlin.jvm.internal.Intrinsics;

import lighting.lumio.util.ViewUtilsKt;

public final class BillingBinder {

    // Turns a bound binder into the billing service interface; a null binder stays null.
    static final class ServiceConverter implements rx.functions.Func1 {
        public static final ServiceConverter INSTANCE = new ServiceConverter();

        ServiceConverter() {
        }

        @Override
        public Object call(Object value) {
            return asBilling((IBinder) value);
        }

        public final IInAppBillingService asBilling(IBinder binder) {
            return binder != null ? IInAppBillingService.Stub.asInterface(binder) : null;
        }
    }

    public static final rx.Observable<IInAppBillingService> bindBilling(Context context, int flags) {
        return bindToService(context, flags);
    }

    private static final rx.Observable<IInAppBillingService> bindToService(Context context, int flags) {
        // Setting the package on the bind action limits intent resolution to the Play Store app.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Each emission from bindService goes through ServiceConverter, so a null binder passes on
        // as null instead of failing in asInterface.
        rx.Observable map = ViewUtilsKt.bindService(context, intent, flags).map((rx.functions.Func1) ServiceConverter.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(map, "bindService(serviceInten\u2026.Stub.asInterface(it) } }");
        return map;
    }

    public static final BillingResult resultFor(int responseCode) {
        return newResult(responseCode);
    }

    private static final BillingResult newResult(int responseCode) {
        // Bit 2 in the defaults mask makes BillingResult swap the null message for
        // describeCode(responseCode); for example, 4 gives "Requested product is not available for
        // purchase (4)".
        return new BillingResult(responseCode, null, 2, null);
    }
}
