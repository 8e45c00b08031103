/*
 * Checks premium status, the home screen's ad and purchase button, donation prices and
 * consumption, and error mapping, all against the billing service registered through BillingStore
 * before each test. Purchases are recorded straight into StandInBillingService and cleared after
 * each test together with the Realm file, so tests start from the same empty state. Rx results go
 * through this file's own first and await, which drive the main looper with a 5 s waitFor, and
 * await returns on the first item or error rather than on completion.
 */
package lighting.lumio.ui.supportlumio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import lighting.lumio.App;
import lighting.lumio.R;
import lighting.lumio.billing.BillingException;
import lighting.lumio.billing.PurchaseService;
import lighting.lumio.manager.RealmConfigurationToken;
import lighting.lumio.ui.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import rx.Observable;
import rx.observers.TestSubscriber;
import standin.billing.BillingStore;
import standin.billing.StandInBillingService;
import timber.log.Timber;

/** Premium check, donations and billing errors against the stand-in store, which starts unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private App app;
    private IInAppBillingService store;
    private PurchaseService purchases;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // Keeps the registered service so the donation test can query its purchases directly.
        store = BillingStore.register(app);
        purchases = app.getKodein().Instance(new PurchaseListener(), null);
    }

    @After
    public void tearDown() {
        StandInBillingService.clearPurchases();
        // The home screen's store outlives the app: the next test starts from an empty one
        Realm.deleteRealm(app.getKodein().Instance(new RealmConfigurationToken(), null));
    }

    @Test
    public void anUnpaidUserIsNotPremium() {
        // Through first, an error or 5 s without an item fails the test; Boolean.FALSE compares
        // against the boxed result.
        assertEquals(Boolean.FALSE, first(purchases.isPremium()));
    }

    @Test
    public void aBoughtPremiumItemMakesTheUserPremium() {
        StandInBillingService.recordPurchase("premium_green");

        assertEquals(Boolean.TRUE, first(purchases.isPremium()));
    }

    @Test
    public void theHomeScreenShowsTheAdAndThePurchaseButtonUntilPremiumIsBought() {
        // The test waits for the home screen's purchase log line, collected by a planted Timber
        // tree; the list is synchronized because log may be called off the main thread.
        List<String> logged = Collections.synchronizedList(new ArrayList<>());
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        });
        ActivityController<MainActivity> unpaid = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> logged.contains("Has active purchase false"));
        assertEquals(View.VISIBLE, unpaid.get().findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.VISIBLE, unpaid.get().findViewById(R.id.purchase_button).getVisibility());
        // The unpaid screen is torn down before the purchase is recorded, so the second screen
        // runs its check afresh.
        unpaid.pause().stop().destroy();

        StandInBillingService.recordPurchase("premium_green");
        ActivityController<MainActivity> premium = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> logged.contains("Has active purchase true"));
        assertEquals(View.GONE, premium.get().findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, premium.get().findViewById(R.id.purchase_button).getVisibility());
        premium.pause().stop().destroy();
        // Uprooting the tree stops later tests from logging into this list.
        Timber.uprootAll();
    }

    @Test
    public void theSupportScreenShowsThePricesAndConsumesAReturnedDonation() throws Exception {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // Only the largest donation's price is waited for; the other four are then checked at
        // once, which relies on all labels being filled together.
        waitFor(() -> label(activity, R.id.donate_xxl).contains("€19.99"));
        assertTrue(label(activity, R.id.donate_s).contains("€0.99"));
        assertTrue(label(activity, R.id.donate_m).contains("€1.99"));
        assertTrue(label(activity, R.id.donate_l).contains("€4.99"));
        assertTrue(label(activity, R.id.donate_xl).contains("€9.99"));

        activity.findViewById(R.id.donate_l).performClick();
        // The buy flow starts as an intent sender, which Robolectric records instead of launching.
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1004, buy.requestCode);

        // The store's purchase screen returns the bought item.
        shadowOf(activity).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, StandInBillingService.recordPurchase("support_l"));
        // A dialog is showing straight after the result, before the consumption is awaited below.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Consumption is done when the store lists no in-app purchases for the package; 3 is the
        // billing API version that getPurchases takes.
        waitFor(() -> store.getPurchases(3, "lighting.lumio", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void anErrorCodeFromTheStoreBecomesABillingExceptionWithItsText() {
        // The store answers this unknown token with response code 8, and consumePurchase turns it
        // into a BillingException whose message ends with the code in brackets.
        TestSubscriber<kotlin.Unit> subscriber = await(purchases.consumePurchase("no-such-token"));

        subscriber.assertError(BillingException.class);
        assertEquals("Failure to consume since item is not owned (8)", subscriber.getOnErrorEvents().get(0).getMessage());
    }

    private static String label(Activity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    /**
     * Like TestLoopers.first, but on this file's 5 s wait.
     */
    private static <T> T first(Observable<T> source) {
        TestSubscriber<T> subscriber = await(source.first());
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0);
    }

    /** The store is bound on an IO thread and answers on the main looper. */
    private static <T> TestSubscriber<T> await(Observable<T> source) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        source.subscribe(subscriber);
        // Stops at the first item or error, not at completion, so a source that keeps emitting
        // still returns; the caller checks how it ended.
        waitFor(() -> !subscriber.getOnNextEvents().isEmpty() || !subscriber.getOnErrorEvents().isEmpty());
        return subscriber;
    }

    /**
     * Gives up after 5 s; a timeout or an exception from the condition is wrapped in a new
     * AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Timed out");
                }
                // Runs the main looper's due tasks, then sleeps 10 ms so work on other threads can
                // go on.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
