package com.app.now_b4

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import com.app.now_b4.ui.preview.ProgressDialog
import com.app.now_b4.video.VideoCreateService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Job 7: share or save -> quality popup -> (interstitial) -> VideoCreateService -> CreateVideo -> MP4. */
@RunWith(RobolectricTestRunner::class)
class ExportTest {

    @Test
    fun shareExportsSquareHdVideo() {
        val main = startMain().openPreview(listOf(imageFile("a.png", 400, 300, Color.RED), imageFile("b.png", 400, 300, Color.BLUE)))
        shadowOf(main).clearNextStartedActivities()
        main.click(R.id.share)
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<View>(R.id.hd_30_ll).performClick()
        // Unpaid: the pick shows the interstitial first; its close starts the service.
        assertNull(shadowOf(main).peekNextStartedService())
        ShadowLooper.idleMainLooper()
        val progress = runService(main)
        val seen = mutableSetOf<Int>()
        waitUntil { progress()?.let { seen += it }; shadowOf(main).peekNextStartedActivity() != null }
        println("progress seen: ${seen.sorted()}")
        assertTrue(seen.any { it in 1..99 })

        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.app.now_before.provider/videos/", uri.toString().substringBeforeLast('/') + "/")
        val video = File(main.filesDir, "videos/" + uri.lastPathSegment)
        assertEquals("1080,1080,121", probe(video))
    }

    /** Starts VideoCreateService from the intent the app sent; returns a reader of the progress bar. */
    private fun runService(main: MainActivity): () -> Int? {
        val intent = shadowOf(main).nextStartedService
        Robolectric.buildService(VideoCreateService::class.java, intent).create().startCommand(0, 1)
        return {
            main.currentFragment()!!.childFragmentManager.fragments.filterIsInstance<ProgressDialog>()
                .firstOrNull()?.view?.findViewById<ProgressBar>(R.id.progress_bar)?.progress
        }
    }

    private fun waitUntil(seconds: Int = 180, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** width,height,frame count of the first video stream. */
    private fun probe(file: File): String = run(
        "ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
        "-show_entries", "stream=width,height,nb_read_frames", "-of", "csv=p=0", file.path
    )

    private fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        return process.inputStream.bufferedReader().readText().trim().also { process.waitFor() }
    }
}
