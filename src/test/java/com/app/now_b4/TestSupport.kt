package com.app.now_b4

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.app.now_b4.ui.load_images.LoadImagesFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * MainActivity started as SplashActivity starts it, showing Home, as in a new process: the static
 * state that a test run leaves behind is reset (FileProvider's folders: each test has its own).
 */
fun startMain(): MainActivity {
    LoadImagesFragment.isOpenUploader = true
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
    return mainController.get().also { ShadowLooper.idleMainLooper() }
}

/** What started the MainActivity of startMain: it pauses, resumes or recreates it. */
lateinit var mainController: ActivityController<MainActivity>

/** JPEG keeps a colour only roughly. */
fun assertNearColor(expected: Int, actual: Int) = assertTrue(
    "${Integer.toHexString(expected)} ~ ${Integer.toHexString(actual)}",
    listOf(16, 8, 0).all { Math.abs((expected shr it and 255) - (actual shr it and 255)) < 12 })

/** The fragment that the navigation host of MainActivity shows now. */
fun FragmentActivity.currentFragment(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

fun idle(millis: Long) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

/** A PNG file of one colour, in the app's cache folder (where a gallery pick would come from). */
fun imageFile(name: String, width: Int, height: Int, color: Int): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Answers the activity that the app started for a result last with these files (file:// Uris). */
fun Activity.answerPick(files: List<File>) {
    val request = shadowOf(this).nextStartedActivityForResult
    val data = Intent().setData(Uri.fromFile(files[0]))
    if (files.size > 1) data.clipData = ClipData.newRawUri("", Uri.fromFile(files[0])).apply {
        files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) }
    }
    shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, data)
    ShadowLooper.idleMainLooper()
}

/** Runs ffmpeg or ffprobe to its end, with no input and errors on the console; returns what it wrote out. */
fun run(vararg command: String): ByteArray {
    val process = ProcessBuilder(*command).redirectError(ProcessBuilder.Redirect.INHERIT).start()
    process.outputStream.close()
    return process.inputStream.readBytes().also { process.waitFor() }
}

/** "<codec_type>,<frame count>" for each stream of the file. */
fun streams(file: File): List<String> = String(run("ffprobe", "-v", "error", "-count_frames", "-show_entries",
    "stream=codec_type,nb_read_frames", "-of", "csv=p=0", file.path)).lines().filter { it.isNotEmpty() }

/** Home -> create slide (or multislide for 3 or more) -> pick these images -> forward to the preview. */
fun MainActivity.openPreview(images: List<File>): MainActivity {
    click(if (images.size < 3) R.id.menu_create_slide else R.id.menu_create_multislide)
    answerPick(images)
    click(R.id.forward_arrow)
    return this
}
