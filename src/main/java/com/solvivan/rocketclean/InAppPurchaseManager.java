/*
 * Singleton that coordinates in-app purchases: it loads owned items, launches the purchase screen,
 * verifies receipts and records each product's status in a persistent store. A purchase goes from
 * onPurchaseFinished or startPurchase into verifyPurchase, and the verifier's callback leads to
 * onVerifyFinished, which updates the inventory and the store and then notifies the PurchaseFlow.
 * pendingVerifications and currentRequest both feed getPurchaseState. stateStore and logger are
 * used without null checks, so they must be set before these methods run, and getIapHelper throws
 * until iapHelper is set.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.vallara.internal.service.iap.PurchaseActivity;

public final class InAppPurchaseManager {

    private static final InAppPurchaseManager instance = new InAppPurchaseManager();
    public final Inventory inventory;

    public BillingConnection iapHelper;
    public PurchaseStore stateStore;
    public Logger logger;
    /**
     * Starts at -1; SupportCheckCallback replaces it with 0, 2, 3 or 5.
     */
    public int billingSupport = -1;

    /**
     * Flow waiting on the purchase screen; PurchaseStartCallback sets it and onPurchaseFinished
     * takes it.
     */
    PurchaseFlow currentRequest;
    /**
     * Keyed by sku. While an entry is present, getPurchaseState reports VERIFYING, and only
     * onVerifyFinished removes entries.
     */
    final HashMap<String, PurchaseFlow> pendingVerifications = new HashMap<>();

    private InAppPurchaseManager() {
        inventory = new Inventory();
    }

    public static InAppPurchaseManager getInstance() {
        return instance;
    }

    /**
     * The sku is marked pending first, so status queries see VERIFYING at once. With skipDatabase
     * false, a stored record is verified directly. Otherwise, or when nothing is stored, the
     * inventory is queried and the owned record is saved as SHOULD_VERIFY before it is verified;
     * if the sku is not owned, the flow fails with item_not_owned.
     */
    void startPurchase(final PurchaseFlow request, boolean skipDatabase) {
        final String sku = request.request.sku;
        pendingVerifications.put(sku, request);
        PurchaseRecord purchase = skipDatabase ? null : stateStore.findPurchase(sku);
        if (purchase == null) {
            logger.log("verify() requesting payment, transaction=", request.toString());
            queryInventory(new ResultCallback() {
                @Override
                public final void onResult(Object result, AcbError error) {
                    if (error != null) {
                        onVerifyFinished(request, null, null, error);
                    } else {
                        PurchaseRecord purchase = InAppPurchaseManager.this.inventory.getPurchase(sku);
                        if (purchase == null) {
                            onVerifyFinished(request, null, null, new AcbError("item_not_owned", null));
                        } else {
                            stateStore.savePurchase(purchase, PurchaseTask.PurchaseStatus.SHOULD_VERIFY);
                            verifyPurchase(request, purchase);
                        }
                    }
                }
            });
        } else {
            verifyPurchase(request, purchase);
        }
    }

    // Applies the verification outcome to the stores and reports it to the request.
    void onVerifyFinished(PurchaseFlow request, PurchaseRecord record, ReceiptVerifier.VerifyResult verifyResult, AcbError error) {
        String sku = request.request.sku;
        // Stores change only when the verifier call itself succeeded: a valid result outside START
        // flows is saved as VERIFIED with the expiry as its timestamp, and every other case drops
        // the purchase from inventory and store.
        if (error == null) {
            if (verifyResult.valid && request.request.type != PurchaseTask.TaskState.START) {
                record.setTimestamp(verifyResult.expiry);
                stateStore.savePurchase(record, PurchaseTask.PurchaseStatus.VERIFIED);
                logger.log("verifyDidFinish", "sku:", sku, "update state verified");
            } else {
                inventory.removePurchase(sku);
                stateStore.deletePurchase(sku);
                logger.log("verifyDidFinish", "sku:", sku, "delete payment");
            }
            // An invalid receipt becomes an invalid_receipt error that carries the verifier's
            // extra JSON, so the flow fails even though the stores were already updated.
            if (!verifyResult.valid) {
                error = new AcbError("invalid_receipt", null);
                error.putUserInfo("response", verifyResult.extra);
            }
        }
        logger.log("verifyDidFinish", "sku:", sku, "purchaseError?", error);
        // Clearing the pending mark here ends VERIFYING, whatever the outcome.
        pendingVerifications.remove(sku);
        if (error == null) {
            // FINISHED flows verify once more with startVerify(true) to fetch subscription details
            // before the flow is notified; other flow types are notified at once.
            if (request.request.type == PurchaseTask.TaskState.FINISHED) {
                Inventory inventory = this.inventory;
                Context context = AppRuntime.getContext();
                PurchaseCompleteCallback completeCallback = new PurchaseCompleteCallback(this, sku, request);
                new ReceiptVerifier(context, record, new DetailsCallback(inventory, completeCallback)).startVerify(true);
            } else {
                request.notifyState(true);
            }
        } else {
            request.notifyResult(error, false);
        }
    }

    /**
     * Marks the sku pending again because onPurchaseFinished comes here directly, then starts a
     * receipt check whose result VerifyCallback handles.
     */
    private void verifyPurchase(PurchaseFlow request, PurchaseRecord purchase) {
        String sku = request.request.sku;
        pendingVerifications.put(sku, request);
        logger.log("verify() start, transaction=", request.toString());
        Context context = AppRuntime.getContext();
        new ReceiptVerifier(context, purchase, new VerifyCallback(this, request, purchase)).startVerify(false);
    }

    /**
     * The reporter gets a handler on the calling thread's looper, and the job runs on the billing
     * worker looper.
     */
    public static void runTask(final IapStatsEvent params) {
        StatsReporter reporter = new StatsReporter(AppRuntime.getContext(), params);
        reporter.handler = new Handler();
        new Handler(BillingUtils.getWorkerLooper()).post(new StatsRunnable(reporter));
    }

    public final BillingConnection getIapHelper() {
        if (iapHelper == null) {
            throw new RuntimeException("Please call initialize of IAP first.");
        }
        return iapHelper;
    }

    public final PurchaseRequest getCurrentOrder() {
        return currentRequest == null ? null : currentRequest.request;
    }

    /**
     * Checks in priority order: PURCHASING if the live purchase screen holds this sku, then
     * VERIFYING if the sku is pending, then the stored state while the inventory is not loaded.
     * Once loaded, an owned PURCHASED record reports its stored state, or SHOULD_VERIFY when
     * nothing is stored; any other case reports NONE.
     */
    public final PurchaseTask.PurchaseStatus getPurchaseState(String productId) {
        PurchaseTask.PurchaseStatus status;
        if (TextUtils.isEmpty(productId)) {
            status = PurchaseTask.PurchaseStatus.NONE;
        } else {
            PurchaseActivity activity = getActivity();
            if (activity != null && productId.equals(activity.product == null ? null : activity.product.sku)) {
                status = PurchaseTask.PurchaseStatus.PURCHASING;
            } else if (pendingVerifications.containsKey(productId)) {
                status = PurchaseTask.PurchaseStatus.VERIFYING;
            } else if (!inventory.ready) {
                status = stateStore.getPurchaseState(productId);
                if (status == null) {
                    status = PurchaseTask.PurchaseStatus.NONE;
                }
            } else {
                PurchaseRecord purchase = inventory.getPurchase(productId);
                if (purchase == null) {
                    status = PurchaseTask.PurchaseStatus.NONE;
                } else if (purchase.getPurchaseState() != PurchaseRecord.PurchaseState.PURCHASED) {
                    status = PurchaseTask.PurchaseStatus.NONE;
                } else {
                    PurchaseTask.PurchaseStatus state = stateStore.getPurchaseState(productId);
                    // A VERIFIED subscription whose cached details are past expiry reports NONE;
                    // for example, an expiry of 1000 ms against a current time of 2000 ms gives
                    // NONE, and missing details keep VERIFIED.
                    if (state == PurchaseTask.PurchaseStatus.VERIFIED && purchase.isSubscription()) {
                        SubscriptionRecord details = inventory.getDetails(productId);
                        if (details != null && details.getExpiryTimeMillis() < BillingConfig.getCurrentTime()) {
                            return PurchaseTask.PurchaseStatus.NONE;
                        }
                    }
                    if (state == null) {
                        status = PurchaseTask.PurchaseStatus.SHOULD_VERIFY;
                    } else {
                        status = state;
                    }
                }
            }
        }
        return status;
    }

    /**
     * A ready inventory answers at once. Otherwise the callback is wrapped in InventoryCallback
     * and queued on inventory.listeners, and only the caller that finds no loader starts one, so
     * concurrent queries share a single load that begins with the billing service connection.
     */
    public final void queryInventory(ResultCallback<ArrayList<PurchaseRecord>> callback) {
        if (inventory.ready) {
            if (callback != null) {
                callback.onResult(inventory.getPurchases(), null);
            }
        } else {
            Context context = AppRuntime.getContext();
            Inventory inventory = this.inventory;
            ResultCallback innerCallback = new InventoryCallback(this, callback);
            if (inventory.ready) {
                innerCallback.onResult(inventory, null);
            } else {
                inventory.listeners.add(innerCallback);
                if (inventory.loader == null) {
                    inventory.loader = new InventoryLoader(context, new QueryCallback(inventory, context));
                    InventoryLoader loader = inventory.loader;
                    loader.workerHandler = new Handler(BillingUtils.getWorkerLooper());
                    loader.mainHandler = new Handler();
                    instance.getIapHelper().getService(new ServiceConnectListener(loader));
                }
            }
        }
    }

    /**
     * Drops the screen reference and takes the waiting flow, so a repeated call does nothing.
     * item_already_owned counts as success. A returned purchase is stored as SHOULD_VERIFY, added
     * to inventory and verified; with no purchase, startPurchase looks the sku up through
     * queryInventory, skipping the stored record.
     */
    public final void onPurchaseFinished(PurchaseRecord purchase, AcbError error) {
        setActivity((PurchaseActivity) null);
        if (currentRequest != null) {
            PurchaseFlow request = currentRequest;
            currentRequest = null;
            if (error != null && error.getKey().equals("item_already_owned")) {
                error = null;
            }
            if (error != null) {
                request.notifyResult(error, true);
                return;
            }
            if (purchase != null) {
                stateStore.savePurchase(purchase, PurchaseTask.PurchaseStatus.SHOULD_VERIFY);
                inventory.addPurchase(purchase);
            }
            request.notifyState(false);
            if (purchase == null) {
                startPurchase(request, true);
            } else {
                verifyPurchase(request, purchase);
            }
        }
    }

    private Map<String, AcbError> errors = new HashMap<>();

    /**
     * A weak reference lets the purchase screen be collected even though the singleton lives in a
     * static field; getActivity then returns null.
     */
    private WeakReference<PurchaseActivity> activityRef;

    public final void setActivity(PurchaseActivity activity) {
        this.activityRef = activity == null ? null : new WeakReference<>(activity);
    }

    final PurchaseActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
