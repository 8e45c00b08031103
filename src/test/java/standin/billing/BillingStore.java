package standin.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.Robolectric;

/** Puts the stand-in billing service behind the store's bind action, as the store app would be. */
public final class BillingStore {
    private BillingStore() {
    }

    public static IInAppBillingService register(Application app) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        IBinder binder = Robolectric.setupService(StandInBillingService.class).onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", StandInBillingService.class.getName()), binder);
        return IInAppBillingService.Stub.asInterface(binder);
    }
}
