package com.app.now_b4.ui.load_images

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Called with the view to reset as the first argument, e.g. Unselected.iconUnselected(icon, ctx, id).
 */
object Unselected {
    fun iconUnselected(imageView: ImageView, ctx: Context, icon: Int) {
        imageView.setImageDrawable(ContextCompat.getDrawable(ctx, icon))
    }

    fun iconUnselected(textView: TextView, icon: Int) {
        // Puts the drawable resource above the text, in the top slot.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
    }
}
