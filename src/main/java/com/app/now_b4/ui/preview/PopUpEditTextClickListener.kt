/*
 * View click handler that dismisses the AlertDialog supplied at construction.
 */
package com.app.now_b4.ui.preview

import android.app.AlertDialog
import android.view.View

class PopUpEditTextClickListener(
    private val dialog: AlertDialog
) : View.OnClickListener{

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
