// Stand-in for the colour picker library's dialog (com.flask.colorpicker.builder): a row of `density` solid colours around the hue wheel.
package com.flask.colorpicker.builder

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener

interface ColorPickerClickListener {
    fun onClick(dialog: DialogInterface?, selectedColor: Int, allColors: Array<out Int>?)
}

class ColorPickerDialogBuilder private constructor(private val context: Context) {
    private val builder = AlertDialog.Builder(context)
    private var density = 10
    private var onColorSelectedListener: OnColorSelectedListener? = null
    private var positiveText: CharSequence? = null
    private var positiveListener: ColorPickerClickListener? = null

    fun setTitle(title: String) = apply { builder.setTitle(title) }

    /** The swatches are a row whatever the wheel type. */
    fun wheelType(type: ColorPickerView.WHEEL_TYPE) = this

    fun density(density: Int) = apply { this.density = density }

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) = apply { onColorSelectedListener = listener }

    fun setPositiveButton(text: CharSequence, listener: ColorPickerClickListener) = apply {
        positiveText = text
        positiveListener = listener
    }

    fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener) = apply {
        builder.setNegativeButton(text, listener)
    }

    /** The first colour starts selected; a tap selects another (full opacity marks the selected one). */
    fun build(): AlertDialog {
        // Density here counts the swatches, with hues 360/density degrees apart at full saturation
        // and value (10 gives 0, 36, ..., 324); the library's density instead sets how finely its
        // wheel of hues and shades is drawn.
        val colors = Array(density) { Color.HSVToColor(floatArrayOf(it * 360f / density, 1f, 1f)) }
        var selected = 0
        val row = LinearLayout(context)
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val swatches = colors.mapIndexed { index, color ->
            View(context).apply {
                setBackgroundColor(color)
                alpha = if (index == selected) 1f else 0.35f
                row.addView(this, LinearLayout.LayoutParams(0, size, 1f))
            }
        }
        swatches.forEachIndexed { index, swatch ->
            swatch.setOnClickListener {
                swatches[selected].alpha = 0.35f
                selected = index
                swatch.alpha = 1f
                onColorSelectedListener?.onColorSelected(colors[index])
            }
        }
        builder.setView(row)
        positiveListener?.let { listener ->
            builder.setPositiveButton(positiveText) { dialog, _ -> listener.onClick(dialog, colors[selected], colors) }
        }
        return builder.create()
    }

    companion object {
        @JvmStatic fun with(context: Context) = ColorPickerDialogBuilder(context)
    }
}
