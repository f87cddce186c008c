// Stand-in for the colour picker library (com.flask.colorpicker): wheel types and the selection listener.
package com.flask.colorpicker

class ColorPickerView {
    enum class WHEEL_TYPE { FLOWER }
}

fun interface OnColorSelectedListener {
    fun onColorSelected(color: Int)
}
