/*
 * Drives the subscriber clip screens end to end under Robolectric. Each test makes real MP4s with
 * ffmpeg in the app's Download folder and registers their sizes with the shadow
 * MediaMetadataRetriever. It then grants or withholds a subscription through
 * BillingClient.ownedPurchasesForTests and clicks through picking, ordering, sound and joining.
 * Rows are read by title from whichever RecyclerView children are attached, so scroll position
 * decides what a test can see. Output is found by the app-name prefix and checked with ffmpeg for
 * frame count, streams and first-frame colour.
 */
package com.app.now_b4

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.app.now_b4.ui.clip.ClipOrderVideo
import com.app.now_b4.ui.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** Home -> clip (premium): pick videos of one size, order them, add a sound, join them with ffmpeg, save or share. */
@RunWith(RobolectricTestRunner::class)
class ClipTest {
    /**
     * Inputs are written here, and saved() lists this same folder, so both sides of a join share
     * one directory.
     */
    private val folder = File(Environment.getExternalStorageDirectory(), "Download/Now&B4")

    /**
     * The purchase map lives on BillingClient itself, not on a test instance, so a subscription
     * left in it would make the next test start out subscribed.
     */
    @After
    fun clearPurchases() = BillingClient.ownedPurchasesForTests.clear()

    /**
     * Only errors reach the output, so the bytes that run returns are the stream the command
     * writes to "-"; firstFrameIsBlue reads them as raw pixels.
     */
    private fun ffmpeg(vararg args: String) = run("ffmpeg", "-loglevel", "error", *args)

    /** "<colour>.mp4" at 10 frames a second in the video folder, with the size that MediaMetadataRetriever reports for it. */
    private fun video(colour: String, width: Int, height: Int, seconds: Int) = File(folder.apply { mkdirs() }, "$colour.mp4").also {
        // The lavfi colour source runs at 10 frames a second, so a clip has seconds × 10 frames:
        // red for 1 s gives 10 and blue for 2 s gives 20.
        ffmpeg("-f", "lavfi", "-i", "color=c=$colour:size=${width}x$height:rate=10", "-t", "$seconds", "-pix_fmt", "yuv420p", it.path)
        // The shadow retriever answers only from values registered per path, so the app's
        // same-size check sees these numbers, not the file's.
        ShadowMediaMetadataRetriever.addMetadata(it.path, METADATA_KEY_VIDEO_WIDTH, "$width")
        ShadowMediaMetadataRetriever.addMetadata(it.path, METADATA_KEY_VIDEO_HEIGHT, "$height")
    }

    /**
     * This is a 4 s sine tone, longer than any joined clip here (at most 3 s), so the audio never
     * limits the video's length.
     */
    private fun Activity.sound() = File(cacheDir, "sine.mp3").also { ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=4", it.path) }

    /** "video,<frames>" and "audio" for each stream of the file. */
    private fun videoFramesAndAudio(file: File) = streams(file).map { if (it.startsWith("audio")) "audio" else it }

    /**
     * The first frame is scaled to 1×1 in rgb24, giving 3 bytes R, G, B. Masking with 255 undoes
     * Kotlin's signed Byte, so 0xFF counts as 255, not -1. Blue wins when byte 2 exceeds byte 0.
     */
    private fun firstFrameIsBlue(file: File) =
        ffmpeg("-i", file.path, "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").let { (it[2].toInt() and 255) > (it[0].toInt() and 255) }

    /** The rows of a list by title, in the order shown. */
    private fun Activity.rows(list: Int): Map<String, View> {
        // idle runs first so that the list reflects the latest adapter change before its children
        // are counted.
        idle(100)
        val view = findViewById<RecyclerView>(list)
        // Only attached children are read, so scrolled-away rows are missing. associateBy keeps
        // insertion order, which lets callers compare keys.toList() with the order on screen, and
        // a repeated title would keep only its last row.
        return (0 until view.childCount).map { view.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.title_video).text.toString() }
    }

    /**
     * getValue throws if a title is not on screen. Each click toggles the box, so ticking a title
     * twice unticks it, as the last step of the forward test relies on.
     */
    private fun Activity.tick(vararg titles: String) = rows(R.id.video_rv).let { rows ->
        titles.forEach { rows.getValue(it).findViewById<CheckBox>(R.id.is_select_check).performClick() }
    }

    private fun Activity.pickFirst(title: String) {
        // The first-tier row chosen here fixes the size that the second list is filtered to.
        rows(R.id.first_tier_select_rv).getValue(title).performClick()
        idle(100)
    }

    /** The billing stand-in holds a yearly subscription; the subscription dialog's own query finds it, then clip opens. */
    private fun MainActivity.openClipAsSubscriber() {
        // The purchase is filed under the subscription type with the yearly SKU and auto-renew
        // set.
        BillingClient.ownedPurchasesForTests[BillingClient.SkuType.SUBS] = mutableListOf(Purchase(Const.SUBSCRIPTION_YEARLY, "token", true))
        // The first click opens the subscription dialog, and its own purchase query closes it,
        // which the assert checks. Only the second click reaches the clip screen.
        click(R.id.menu_clip)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        click(R.id.menu_clip)
    }

    /** The file behind the content Uri that the app shared last. */
    private fun Activity.shared(): File {
        // nextStartedActivity removes the intent it returns, so each call reads the next share in
        // turn.
        val share = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // Reading goes through the app's content provider by Uri, not by the file's path.
        val stream = contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!
        // The copy overwrites the same cache file on every call, and both streams are closed by
        // use.
        return File(cacheDir, "shared.mp4").apply { outputStream().use { stream.use { s -> s.copyTo(it) } } }
    }

    /**
     * The prefix filter leaves out the red, blue and green inputs in the same folder. listFiles is
     * asserted non-null, so the folder must already exist.
     */
    private fun Activity.saved() = folder.listFiles()!!.filter { it.name.startsWith(getString(R.string.app_name)) }

    /** Lets the join that share or save started run to its end: the loader hides 1 s after it. */
    private fun Activity.joined() {
        // A 60 s deadline keeps a stuck join from hanging the run.
        val end = System.currentTimeMillis() + 60_000
        while (findViewById<View>(R.id.create_clip_loader).visibility != View.GONE) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The sleep gives the background join time, and idle then runs main-thread posts such
            // as the delayed loader hide.
            Thread.sleep(20)
            idle(100)
        }
    }

    /**
     * Only attached rows are checked, so a ticked video scrolled out of view is not counted.
     */
    private fun Activity.ticked() = rows(R.id.video_rv).filterValues { it.findViewById<CheckBox>(R.id.is_select_check).isChecked }.keys

    @Test
    fun subscriberJoinsVideosOfOneSizeInChosenOrderWithSound() {
        // Red and blue share 320×240 while green is 160×120, so green must drop out once red is
        // picked.
        video("red", 320, 240, 1)
        video("blue", 320, 240, 2)
        video("green", 160, 120, 1)
        val main = startMain()
        // With no purchase recorded, the clip button shows the offer and stays on Home.
        main.click(R.id.menu_clip)
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.isShowing && main.currentFragment() is HomeFragment)
        offer.dismiss()

        main.openClipAsSubscriber()
        assertEquals(setOf("red.mp4", "blue.mp4", "green.mp4"), main.rows(R.id.first_tier_select_rv).keys)
        main.pickFirst("red.mp4")
        // After red is picked, only videos of its size are offered, so green is gone.
        assertEquals(setOf("red.mp4", "blue.mp4"), main.rows(R.id.video_rv).keys)
        main.tick("red.mp4", "blue.mp4")
        main.click(R.id.forward_arrow)
        assertTrue(main.currentFragment() is ClipOrderVideo)
        // The order screen lists the videos in the order they were ticked.
        assertEquals(listOf("red.mp4", "blue.mp4"), main.rows(R.id.images_rv).keys.toList())

        // Drag the first row onto the second, through the ItemTouchHelper that the screen attached
        val list = main.findViewById<RecyclerView>(R.id.images_rv)
        // ItemTouchHelper attaches itself as an item decoration, so it is found among the
        // decorations, and single() asserts there is exactly one.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // ItemTouchHelper exposes no getter for its callback, so the private field is read by
        // reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Moving the holder at 0 onto the one at 1 swaps them, as a user's drag would.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        assertEquals(listOf("blue.mp4", "red.mp4"), main.rows(R.id.images_rv).keys.toList())

        main.click(R.id.add_sound)
        main.answerPick(listOf(main.sound()))
        main.click(R.id.save)
        // After 1 s of idling nothing is saved yet, which shows that the click alone does not
        // finish the join.
        idle(1000)
        assertTrue(main.saved().isEmpty()) // the join runs off the main thread
        main.joined()
        val saved = main.saved().single()
        // The last scan broadcast must name the saved file, so the media scanner is told about it.
        val scan = shadowOf(main.application).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(Uri.fromFile(saved), scan.data)
        // 30 frames is blue's 20 plus red's 10, and the audio stream comes from the picked sound.
        assertEquals(listOf("video,30", "audio"), videoFramesAndAudio(saved))
        // Blue comes first, so the join follows the dragged order, not the ticked one.
        assertTrue(firstFrameIsBlue(saved))
    }

    @Test
    fun forwardOpensOnlyWithTwoTickedVideosOfTheFirstOnesSize() {
        video("red", 320, 240, 1)
        video("blue", 320, 240, 1)
        video("green", 160, 120, 1)
        val main = startMain().apply { openClipAsSubscriber() }
        val forward = main.findViewById<View>(R.id.forward_arrow)
        // Green is the only video of its size, so it alone is listed and the tip asking for a
        // second video shows.
        main.pickFirst("green.mp4")
        assertEquals(setOf("green.mp4"), main.rows(R.id.video_rv).keys)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.select_second_tip).visibility)
        // One ticked video is not enough to go forward.
        main.tick("green.mp4")
        assertFalse(forward.isEnabled)

        main.click(R.id.backFromPreview)
        main.pickFirst("red.mp4")
        // With two 320×240 videos available, the tip is hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.select_second_tip).visibility)
        main.tick("red.mp4")
        assertFalse(forward.isEnabled)
        main.tick("blue.mp4")
        // Forward enables at exactly two ticks, and unticking blue brings it back to one and
        // disables it again.
        assertTrue(forward.isEnabled)
        main.tick("blue.mp4")
        assertFalse(forward.isEnabled)
    }

    @Test
    fun ticksStayWithTheirVideosWhenRowsAreReusedAndClearWhenTheScreenResumes() {
        // Twelve names come from the format, e.g. it = 0 gives "0x100000" and it = 11 gives
        // "0xc00000", so every title is distinct and there are enough rows to force reuse.
        repeat(12) { video("0x%02x0000".format(16 + it * 16), 32, 24, 1) }
        val main = startMain().apply { openClipAsSubscriber() }
        val forward = main.findViewById<View>(R.id.forward_arrow)
        main.pickFirst(main.rows(R.id.first_tier_select_rv).keys.first())
        val top = main.rows(R.id.video_rv).keys.take(2)
        main.tick(*top.toTypedArray())
        assertTrue(forward.isEnabled)

        val list = main.findViewById<RecyclerView>(R.id.video_rv)
        // Scrolling to the last item makes the list rebind its rows for other videos.
        list.scrollToPosition(11)
        assertTrue(main.rows(R.id.video_rv).keys.none { it in top })
        // Reused rows must show their new videos' unticked boxes, not the ticks of the rows'
        // earlier videos.
        assertEquals(emptySet<String>(), main.ticked()) // reused rows show their own videos' boxes
        list.scrollToPosition(0)
        // Back at the top, the ticks reappear on the same two videos, so ticks follow the videos
        // and not the row views.
        assertEquals(top.toSet(), main.ticked())

        // to the background and back: the selection starts empty, and so do the boxes
        mainController.pause().stop().restart().start().resume()
        assertEquals(emptySet<String>(), main.ticked())
        assertFalse(forward.isEnabled)
        main.tick(*top.toTypedArray())
        assertTrue(forward.isEnabled)
    }

    @Test
    fun sharesTheJoinedClipUntilTheSoundChangesAndNothingWhenFfmpegFails() {
        // red is kept so that its file can be deleted later to make the join fail.
        val red = video("red", 320, 240, 1)
        video("blue", 320, 240, 1)
        val main = startMain().apply { openClipAsSubscriber() }
        main.pickFirst("red.mp4")
        main.tick("red.mp4", "blue.mp4")
        main.click(R.id.forward_arrow)
        main.click(R.id.share)
        main.joined()
        // Two 1 s videos give 20 frames, and with no sound picked there is no audio stream.
        assertEquals(listOf("video,20"), videoFramesAndAudio(main.shared()))

        main.click(R.id.add_sound)
        main.answerPick(listOf(main.sound()))
        main.click(R.id.save)
        main.joined()
        // Sharing after the save reuses that joined file, which is why it now has audio.
        main.click(R.id.share)
        main.joined()
        assertEquals(listOf("video,20", "audio"), videoFramesAndAudio(main.shared()))

        // A new sound pick (cancelled here) makes the next save join again; with the first input gone ffmpeg fails
        main.click(R.id.add_sound)
        // The sound pick is answered with a cancel and no data.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // Clearing here lets the final null check see only activities started after this point.
        shadowOf(main).clearNextStartedActivities()
        // With an input file gone, the next join's ffmpeg run fails.
        red.delete()
        main.click(R.id.save)
        main.joined()
        assertEquals(View.GONE, main.findViewById<View>(R.id.create_clip_loader).visibility)
        // The one file present is the earlier save, so the failed join added nothing.
        assertEquals(1, main.saved().size)
        // No share or other activity starts after the failure.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
