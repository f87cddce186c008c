/*
 * Robolectric test of a cold start. SplashActivity is built with the launcher intent, and the main
 * looper is advanced one second at a time to see when the splash hands over. The intent it starts
 * is then used to build MainActivity. The test checks the folders MainActivity prepares at
 * start-up and prints the visible texts and named images of Home through describe.
 */
package com.app.now_b4

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.now_b4.ui.home.HomeFragment
import com.app.now_b4.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Starts the app as the launcher does and prints the Home screen it reaches. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensMainActivityOnHome() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // The stale image is written after the splash is set up but before MainActivity starts, so
        // its removal must come from MainActivity's start-up.
        val staleImage = File(splash.filesDir, "images/old.jpg").apply { parentFile!!.mkdirs(); writeText("x") }

        // The splash is still showing after 1 second and finishing after 2, so the hand-over falls
        // between them.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(splash.isFinishing)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.img_splash).visibility)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // MainActivity is built from the very intent the splash started, so it sees the same
        // action and extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(File(main.filesDir, "videos").isDirectory)
        assertFalse(staleImage.exists())
        val home = main.currentFragment()
        assertTrue(home is HomeFragment)
        println("Home screen:\n" + describe(main.window.decorView))
    }

    /** The texts and named images that the screen shows, one a line. */
    private fun describe(view: View): String {
        // A view that is not visible is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return ""
        // Views without an id have View.NO_ID (-1), for which getResourceEntryName would throw, so
        // only positive ids are named.
        val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        return when {
            view is TextView -> "  \"${view.text}\"\n"
            // ImageViews are listed only when they have an id name. The TextView case also covers
            // Buttons and EditTexts, which extend TextView.
            view is ImageView && name.isNotEmpty() -> "  [$name]\n"
            else -> ""
        } + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { describe(group.getChildAt(it)) } } ?: "")
    }
}
