/*
 * Robolectric tests of PreviewFragment, reached through openPreview. They cover a two-image slide,
 * a paid slide with text, logo, colour and sound, and a three-image multislide. Animations are set
 * to finish at once, and the main looper is advanced with idle so that the roughly 2-second slide
 * animations reach their end. Purchases are granted by filling the static ownedPurchasesForTests
 * map of the billing stub. Each test clears that map afterwards.
 */
package com.app.now_b4

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.app.now_b4.ui.preview.PreviewFragment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    /** Animations jump to their end, as with animations turned off on a device: the tests read end states. */
    @Before
    fun animationsOff() = ValueAnimator.setDurationScale(0f)

    /**
     * The map is static, so a purchase placed by one test would still subscribe the app in the
     * next test without this clear.
     */
    @After
    fun forgetPurchases() = BillingClient.ownedPurchasesForTests.clear()

    private val red = imageFile("red.png", 400, 300, Color.RED)
    private val blue = imageFile("blue.png", 400, 300, Color.BLUE)

    /**
     * The tests read strip positions from their FrameLayout margins, which the slide animation
     * changes.
     */
    private fun View.margins() = layoutParams as FrameLayout.LayoutParams
    private fun MainActivity.textColor(id: Int) = findViewById<TextView>(id).currentTextColor
    private fun MainActivity.color(id: Int) = ContextCompat.getColor(this, id)
    /**
     * The lifetime_cl view identifies the subscription dialog. Dismissing it keeps it from being
     * taken for the dialog of the next premium click.
     */
    private fun MainActivity.expectSubscriptionDialog() {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.lifetime_cl) != null)
        dialog.dismiss()
    }

    @Test
    fun frameDirectionRepeatSpeedColourAndThicknessChangeTheSlide() {
        val main = startMain().openPreview(listOf(red, blue))
        val width = main.resources.displayMetrics.widthPixels
        val frame = main.findViewById<View>(R.id.frame)
        // Ratio set1 is the default, where the frame height equals the screen width.
        assertEquals(width, frame.layoutParams.height)
        // Expected heights use the same integer maths as the fragment's rounding, dividing first.
        // For example, a width of 320 gives 320 / 4 * 5 = 400 for set2 and 320 / 9 * 16 = 560 for
        // set3.
        main.click(R.id.set2); assertEquals(width / 4 * 5, frame.layoutParams.height)
        main.click(R.id.set3); assertEquals(width / 9 * 16, frame.layoutParams.height)
        main.click(R.id.set4); assertEquals((width / 1.77).toInt(), frame.layoutParams.height)
        main.click(R.id.set1); assertEquals(width, frame.layoutParams.height)
        // imageBefore holds the first image scaled to the frame width, so its centre pixel is red.
        val before = (main.findViewById<ImageView>(R.id.imageBefore).drawable as BitmapDrawable).bitmap
        assertEquals(width, before.width)
        assertNearColor(Color.RED, before.getPixel(width / 2, width / 2))

        // tapping the frame slides the strip across in 2 s, uncovering the second image
        val strip = main.findViewById<View>(R.id.strip_horizontal)
        // imageAfter is the second image, uncovered as the strip moves.
        val after = main.findViewById<View>(R.id.imageAfter)
        assertEquals(0, strip.margins().leftMargin)
        main.click(R.id.frame)
        // idle(2100) runs past the 2-second slide. At the end, the strip's left margin and
        // imageAfter's width both equal the frame width.
        idle(2100)
        assertEquals(width, strip.margins().leftMargin)
        assertEquals(width, after.layoutParams.width)

        // down, twice: the vertical strip goes down and back up
        main.click(R.id.down_icon)
        // Choosing down swaps in the vertical strip. Repeat x2 runs the strip down and then back
        // up. The chosen repeat turns colorBlue2 and the others turn to the subtitle colour.
        main.click(R.id.repeatX2)
        assertEquals(main.color(R.color.colorBlue2), main.textColor(R.id.repeatX2))
        assertEquals(main.color(R.color.subtitle), main.textColor(R.id.repeatX1))
        val vertical = main.findViewById<View>(R.id.strip_vertical)
        assertEquals(View.VISIBLE, vertical.visibility)
        assertEquals(View.INVISIBLE, strip.visibility)
        // With the duration scale at 0, the first pass has ended within 100 ms, leaving the strip
        // at the bottom. The return pass has ended after a further 2100 ms.
        idle(100)
        assertEquals(width, vertical.margins().topMargin)
        idle(2100)
        assertEquals(0, vertical.margins().topMargin)

        // unpaid: back, x3, 1 s and green are premium
        for (premium in listOf(R.id.back_icon, R.id.repeatX3, R.id.bg_green_slider, R.id.thick1_fr)) {
            // While unpaid, each of these entries opens the subscription dialog instead of taking
            // effect.
            main.click(premium); main.expectSubscriptionDialog()
        }
        val seek = main.findViewById<SeekBar>(R.id.seek_time_animation)
        // Progress 0 is turned back to 1 and seek_2sec is highlighted, so the lowest step cannot
        // be chosen unpaid. At 4, seek_6sec is highlighted and seek_2sec goes back to grey.
        seek.progress = 0
        assertEquals(1, seek.progress)
        assertEquals(main.color(R.color.colorBlue2), main.textColor(R.id.seek_2sec))
        seek.progress = 4
        assertEquals(main.color(R.color.colorBlue2), main.textColor(R.id.seek_6sec))
        assertEquals(main.color(R.color.colorGrey2), main.textColor(R.id.seek_2sec))

        // Black tints the strip background through a PorterDuff colour filter and also sets the
        // slide text to colorBlack.
        main.click(R.id.bg_black_slider)
        assertEquals(Color.BLACK, (strip.background.colorFilter as PorterDuffColorFilter).color)
        assertEquals(main.color(R.color.colorBlack), main.textColor(R.id.text_on_slide))
        main.click(R.id.thick2_fr)
        // thick2 makes the strip one dp wide, as density cast to Int. For example, a density of
        // 2.0 gives 2 pixels.
        assertEquals(main.resources.displayMetrics.density.toInt(), strip.layoutParams.width)
    }

    @Test
    fun textLogoColourAndSoundOncePaid() {
        // Unpaid, add_text first shows the subscription dialog.
        val main = startMain().openPreview(listOf(red, blue))
        main.click(R.id.add_text)
        main.expectSubscriptionDialog()
        // A yearly SUBS purchase in the stub's map makes the next purchase query report it as
        // owned.
        BillingClient.ownedPurchasesForTests[BillingClient.SkuType.SUBS] =
            mutableListOf(Purchase(Const.SUBSCRIPTION_YEARLY, "token", isAutoRenewing = true))
        main.click(R.id.add_text) // the dialog's billing query finds the purchase and closes it
        assertTrue(DataManager.isSubscribed(main))

        main.click(R.id.add_text)
        val textPopup = ShadowDialog.getLatestDialog()
        // OK copies the typed text onto text_on_slide in the preview.
        textPopup.findViewById<EditText>(R.id.text_on_slide_et).setText("After")
        textPopup.findViewById<View>(R.id.text_on_slide_ok).performClick()
        assertEquals("After", main.findViewById<TextView>(R.id.text_on_slide).text.toString())

        main.click(R.id.add_own_logo)
        // The logo is picked like the slide images and saved as a PNG file in filesDir/images.
        main.answerPick(listOf(imageFile("logo.png", 120, 60, Color.GREEN)))
        assertNotNull(main.findViewById<ImageView>(R.id.imgLogo).drawable)
        assertTrue(File(main.filesDir, "images").list()!!.any { it.endsWith(".png") })

        main.click(R.id.bg_color_picker)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Accepting the colour picker without choosing a colour gives red on the strip. idle(0)
        // runs the tasks that are due now, so the tint is in place before it is read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        val strip = main.findViewById<View>(R.id.strip_horizontal)
        assertEquals(Color.RED, (strip.background.colorFilter as PorterDuffColorFilter).color)

        val audio = main.findViewById<View>(R.id.audio_icon)
        main.click(R.id.add_sound)
        // Any bytes will do for the sound, because the app copies the picked file into
        // filesDir/audio. A length of 3000 shows that the file is copied whole.
        main.answerPick(listOf(File(main.cacheDir, "song.mp3").apply { writeBytes(ByteArray(3000) { it.toByte() }) }))
        assertEquals(View.VISIBLE, audio.visibility)
        assertEquals(3000L, File(main.filesDir, "audio").listFiles()!!.single().length())
        // Tapping the audio icon drops the sound and hides the icon again.
        main.click(R.id.audio_icon)
        assertEquals(View.INVISIBLE, audio.visibility)
    }

    @Test
    fun multislidePlaysTheImagesOneAfterAnother() {
        val green = imageFile("green.png", 400, 300, Color.GREEN)
        val main = startMain().openPreview(listOf(red, blue, green))
        val preview = main.currentFragment() as PreviewFragment
        val width = main.resources.displayMetrics.widthPixels
        // With three images, repeat and combination are disabled.
        assertFalse(main.findViewById<View>(R.id.repeatX2).isEnabled)
        assertFalse(main.findViewById<View>(R.id.combination_icon).isEnabled)
        fun shown(id: Int) = (main.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.getPixel(width / 2, width / 2)

        // One tap plays the whole sequence. First image 1 is on imageAfter. After one 2-second
        // slide, image 2 becomes firstImage and shows on imageBefore. After the last slide, the
        // strip is back at 0.
        main.click(R.id.frame)
        assertEquals(PreviewFragment.images!![1], preview.secondImage)
        assertNearColor(Color.BLUE, shown(R.id.imageAfter))
        idle(2100)
        assertEquals(PreviewFragment.images!![2], preview.firstImage)
        assertNearColor(Color.GREEN, shown(R.id.imageBefore))
        idle(2100)
        assertEquals(0, main.findViewById<View>(R.id.strip_horizontal).margins().leftMargin)
    }
}
