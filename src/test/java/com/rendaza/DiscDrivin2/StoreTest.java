/*
 * Drives IAPStoreManager's Play billing paths against PlayStore and checks what reaches the game
 * through the native store callbacks. PlayStore is a fake BillingClient that is put into the
 * manager's singleton before each test. The fake answers product queries, purchase queries and
 * consumes at once, from its public fields. So a test sets those fields, makes a request, and
 * reads the arguments that calls() gives for storeProductInfoReceived and storePurchaseComplete.
 * Play would send purchase results after a billing flow, but here launchBillingFlow only returns a
 * code, so tests feed those results in by calling onPurchasesUpdated directly. The acknowledged
 * and consumed token lists show which purchases were treated as one-time items and which as
 * consumables.
 */
package com.rendaza.DiscDrivin2;

import static org.junit.Assert.*;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StoreTest extends RunningGame
{
    /** The Play Store's side, as each test sets it: no Play Store runs on this machine. */
    static class PlayStore extends BillingClient
    {
        /**
         * Response codes the fake hands back for product queries, billing-flow launches and
         * consumes; each starts at OK, and a test changes one to drive a failure path.
         */
        int skuResponse = BillingResponseCode.OK, launchResponse = BillingResponseCode.OK, consumeResponse = BillingResponseCode.OK;
        /**
         * Returned in full by every product query, whatever ids were asked for, so the order here
         * sets the order of the product strings the game receives.
         */
        List<SkuDetails> products = new ArrayList<>();
        /**
         * Purchases the store reports as already held; queryPurchasesAsync returns them for any
         * product type.
         */
        List<Purchase> owned = new ArrayList<>();
        /**
         * Purchase tokens in the order consume and acknowledge were asked for; tests compare them
         * with the token-<productId> tokens that purchase() builds.
         */
        List<String> consumed = new ArrayList<>(), acknowledged = new ArrayList<>();
        /**
         * Counts startConnection calls; the fake never answers them, so a reconnect attempt never
         * completes.
         */
        int connections = 0;

        /**
         * Builds a BillingResult carrying only a response code, the only field the fake ever sets.
         */
        static BillingResult result(int code)
        {
            return BillingResult.newBuilder().setResponseCode(code).build();
        }

        /**
         * Answers on the calling thread, so the listener has its answer before requestProductInfo
         * returns and the test can read it straight away.
         */
        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) { listener.onSkuDetailsResponse(result(skuResponse), products); }
        /**
         * Only returns launchResponse and sends no purchase update, so tests call
         * onPurchasesUpdated themselves to finish a flow.
         */
        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return result(launchResponse); }
        @Override public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned); }
        /**
         * Records the token before answering, so a consume shows in consumed even when
         * consumeResponse reports failure.
         */
        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) { consumed.add(params.getPurchaseToken()); listener.onConsumeResponse(result(consumeResponse), params.getPurchaseToken()); }
        /**
         * Records the token but never calls the listener back.
         */
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) { acknowledged.add(params.getPurchaseToken()); }
        @Override public void startConnection(BillingClientStateListener listener) { connections++; }
        @Override public void endConnection() { }
        /**
         * isReady stays true, so in the no-connection test only the onBillingServiceDisconnected
         * call sets the manager's state apart.
         */
        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.OK); }
        @Override public Purchase.PurchasesResult queryPurchases(String skuType) { return null; }
        @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) { }
        @Override public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) { }
    }

    private IAPStoreManager manager;
    private PlayStore store = new PlayStore();

    @Before
    public void openTheStore() throws JSONException
    {
        // Takes the manager's singleton by reflection, so the instance under test is the one the
        // game already holds, and swaps its billing client for the fake before setup is reported.
        manager = ReflectionHelpers.getStaticField(IAPStoreManager.class, "mInstance");
        ReflectionHelpers.setField(manager, "mBillingClient", store);
        // Reports setup as done by hand, because the fake's startConnection never calls back.
        manager.onBillingSetupFinished(PlayStore.result(BillingResponseCode.OK));
        // Products go in after the setup call; both are in-app items carrying the fields that the
        // expected product strings are built from.
        store.products.add(new SkuDetails("{\"productId\":\"coins\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"Coins\",\"description\":\"A bag of coins\"}"));
        store.products.add(new SkuDetails("{\"productId\":\"car\",\"type\":\"inapp\",\"price\":\"$4.99\",\"title\":\"Car\",\"description\":\"A new car\"}"));
    }

    /**
     * The billing library reads purchaseState 4 as pending and 0 as purchased; the token is
     * token-<productId>, e.g. token-car for car, and the signature is a fixed string.
     */
    private static Purchase purchase(String productId, int state, boolean acknowledged) throws JSONException
    {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    /**
     * Argument rows of storePurchaseComplete calls, in the order the tests expect them, each
     * compared with an outcome() list.
     */
    private static List<List<Object>> completed()
    {
        return calls("storePurchaseComplete");
    }

    /**
     * Rows follow storePurchaseComplete's parameters, success, wasCancelled and productID; in
     * these tests a failure carries an empty product id.
     */
    private static List<Object> outcome(boolean success, boolean cancelled, String productId)
    {
        return Arrays.asList(success, cancelled, productId);
    }

    @Test
    public void storeSellsConsumablesAndOneTimeItems() throws JSONException
    {
        assertTrue(IAPStoreManager.isIAPStoreAvailable());
        // A null entry in the consumable list is accepted.
        assertTrue(IAPStoreManager.setConsumableProductIDs(new String[] {"coins", null}));
        assertTrue(IAPStoreManager.requestProductInfo(new String[] {"coins", "car"}));
        // Each product reaches the game as one string of id, price, title and description joined
        // by newlines, in the fake's product order; the success flag is the first argument and the
        // string array the second.
        assertEquals(Arrays.asList(true, Arrays.asList("coins\n$0.99\nCoins\nA bag of coins", "car\n$4.99\nCar\nA new car")),
                Arrays.asList(calls("storeProductInfoReceived").get(0).get(0), Arrays.asList((String[]) calls("storeProductInfoReceived").get(0).get(1))));

        // The launch alone reports nothing; the purchase completes only when the update below
        // arrives.
        assertTrue(IAPStoreManager.purchaseIAPStoreItem("car"));
        assertTrue(completed().isEmpty());
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.OK), Collections.singletonList(purchase("car", 0, false)));
        IAPStoreManager.purchaseIAPStoreItem("coins");
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.OK), Collections.singletonList(purchase("coins", 0, false)));

        assertEquals(Arrays.asList(outcome(true, false, "car"), outcome(true, false, "coins")), completed());
        // car is not in the consumable list, so its purchase is acknowledged; coins is, so its
        // purchase is consumed instead and never acknowledged.
        assertEquals(Collections.singletonList("token-car"), store.acknowledged);
        assertEquals(Collections.singletonList("token-coins"), store.consumed);
    }

    @Test
    public void withoutAConnectionRequestsStartOneAndAreDropped()
    {
        manager.onBillingServiceDisconnected();
        assertFalse(IAPStoreManager.isIAPStoreAvailable());
        assertFalse(IAPStoreManager.requestProductInfo(new String[] {"coins"}));
        assertFalse(IAPStoreManager.purchaseIAPStoreItem("coins"));
        assertFalse(IAPStoreManager.restoreIAPPurchases());
        // Each of the three requests that needs the store tries to reconnect once, while
        // isIAPStoreAvailable only asks: three requests, three connections.
        assertEquals(3, store.connections);
        // A null consumable list is refused.
        assertFalse(IAPStoreManager.setConsumableProductIDs(null));
        assertTrue(calls("storePurchaseComplete").isEmpty());
    }

    @Test
    public void productInfoFailsWithNoProductsOrAnError()
    {
        // An OK answer with no products and an error answer both reach the game as (false, null).
        store.products.clear();
        IAPStoreManager.requestProductInfo(new String[] {"coins"});
        store.skuResponse = BillingResponseCode.SERVICE_UNAVAILABLE;
        IAPStoreManager.requestProductInfo(new String[] {"coins"});
        assertEquals(Arrays.asList(Arrays.asList(false, null), Arrays.asList(false, null)), calls("storeProductInfoReceived"));
    }

    @Test
    public void purchaseFlowOutcomes() throws JSONException
    {
        IAPStoreManager.setConsumableProductIDs(new String[] {"coins"});
        // Not among the product info received
        IAPStoreManager.purchaseIAPStoreItem("car");
        IAPStoreManager.requestProductInfo(new String[] {"coins", "car"});
        // With product info received, a launch error fails the purchase at once, again with an
        // empty product id.
        store.launchResponse = BillingResponseCode.ERROR;
        IAPStoreManager.purchaseIAPStoreItem("car");
        // Already owned: a one-time item succeeds at once, a consumable is restored and consumed
        store.launchResponse = BillingResponseCode.ITEM_ALREADY_OWNED;
        IAPStoreManager.purchaseIAPStoreItem("car");
        // With coins held by the store, the already-owned consumable is found, consumed and
        // reported as bought.
        store.owned.add(purchase("coins", 0, false));
        IAPStoreManager.purchaseIAPStoreItem("coins");
        assertEquals(Arrays.asList(outcome(false, false, ""), outcome(false, false, ""), outcome(true, false, "car"), outcome(true, false, "coins")), completed());
        assertEquals(Collections.singletonList("token-coins"), store.consumed);
    }

    @Test
    public void purchaseUpdatesOtherThanOk() throws JSONException
    {
        IAPStoreManager.setConsumableProductIDs(new String[] {"coins"});
        // A user cancel is the one case with wasCancelled set; an OK update with no purchases is a
        // plain failure.
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.USER_CANCELED), null);
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.OK), new ArrayList<>());
        // Owned already: what the store holds is restored
        store.owned.add(purchase("coins", 0, false));
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        store.owned.clear();
        // With nothing owned, a restore reports a failure with an empty id.
        IAPStoreManager.restoreIAPPurchases();
        assertEquals(Arrays.asList(outcome(false, true, ""), outcome(false, false, ""), outcome(true, false, "coins"), outcome(false, false, "")), completed());
    }

    @Test
    public void processPurchasesSplitsConsumablesFromOneTimeItems() throws JSONException
    {
        // Before the consumables are known nothing is processed
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.OK), Collections.singletonList(purchase("car", 0, false)));
        // The update above, sent before the consumables were known, is expected to give the first
        // failure row below.
        IAPStoreManager.setConsumableProductIDs(new String[] {"coins"});
        // Pending purchases are skipped; an acknowledged one-time item is not acknowledged again
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.OK), Arrays.asList(purchase("gems", 4, false)));
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.OK), Arrays.asList(purchase("gems", 4, false), purchase("car", 0, true), purchase("coins", 0, false)));
        assertEquals(Arrays.asList(outcome(false, false, ""), outcome(false, false, ""), outcome(true, false, "car"), outcome(true, false, "coins")), completed());
        // car came in already acknowledged, so nothing is acknowledged.
        assertTrue(store.acknowledged.isEmpty());

        // A failed consume reports failure; an unknown token reports nothing
        store.consumeResponse = BillingResponseCode.ERROR;
        // The consume now fails, giving the fifth row, a failure with an empty id.
        manager.onPurchasesUpdated(PlayStore.result(BillingResponseCode.OK), Collections.singletonList(purchase("coins", 0, false)));
        manager.onConsumeResponse(PlayStore.result(BillingResponseCode.OK), "token-unknown");
        assertEquals(outcome(false, false, ""), completed().get(4));
        // The token matches no consume the manager asked for, so the count stays at five.
        assertEquals(5, completed().size());
    }
}
