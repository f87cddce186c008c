// Stand-in for the photo filter library (com.zomato.photofilters.utils): filter thumbnails.
package com.zomato.photofilters.utils

import android.content.Context
import android.graphics.Bitmap
import com.zomato.photofilters.imageprocessors.Filter

class ThumbnailItem {
    var image: Bitmap? = null
    lateinit var filter: Filter
    var filterName: String? = null
}

interface ThumbnailCallback {
    fun onThumbnailClick(filter: Filter)
}

object ThumbnailsManager {
    /**
     * Fixed pixel size with context unused here; the library reads its thumbnail size from
     * resources.
     */
    private const val THUMBNAIL_SIZE = 160
    private val thumbs = ArrayList<ThumbnailItem>()

    @JvmStatic fun clearThumbs() = thumbs.clear()

    @JvmStatic fun addThumb(item: ThumbnailItem) {
        thumbs.add(item)
    }

    /** Shrinks each thumbnail's image and applies its filter to it. */
    @JvmStatic fun processThumbs(context: Context): List<ThumbnailItem> {
        for (thumb in thumbs) {
            val image = thumb.image ?: continue
            val scale = minOf(1f, THUMBNAIL_SIZE.toFloat() / maxOf(image.width, image.height))
            val small = Bitmap.createScaledBitmap(
                image, maxOf(1, (image.width * scale).toInt()), maxOf(1, (image.height * scale).toInt()), true
            )
            thumb.image = thumb.filter.processFilter(small)
        }
        return ArrayList(thumbs)
    }
}
