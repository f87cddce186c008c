/*
 * Holds the four landscape presets that Frame.select returns for any aspect not matched earlier.
 * Each size comes at both of Const's frame rates.
 */
package com.app.now_b4.list_frames

import com.app.now_b4.Const.FRAMES_PER_SECOND_HIGH
import com.app.now_b4.Const.FRAMES_PER_SECOND_LOW
import com.app.now_b4.model.FrameParameters

object PanoramaFrame{

    /**
     * 608 is 1080 × 9/16 = 607.5 rounded up, and full HD is 1920 by 1080.
     */
    val hd30 = FrameParameters(height = 608, width = 1080, freq = FRAMES_PER_SECOND_LOW)
    val hd60 = FrameParameters(height = 608, width = 1080, freq = FRAMES_PER_SECOND_HIGH)
    val fhd30 = FrameParameters(height = 1080, width = 1920, freq = FRAMES_PER_SECOND_LOW)
    val fhd60 = FrameParameters(height = 1080, width = 1920, freq = FRAMES_PER_SECOND_HIGH)

}
