// Stand-in for the Play Store's in-app billing service: the service a store app runs behind the
// action com.android.vending.billing.InAppBillingService.BIND (in-app billing API version 3). Its
// binder implements the IInAppBillingService stub and answers as the store would for a user who
// has paid for nothing: billing is supported, product details come from its own small catalogue,
// a buy intent is handed out, and no purchase is owned. Nothing here charges or unlocks anything;
// only a test's own call to recordPurchase makes a purchase owned.
package standin.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInBillingService extends Service {
    /** The action a store's purchase screen is started with; the buy intent points at it. */
    public static final String ACTION_PURCHASE = "standin.billing.PURCHASE";

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Owned purchases come back in pages of this many, as the store pages long lists. */
    private static final int PAGE_SIZE = 20;

    /** productId, type, price, price in micros, title. */
    private static final String[][] CATALOGUE = {
            {"premium_green", "inapp", "€2.99", "2990000", "Premium"},
            {"support_s", "inapp", "€0.99", "990000", "Small donation"},
            {"support_m", "inapp", "€1.99", "1990000", "Medium donation"},
            {"support_l", "inapp", "€4.99", "4990000", "Large donation"},
            {"support_xl", "inapp", "€9.99", "9990000", "Extra large donation"},
            {"support_xxl", "inapp", "€19.99", "19990000", "Huge donation"},
    };

    /** Purchase JSON of every owned item, by product id, in the order they were bought. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();

    /**
     * For tests only: makes the product owned, as a completed purchase in the store would, and
     * returns the result data the store's purchase screen hands back to the buying activity.
     */
    public static Intent recordPurchase(String sku) {
        String[] product = product(sku);
        if (product == null) {
            throw new IllegalArgumentException("Not in the catalogue: " + sku);
        }
        JSONObject purchase = new JSONObject();
        try {
            // Unlike the store's purchase data, this JSON carries no packageName or
            // developerPayload, so a caller comparing the payload it gave getBuyIntent finds none.
            purchase.put("orderId", "GPA.standin-" + UUID.randomUUID())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (owned) {
            owned.put(sku, purchase);
        }
        return new Intent()
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    /** For tests only: forgets every owned purchase. */
    public static void clearPurchases() {
        synchronized (owned) {
            owned.clear();
        }
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle reply = new Bundle();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
                reply.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            } else if (skus == null) {
                reply.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            } else {
                ArrayList<String> details = new ArrayList<>();
                for (String sku : skus) {
                    String[] product = product(sku);
                    if (product != null && product[1].equals(type)) {
                        details.add(detailsOf(product));
                    }
                }
                reply.putInt("RESPONSE_CODE", RESULT_OK);
                reply.putStringArrayList("DETAILS_LIST", details);
            }
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle reply = new Bundle();
            String[] product = product(sku);
            if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
                reply.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            } else if (product == null || !product[1].equals(type)) {
                reply.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            } else if (isOwned(sku)) {
                reply.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
            } else {
                // This intent starts whatever activity handles ACTION_PURCHASE, not the store's
                // purchase screen, and the item becomes owned only through recordPurchase.
                Intent purchase = new Intent(ACTION_PURCHASE)
                        .putExtra("packageName", packageName)
                        .putExtra("sku", sku)
                        .putExtra("type", type)
                        .putExtra("developerPayload", developerPayload);
                reply.putInt("RESPONSE_CODE", RESULT_OK);
                reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, sku.hashCode(), purchase,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle reply = new Bundle();
            if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
                reply.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return reply;
            }
            List<JSONObject> ofType = new ArrayList<>();
            synchronized (owned) {
                // Purchases are not kept per package: every caller sees every recorded purchase,
                // where the store lists only the calling app's.
                for (JSONObject purchase : owned.values()) {
                    if (product(purchase.optString("productId"))[1].equals(type)) {
                        ofType.add(purchase);
                    }
                }
            }
            // The token is the index of the next purchase as a decimal string, not the store's
            // opaque token: with 25 owned, the first page holds 0 to 19 with token "20", and the
            // second holds 20 to 24 with none.
            int from = continuationToken == null || continuationToken.isEmpty() ? 0 : Integer.parseInt(continuationToken);
            int to = Math.min(from + PAGE_SIZE, ofType.size());
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (JSONObject purchase : ofType.subList(Math.min(from, to), to)) {
                skus.add(purchase.optString("productId"));
                data.add(purchase.toString());
                // The store signs each purchase with the app's key; here every signature is empty.
                signatures.add("");
            }
            reply.putInt("RESPONSE_CODE", RESULT_OK);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            if (to < ofType.size()) {
                reply.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(to));
            }
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            if (apiVersion < 3) {
                return RESULT_BILLING_UNAVAILABLE;
            }
            synchronized (owned) {
                for (Iterator<JSONObject> it = owned.values().iterator(); it.hasNext(); ) {
                    if (it.next().optString("purchaseToken").equals(purchaseToken)) {
                        it.remove();
                        return RESULT_OK;
                    }
                }
            }
            return RESULT_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static String[] product(String sku) {
        for (String[] product : CATALOGUE) {
            if (product[0].equals(sku)) {
                return product;
            }
        }
        return null;
    }

    private static boolean isOwned(String sku) {
        synchronized (owned) {
            return owned.containsKey(sku);
        }
    }

    private static String detailsOf(String[] product) {
        try {
            // Currency is fixed at EUR and the description repeats the title, where the store
            // gives the user's currency and a separate description.
            return new JSONObject()
                    .put("productId", product[0])
                    .put("type", product[1])
                    .put("price", product[2])
                    .put("price_amount_micros", Long.parseLong(product[3]))
                    .put("price_currency_code", "EUR")
                    .put("title", product[4])
                    .put("description", product[4])
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
