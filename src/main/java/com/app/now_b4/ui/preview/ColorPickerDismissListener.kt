/*
 * Dialog button handler that dismisses its dialog whichever button was pressed.
 */
package com.app.now_b4.ui.preview

import android.content.DialogInterface

object ColorPickerDismissListener: DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
