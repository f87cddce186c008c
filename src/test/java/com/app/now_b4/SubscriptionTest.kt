/*
 * Robolectric tests of the subscription dialog opened from the premium Clip entry on Home. When
 * the billing stub owns nothing, neither purchase option subscribes and the dialog stays until it
 * is cancelled. When a lifetime INAPP purchase is placed in the stub, opening the dialog
 * acknowledges it, marks the app subscribed and closes the dialog. Clip then opens
 * ClipSelectFirst.
 */
package com.app.now_b4

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.app.now_b4.ui.clip.ClipSelectFirst
import com.app.now_b4.ui.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    @After
    fun forgetPurchases() = BillingClient.ownedPurchasesForTests.clear()

    /**
     * While unpaid, Clip shows the dialog. main.click has already idled the looper, so the posted
     * billing answers have run.
     */
    private fun openDialog(main: MainActivity): Dialog {
        main.click(R.id.menu_clip)
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The looper is idled after each tap because the billing stub answers through tasks posted to
     * the main thread.
     */
    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun unpaidPurchaseFlowsUnlockNothing() {
        val main = startMain()
        val dialog = openDialog(main)

        // The stub answers every purchase attempt with ITEM_UNAVAILABLE, so neither tap subscribes
        // and the dialog stays open.
        dialog.click(R.id.yearly_cl)
        dialog.click(R.id.lifetime_cl)
        assertTrue(DataManager.isNotSubscribed(main))
        assertTrue(dialog.isShowing)

        dialog.click(R.id.privacy_policy)
        // The privacy link is started as an ACTION_VIEW with an https Uri.
        val browser = shadowOf(main.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https", browser.data!!.scheme)

        dialog.click(R.id.cancel_img)
        assertFalse(dialog.isShowing)
        assertTrue(main.currentFragment() is HomeFragment)
        // The img_pro badge on Clip stays visible while there is no subscription.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menu_clip).findViewById<View>(R.id.img_pro).visibility)
    }

    @Test
    fun heldPurchaseSubscribesAndUnlocksClip() {
        val main = startMain()
        BillingClient.ownedPurchasesForTests[BillingClient.SkuType.INAPP] =
            mutableListOf(Purchase(Const.SUBSCRIPTION_LIFETIME, "token", isAutoRenewing = false))

        val dialog = openDialog(main)
        // The purchase query made when the dialog opened found the lifetime purchase and closed
        // the dialog.
        assertFalse(dialog.isShowing)
        assertTrue(DataManager.isSubscribed(main))
        // The stub's acknowledgePurchase sets isAcknowledged on the stored purchase, so this shows
        // the app acknowledged its token.
        assertTrue(BillingClient.ownedPurchasesForTests.getValue(BillingClient.SkuType.INAPP)[0].isAcknowledged)

        // The badges are read after Home is shown again following a trip to Gallery.
        main.click(R.id.menu_gallery)
        main.onBackPressedDispatcher.onBackPressed(); ShadowLooper.idleMainLooper()
        for (entry in listOf(R.id.menu_create_multislide, R.id.menu_clip))
            assertEquals(View.INVISIBLE, main.findViewById<View>(entry).findViewById<View>(R.id.img_pro).visibility)
        main.click(R.id.menu_clip)
        assertTrue(main.currentFragment() is ClipSelectFirst)
    }
}
