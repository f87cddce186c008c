package com.app.now_b4.ui.preview

import android.graphics.Bitmap
import android.widget.ImageView

// load logo in ImageView inside PreviewFragment
object SetLogo {

    // set [bitmap] to the ImageView
    fun setLogo(imageView: ImageView, bitmap: Bitmap) {
        // Replaces whatever image the ImageView showed before.
        imageView.setImageBitmap(bitmap)
    }
}
