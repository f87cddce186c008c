// Stand-in for the photo filter library (com.zomato.photofilters): its pack of filters.
package com.zomato.photofilters

import android.content.Context
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.imageprocessors.NativeImageProcessor

object FilterPack {
    /**
     * Ignores context and gives five fixed filters, unlike the library's larger named pack.
     */
    @JvmStatic fun getFilterPack(context: Context?): List<Filter> = listOf(
        Filter("Mono", NativeImageProcessor.GRAYSCALE, 0f),
        Filter("Sepia", NativeImageProcessor.SEPIA, 0f),
        Filter("Negative", NativeImageProcessor.INVERT, 0f),
        Filter("Bright", NativeImageProcessor.BRIGHTNESS, 40f),
        Filter("Contrast", NativeImageProcessor.CONTRAST, 1.5f)
    )
}
