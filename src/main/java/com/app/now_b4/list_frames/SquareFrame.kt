/*
 * Holds the four square presets Frame.select returns, with height equal to width, at both of
 * Const's frame rates.
 */
package com.app.now_b4.list_frames

import com.app.now_b4.Const.FRAMES_PER_SECOND_HIGH
import com.app.now_b4.Const.FRAMES_PER_SECOND_LOW
import com.app.now_b4.model.FrameParameters

object SquareFrame {

    /**
     * HD is 1080 on each side, and full HD is 1920 on each side.
     */
    val hd30 = FrameParameters(height = 1080, width = 1080, freq = FRAMES_PER_SECOND_LOW)
    val hd60 = FrameParameters(height = 1080, width = 1080, freq = FRAMES_PER_SECOND_HIGH)
    val fhd30 = FrameParameters(height = 1920, width = 1920, freq = FRAMES_PER_SECOND_LOW)
    val fhd60 = FrameParameters(height = 1920, width = 1920, freq = FRAMES_PER_SECOND_HIGH)

}
