package com.app.now_b4.ui.preview

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat

// change text color of TextViews in PreviewFragment
object SetText {

    // change color of the TextView to [color] of colors.xml,
    // using context [ctx]
    fun changeColor(textView: TextView, ctx: Context, color: Int) {
        // color must be a color resource id, not an ARGB value.
        textView.setTextColor(ContextCompat.getColor(ctx, color))
    }
}
