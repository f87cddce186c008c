/*
 * Reads a video file's width, height and duration with MediaMetadataRetriever and a small
 * thumbnail with ThumbnailUtils, then packs all four into one VideoMetadata.
 */
package com.app.now_b4.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore

import com.app.now_b4.model.VideoMetadata
import com.app.now_b4.util.Convert

object Retriever {
    fun getVideoMetadata(path: String?) : VideoMetadata {
        // A null path throws here, before any file is opened.
        val videoDimensions = getVideoDimensions(path!!)
        val videoThumbnail = getVideoThumbnail(path)
        return VideoMetadata(
            videoDimensions[0],
            videoDimensions[1],
            videoDimensions[2],
            videoThumbnail
        )
    }

    private fun getVideoDimensions(path: String) : List<String?> {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)

            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            // Duration arrives as milliseconds text, so a missing key leaves duration null and
            // non-numeric text makes toLong throw.
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()?.let { Convert.fromMillisToDuration(it) }

            // getVideoMetadata reads index 0 as width, 1 as height and 2 as duration, so this
            // order must hold.
            return listOf(width, height, duration)
        } finally {
            // Runs on both return and exception, so the retriever is released even when
            // setDataSource fails.
            retriever.release()
        }
    }

    private fun getVideoThumbnail(path: String) : Bitmap? {
        return ThumbnailUtils.createVideoThumbnail(
            path,
            MediaStore.Video.Thumbnails.MINI_KIND
        )
    }
}
