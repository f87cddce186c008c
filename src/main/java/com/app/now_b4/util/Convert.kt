package com.app.now_b4.util

import android.content.Context
import com.app.now_b4.Repeat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

// [Convert] is the object for
// different conversions made in code
object Convert {

    // [pxFromDp] func for convert [dp] from [context]
    fun pxFromDp(context: Context, dp: Float): Float {
        // E.g. 10 dp at density 2.0 gives 20 px.
        return dp * context.resources.displayMetrics.density
    }

    // convert variable type of Subtitle value [repeat] of type [Repeat]
    // to value of type Float
    fun repeatToNumber(repeat: Repeat): Float = when(repeat) {
        Repeat.X1 -> 1f
        Repeat.X1D5 -> 1.5f
        Repeat.X2 -> 2f
        Repeat.X2D5 -> 2.5f
        else -> 3f
    }

    /*  fun for the conversion of a size in bytes to a readable string in kb, mb or gb
        The bytes are divided by 1024 to obtain kb; below 1000 kb the value is shown in kb,
        up to 999999 kb it is divided by 1024 again and shown in mb, otherwise in gb

        E.g. File equal 2097152 byte, byte/1024 is kb => 2048 kb, divide by 1024 again,
        obtaining mb => 2.00 mb  */
    fun fromBytesToMegabytes(bytes: Long): String {
        // Integer division drops fractions of a kb, e.g. 1500 bytes gives 1 kb; negative sizes
        // land in the kb branch.
        val kb = bytes / 1024

        val string =
            if (kb < 1000) {
                val kb = String.format("%.0f", kb.toDouble())
                "$kb" + "kb"
            } else if (kb !in 1000..999999) {
                // Here kb is at least 1000000, so dividing by 1048576 gives gb, e.g. 2097152 kb
                // shows 2.00gb.
                val gb = String.format("%.2f", kb.toDouble() / 1048576)
                "$gb" + "gb"
            } else {
                val mb = String.format("%.2f", kb.toDouble() / 1024)
                "$mb" + "mb"
            }

        return string
    }

    // conversion of milliseconds [milliSeconds] to readable Date
    fun fromMillisToDate(milliSeconds: Long): String {
        // Uses the device's default locale and time zone.
        val date = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault())
        val calDate = Calendar.getInstance()

        calDate.timeInMillis = milliSeconds

        return date.format(calDate.time)
    }

    // conversion of milliseconds [milliSeconds] to readable Duration
    fun fromMillisToDuration(milliSeconds: Long): String {
        // From one hour on the hours are shown too, e.g. 3700000 ms gives 1:01:40
        val duration = SimpleDateFormat(if (milliSeconds < 3_600_000) "m:ss" else "H:mm:ss", Locale.getDefault())
        duration.timeZone = TimeZone.getTimeZone("UTC")
        val calDuration = Calendar.getInstance()

        calDuration.timeInMillis = milliSeconds

        return duration.format(calDuration.time)
    }
}
