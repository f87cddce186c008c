package com.app.now_b4.ui.preview

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.app.now_b4.R

/**
 * Reaches the PreviewFragment that shows it (also after a restore) so cancel and back can stop
 * its conversion; the fragment drives the bar through progress and endProgress.
 */
class ProgressDialog : DialogFragment() {

    private val mPreviewFragment get() = requireParentFragment() as PreviewFragment

    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ProgressDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        /*  Set the background transparent for the dialog
            otherwise the dialog has a white background */
        val view = inflater.inflate(R.layout.fragment_progress, container, false)
        // The window belongs to the dialog built in onCreateDialog, which already exists when the
        // view is inflated.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressBar = view.findViewById(R.id.progress_bar)

        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onClick listener for cancel button dialog of progress
        // executes [stopVideoConfiguration] of [PreviewFragment] to stop the video conversion
        // and [dismissAllowingStateLoss] of DialogFragment for exit from dialog
        requireView().findViewById<TextView>(R.id.progress_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPreviewFragment.stopVideoConfiguration()
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss()
            }
        })
    }

    /*  the dialog stops the video conversion and closes
        when the back button is pressed */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overridden so the back key also stops the conversion instead of only closing the dialog.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                mPreviewFragment.stopVideoConfiguration()
                dismissAllowingStateLoss()
            }
        }
    }

    // advances progress of the [PreviewFragment]
    fun progress(progress: Int) {
        // Ignored until onCreateView has found the bar, since progressBar is null before then.
        progressBar?.progress = progress
    }

    // executed at the end of the progress of the [PreviewFragment]
    // to exit from dialog fragment
    fun endProgress() {
        dismissAllowingStateLoss()
    }
}
