/*
 * Holds the four portrait presets Frame.select returns, each taller than wide, at both of Const's
 * frame rates.
 */
package com.app.now_b4.list_frames

import com.app.now_b4.Const.FRAMES_PER_SECOND_HIGH
import com.app.now_b4.Const.FRAMES_PER_SECOND_LOW
import com.app.now_b4.model.FrameParameters

object PortraitFrame{

    /**
     * Both sizes keep height at 1.25 times width: 1350/1080 and 2400/1920.
     */
    val hd30 = FrameParameters(height = 1350, width = 1080, freq = FRAMES_PER_SECOND_LOW)
    val hd60 = FrameParameters(height = 1350, width = 1080, freq = FRAMES_PER_SECOND_HIGH)
    val fhd30 = FrameParameters(height = 2400, width = 1920, freq = FRAMES_PER_SECOND_LOW)
    val fhd60 = FrameParameters(height = 2400, width = 1920, freq = FRAMES_PER_SECOND_HIGH)

}
