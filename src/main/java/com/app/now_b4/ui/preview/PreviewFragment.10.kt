package com.app.now_b4.ui.preview

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.app.now_b4.AspectFrame
import com.app.now_b4.DataManager
import com.app.now_b4.QualityFrame
import com.app.now_b4.R
import com.app.now_b4.VideoDestiny
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.billing.BillingDialogViewHolder
import com.app.now_b4.list_frames.Frame
import com.app.now_b4.model.FrameParameters
import com.app.now_b4.util.Save
import com.app.now_b4.util.Share
import com.app.now_b4.video.VideoPath
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.select_quality_fragment.view.*
import kotlinx.android.synthetic.main.text_popup.view.*
import java.util.Locale

class PreviewFragment : BaseFragment() {

    var firstImage: String? = null
    var secondImage: String? = null

    private lateinit var mInterstitialAd: InterstitialAd
    private var pathVideoDone: String? = null
    private var sound: String? = null
    private var textOnSlide: String? = null
    private var videoDestiny: VideoDestiny? = null
    private var aspectFrame: AspectFrame? = null
    private var qualityFrame: QualityFrame? = null
    private var formatVideo: FrameParameters? = null
    private var isFirstLaunch = false
    private var isAdLoad: Boolean = false

    private fun colorsUnselected() {
        requireView().findViewById<FrameLayout>(R.id.bg_black_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_white_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_green_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_grey_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_blue_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_violet_slider).setBackgroundResource(R.drawable.circle_inactive)
    }

    private fun canvasReset() {
        // images is shared by every instance; when null both fields stay unchanged, and it needs
        // at least two entries or indexing throws.
        images?.let {
            firstImage = it[0]
            secondImage = it[1]
        }
    }

    private fun canvasResetReverse() {
        images?.let {
            // Same as canvasReset with the two images swapped.
            firstImage = it[1]
            secondImage = it[0]
        }
    }

    private fun subscription() {
        val context = requireContext()
        val activity = requireActivity()
        val view = layoutInflater.inflate(R.layout.billing_fragment, null)
        val viewHolder = BillingDialogViewHolder(context, activity, view)
        viewHolder.mBillingDialog.show()
    }

    private fun mergeVideoAndAudio() {
        val pathVideoAudioDone = VideoPath.getPath(requireContext())
        // -shortest ends the output at the shorter of the video and the sound track; -threads 0
        // lets FFmpeg pick the thread count.
        val command = "-i $pathVideoDone -i $sound -shortest -threads 0 -preset medium -qscale 0 -c:v libx264 -acodec aac -vcodec mpeg4 $pathVideoAudioDone"
        // FFmpeg.execute runs synchronously and returns the exit code.
        val result = FFmpeg.execute(command)
        // Only on success are the dialog closed and the path swapped; any other code leaves
        // pathVideoDone pointing at the silent video.
        if (result == RETURN_CODE_SUCCESS) {
            progressDialogClose()
            // Must be reassigned before shareOrSave, which reads pathVideoDone to share or copy
            // the merged file.
            pathVideoDone = pathVideoAudioDone
            shareOrSave()
        }
    }

    private fun shareOrSave() {
        if (videoDestiny == VideoDestiny.SHARE) {
            Share.video(requireActivity(), requireContext(), pathVideoDone)
        } else {
            val videoName = VideoPath.getName(requireContext())
            Save.copyFile(requireContext(), pathVideoDone, videoName)
            val message = getString(R.string.saved_gallery)
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun popUpEditText() {
        val builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.text_popup, null)
        builder.setView(view)
        val dialog = builder.create()
        val et = view.text_on_slide_et
        view.text_on_slide_ok?.setOnClickListener {
            // The text is shown on the slide and kept in textOnSlide for the export.
            requireView().findViewById<TextView>(R.id.text_on_slide).text = et.text.toString()
            textOnSlide = et.text.toString()
            dialog.dismiss()
        }
        view.text_on_slide_cancel?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // Unsubscribed users see the interstitial once when it is loaded; closing it continues the export.
    private fun popUpSelectQuality() {
        val builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.select_quality_fragment, null)
        builder.setView(view)
        val dialog = builder.create()
        // The STORIES aspect greys out and disables both Full HD options, leaving only the HD
        // choices.
        if (aspectFrame == AspectFrame.STORIES) {
            storiesDisable(view)
        }
        view.uhd_60_ll.isEnabled = false
        view.close_quality_popup_img.setOnClickListener { dialog.dismiss() }
        view.hd_30_ll.setOnClickListener {
            qualityFrame = QualityFrame.HD_30
            updateFormatVideo()
            // Cleared after every pick, so only the first pick can show the ad and later picks
            // export at once.
            if (DataManager.isNotSubscribed(requireContext()) && isAdLoad && isFirstLaunch)
                mInterstitialAd.show()
            else
                videoConfigurationPrepare()
            isFirstLaunch = false
            dialog.dismiss()
        }
        view.hd_60_ll.setOnClickListener {
            qualityFrame = QualityFrame.HD_60
            updateFormatVideo()
            if (DataManager.isNotSubscribed(requireContext()) && isAdLoad && isFirstLaunch)
                mInterstitialAd.show()
            else
                videoConfigurationPrepare()
            isFirstLaunch = false
            dialog.dismiss()
        }
        view.full_hd_30_ll.setOnClickListener {
            qualityFrame = QualityFrame.FHD_30
            updateFormatVideo()
            if (DataManager.isNotSubscribed(requireContext()) && isAdLoad && isFirstLaunch)
                mInterstitialAd.show()
            else
                videoConfigurationPrepare()
            isFirstLaunch = false
            dialog.dismiss()
        }
        view.full_hd_60_ll.setOnClickListener {
            qualityFrame = QualityFrame.FHD_60
            updateFormatVideo()
            if (DataManager.isNotSubscribed(requireContext()) && isAdLoad && isFirstLaunch)
                mInterstitialAd.show()
            else
                videoConfigurationPrepare()
            isFirstLaunch = false
            dialog.dismiss()
        }
        view.uhd_60_ll.setOnClickListener {
            qualityFrame = QualityFrame.UHD_60
            updateFormatVideo()
            if (DataManager.isNotSubscribed(requireContext()) && isAdLoad && isFirstLaunch)
                mInterstitialAd.show()
            else
                videoConfigurationPrepare()
            isFirstLaunch = false
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun storiesDisable(view: View) {
        SetText.changeColor(
            view.full_hd_30_title,
            requireContext(), R.color.subtitle
        )
        SetText.changeColor(
            view.full_hd_30_description,
            requireContext(), R.color.subtitle
        )
        view.full_hd_30_ll.isEnabled = false
        view.full_hd_30_ll.setBackgroundResource(R.drawable.price_shape_disable)
        SetText.changeColor(
            view.full_hd_60_title, requireContext(),
            R.color.subtitle
        )

        SetText.changeColor(
            view.full_hd_60_description,
            requireContext(), R.color.subtitle
        )
        view.full_hd_60_ll.isEnabled = false
        view.full_hd_60_ll.setBackgroundResource(R.drawable.price_shape_disable)
    }

    private fun deleteSound() {
        sound = null
        // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
        requireView().findViewById<ImageView>(R.id.audio_icon).visibility = View.INVISIBLE
        Toast.makeText(requireContext(), getString(R.string.audio_removed),
            Toast.LENGTH_SHORT).show()
    }

    private fun updateFormatVideo() {
        // The format depends on both aspect and quality, so it is rebuilt after every quality
        // change.
        formatVideo = Frame.select(aspectFrame, qualityFrame)
    }

    /**
     * Posts to the UI thread so the dialog can be shown even when this is called from a worker
     * thread.
     */
    fun lowPowerCodec() {
        requireActivity().runOnUiThread {
            alertForLowQuality()
        }
    }

    /**
     * Falls back to the lowest quality, HD_30, and restarts the export with it.
     */
    private fun minimalResolution() {
        qualityFrame = QualityFrame.HD_30
        updateFormatVideo()
        videoConfigurationPrepare()
    }

    private fun alertForLowQuality() {
        // Not cancelable, so the user must answer OK or Cancel.
        var alertDialog = androidx.appcompat.app.AlertDialog.Builder(requireContext(), R.style.DeleteDialogStyle)
            .setMessage(getString(R.string.txtLowQuality))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok).uppercase(Locale.ROOT),
            DialogInterface.OnClickListener { dialog, which ->
                minimalResolution()
                dialog.dismiss()
            })
            .setNegativeButton(getString(R.string.cancel).uppercase(Locale.ROOT),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }).create()
        alertDialog.show()
    }

    private fun adFullScreenInit() {
        // Prepare an InterstitialAd object
        mInterstitialAd = InterstitialAd(requireContext())
        mInterstitialAd.adUnitId = getString(R.string.addmob_full)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // The listener handles the later load callbacks; closing the ad is what continues the
        // export.
        mInterstitialAd.adListener = (object : AdListener() {
            override fun onAdClosed() {
                videoConfigurationPrepare()
            }
            override fun onAdLoaded() {
                super.onAdLoaded()
                isAdLoad = true
            }
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                // A failed load keeps quality picks exporting directly instead of waiting for an
                // ad.
                isAdLoad = false
            }
        })
    }

    companion object {
        /**
         * Lives on the companion, so it outlives any single fragment instance.
         */
        var images: List<String>? = null
    }

}
