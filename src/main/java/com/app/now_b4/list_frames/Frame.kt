/*
 * Maps an aspect and a quality choice to one of sixteen preset FrameParameters held in the four
 * per-aspect objects. select branches on aspect, then a private per-aspect function branches on
 * quality. Each when ends in else, so any aspect other than STORIES, PORTRAIT or SQUARE gets
 * panorama values. Likewise, any quality other than HD_30, FHD_30 or HD_60 gets the fhd60 preset.
 * Every call hands back the same shared instance, not a copy.
 */
package com.app.now_b4.list_frames

import com.app.now_b4.AspectFrame
import com.app.now_b4.QualityFrame
import com.app.now_b4.model.FrameParameters

object Frame {

    /**
     * Example: select(SQUARE, HD_60) goes to square(HD_60), which returns SquareFrame.hd60: 1080
     * by 1080 at FRAMES_PER_SECOND_HIGH.
     */
    fun select(aspect: AspectFrame, quality: QualityFrame): FrameParameters {
        return when(aspect) {
            AspectFrame.STORIES -> stories(quality)
            AspectFrame.PORTRAIT -> portrait(quality)
            AspectFrame.SQUARE -> square(quality)
            else -> panorama(quality)
        }
    }

    private fun square(quality: QualityFrame): FrameParameters {
        return when(quality) {
            QualityFrame.HD_30 -> SquareFrame.hd30
            QualityFrame.FHD_30 -> SquareFrame.fhd30
            QualityFrame.HD_60 -> SquareFrame.hd60
            else -> SquareFrame.fhd60
        }
    }

    private fun stories(quality: QualityFrame): FrameParameters {
        return when(quality) {
            QualityFrame.HD_30 -> StoriesFrame.hd30
            QualityFrame.FHD_30 -> StoriesFrame.fhd30
            QualityFrame.HD_60 -> StoriesFrame.hd60
            else -> StoriesFrame.fhd60
        }
    }

    private fun portrait(quality: QualityFrame): FrameParameters {
        return when(quality) {
            QualityFrame.HD_30 -> PortraitFrame.hd30
            QualityFrame.FHD_30 -> PortraitFrame.fhd30
            QualityFrame.HD_60 -> PortraitFrame.hd60
            else -> PortraitFrame.fhd60
        }
    }

    private fun panorama(quality: QualityFrame): FrameParameters {
        return when(quality) {
            QualityFrame.HD_30 -> PanoramaFrame.hd30
            QualityFrame.FHD_30 -> PanoramaFrame.fhd30
            QualityFrame.HD_60 -> PanoramaFrame.hd60
            else -> PanoramaFrame.fhd60
        }
    }
}
