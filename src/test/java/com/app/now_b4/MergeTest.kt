/*
 * Tests Merge.soundAndVideo with the ffmpeg and ffprobe programs of the machine running the tests.
 * Inputs are generated from lavfi sources into a temporary folder. The merged file's streams are
 * read back through the streams helper in TestSupport.
 */
package com.app.now_b4

import com.app.now_b4.audio.Merge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

/** Lays a sound made by ffmpeg onto a video made by ffmpeg, as the export does. */
class MergeTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * -t 1 cuts every generated input to one second, so even the 2-second sine gives a 1-second
     * mp3. The file extension decides the container and codec.
     */
    private fun lavfi(name: String, source: String): String {
        val file = File(folder.root, name)
        run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", source, "-t", "1", "-pix_fmt", "yuv420p", file.path)
        return file.path
    }

    @Test
    fun laysTheSoundOnTheVideo() {
        val output = File(folder.root, "out.mp4")
        assertTrue(Merge.soundAndVideo(lavfi("in.mp4", "testsrc=size=320x240:rate=10"), lavfi("in.mp3", "sine=frequency=440:duration=2"), output.path))
        val streams = streams(output)
        // 10 frames means 1 second at rate 10, so the whole video stream survives the merge. The
        // audio frame count is not checked.
        assertEquals("video,10", streams[0])
        assertTrue(streams[1].startsWith("audio,"))
    }

    @Test
    fun reportsFalseWhenFfmpegFails() {
        val output = File(folder.root, "out.mp4")
        // none.mp3 is never created, so ffmpeg fails. soundAndVideo must then return false and
        // leave no output file behind.
        assertFalse(Merge.soundAndVideo(lavfi("in.mp4", "testsrc=size=320x240:rate=10"), File(folder.root, "none.mp3").path, output.path))
        assertFalse(output.exists())
    }
}
