/*
 * Holds nullable width, height and duration strings plus a nullable thumbnail.
 */
package com.app.now_b4.model

import android.graphics.Bitmap

data class VideoMetadata(val width: String?, val height: String?, val duration: String?, val thumbnail: Bitmap?)
