/*
 * Color picker callback that only logs each selected color as hex and changes nothing.
 */
package com.app.now_b4.ui.preview

import android.util.Log

import com.flask.colorpicker.OnColorSelectedListener

object ColorPickerColorSelectedListener: OnColorSelectedListener {

    override fun onColorSelected(color: Int) {
        Log.i("TAG", "color: " + Integer.toHexString(color))
    }
}
