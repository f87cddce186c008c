/*
 * Wraps a Play Billing client tied to one activity, connects it at construction and reports setup,
 * purchases and query results to a BillingUpdateListener. Each public request is built as a
 * Runnable and passed through executeServiceRequest. That runs it at once when connected, or
 * reconnects first and runs it only after an OK setup. Purchase results from the library's
 * callback and from queryPurchases both end in onPurchasesUpdated. There the listener is told, and
 * the first purchase is acknowledged if needed. mIsServiceConnected is the shared state that the
 * connection callbacks set and executeServiceRequest reads.
 */
package com.app.now_b4.billing

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

/**
 * Registers itself as the client's PurchasesUpdatedListener, so the library reports purchase-flow
 * results to onPurchasesUpdated.
 */
class BillingManager(val mActivity: Activity, private val mBillingUpdateListener: BillingUpdateListener) :
    PurchasesUpdatedListener {

    /**
     * Assigned once in init and never replaced.
     */
    val mBillingClient: BillingClient?
    private var mIsServiceConnected = false
    /**
     * Last setup response code, written on every setup callback whether or not it was OK; it stays
     * 0 until the first callback.
     */
    var mBillingClientResponseCode = 0


    /**
     * startConnection is asynchronous, so setup finishes, and the listener is called, after the
     * constructor has returned.
     */
    init {
        mBillingClient = BillingClient.newBuilder(mActivity)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // The listener hears about setup only on an OK result; a failed setup leaves it uncalled.
        startServiceConnection(Runnable {
            mBillingUpdateListener.onBillingClientSetupFinished()
        })
    }

    /**
     * Each call starts a new connection attempt. The runnable runs only on an OK setup, so a
     * failed attempt drops the pending request.
     */
    private fun startServiceConnection(runnable: Runnable) {
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Log.i("TAG","billing: on Billing Service Disconnected")
                // Clearing the flag makes the next executeServiceRequest reconnect instead of
                // running the request straight away.
                mIsServiceConnected = false
            }

            override fun onBillingSetupFinished(responseCode: BillingResult) {
                if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true

                    runnable.run()
                }

                // Stored after the runnable has run, so code inside the runnable still sees the
                // previous code.
                mBillingClientResponseCode = responseCode.responseCode
            }
        })
    }

    /**
     * Called by the library after a purchase flow and directly by onQuerySubscribesFinished with
     * queried purchases.
     */
    override fun onPurchasesUpdated(responseCode: BillingResult, purchases: List<Purchase>?) {
        when (responseCode.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // The listener gets the whole list, which may be null, before any acknowledgement
                // starts.
                mBillingUpdateListener.onPurchasesUpdated(purchases)

                if (purchases != null) {
                    // Only the first purchase goes to handlePurchase. Any others reach the
                    // listener but are not acknowledged here.
                    handlePurchase(purchases[0])
                }

                Log.i("TAG","responseCode == BillingClient.BillingResponse.OK")
                Log.i("TAG","purchase: $purchases")
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> Log.i("TAG","user cancelled the purchase")
            else ->
                if (responseCode.responseCode == 7)
                    Log.i("TAG","item already owned")
                else
                    Log.i("TAG","Got unknown result code: " + responseCode.debugMessage + " :: " + responseCode.responseCode)

        }//handle any other error codes.
    }

    /**
     * Every request goes through here; when not connected, it waits on a fresh setup instead of
     * running.
     */
    private fun executeServiceRequest(runnable: Runnable) {
        if (mIsServiceConnected) {
            runnable.run()
        } else {
            startServiceConnection(runnable)
        }
    }


    /**
     * Subscriptions take priority. For example, with one active subscription and one in-app
     * purchase, only the subscription list reaches the listener.
     */
    fun queryPurchases() {
        val queryToExecute = Runnable {

            // When subscriptions are unsupported, neither query runs, so in-app purchases are not
            // reported either.
            if (areSubscriptionsSupported()) {
                val purchasesResultSubs = mBillingClient?.queryPurchases(BillingClient.SkuType.SUBS)
                val purchasesResultInApp = mBillingClient?.queryPurchases(BillingClient.SkuType.INAPP)


                if (purchasesResultSubs?.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (purchasesResultSubs.purchasesList != null && purchasesResultSubs.purchasesList?.isNotEmpty()!!) {
                        purchasesResultSubs.purchasesList?.addAll(purchasesResultSubs.purchasesList!!)

                        // The response code was checked OK just above, so
                        // onQuerySubscribesFinished passes the result on.
                        onQuerySubscribesFinished(purchasesResultSubs)

                        return@Runnable
                    }
                }

                // falls through to in-app purchases when no subscription was found
                if (purchasesResultInApp?.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (purchasesResultInApp.purchasesList != null
                        && purchasesResultInApp.purchasesList?.isNotEmpty()!!
                    ) {
                        onQuerySubscribesFinished(purchasesResultInApp)

                        return@Runnable
                    }
                }

                // Reached when neither query returned OK with a non-empty list, including when the
                // user owns nothing.
                Log.i("TAG","Error query purchase")

            } else {
                Log.i("TAG","billing:  Handle any other error response codes.")

            }
        }

        executeServiceRequest(queryToExecute)
    }

    /**
     * Feeds query results into the same path as live purchase updates, so the listener and
     * acknowledgement treat both alike.
     */
    private fun onQuerySubscribesFinished(result: Purchase.PurchasesResult?) {
        if (mBillingClient == null || result?.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.i("TAG","billing: Billing client was null or result code (" + result?.responseCode
                    + ") was bad – quitting")
            return
        }

        val billingResult = result.billingResult

        onPurchasesUpdated(billingResult, result.purchasesList)
    }

    /**
     * A null client and any non-OK code both count as unsupported.
     */
    private fun areSubscriptionsSupported(): Boolean {
        val responseCode = mBillingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)

        if (responseCode == null || responseCode.responseCode != BillingClient.BillingResponseCode.OK)
            Log.i("TAG","billing: areSubscriptionsSupported() got an error response: $responseCode")

        return responseCode != null && responseCode.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Looks up details for skus, then launches the purchase screen for the first item returned.
     */
    fun initiatePurchaseFlow(skus: ArrayList<String>, billingType: String?) {
        val purchaseFlowRequest = Runnable {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(billingType!!)
                .build()

            Log.i("TAG","purchase: $params")

            mBillingClient?.querySkuDetailsAsync(
                params
            ) { responseCode, list ->
                if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i("TAG","querySkuDetailsAsync, responseCode: $responseCode")
                    // Only the first details entry is bought; with several skus, the order the
                    // library returns decides which one.
                    val skuProduct = list?.get(0)!!

                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuProduct)
                        .build()
                    // mActivity hosts the purchase screen.
                    mBillingClient.launchBillingFlow(mActivity, flowParams)

                } else {
                    Log.i("TAG","Can't querySkuDetailsAsync, responseCode: $responseCode")
                }
            }

            // A further connection attempt whose listener only logs; it does not touch
            // mIsServiceConnected.
            mBillingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Log.i("TAG","rrrrr: ${billingResult.responseCode}")

                }

                override fun onBillingServiceDisconnected() {

                }
            })
        }

        executeServiceRequest(purchaseFlowRequest)
    }

    /**
     * Only purchases in the PURCHASED state are acknowledged; pending ones are ignored here.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.i("TAG","handle purchase")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Log.i("TAG","purchase.isAcknowledged: ${purchase.isAcknowledged}")

            if (!purchase.isAcknowledged) {
                Log.i("TAG","!purchase.isAcknowledged")

                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                // Acknowledgement is asynchronous; the toast shows only on OK, and failures
                // produce no message.
                mBillingClient?.acknowledgePurchase(acknowledgePurchaseParams,
                    AcknowledgePurchaseResponseListener { billingResult ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Toast.makeText(
                                mActivity, "Purchase Acknowledged",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    })
            }

            Log.i("TAG","Handle purchase done")
        }
    }

}
