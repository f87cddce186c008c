package com.app.now_b4.list_frames

import com.app.now_b4.model.FrameParameters

object SquareFrame {

    /**
     * Height equals width. HD and FHD differ only in side length, 1080 versus 1920.
     */
    val hd30 = FrameParameters(height = 1080, width = 1080, freq = 30F)
    val hd60 = FrameParameters(height = 1080, width = 1080, freq = 60F)
    val fhd30 = FrameParameters(height = 1920, width = 1920, freq = 30F)
    val fhd60 = FrameParameters(height = 1920, width = 1920, freq = 60F)

}
