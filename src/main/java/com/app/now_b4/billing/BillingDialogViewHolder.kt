/*
 * Shows a full-screen purchase dialog that offers a yearly subscription or a lifetime purchase,
 * and records the outcome. Construction places the given view in the dialog, loads product ids
 * from SKU, and creates a BillingManager whose listener receives billing callbacks. When setup
 * finishes, the listener queries existing purchases. Updates pass the first purchase to updateUI,
 * which writes the subscribed flag to BillingPreference and closes the dialog on success.
 */
package com.app.now_b4.billing

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.app.now_b4.Const
import com.app.now_b4.R

class BillingDialogViewHolder(private val mContext: Context, activity: Activity?, rootView: View) {

    private val mSkuIdYear: ArrayList<String>
    private val mSkuIdLifetime: ArrayList<String>

    val mBillingDialog: Dialog
    val mBillingManager: BillingManager

    init {
        mBillingDialog = Dialog(mContext, com.app.now_b4.R.style.Theme_AppCompat_Light_NoActionBar)
        mBillingDialog.setContentView(rootView)

        mSkuIdYear = SKU.getSkuListYearly()!!
        mSkuIdLifetime = SKU.getSkuListLifetime()!!
        // The activity must be non-null here, or the !! throws during construction.
        mBillingManager = BillingManager(activity!!, MyBillingUpdateListener())

        rootView.findViewById<ConstraintLayout>(com.app.now_b4.R.id.yearly_cl).setOnClickListener {subscribeYearly()}
        rootView.findViewById<ConstraintLayout>(com.app.now_b4.R.id.lifetime_cl).setOnClickListener { subscribeLifetime() }
        rootView.findViewById<ImageView>(com.app.now_b4.R.id.cancel_img).setOnClickListener { mBillingDialog.dismiss() }
        rootView.findViewById<TextView>(com.app.now_b4.R.id.privacy_policy).setOnClickListener { view ->
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://en.studio.example/privacy_policy.html"))
            ContextCompat.startActivity(mContext, browserIntent, null)
        }

        // draw hyperlink
        rootView.findViewById<TextView>(com.app.now_b4.R.id.privacy_policy).apply {
            // Or-ing in the underline flag keeps the existing paint flags.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }


    /**
     * Yearly ids use the subscription product type, while lifetime ids use the one-time in-app
     * type.
     */
    private fun subscribeYearly() { mBillingManager.initiatePurchaseFlow(mSkuIdYear, BillingClient.SkuType.SUBS) }

    private fun subscribeLifetime() {
        mBillingManager.initiatePurchaseFlow(mSkuIdLifetime, BillingClient.SkuType.INAPP)
    }

    /**
     * Handler to billing events
     */
    inner class MyBillingUpdateListener : BillingUpdateListener {
        override fun onBillingClientSetupFinished() {
            Log.i("TAG", "billing: onBillingClientSetupFinished")
            // This runs only after setup completes, so purchases are looked up on a ready client.
            mBillingManager.queryPurchases()
        }

        override fun onConsumeFinished(token: String, result: Int) {
            if (result == BillingClient.BillingResponseCode.OK) {
                Log.i("TAG", "billing: onConsumeFinished")
            }
        }

        override fun onPurchasesUpdated(purchases: List<Purchase>?) {
            try {
                // Only the first purchase is examined; with an empty list the index access throws
                // and the catch logs it.
                if (purchases != null && purchases[0] != null) { updateUI(purchases[0]) }
            } catch (e: Exception) { Log.i("TAG", "exception: $e") }
        }
    }

    private fun updateUI(purchase: Purchase) {
        // An auto-renewing purchase counts as subscribed whatever its product id; otherwise only
        // the lifetime id qualifies. Anything else clears the flag and leaves the dialog open.
        if (purchase.isAutoRenewing) {
            Log.i("TAG", "isAutoRenewing")
            BillingPreference.setmIsSubscribedPref(mContext, true)
            mBillingDialog.dismiss()
        } else if (purchase.sku.equals(Const.SUBSCRIPTION_LIFETIME)) {
            Log.i("TAG", "isLifetime")
            BillingPreference.setmIsSubscribedPref(mContext, true)
            mBillingDialog.dismiss()
        } else {
            Log.i("TAG", "not auto renewing or lifetime")
            BillingPreference.setmIsSubscribedPref(mContext, false)
        }
    }
}
