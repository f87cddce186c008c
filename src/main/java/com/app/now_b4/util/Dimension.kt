package com.app.now_b4.util

import android.app.Activity

// [Dimension] is the object for
// sizes of the device's screen
object Dimension {

    // width of the screen of [activity] in px
    fun getWidthScreen(activity: Activity): Int = activity.resources.displayMetrics.widthPixels
}
