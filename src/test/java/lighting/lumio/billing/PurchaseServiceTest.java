package lighting.lumio.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.github.salomonbrys.kodein.TypeReference;

import java.util.Arrays;
import java.util.List;

import lighting.lumio.App;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import rx.Observable;
import rx.observers.TestSubscriber;
import standin.billing.StandInBillingService;

/** The premium check, SKU details and consuming, against the stand-in billing service. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseServiceTest {
    private StandInBillingService store;
    private PurchaseService purchases;

    @Before
    public void setUp() {
        App app = (App) RuntimeEnvironment.getApplication();
        store = new StandInBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StandInBillingService.ACTION).setPackage(StandInBillingService.PACKAGE),
                new ComponentName(StandInBillingService.PACKAGE, "InAppBillingService"), store);
        purchases = app.getKodein().Instance(new TypeReference<PurchaseService>() {}, null);
    }

    @Test
    public void anUnpaidUserIsNotPremiumUntilThePremiumItemIsOwned() {
        assertFalse(first(purchases.isPremium()));

        store.recordPurchase("premium_green");

        assertTrue(first(purchases.isPremium()));
    }

    @Test
    public void donationsShowTheirPricesAndAReturnedOneIsConsumedOnce() {
        List<SkuDetails> details = first(purchases.getSkuDetails(
                Arrays.asList("support_s", "support_m", "support_l", "support_xl", "support_xxl"), "inapp"));
        assertEquals(5, details.size());
        assertEquals("support_l", details.get(2).getSku());
        assertEquals("€4.99", details.get(2).getPrice());

        Purchase donation = InAppBilling.Companion.parsePurchaseIntent(store.recordPurchase("support_m"));
        first(purchases.consumePurchase(donation));

        TestSubscriber<?> again = await(purchases.consumePurchase(donation));
        assertEquals("Failure to consume since item is not owned (8)", again.getOnErrorEvents().get(0).getMessage());
        assertTrue(again.getOnErrorEvents().get(0) instanceof BillingException);
    }

    private static <T> T first(Observable<T> source) {
        TestSubscriber<T> subscriber = await(source.first());
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0);
    }

    /** Runs the main looper until the source ends, for at most 15 s. */
    private static <T> TestSubscriber<T> await(Observable<T> source) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        source.subscribe(subscriber);
        long end = System.currentTimeMillis() + 15000;
        while (subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return subscriber;
    }
}
