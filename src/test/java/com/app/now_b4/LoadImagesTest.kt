/*
 * Robolectric test of the image-loading screen for a single slide. It answers the picker with PNG
 * files from imageFile, then checks the saved copies and the list rows. It then checks replacing
 * an image by tapping it, reordering by a drag, the filter popup, and the forward arrow that opens
 * the preview. Colours are read from one pixel of a row's bitmap and compared loosely with
 * assertNearColor. The steps must run in this order because each works on the list state left by
 * the one before.
 */
package com.app.now_b4

import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.ui.preview.PreviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoadImagesTest {

    /**
     * Measuring and laying out the list at 1080x4000 creates view holders for the rows. Without
     * this, findViewHolderForAdapterPosition returns null and the !! throws. Pixel (5,5) is enough
     * because every test image is one colour.
     */
    private fun RecyclerView.rowColor(position: Int): Int {
        measure(1080, 4000); layout(0, 0, 1080, 4000)
        val image = findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.imageView)
        return (image.drawable as BitmapDrawable).bitmap.getPixel(5, 5)
    }

    @Test
    fun pickListReplaceReorderFilterAndForward() {
        val main = startMain()
        main.click(R.id.menu_create_slide)
        val forward = main.findViewById<ImageView>(R.id.forward_arrow)
        // Forward stays disabled until enough images have been picked.
        assertFalse(forward.isEnabled)

        main.answerPick(listOf(imageFile("red.png", 200, 100, Color.RED), imageFile("tall.png", 100, 4000, Color.BLUE)))
        // listFiles gives no set order, so sorting by name makes saved[1] the same file on every
        // run.
        val saved = File(main.filesDir, "images").listFiles()!!.sortedBy { it.name }
        assertEquals(2, saved.size)
        // The 4000-pixel-tall picture comes back 3412 high, so the saved copy is rescaled rather
        // than copied byte for byte.
        assertEquals(3412, BitmapFactory.decodeFile(saved[1].path).height)
        assertTrue(forward.isEnabled)
        val list = main.findViewById<RecyclerView>(R.id.images_rv)
        assertEquals(2, list.adapter!!.itemCount)
        assertNearColor(Color.RED, list.rowColor(0))

        // tapping an image replaces it
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imageView).performClick()
        // The tap started a new pick. Answering it with one green file replaces row 0 only and
        // leaves the row count at 2.
        main.answerPick(listOf(imageFile("green.png", 200, 100, Color.GREEN)))
        assertNearColor(Color.GREEN, list.rowColor(0))

        // dragging the second row onto the first swaps them
        val touchHelper = list.getItemDecorationAt(0) as ItemTouchHelper
        // ItemTouchHelper keeps its callback in a private field. Reflection reaches it, so onMove
        // can be called directly as a finished drag would call it.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(touchHelper) as ItemTouchHelper.Callback
        // onMove moves the blue row from position 1 onto position 0, so blue ends first and green
        // second.
        callback.onMove(list, list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!)
        ShadowLooper.idleMainLooper()
        assertNearColor(Color.BLUE, list.rowColor(0))
        assertNearColor(Color.GREEN, list.rowColor(1))

        // the filter popup shows the replacement and a thumbnail per filter; OK saves the filtered image in place
        fun popup(row: Int): Dialog {
            list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.filter_icon_fr).performClick()
            ShadowLooper.idleMainLooper()
            return ShadowDialog.getLatestDialog()
        }
        // popup taps a row's filter icon, idles the looper and returns the newest dialog. Row 1
        // now holds the green image placed there by the swap.
        val popup = popup(1)
        assertNearColor(Color.GREEN, (popup.findViewById<ImageView>(R.id.image_for_change).drawable as BitmapDrawable).bitmap.getPixel(5, 5))
        val filters = popup.findViewById<RecyclerView>(R.id.filters_rv)
        filters.measure(1080, 400); filters.layout(0, 0, 1080, 400)
        // The popup offers five filters, one thumbnail each, and position 2 is tapped.
        assertEquals(5, filters.adapter!!.itemCount)
        filters.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // Negative
        popup.findViewById<View>(R.id.ok_filter_popup).performClick()
        ShadowLooper.idleMainLooper()
        // The negative of green (0,255,0) is (255,0,255), which is magenta. So OK applied the
        // filter and saved the result back into row 1.
        assertNearColor(Color.MAGENTA, list.rowColor(1))
        // a new popup starts with no filter: OK leaves the image as it is
        popup(0).findViewById<View>(R.id.ok_filter_popup).performClick()
        ShadowLooper.idleMainLooper()
        // The untouched popup on row 0 changes nothing, so blue stays.
        assertNearColor(Color.BLUE, list.rowColor(0))

        // With two images, forward opens PreviewFragment, which holds the list in its static
        // images field.
        main.click(R.id.forward_arrow)
        assertTrue(main.currentFragment() is PreviewFragment)
        assertEquals(2, PreviewFragment.images!!.size)

        // back, "Add images" and one image picked: forward stays disabled
        main.click(R.id.backFromPreview)
        // Back from the preview keeps the two images, so forward stays enabled until Add images is
        // pressed.
        assertTrue(forward.isEnabled)
        main.click(R.id.add_images_button)
        assertEquals(0, main.findViewById<RecyclerView>(R.id.images_rv).childCount) // the old images are gone
        main.answerPick(listOf(imageFile("one.png", 200, 100, Color.RED)))
        // A single image is below the slide minimum of 2, so forward turns off again.
        assertFalse(forward.isEnabled)
    }
}
