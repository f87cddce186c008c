/*
 * Robolectric tests of the Home screen of MainActivity. The first test clicks each menu entry in
 * turn and checks which fragment the navigation host shows. Between clicks it goes back with the
 * back dispatcher, so each entry starts from Home. The second test reads the activity's private
 * preferences and checks that the launch counter goes from 1 to 2 after a trip to Gallery and
 * back.
 */
package com.app.now_b4

import android.content.Context
import android.content.Intent
import com.app.now_b4.ui.gallery.GalleryFragment
import com.app.now_b4.ui.home.HomeFragment
import com.app.now_b4.ui.load_images.LoadImagesFragment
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
class HomeTest {

    @Test
    fun eachMenuEntryOpensItsScreen() {
        val main = startMain()

        main.click(R.id.menu_create_slide)
        assertTrue(main.currentFragment() is LoadImagesFragment)
        // minImages and maxImages are static on LoadImagesFragment, so each entry leaves its own
        // bounds there. A single slide wants exactly two images, so both bounds are 2, while
        // multislide further down allows 3 to 30.
        assertEquals(2, LoadImagesFragment.minImages)
        assertEquals(2, LoadImagesFragment.maxImages)
        // The fragment starts the picker for a result as soon as it opens. GET_CONTENT with
        // ALLOW_MULTIPLE set to true lets several images be chosen in one pick.
        val slidePick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, slidePick.action)
        assertTrue(slidePick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // Idling the main looper runs the queued navigation, so the next click finds the Home
        // views again.
        main.onBackPressedDispatcher.onBackPressed(); ShadowLooper.idleMainLooper()

        main.click(R.id.menu_create_multislide)
        assertTrue(main.currentFragment() is LoadImagesFragment)
        assertEquals(3, LoadImagesFragment.minImages)
        assertEquals(30, LoadImagesFragment.maxImages)
        main.onBackPressedDispatcher.onBackPressed(); ShadowLooper.idleMainLooper()

        main.click(R.id.menu_gallery)
        assertTrue(main.currentFragment() is GalleryFragment)
        main.onBackPressedDispatcher.onBackPressed(); ShadowLooper.idleMainLooper()

        // Clip is premium: unpaid, it opens the subscription dialog and stays on Home.
        main.click(R.id.menu_clip)
        assertTrue(main.currentFragment() is HomeFragment)
        // getLatestDialog gives the dialog shown last. yearly_cl belongs to the subscription
        // dialog, so finding it tells that dialog apart from any other.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<android.view.View>(R.id.yearly_cl) != null)
    }

    @Test
    fun launchCounterIsKeptInPreferences() {
        val main = startMain()
        val prefs = main.getPreferences(Context.MODE_PRIVATE)
        // A fresh Robolectric run starts with empty preferences, so the single launch by startMain
        // gives 1.
        assertEquals(1, prefs.getInt("numRun", 0))
        main.click(R.id.menu_gallery)
        main.onBackPressedDispatcher.onBackPressed(); ShadowLooper.idleMainLooper()
        assertEquals(2, prefs.getInt("numRun", 0))
        // Nothing in these steps sets isPushOk, so the default false is read.
        assertFalse(prefs.getBoolean("isPushOk", false))
    }
}
