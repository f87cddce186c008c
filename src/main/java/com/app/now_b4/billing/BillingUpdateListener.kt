/*
 * Callbacks BillingManager uses to report setup completion and purchase updates.
 */
package com.app.now_b4.billing

import com.android.billingclient.api.Purchase

interface BillingUpdateListener {
    fun onBillingClientSetupFinished()

    fun onConsumeFinished(token: String, result: Int)

    fun onPurchasesUpdated(purchases: List<Purchase>?)
}
