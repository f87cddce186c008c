/*
 * Overlays audio on video through FFmpeg and returns whether FFmpeg reported success.
 */
package com.app.now_b4.audio

import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg

object Merge{

    /**
     * Наложение аудио на видео
     */
    fun soundAndVideo(inputVideo: String, inputSound: String, videoOutput: String): Boolean {
        // The -shortest option ends the output with the shorter input, so long audio is trimmed.
        val rc = FFmpeg.execute(arrayOf("-i", inputVideo, "-i", inputSound, "-shortest", "-threads", "0", "-preset", "medium", "-qscale", "0", videoOutput))

        return rc == RETURN_CODE_SUCCESS
    }
}
