package com.app.now_b4.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Calendar

// functions for save items (images, audio, videos)
object Save {

    // save [bitmap] as local .jpg file in app directory (internal and permanent directory)
    fun imageToInternal(
        context: Context,
        bitmap: Bitmap
    ): String {

        // The whole image is compressed into memory first, then written in one call.
        val bytes = ByteArrayOutputStream()
        // compress bitmap as .jpg ([CompressFormat.JPEG]), full quality (100%)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

        // create local directory called "/images" inside filesDir -> generic app dir
        var file = File(context.filesDir, "/images")
        // mkdirs also creates missing parents; an existing directory is reused.
        if (!file.exists()) file.mkdirs()

        // create bitmap file in directory [file] named after the current time in millis
        val date = Calendar.getInstance()
        // Two saves in the same millisecond get the same name, and the second overwrites the
        // first. Only the name is returned; readers rebuild the path under filesDir/images.
        val fileImage = "${date.timeInMillis}" + ".jpg"

        file = File(file, fileImage)
        file.createNewFile()
        // content image inside File ([file])
        // compressed image content; use closes the stream also when the write fails
        FileOutputStream(file).use { it.write(bytes.toByteArray()) }

        // return name of the local bitmap file saved
        return fileImage
    }

    // save [bitmap] as local .png file in app directory (internal and permanent directory)
    @Throws(IOException::class)
    fun imageToInternalPNG(
        context: Context,
        bitmap: Bitmap
    ): String {

        // PNG is lossless, so the quality argument 100 has no effect.
        val bytes = ByteArrayOutputStream()
        // compress bitmap as .png ([CompressFormat.PNG])
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)

        // create local directory called "/images" inside filesDir -> generic app dir
        var file = File(context.filesDir, "/images")
        if (!file.exists()) file.mkdirs()

        // create bitmap file in directory [file] named after the current time in millis
        val date = Calendar.getInstance()
        val fileImage = "${date.timeInMillis}" + ".png"

        file = File(file, fileImage)
        file.createNewFile()
        // content image inside File ([file])
        // compressed image content; use closes the stream also when the write fails
        FileOutputStream(file).use { it.write(bytes.toByteArray()) }

        // return name of the local bitmap file saved
        return fileImage
    }

    // copy video file saved in [src] of app to
    // Download/Now&B4 directory of User's device
    fun copyFile(ctx: Context, src: String?, name: String) {
        // Built from the shared storage root, outside the app's own directory.
        val downloadDir = Environment.getExternalStorageDirectory().toString() +
                "/Download/Now&B4/"
        Directory.create(downloadDir)

        val videoDst= downloadDir + name
        val destinationPath = File(videoDst).path

        // src must not be null; the !! throws otherwise.
        val source = File(src!!)
        val destination = File(destinationPath)

        // declaration of fileChannels
        val fileChannelSource = FileInputStream(source).channel
        var fileChannelDestination: FileChannel? = null

        // copy of file ([fileChannelSource]) to destination file ([fileChannelDestination])
        try {
            // Opening the output stream truncates any file already at this name.
            fileChannelDestination = FileOutputStream(destination).channel
            // Copies from position 0 for the full size of the source.
            fileChannelSource.transferTo(0, fileChannelSource.size(), fileChannelDestination)
        } finally {
            fileChannelSource.close()
            fileChannelDestination?.close()

            // Runs in finally, so the gallery scan is requested even when the copy throws.
            addFileToGallery(ctx, destinationPath)
        }
    }

    // update gallery with the new file [filePath]
    private fun addFileToGallery(ctx: Context, filePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(filePath)
        mediaScanIntent.data = Uri.fromFile(f)
        ctx.sendBroadcast(mediaScanIntent)
    }

    // copy audio at [audioUri] to a local .mp3 file in the app directory "/audio"
    fun saveAudio(ctx: Context, audioUri: Uri?): String {
        // audioUri must not be null; if openInputStream returns null, the !! in the read loop
        // throws.
        val inputStream = ctx.contentResolver.openInputStream(audioUri!!)

        val audioDirectory = ctx.filesDir.toString() + "/audio"

        val dir = File(audioDirectory)

        // mkdir makes only the last level; filesDir already exists.
        if (!dir.exists()) dir.mkdir()

        // audio file named after the current time in millis
        val date = Calendar.getInstance()
        val audioFile = File ("${audioDirectory}/" + "${date.timeInMillis}" + ".mp3")

        // audio content inside File ([audioFile])
        val fileOutputStream = FileOutputStream(audioFile)

        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        val buf = ByteArray(1024)
        var len: Int

        try {
            while (inputStream?.read(buf)!!.also { len = it } > 0) {

                fileOutputStream.write(buf, 0, len)
            }
        } finally {
            fileOutputStream.close()
            inputStream?.close()
        }

        // Unlike the image savers, this returns the full path, not only the file name.
        return audioFile.toString()
    }
}
