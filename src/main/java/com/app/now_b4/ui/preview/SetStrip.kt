package com.app.now_b4.ui.preview

import android.view.View
import android.widget.FrameLayout

// set position of strip for BannerViewContainer of PreviewFragment
object SetStrip {

    // set horizontal position [left] of the strip in pixel
    fun stripHorizontalPosition(view: View, left: Int) {
        // Throws ClassCastException unless the view's parent gives it FrameLayout params.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.setMargins(
            left,
            params.topMargin,
            params.rightMargin,
            params.bottomMargin
        )
        // Assigning the params back requests a new layout, so the new margin takes effect.
        view.layoutParams = params
    }

    // set vertical position [top] of the strip in pixel
    fun stripVerticalPosition(view: View, top: Int) {
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.setMargins(
            params.leftMargin,
            top,
            params.rightMargin,
            params.bottomMargin
        )
        view.layoutParams = params
    }
}
