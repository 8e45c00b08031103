// Stand-in for the Play Store's in-app billing service (API 3) behind the action
// com.android.vending.billing.InAppBillingService.BIND: it answers as the store does for a user who
// has paid for nothing. Billing is supported, SKU details come from its own small catalogue, a buy
// intent is handed out (it opens no purchase screen), and no purchase is owned. Only a test's own
// call to recordPurchase makes one owned; consuming an owned in-app item frees it again. A test or a
// start command registers it with Robolectric as the binder for that action.
package standin.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInBillingService extends IInAppBillingService.Stub {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    /** sku to its details (productId, type, price, title) */
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    /** purchase token to the purchase's JSON */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();

    public StandInBillingService(Context context) {
        this.context = context.getApplicationContext();
        offer("premium_green", "inapp", "€1.99", "Premium");
        offer("support_s", "inapp", "€0.99", "Small donation");
        offer("support_m", "inapp", "€2.99", "Medium donation");
        offer("support_l", "inapp", "€4.99", "Large donation");
        offer("support_xl", "inapp", "€9.99", "Extra large donation");
        offer("support_xxl", "inapp", "€19.99", "Huge donation");
    }

    /**
     * Makes the SKU owned, as a finished purchase would, and returns what the store's purchase
     * screen hands back to the activity: RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
     */
    public synchronized Intent recordPurchase(String sku) {
        JSONObject details = catalogue.get(sku);
        if (details == null) {
            throw new IllegalArgumentException("Not in the catalogue: " + sku);
        }
        try {
            String token = UUID.randomUUID().toString();
            JSONObject purchase = new JSONObject()
                    .put("orderId", "STANDIN." + token)
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("type", details.getString("type"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token);
            owned.put(token, purchase);
            return new Intent()
                    .putExtra("RESPONSE_CODE", OK)
                    .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                    .putExtra("INAPP_DATA_SIGNATURE", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                JSONObject item = catalogue.get(sku);
                if (item != null && item.optString("type").equals(type)) {
                    details.add(item.toString());
                }
            }
        }
        Bundle reply = response(isBillingSupported(apiVersion, packageName, type));
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        JSONObject item = catalogue.get(sku);
        if (item == null || !item.optString("type").equals(type)) {
            return response(ITEM_UNAVAILABLE);
        }
        if (ownedToken(sku) != null) {
            return response(ITEM_ALREADY_OWNED);
        }
        Intent purchaseScreen = new Intent("standin.billing.PURCHASE").putExtra("sku", sku).putExtra("type", type);
        Bundle reply = response(OK);
        reply.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (purchase.optString("type").equals(type)) {
                data.add(purchase.toString());
                signatures.add("");
            }
        }
        Bundle reply = response(isBillingSupported(apiVersion, packageName, type));
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        JSONObject purchase = owned.get(purchaseToken);
        if (purchase == null || !purchase.optString("type").equals("inapp")) {
            return ITEM_NOT_OWNED;
        }
        owned.remove(purchaseToken);
        return OK;
    }

    private String ownedToken(String sku) {
        for (Map.Entry<String, JSONObject> purchase : owned.entrySet()) {
            if (purchase.getValue().optString("productId").equals(sku)) {
                return purchase.getKey();
            }
        }
        return null;
    }

    private void offer(String sku, String type, String price, String title) {
        try {
            catalogue.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price).put("title", title));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", code);
        return reply;
    }
}
