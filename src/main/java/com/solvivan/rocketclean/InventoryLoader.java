/*
 * Holds what one inventory load needs: the context, a logger, the result callback, a worker
 * handler and a handler for delivering results. queryItems pages through the billing service's
 * owned items of one type and turns each entry into a PurchaseRecord. QueryItemsRunnable calls it
 * once for "inapp" and once for "subs".
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class InventoryLoader {
    Handler workerHandler;
    Handler mainHandler;
    private Context context;
    final Logger logger;
    ResultCallback<ArrayList<PurchaseRecord>> callback;

    InventoryLoader(Context context2, ResultCallback<ArrayList<PurchaseRecord>> resultCallback) {
        context = context2;
        logger = new Logger(context2, getClass().getSimpleName());
        callback = resultCallback;
    }

    /**
     * Makes blocking service calls, so it runs on the worker handler. It throws BillingException
     * for a nonzero response code, for a missing data or signature list, and for a
     * RemoteException.
     */
    final ArrayList<PurchaseRecord> queryItems(String type, IInAppBillingService iInAppBillingService) throws BillingException {
        String packageName = context.getPackageName();
        ArrayList<PurchaseRecord> records = new ArrayList<>();
        String continuationToken = null;
        do {
            try {
                // A null continuation token requests the first page; later pages pass the token
                // the previous page returned.
                Bundle ownedItems = iInAppBillingService.getPurchases(3, packageName, type, continuationToken);
                int responseCode = BillingUtils.getResponseCode(ownedItems);
                if (responseCode != 0) {
                    throw new BillingException(new AcbError(BillingUtils.responseCodeToString(responseCode), "response_code_not_ok"));
                }
                ArrayList<String> purchaseDataList = ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") ? ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST") : null;
                ArrayList<String> signatureList = ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST") ? ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST") : null;
                if (purchaseDataList == null || signatureList == null) {
                    AcbError error = new AcbError("bad_response_received", "some_list_is_null");
                    logger.log("queryPurchases()", error.getMessage(), "purchaseDataList:", purchaseDataList, "signatureList:", signatureList);
                    throw new BillingException(error);
                }
                if (purchaseDataList.size() > 0) {
                    logger.log("Querying owned items,", type);
                    for (int i = 0; i < purchaseDataList.size(); i = i + 1) {
                        // Entries past the end of the signature list are skipped; for example, 3
                        // data strings with 2 signatures yield at most 2 records.
                        if (signatureList.size() > i) {
                            String signedJson = purchaseDataList.get(i);
                            try {
                                // An entry that does not parse as JSON is skipped without any
                                // error.
                                JSONObject jSONObject = new JSONObject(signedJson);
                                String string = signatureList.get(i);
                                // The record keeps the raw JSON string and its signature alongside
                                // the parsed object.
                                PurchaseRecord purchaseRecord = new PurchaseRecord(type, jSONObject, signedJson, string, "", 0L);
                                records.add(purchaseRecord);
                                logger.log(String.valueOf(i), purchaseRecord.toString());
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                }
                // The loop ends when this token is null or empty.
                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new BillingException(new AcbError("bad_response_received", e.getMessage()));
            }
        } while (!TextUtils.isEmpty(continuationToken));
        return records;
    }
}
