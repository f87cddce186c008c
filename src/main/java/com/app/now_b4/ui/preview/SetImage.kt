package com.app.now_b4.ui.preview

import android.widget.ImageView
import com.app.now_b4.Vector

// resize ImageView used in PreviewFragment based on user configuration
object SetImage {

    // resize ImageView
    fun resize(imageView: ImageView, vector: Vector, position: Int) {
        // Any value other than HORIZONTAL resizes the height instead of the width.
        if (vector == Vector.HORIZONTAL) imageView.layoutParams.width = position
        else imageView.layoutParams.height = position
        imageView.requestLayout()
    }
}
