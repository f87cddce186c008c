// Stand-in for Google Play Billing (com.android.billingclient.api): a store that connects, owns no purchase and sells nothing.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int, val debugMessage: String = "") {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

class Purchase(
    val sku: String,
    val purchaseToken: String,
    val isAutoRenewing: Boolean,
    val purchaseState: Int = PurchaseState.PURCHASED,
    var isAcknowledged: Boolean = false
) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: MutableList<Purchase>?) {
        val responseCode get() = billingResult.responseCode
    }
}

class SkuDetails(val sku: String)

class SkuDetailsParams(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type = ""
        fun setSkusList(skus: List<String>) = apply { this.skus = ArrayList(skus) }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }
    override fun toString() = "SkuDetailsParams($skuType, $skusList)"
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class AcknowledgePurchaseParams(val purchaseToken: String?) {
    class Builder {
        private var token: String? = null
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

/** Answers on the main thread, later, as the store service does. */
class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    private val handler = Handler(Looper.getMainLooper())

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
        const val ITEM_NOT_OWNED = 8
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    /**
     * This always reports setup OK on the next main-looper turn without contacting any service.
     * The library instead binds to the Play Store and can report a failed setup.
     */
    fun startConnection(listener: BillingClientStateListener) {
        handler.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    /**
     * This is always OK here, while the library answers according to what the device's Play Store
     * supports.
     */
    fun isFeatureSupported(feature: String) = BillingResult(BillingResponseCode.OK)

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(
        BillingResult(BillingResponseCode.OK), ArrayList(ownedPurchasesForTests[skuType].orEmpty())
    )

    /** This store has no products for sale, so every query answers ITEM_UNAVAILABLE. */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        handler.post {
            listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No product ${params.skusList}"), null)
        }
    }

    /**
     * No purchase screen is shown. This always returns ITEM_UNAVAILABLE and posts the same result
     * to the listener, whereas the library opens the Play purchase flow for the given product.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Product not for sale")
        handler.post { listener?.onPurchasesUpdated(result, null) }
        return result
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = ownedPurchasesForTests.values.flatten().firstOrNull { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        val code = if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        handler.post { listener.onAcknowledgePurchaseResponse(BillingResult(code)) }
    }

    companion object {
        @JvmStatic fun newBuilder(context: Context) = Builder(context)

        /** Purchases the account owns, per SkuType. Empty: only a test may put a purchase here. */
        @JvmField val ownedPurchasesForTests = mutableMapOf<String, MutableList<Purchase>>()
    }
}
