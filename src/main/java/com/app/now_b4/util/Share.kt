package com.app.now_b4.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.app.now_b4.R
import java.io.File

// different functions for apply actions after
// the video produced is accepted by user
object Share {

    // [video] allows sharing the video produced with other apps
    fun video(
        activity: Activity,
        ctx: Context,
        pathVideo: String?
    ) {
        // The authority must match the FileProvider declared as packageName plus ".provider";
        // getUriForFile throws IllegalArgumentException for a file outside its configured paths.
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
        }

        val shareBody = ctx.getString(R.string.import_video_subject)
        val videoUri: Uri?

        if (pathVideo != null) {
            // Reached only for a non-null path; with null, nothing is shared.
            val videoFile = File(pathVideo)
            videoUri = FileProvider.getUriForFile(
                ctx,
                activity.applicationContext.packageName + ".provider",
                videoFile
            )

            shareIntent.apply {
                // content Uri of the ".provider" FileProvider
                setDataAndType(videoUri, "video/*")
                putExtra(Intent.EXTRA_STREAM, videoUri)
                putExtra(Intent.EXTRA_SUBJECT, shareBody)
            }

            // Share file video intent
            ContextCompat.startActivity(ctx, shareIntent, null)
        }
    }

    // [videoFromExternal] allows sharing the video at [pathVideo] with other apps
    fun videoFromExternal(
        activity: Activity,
        ctx: Context,
        pathVideo: String?
    ) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
        }

        val shareBody = ctx.getString(R.string.import_video_subject)
        val videoUri: Uri?

        val videoFile = File(pathVideo)
        // No null check here: File(null) throws NullPointerException before any share starts.
        videoUri = FileProvider.getUriForFile(
            ctx,
            activity.applicationContext.packageName + ".provider",
            videoFile
        )

        shareIntent.apply {
            // content Uri of the ".provider" FileProvider
            setDataAndType(videoUri, "video/*")
            putExtra(Intent.EXTRA_STREAM, videoUri)
            putExtra(Intent.EXTRA_SUBJECT, shareBody)
        }

        // Share file video intent
        ContextCompat.startActivity(ctx, shareIntent, null)
    }
}
