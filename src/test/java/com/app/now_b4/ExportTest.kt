/*
 * Exercises video export under Robolectric, from the share or save button through the quality
 * popup to VideoCreateService and the finished MP4. openPreview starts each test with two 400×300
 * images, red then blue. runService builds the service from the intent the app sent and returns a
 * reader of the progress bar. waitUntil then polls while idling the main looper so the service's
 * posts reach the UI. Results are checked with ffprobe for size and frame count and with halves
 * for colour, and the purchase map is cleared after every test.
 */
package com.app.now_b4

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.app.now_b4.ui.preview.PreviewFragment
import com.app.now_b4.ui.preview.ProgressDialog
import com.app.now_b4.video.VideoCreateService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat

/** Job 7: share or save -> quality popup -> (interstitial) -> VideoCreateService -> CreateVideo -> MP4. */
@RunWith(RobolectricTestRunner::class)
class ExportTest {

    /**
     * The purchase map lives on BillingClient and would otherwise keep a subscription into the
     * next test.
     */
    @After
    fun forgetPurchases() = BillingClient.ownedPurchasesForTests.clear()

    @Test
    fun shareExportsSquareHdVideo() {
        val main = openPreview()
        main.click(R.id.share)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.hd_30_ll).performClick()
        // Unpaid: the pick shows the interstitial first; its close starts the service.
        assertNull(shadowOf(main).peekNextStartedService())
        // Idling lets the interstitial's close run, so a service intent is waiting before
        // runService reads it.
        ShadowLooper.idleMainLooper()
        val progress = runService(main)
        val seen = mutableSetOf<Int>()
        // Progress values are collected on every poll until the share activity appears, which
        // marks the end of the export.
        waitUntil { progress()?.let { seen += it }; shadowOf(main).peekNextStartedActivity() != null }
        // At least three distinct values in 1..99 plus 100 show that progress moved in steps
        // rather than jumping to the end.
        assertTrue(seen.toString(), seen.count { it in 1..99 } >= 3 && 100 in seen)

        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.app.now_before.provider", uri.authority)
        // The Uri's last segment names the file under filesDir/videos, so the video can be probed
        // directly.
        val video = File(main.filesDir, "videos/" + uri.lastPathSegment)
        // HD 30 on a square preset gives 1080×1080 with 121 frames.
        assertEquals("1080,1080,121", probe(video))
        // Named after the time it was started, to the second and millisecond
        val started = SimpleDateFormat("ddMMyy-HHmmssSSS").parse(Regex("-(\\d{6}-\\d{9})\\.mp4$").find(uri.lastPathSegment!!)!!.groupValues[1])!!
        // The file's modification time must fall within 0 to 120 s after the stamp, so the name
        // records the start of the export.
        assertTrue(video.lastModified() - started.time in 0..120_000)
        // Held before (red), mid-sweep after (blue) on the left of the strip, held after.
        assertEquals("RR BR BB", halves(video))
    }

    @Test
    fun paidSaveMergesSoundCopiesToDownloadAndShareReusesIt() {
        BillingClient.ownedPurchasesForTests[BillingClient.SkuType.SUBS] =
            mutableListOf(Purchase("premium_now_before_yearly", "token", isAutoRenewing = true))
        val main = openPreview()
        // The first click only closes the dialog whose query confirms the subscription, hence the
        // second click below.
        main.click(R.id.add_sound) // unpaid: the subscription dialog, whose billing query finds the purchase
        assertTrue(DataManager.isSubscribed(main))
        shadowOf(main).clearNextStartedActivities()
        main.click(R.id.add_sound)
        val sound = File(main.cacheDir, "sine.mp3")
        // A 3 s tone is written first, and -y lets it overwrite an earlier file of the same name.
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", sound.path)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // The pick is answered with a file Uri for that tone.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(sound)))
        ShadowLooper.idleMainLooper()

        main.click(R.id.save)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.hd_30_ll).performClick()
        runService(main) // paid: no interstitial, the service was asked at once
        // A scan broadcast marks the end of a save, because the saved path is only known from it.
        waitUntil { scans(main).isNotEmpty() }
        val saved = File(scans(main).single().data!!.path!!)
        assertEquals(File(Environment.getExternalStorageDirectory(), "Download/Now&B4"), saved.parentFile)
        // The output has a video stream followed by an audio stream, so the sound was merged.
        assertEquals("video\naudio", String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", saved.path)).trim())
        assertEquals("1080,1080,90", probe(saved)) // -shortest: the 3 s sound cuts the 121 frames

        main.click(R.id.share) // the done video is shared without a new export
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val shared = File(main.filesDir, "videos/" + share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        // The shared file has the same bytes as the saved one.
        assertTrue(shared.readBytes().contentEquals(saved.readBytes()))
    }

    @Test
    fun paidBackX1d5WithASmallLogoHoldsTheMidpointAsTheLastSweepLeftIt() {
        BillingClient.ownedPurchasesForTests[BillingClient.SkuType.SUBS] =
            mutableListOf(Purchase("premium_now_before_yearly", "token", isAutoRenewing = true))
        val main = openPreview()
        main.click(R.id.add_own_logo) // unpaid: the subscription dialog, whose billing query finds the purchase
        main.click(R.id.add_own_logo)
        // A 40×30 green logo is much smaller than the 1080-px frame, which keeps halves reading
        // only red and blue.
        main.answerPick(listOf(imageFile("logo.png", 40, 30, Color.GREEN)))
        shadowOf(main).clearNextStartedActivities()
        // Leaving the logo screen and choosing repeatX1d5 sets the half-sweep-back mode before
        // sharing.
        main.click(R.id.back_icon)
        main.click(R.id.repeatX1d5)
        main.click(R.id.share)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.hd_30_ll).performClick()
        runService(main)
        val video = sharedVideo(main)
        // Held before (red), the left sweep starts on it, the half sweep back ends mid-frame and is held there
        assertEquals("1080,1080,152", probe(video))
        // Frames 0 and 30 are still red, while 121 and 151 show red on the left and blue on the
        // right, the midpoint held.
        assertEquals("RR RR RB RB", halves(video, listOf(0, 30, 121, 151)))
    }

    @Test
    fun cancelDeletesPartialVideoAndTheAdShowsOnce() {
        val main = openPreview()
        main.click(R.id.share)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.hd_30_ll).performClick()
        ShadowLooper.idleMainLooper()
        val progress = runService(main)
        // The service's static encoder config gives the path of the file being written.
        val partial = File(VideoCreateService.mEncoderConfig!!.path)
        // Waiting for at least 10 % makes sure the partial file exists before the cancel.
        waitUntil { (progress() ?: 0) >= 10 }
        assertTrue(partial.exists())
        progressDialog(main)!!.requireView().findViewById<View>(R.id.progress_cancel).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.cancel_video_creating) }
        // The cancel deletes the partial file.
        assertFalse(partial.exists())
        // Only 10 s are allowed here, since the ffmpeg child should end soon after the cancel.
        waitUntil(10) { encoders().isEmpty() } // the encoder was released
        assertNull(progressDialog(main))
        assertNull(shadowOf(main).peekNextStartedActivity())

        main.click(R.id.share)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.hd_30_ll).performClick()
        // A service request is already waiting right after the pick, so the interstitial was not
        // shown a second time.
        assertNotNull(shadowOf(main).peekNextStartedService()) // no second interstitial
    }

    @Test
    fun storiesDisablesFullHdAndRefusedSizeFallsBackToHd30() {
        val main = openPreview()
        // set3 selects a tall preset, and for it the Full HD options must be disabled.
        main.click(R.id.set3)
        main.click(R.id.share)
        val popup = ShadowDialog.getLatestDialog()
        assertFalse(popup.findViewById<View>(R.id.full_hd_30_ll).isEnabled)
        assertFalse(popup.findViewById<View>(R.id.full_hd_60_ll).isEnabled)
        assertTrue(popup.findViewById<View>(R.id.hd_30_ll).isEnabled)
        // Stands for a device whose codec refuses the size: the stand-in encoder refuses 1920x3413 (odd).
        popup.findViewById<View>(R.id.full_hd_30_ll).performClick()
        ShadowLooper.idleMainLooper()
        runService(main)
        // The encoder refuses this size, so the export ends in an AlertDialog offering lower
        // quality.
        waitUntil { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        val alert = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(main.getString(R.string.txtLowQuality), alert.findViewById<TextView>(android.R.id.message)!!.text)
        // Accepting starts a new export at HD 30, whose intent runService then reads.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        runService(main)
        // The fallback video is 1080×1920 with 121 frames.
        assertEquals("1080,1920,121", probe(sharedVideo(main)))
    }

    @Test
    fun anEncoderFailingMidwayClosesTheProgressAndOffersTheLowerQuality() {
        val main = openPreview()
        main.click(R.id.share)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.hd_30_ll).performClick()
        ShadowLooper.idleMainLooper()
        val progress = runService(main)
        // Waiting for 10 % puts the failure in mid-stream, not at the start.
        waitUntil { (progress() ?: 0) >= 10 }
        // Stands for a codec that fails mid-stream: the stand-in encoder's ffmpeg stops
        encoders().forEach { it.destroy() }
        // The failure closes the progress dialog and shows the same lower-quality offer.
        waitUntil { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        assertNull(progressDialog(main))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        runService(main)
        // The retry completes at the square 1080×1080 size with 121 frames.
        assertEquals("1080,1080,121", probe(sharedVideo(main)))
    }

    @Test
    fun theProgressDialogIsRestoredWithTheActivity() {
        val main = openPreview()
        (main.currentFragment() as PreviewFragment).progressDialogVisible()
        // Idling lets the progress dialog be added before the activity is recreated.
        ShadowLooper.idleMainLooper()
        val restored = mainController.recreate().get()
        // The recreated activity's current fragment holds a ProgressDialog again.
        assertNotNull(progressDialog(restored))
    }

    /** Waits for the share that an export ends in; returns the shared video. */
    private fun sharedVideo(main: MainActivity): File {
        // The share activity's intent is read once it appears, and nextStartedActivity then
        // removes it.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        return File(main.filesDir, "videos/" + shadowOf(main).nextStartedActivity.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
    }

    /**
     * These are live child processes of this JVM whose command ends in ffmpeg. run calls finish
     * before they return, so only processes still encoding are found, and a command the OS does
     * not report counts as "".
     */
    private fun encoders() = ProcessHandle.current().descendants().filter { it.info().command().orElse("").endsWith("ffmpeg") }.toList()

    private fun openPreview(): MainActivity {
        // Two 400×300 images, red then blue, become the before and after of the preview.
        val main = startMain().openPreview(listOf(imageFile("a.png", 400, 300, Color.RED), imageFile("b.png", 400, 300, Color.BLUE)))
        // Activities started while opening are cleared so that later checks see only export
        // results.
        shadowOf(main).clearNextStartedActivities()
        return main
    }

    /**
     * Only media-scan broadcasts are kept, and each save produces one.
     */
    private fun scans(main: MainActivity) =
        shadowOf(main.application).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }

    /**
     * The dialog is looked up among the current fragment's children and is null once it is
     * dismissed.
     */
    private fun progressDialog(main: MainActivity) =
        main.currentFragment()!!.childFragmentManager.fragments.filterIsInstance<ProgressDialog>().firstOrNull()

    /** Starts VideoCreateService from the intent the app sent; returns a reader of the progress bar. */
    private fun runService(main: MainActivity): () -> Int? {
        // nextStartedService removes the intent, so a second export needs a new intent from the
        // app.
        val intent = shadowOf(main).nextStartedService
        // The service is created and sent one start command with flags 0 and startId 1.
        Robolectric.buildService(VideoCreateService::class.java, intent).create().startCommand(0, 1)
        // The reader returns null while no progress dialog or view is present.
        return { progressDialog(main)?.view?.findViewById<ProgressBar>(R.id.progress_bar)?.progress }
    }

    private fun waitUntil(seconds: Int = 180, done: () -> Boolean) {
        // The default of 180 s leaves room for a full ffmpeg encode.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            // Each poll runs the main looper so that posts from the service's threads reach the
            // UI.
            ShadowLooper.idleMainLooper()
        }
    }

    /** width,height,frame count of the first video stream. */
    private fun probe(file: File): String = String(run(
        "ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
        "-show_entries", "stream=width,height,nb_read_frames", "-of", "csv=p=0", file.path
    )).trim()

    /** Left and right halves of these frames: R or B by their stronger colour. */
    private fun halves(file: File, frames: List<Int> = listOf(0, 60, 120)): String {
        // The select keeps frames by index, e.g. eq(n,0)+eq(n,60)+eq(n,120). Area scaling to 2×1
        // averages each half into one pixel, and passthrough keeps the selected frames without
        // duplicating them.
        val rgb = run(
            "ffmpeg", "-nostdin", "-v", "error", "-i", file.path, "-vf", "select='${frames.joinToString("+") { "eq(n,$it)" }}',format=rgb24,scale=2:1:flags=area",
            "-fps_mode", "passthrough", "-f", "rawvideo", "-pix_fmt", "rgb24", "-"
        )
        // Each frame is 6 bytes, two rgb24 pixels, and a pixel is R when its red byte, masked to
        // 0..255, exceeds its blue. Three frames give strings like "RR BR BB".
        return rgb.toList().chunked(6).joinToString(" ") { pixels ->
            pixels.chunked(3).joinToString("") { if ((it[0].toInt() and 255) > (it[2].toInt() and 255)) "R" else "B" }
        }
    }
}
