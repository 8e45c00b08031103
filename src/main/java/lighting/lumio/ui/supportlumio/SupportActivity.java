/*
 * Shows five donation buttons, labels each with its store price and starts an in-app purchase when
 * one is tapped. On create, the activity asks the purchase service for details of five SKUs, takes
 * the first result on the main thread and lets InventoryListener write each price onto the
 * matching button. A tap hands that button's SKU and request code to the purchase service. When a
 * purchase returns RESULT_OK, the thank-you dialog is shown and the returned purchase is consumed.
 * The purchase service and dialog are created lazily on first use, and views are found through a
 * cache kept by the activity.
 */
package lighting.lumio.ui.supportlumio;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.TypeToken;

import java.util.HashMap;
import java.util.List;

import lighting.lumio.R;
import lighting.lumio.billing.InAppBilling;
import lighting.lumio.billing.PurchaseService;
import lighting.lumio.ui.BaseActivity;
import lighting.lumio.util.RxExtensionsKt;

public final class SupportActivity extends BaseActivity {
    /**
     * Holds the intent factory, so callers can start this screen without naming the class.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Factory method that creates a new intent which, when launched, starts the support lumio activity.
         * @param context Context to use.
         */
        public final Intent createIntent(Context context) {
            return new Intent(context, SupportActivity.class);
        }
    }

    // Descriptors of the lazily delegated properties
    static final KProperty[] propertyDelegates = new KProperty[] {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SupportActivity.class), "purchaseService", "getPurchaseService()Llighting/lumio/billing/PurchaseService;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SupportActivity.class), "confirmDialog", "getConfirmDialog()Landroid/app/Dialog;"))
    };

    /**
     * Wraps the application-wide Kodein container so that bindings are resolved only when first
     * needed.
     */
    private final LazyKodein kodein = new LazyKodein(com.github.salomonbrys.kodein.android.KodeinAndroidKt.getAppKodein(this));

    /**
     * Resolves the PurchaseService binding on the first getPurchaseService call; the
     * PurchaseListener type token selects which binding.
     */
    private final Lazy purchaseService = com.github.salomonbrys.kodein.LazyKt.Instance(this, (TypeToken) new PurchaseListener(), null);

    /**
     * Assigned in the constructor because its factory is an inner class that needs this instance;
     * the dialog itself is built only when first shown.
     */
    private final Lazy confirmDialog;

    @Override
    public LazyKodein getKodein() {
        return this.kodein;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because the toolbar and buttons below are looked up in it.
        setContentView(R.layout.support_lumio_activity);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));

        // Each ActionBar call is guarded because getSupportActionBar may return null; home-as-up
        // produces the home item that onOptionsItemSelected handles.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // These SKU names must match the switch in InventoryListener and the strings passed to
        // startPurchase; a SKU the store does not return leaves its button text unchanged.
        List<String> skus = CollectionsKt.listOf(
                new String[] {
                        "support_s",
                        "support_m",
                        "support_l",
                        "support_xl",
                        "support_xxl"});

        // first keeps only the first list the service emits; observeOn moves delivery to the main
        // thread, where the buttons may be changed.
        rx.Observable inventory = getPurchaseService().getSkuDetails(skus, "inapp")
            .first()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        // Passes the failure message along with InventoryListener, which receives the SKU detail
        // list.
        RxExtensionsKt.subscribeSafely(inventory, "Inventory not available",
                new InventoryListener());

        ((Button) findCachedViewById(R.id.donate_s)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Each button passes its own request code, from 1002 for support_s up to 1006 for
                // support_xxl, together with the inapp purchase type.
                SupportActivity.purchaseServiceOf(SupportActivity.this)
                        .startPurchase(SupportActivity.this, 1002, "support_s", "inapp");
            }
        });

        ((Button) findCachedViewById(R.id.donate_m)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SupportActivity.purchaseServiceOf(SupportActivity.this)
                        .startPurchase(SupportActivity.this, 1003, "support_m", "inapp");
            }
        });

        ((Button) findCachedViewById(R.id.donate_l)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SupportActivity.purchaseServiceOf(SupportActivity.this)
                        .startPurchase(SupportActivity.this, 1004, "support_l", "inapp");
            }
        });

        ((Button) findCachedViewById(R.id.donate_xl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SupportActivity.purchaseServiceOf(SupportActivity.this)
                        .startPurchase(SupportActivity.this, 1005, "support_xl", "inapp");
            }
        });

        ((Button) findCachedViewById(R.id.donate_xxl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SupportActivity.purchaseServiceOf(SupportActivity.this)
                        .startPurchase(SupportActivity.this, 1006, "support_xxl", "inapp");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not compared, so a RESULT_OK from any of the five purchases shows the
        // same dialog; consuming the purchase parsed from data lets that SKU be bought again.
        if (resultCode == RESULT_OK) {
            getConfirmDialog().show();

            Purchase purchase = InAppBilling.Companion.parsePurchaseIntent(data);
            RxExtensionsKt.subscribeSafely$default(getPurchaseService().consumePurchase(purchase),
                    "Could not consume purchase", null, 2, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item, or any id other than home, goes to the superclass; home finishes the
        // activity, which acts as Up.
        Integer itemId = null;
        if (item != null) {
            itemId = item.getItemId();
        }
        if (itemId == null || itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    // Puts the localized price of each available SKU on its donate button
    private final class InventoryListener extends Lambda implements Function1 {
        /**
         * Receives the SKU detail list from the subscription and returns Unit, since its result is
         * not used.
         */
        @Override
        public Object invoke(Object v) {
            updateButtons((List) v);
            return Unit.INSTANCE;
        }

        /**
         * A null list changes nothing, and details whose SKU is null or unknown are skipped. Every
         * other entry sets its button to the price formatted through supportLumio_donateAmount;
         * for example, details with sku support_m set the donate_m text.
         */
        public final void updateButtons(List<? extends SkuDetails> skuDetails) {
            if (skuDetails != null) {
                for (SkuDetails details : skuDetails) {
                    String donateAmountText = getString(R.string.supportLumio_donateAmount, details.getPrice());
                    Button button = null;
                    String sku = details.getSku();
                    if (sku != null) {
                        switch (sku) {
                            case "support_s":
                                button = (Button) findCachedViewById(R.id.donate_s);
                                break;
                            case "support_m":
                                button = (Button) findCachedViewById(R.id.donate_m);
                                break;
                            case "support_l":
                                button = (Button) findCachedViewById(R.id.donate_l);
                                break;
                            case "support_xl":
                                button = (Button) findCachedViewById(R.id.donate_xl);
                                break;
                            case "support_xxl":
                                button = (Button) findCachedViewById(R.id.donate_xxl);
                                break;
                        }
                    }
                    if (button != null) {
                        button.setText(donateAmountText);
                    }
                }
            }
        }

        /**
         * Arity 1 matches invoke taking one argument.
         */
        InventoryListener() {
            super(1);
        }
    }

    /**
     * The first call resolves the service from Kodein; later calls return the same instance.
     */
    private final PurchaseService getPurchaseService() {
        Lazy lazy = this.purchaseService;
        KProperty kProperty = propertyDelegates[0];
        return (PurchaseService) lazy.getValue();
    }

    /**
     * The first call runs ThankYouDialogFactory; every later call returns that same dialog, so
     * repeated purchases reuse one instance.
     */
    private final Dialog getConfirmDialog() {
        Lazy lazy = this.confirmDialog;
        KProperty kProperty = propertyDelegates[1];
        return (Dialog) lazy.getValue();
    }

    /**
     * Builds the thank-you alert with this activity as its context; tapping OK only closes it,
     * through ThankYouDismissListener.
     */
    private final class ThankYouDialogFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return createDialog();
        }

        public final AlertDialog createDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(SupportActivity.this)
                    .setTitle(R.string.supportLumio_thankYou)
                    .setMessage(R.string.supportLumio_thankYouDescription)
                    .setPositiveButton(R.string.universal_ok, ThankYouDismissListener.INSTANCE);

            return builder.create();
        }

        /**
         * Arity 0 because the lazy initializer takes no arguments.
         */
        ThankYouDialogFactory() {
            super(0);
        }
    }

    /**
     * Static accessor that lets the anonymous click listeners reach the private getter.
     */
    public static final PurchaseService purchaseServiceOf(SupportActivity activity){return activity.getPurchaseService();}

    @Override
    public View findCachedViewById(int id) {
        // The map is created on the first lookup, so nothing is allocated until a view is needed.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Object view = this.viewCache.get(id);

        // On a miss, findViewById runs and its result is stored. A null stored for an absent id is
        // looked up again next time, because get cannot tell it apart from a miss.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);

        }

        return (View) view;
    }

    private HashMap viewCache;

    public SupportActivity() {

        ThankYouDialogFactory thankYouDialogFactory = new ThankYouDialogFactory();
        this.confirmDialog = LazyKt.lazy(thankYouDialogFactory);
    }
}
