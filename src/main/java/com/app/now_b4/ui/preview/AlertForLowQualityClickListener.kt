/*
 * Dialog button handler that dismisses its dialog; a null dialog throws.
 */
package com.app.now_b4.ui.preview

import android.content.DialogInterface

object AlertForLowQualityClickListener: DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.dismiss()
    }
}
