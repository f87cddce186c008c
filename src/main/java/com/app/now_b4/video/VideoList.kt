/*
 * Lists every file in the Download/Now&B4 folder of external storage as Video entries with name,
 * size in megabytes, path and modification time, newest first on API 24 and up.
 */
package com.app.now_b4.video

import android.os.Build
import android.os.Environment

import com.app.now_b4.model.Video
import com.app.now_b4.util.Convert

import java.io.File
import java.util.ArrayList

object VideoList {
    fun extract(): ArrayList<Video>? {
        val directory = "${Environment.getExternalStorageDirectory()}/Download/Now&B4"
        val videoList: Array<out File>? = File(directory).listFiles()

        // listFiles gives null when the folder is missing or unreadable, and the caller then gets
        // null rather than an empty list.
        return if (videoList != null) {
            val listVideo: ArrayList<Video> = ArrayList()
            // Below API 24 the order is whatever listFiles returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoList.sortByDescending { it.lastModified() }
            }
            videoList.forEach {
                listVideo.add(
                    Video(it.name, Convert.fromBytesToMegabytes(it.length()), it.path,
                        it.lastModified().toString()))
            }

            listVideo
        } else {
            null
        }
    }
}
