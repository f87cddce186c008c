package com.app.now_b4.ui.load_images

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * These extensions can only be called inside a scope that brings Unselected in, such as
 * with(Unselected).
 */
object Unselected {
    fun ImageView.iconUnselected(ctx: Context, icon: Int) {
        this.setImageDrawable(ContextCompat.getDrawable(ctx, icon))
    }

    fun TextView.iconUnselected(icon: Int) {
        // Puts the drawable resource above the text, in the top slot.
        this.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
    }
}
