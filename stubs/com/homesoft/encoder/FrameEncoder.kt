// Stand-in for the homesoft frame encoder (com.homesoft.encoder): encodes bitmaps to an H.264 MP4 through this machine's ffmpeg.
package com.homesoft.encoder

import android.graphics.Bitmap
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

open class EncoderConfig(val path: String, val width: Int, val height: Int, val framesPerSecond: Float, val bitRate: Int)

class AvcEncoderConfig(path: String, width: Int, height: Int, framesPerSecond: Float, bitRate: Int) :
    EncoderConfig(path, width, height, framesPerSecond, bitRate)

class FrameEncoder(private val config: EncoderConfig) {
    private var process: Process? = null
    private var input: OutputStream? = null

    /** Throws IllegalArgumentException for a size H.264 4:2:0 can't take, IOException when ffmpeg can't start. */
    fun start() {
        val width = config.width
        val height = config.height
        require(width > 0 && height > 0 && width % 2 == 0 && height % 2 == 0) { "Unsupported size ${width}x$height" }
        val started = ProcessBuilder(
            "ffmpeg", "-y", "-hide_banner", "-loglevel", "error",
            "-f", "rawvideo", "-pix_fmt", "argb", "-s", "${width}x$height", "-r", config.framesPerSecond.toString(), "-i", "-",
            "-c:v", "libx264", "-preset", "ultrafast", "-b:v", config.bitRate.toString(), "-pix_fmt", "yuv420p", config.path
        ).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start()
        process = started
        input = started.outputStream.buffered(1 shl 20)
    }

    /** Writes one frame, scaled to the configured size. */
    fun createFrame(bitmap: Bitmap) {
        val out = input ?: throw IllegalStateException("Encoder not started")
        val width = config.width
        val height = config.height
        val frame = if (bitmap.width == width && bitmap.height == height) bitmap
            else Bitmap.createScaledBitmap(bitmap, width, height, true)
        val pixels = IntArray(width * height)
        frame.getPixels(pixels, 0, width, 0, 0, width, height)
        val bytes = ByteBuffer.allocate(pixels.size * 4)
        bytes.asIntBuffer().put(pixels)
        try {
            out.write(bytes.array())
        } catch (e: IOException) {
            throw IllegalStateException("Encoder stopped", e)
        }
    }

    /** Ends the stream and waits until the MP4 is written (or ffmpeg, already stopped, has ended). */
    fun release() {
        try {
            input?.close()
        } catch (e: IOException) {
            // ffmpeg stopped before the end of the stream: nothing is left to write
        }
        process?.waitFor()
        input = null
        process = null
    }
}
