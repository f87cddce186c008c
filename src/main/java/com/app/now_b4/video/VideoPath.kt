/*
 * Builds names and absolute paths for new .mp4 files in the app's private videos folder, stamped
 * with the current time down to the millisecond.
 */
package com.app.now_b4.video

import android.content.Context

import com.app.now_b4.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object VideoPath {
    fun getPath(ctx: Context): String {
        val filesPath = File(ctx.filesDir, "/videos")
        val videoName = ctx.getString(R.string.app_name) + "-" + getCurrentTime() + ".mp4"
        // getPath and getName each read the clock separately, so a name and a path taken from two
        // calls can differ, and creatingVideoDirectory must run before a file is written here.
        return File(filesPath, videoName).absolutePath
    }

    fun getName(ctx: Context): String {
        return ctx.getString(R.string.app_name) + "-" + getCurrentTime() + ".mp4"
    }

    fun creatingVideoDirectory(ctx: Context) {
        val path = File(ctx.filesDir, "/videos")
        if (!path.exists()) {
            path.mkdirs()
        }
    }

    private fun getCurrentTime(): String {
        // Seconds and then milliseconds, so that two paths taken within one second still differ.
        val simpleDateFormat = SimpleDateFormat("ddMMyy-HHmmssSSS")
        return simpleDateFormat.format(Date())
    }
}
