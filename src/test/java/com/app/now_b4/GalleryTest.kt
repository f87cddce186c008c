/*
 * Checks the gallery screen against real ffmpeg-made MP4s in the app's Download folder. video also
 * registers width, height, duration and a thumbnail frame with the shadow MediaMetadataRetriever,
 * because the app reads metadata through that shadow. Rows are read from the RecyclerView's
 * attached children, and each row's text views are joined for comparison. Tests change the default
 * time zone, which restoreZone puts back after each one.
 */
package com.app.now_b4

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.ui.gallery.GalleryFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** Home -> gallery: the videos saved in Download/Now&B4, played, shared and deleted. */
@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    /**
     * The zone is saved before any test changes it, since TimeZone.setDefault affects the whole
     * JVM.
     */
    private val zone = TimeZone.getDefault()
    private val folder = File(Environment.getExternalStorageDirectory(), "Download/Now&B4")

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** An MP4 made by ffmpeg in the video folder, with what MediaMetadataRetriever reports for it. */
    private fun video(name: String, width: Int, height: Int, seconds: Int, modified: Long) = File(folder.apply { mkdirs() }, name).also {
        // testsrc makes a patterned video of the given size at 10 frames a second for the given
        // seconds.
        run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=${width}x$height:rate=10", "-t", "$seconds",
            "-pix_fmt", "yuv420p", it.path)
        ShadowMediaMetadataRetriever.addMetadata(it.path, METADATA_KEY_VIDEO_WIDTH, "$width")
        ShadowMediaMetadataRetriever.addMetadata(it.path, METADATA_KEY_VIDEO_HEIGHT, "$height")
        // Duration is registered in milliseconds, e.g. 2 s gives "2000".
        ShadowMediaMetadataRetriever.addMetadata(it.path, METADATA_KEY_DURATION, "${seconds * 1000}")
        // The frame is placed at the midpoint in microseconds, e.g. 2 s gives 1_000_000, so a
        // frame request at that time returns this blank bitmap.
        ShadowMediaMetadataRetriever.addFrame(it.path, seconds * 500_000L, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
        // The modification time fixes the list order, newest first, and the shown date.
        it.setLastModified(modified)
    }

    private fun MainActivity.rows(): List<View> {
        idle(100)
        val list = findViewById<RecyclerView>(R.id.video_rv)
        // Only attached children are returned, which is enough for the one or two rows these tests
        // make.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Texts are joined with " | " in the order of the ids given.
     */
    private fun View.texts(vararg ids: Int) = ids.joinToString(" | ") { findViewById<TextView>(it).text }

    private fun MainActivity.answerDelete(row: View, button: Int) {
        // A long click opens the delete confirmation, whose message is checked.
        row.performLongClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(getString(R.string.txtReallyWantDelete), ask.findViewById<TextView>(android.R.id.message)!!.text)
        // The tests show that BUTTON_NEGATIVE deletes the file while BUTTON_POSITIVE keeps it.
        ask.getButton(button).performClick()
        idle(100)
    }

    @Test
    fun listsPlaysSharesAndDeletesSavedVideos() {
        // Durations are shown in minutes and seconds wherever the phone is, here 5:30 off UTC
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        val older = video("older.mp4", 320, 240, 1, 1_600_000_000_000)
        val newer = video("newer.mp4", 160, 120, 2, 1_700_000_000_000)
        // Two videos exist, so the no-content view must be hidden.
        val main = startMain().apply { click(R.id.menu_gallery) }
        assertTrue(main.currentFragment() is GalleryFragment)
        assertEquals(View.GONE, main.findViewById<View>(R.id.no_content).visibility)

        // The formatter uses the default zone set above, so the expected date matches what the app
        // shows there.
        val date = SimpleDateFormat("dd MMM yyyy HH:mm")
        val rows = main.rows()
        // Size is length / 1024 with integer division. Newer comes first, and a 2 s video shows as
        // 0:02.
        assertEquals(listOf(
            "newer.mp4 | ${newer.length() / 1024}kb | ${date.format(Date(newer.lastModified()))} | 160x120 | 0:02",
            "older.mp4 | ${older.length() / 1024}kb | ${date.format(Date(older.lastModified()))} | 320x240 | 0:01"),
            rows.map { it.texts(R.id.title_video, R.id.size_video, R.id.date_video, R.id.dimensions_video_gallery, R.id.duration_video_gallery) })
        assertNotNull(rows[0].findViewById<ImageView>(R.id.thumbnail_video_gallery).drawable)

        rows[0].performClick()
        val player = ShadowDialog.getLatestDialog().findViewById<VideoView>(R.id.videoView)
        // Clicking a row plays that video's path in the dialog's VideoView.
        assertEquals(newer.path, shadowOf(player).videoURIString)
        // The player has been started, not just given the path.
        assertEquals(ShadowVideoView.START, shadowOf(player).currentVideoState)

        rows[1].findViewById<View>(R.id.share_video).performClick()
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.app.now_before.provider", uri.authority)
        // The bytes read through the provider match the file on disk.
        assertArrayEquals(older.readBytes(), main.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

        main.answerDelete(rows[1], DialogInterface.BUTTON_NEGATIVE)
        // The file itself is removed, and the list then shows only newer.mp4.
        assertFalse(older.exists())
        assertEquals(listOf("newer.mp4"), main.rows().map { it.texts(R.id.title_video) })
    }

    @Test
    fun showsNoContentWithoutVideosAndAfterTheLastIsDeleted() {
        val main = startMain().apply { click(R.id.menu_gallery) }
        // With no videos, the no-content view is shown.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.no_content).visibility)
        main.click(R.id.backFromPreview)

        val only = video("only.mp4", 320, 240, 1, 1_700_000_000_000)
        // 3_700_000 ms is 3700 s, or 1 h 1 min 40 s, overriding the 1 s registered by video.
        ShadowMediaMetadataRetriever.addMetadata(only.path, METADATA_KEY_DURATION, "3700000") // reported as over an hour
        main.click(R.id.menu_gallery)
        // Durations of an hour or more show hours, as in "1:01:40".
        assertEquals("1:01:40", main.rows().single().texts(R.id.duration_video_gallery))
        main.answerDelete(main.rows().single(), DialogInterface.BUTTON_POSITIVE)
        // After the positive answer the file still exists.
        assertTrue(only.exists())
        main.answerDelete(main.rows().single(), DialogInterface.BUTTON_NEGATIVE)
        assertFalse(only.exists())
        assertEquals(emptyList<View>(), main.rows())
        // Once the last video is deleted, the list is empty and the no-content view returns.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.no_content).visibility)
    }
}
