package com.app.now_b4.ui.preview

import android.widget.ImageView
import com.app.now_b4.Vector

// resize ImageView used in PreviewFragment based on user configuration
object SetImage {

    // resize ImageView
    fun ImageView.resize(vector: Vector, position: Int) {
        // Any value other than HORIZONTAL resizes the height instead of the width.
        if (vector == Vector.HORIZONTAL) layoutParams.width = position
        else layoutParams.height = position
        requestLayout()
    }
}
