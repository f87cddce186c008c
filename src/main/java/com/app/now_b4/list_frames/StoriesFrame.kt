/*
 * Holds the four vertical story presets Frame.select returns, at both of Const's frame rates.
 */
package com.app.now_b4.list_frames

import com.app.now_b4.Const.FRAMES_PER_SECOND_HIGH
import com.app.now_b4.Const.FRAMES_PER_SECOND_LOW
import com.app.now_b4.model.FrameParameters

object StoriesFrame {

    val hd30 = FrameParameters(height = 1920, width = 1080, freq = FRAMES_PER_SECOND_LOW)
    val hd60 = FrameParameters(height = 1920, width = 1080, freq = FRAMES_PER_SECOND_HIGH)
    /**
     * 3413 is 1920 × 16/9 = 3413.33 truncated, which keeps the HD ratio of 1920 high by 1080 wide.
     */
    val fhd30 = FrameParameters(height = 3413, width = 1920, freq = FRAMES_PER_SECOND_LOW)
    val fhd60 = FrameParameters(height = 3413, width = 1920, freq = FRAMES_PER_SECOND_HIGH)

}
