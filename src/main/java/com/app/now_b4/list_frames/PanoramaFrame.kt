package com.app.now_b4.list_frames

import com.app.now_b4.model.FrameParameters

object PanoramaFrame{

    /**
     * The aspect is 16:9. 1080 × 9/16 = 607.5, rounded up to 608, and 1920 × 9/16 = 1080.
     */
    val hd30 = FrameParameters(height = 608, width = 1080, freq = 30F)
    val hd60 = FrameParameters(height = 608, width = 1080, freq = 60F)
    val fhd30 = FrameParameters(height = 1080, width = 1920, freq = 30F)
    val fhd60 = FrameParameters(height = 1080, width = 1920, freq = 60F)

}
