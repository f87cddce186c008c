/*
 * Runs a before/after image slider: the companion's image paths are decoded into two stacked image
 * views, and a strip plus the top image's size are animated between them. Each movement leg is a
 * ValueAnimator, and coroutine jobs chain legs with delays to build the repeat patterns. Click
 * handlers write direction, repeat, speed, aspect, strip and overlay choices into fields; most
 * also clear pathVideoDone, and direction and repeat clicks replay through prepareAction. Share or
 * save reuses pathVideoDone when set; otherwise a quality dialog, and for unsubscribed users
 * possibly an interstitial, leads to videoConfiguration, which loads the same fields into
 * VideoCreateService and starts it. The public progress and completion callbacks post to the UI
 * thread, optionally merge audio with FFmpeg, then share or save.
 */
package com.app.now_b4.ui.preview

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.app.now_b4.AspectFrame
import com.app.now_b4.Const
import com.app.now_b4.DataManager
import com.app.now_b4.MainActivity
import com.app.now_b4.PlaceRun
import com.app.now_b4.QualityFrame
import com.app.now_b4.R
import com.app.now_b4.Repeat
import com.app.now_b4.Reverse
import com.app.now_b4.Run
import com.app.now_b4.Slider
import com.app.now_b4.Vector
import com.app.now_b4.VideoDestiny
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.billing.BillingDialogViewHolder
import com.app.now_b4.bitmap.Draw
import com.app.now_b4.databinding.PreviewFragmentBinding
import com.app.now_b4.list_frames.Frame
import com.app.now_b4.model.AnimParameters
import com.app.now_b4.model.FrameParameters
import com.app.now_b4.model.Logo
import com.app.now_b4.model.Position
import com.app.now_b4.model.StripParameters
import com.app.now_b4.model.VideoLength
import com.app.now_b4.ui.load_images.Unselected
import com.app.now_b4.util.Convert
import com.app.now_b4.util.Delete
import com.app.now_b4.util.Dimension
import com.app.now_b4.util.Options
import com.app.now_b4.util.Save
import com.app.now_b4.util.Share
import com.app.now_b4.video.CreateVideo
import com.app.now_b4.video.VideoCreateService
import com.app.now_b4.video.VideoPath
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.homesoft.encoder.AvcEncoderConfig
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.select_quality_fragment.view.*
import kotlinx.android.synthetic.main.text_popup.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every preview and export setting is a plain mutable field, so the values the preview last used
 * are the ones videoConfiguration packs into AnimParameters when an export starts.
 */
class PreviewFragment : BaseFragment() {

    companion object {
        /**
         * Image paths shared by every instance of this fragment. onViewCreated reads indices 0 and
         * 1 and uses the list size to pick single or multi slider mode, so the list must hold at
         * least two entries when the view is created.
         */
        var images: List<String>? = null
    }

    private lateinit var binding: PreviewFragmentBinding
    private lateinit var viewModel: PreviewViewModel
    /**
     * Created in onViewCreated and reused for every export; progressDialogClose resets its
     * progress to 0 so the next export starts from zero.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Assigned in adFullScreenInit, which onViewCreated calls before any click handler exists, so
     * the quality dialog can always reach it.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * True after the combination icon is tapped. prepareAction then ignores vector and reverse,
     * and getFramesMultiplier uses the combination counts instead of Convert.repeatToNumber.
     */
    private var isSpecial = false
    /**
     * Built in onViewCreated before setInitView. While it is null, setImage sets both image views
     * to null bitmaps.
     */
    private var draw: Draw? = null
    /**
     * One animator is shared by every movement leg. animationMovement cancels it and replaces it,
     * so at most one leg moves the strip at a time, and cancelAnimation reaches the running leg
     * through this field.
     */
    private var animator: ValueAnimator = ValueAnimator.ofFloat()
    /**
     * Path returned by Save.saveAudio for the picked audio. When it is non-null, doneVideoCreating
     * merges it into the finished video; deleteSound sets it back to null.
     */
    private var sound: String? = null
    /**
     * Handles to the coroutine sequences, one per sequence method, so cancelAnimation can stop a
     * sequence between its legs. The single-direction X1 methods keep no handle because their
     * coroutine ends right after starting its one leg, and animator.cancel stops that leg.
     */
    private var combinationX1Job: Job? = null
    private var singleRightX1d5Job: Job? = null
    private var singleUpX2Job: Job? = null
    private var combinationX2Job: Job? = null
    private var singleRightX2d5Job: Job? = null
    private var singleLeftX2d5Job: Job? = null
    private var singleDownX2d5Job: Job? = null
    private var singleUpX2d5Job: Job? = null
    private var combinationX2d5Job: Job? = null
    private var singleRightX3Job: Job? = null
    private var singleLeftX3Job: Job? = null
    private var singleDownX3Job: Job? = null
    private var singleUpX3Job: Job? = null
    private var combinationX3Job: Job? = null
    private var multiRightJob: Job? = null
    private var multiLeftDownUpJob: Job? = null
    /**
     * Request code for the logo pick; onActivityResult matches it. It must differ from SOUND so
     * the two results are told apart.
     */
    private val GALLERY = 1
    /**
     * Text entered in the popup; it is shown on the slide view and passed to VideoCreateService as
     * its text.
     */
    private var textOnSlide = ""
    /**
     * Repeat count for the preview and the export; the selection starts on X1, and in multi slider
     * mode only X1 stays selectable.
     */
    private var repeatMode: Repeat = Repeat.X1
    private var vector: Vector = Vector.HORIZONTAL
    private var reverse: Reverse = Reverse.NO
    /**
     * Decides in shareOrSave whether the finished file is shared or copied. The share and save
     * buttons set it before an export begins, so the export ends with the action that was tapped.
     */
    private var videoDestiny: VideoDestiny = VideoDestiny.SHARE
    /**
     * Stays SINGLE_SLIDER unless onViewCreated sees three or more images.
     */
    private var sliderMode = Slider.SINGLE_SLIDER
    private var aspectFrame = AspectFrame.SQUARE
    private var qualityFrame = QualityFrame.HD_30
    /**
     * Output frame parameters from Frame.select for the current aspect and quality. Every method
     * here that changes aspectFrame or qualityFrame calls updateFormatVideo, which rebuilds this
     * value.
     */
    private var formatVideo: FrameParameters = Frame.select(aspectFrame, qualityFrame)
    /**
     * Set by the ad listener. While it is false the quality dialog skips the interstitial and
     * starts the export at once.
     */
    private var isAdLoad = false
    private val SOUND = 2
    /**
     * Output path of the export in progress. doneVideoCreating copies it to pathVideoDone, and
     * cancelVideoCreating deletes the file at this path.
     */
    private var pathVideoProcess: String? = null
    /**
     * Path of the last finished video. While it is non-null, share and save reuse it without
     * encoding again, so handlers that change the output set it to null.
     */
    private var pathVideoDone: String? = null
    /**
     * The interstitial is offered only on the first quality choice in this fragment instance;
     * every later choice starts the export directly.
     */
    private var isFirstLaunch = true
    var secondImage: String? = null
    var firstImage: String? = null
    private var logoLink: String? = null
    /**
     * Number of transitions in multi mode, the image count minus one, e.g. 4 images give 3. With
     * fewer than three images it keeps its default of 2.
     */
    var multiRun = 2
    /**
     * Preview height in pixels, derived from widthScreen by the aspect setters. It stays 0 until
     * setInitView calls set1x1.
     */
    private var heightFrame = 0
    private var widthScreen = 0
    /**
     * Current strip and overlay position. The setTo methods rebuild it, and the movement methods
     * overwrite one of its axes on every animation frame.
     */
    private var positions: Position = Position(0f, 0f)
    /**
     * Seconds per full sweep, set from the seek bar to 1, 2, 3, 4 or 6. It is both the preview leg
     * duration and the per-leg seconds in the export frame count.
     */
    private var animationSpeed = 2
    /**
     * Strip thickness (0, 1 or 2) and color as a hex string. Handlers mutate this one object, and
     * videoConfiguration hands it to VideoCreateService.
     */
    private var stripParam: StripParameters = StripParameters(2, "#FFFFFF")
    /**
     * Extra milliseconds added to every wait between legs. At 0, each wait equals the leg it
     * follows, e.g. 2000 ms after a 2 s leg.
     */
    var correctionDelay = 0
    /**
     * Must be set before onCreateView, which builds the view model from it.
     */
    @Inject
    lateinit var previewModelFactory: PreviewModelFactory


    /**
     * Only inflates the data-binding layout and attaches the view model. Click wiring waits for
     * onViewCreated, when requireView can find the children.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(inflater, R.layout.preview_fragment, container, false)

        viewModel = ViewModelProvider(this, previewModelFactory).get(PreviewViewModel::class.java)
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Draw must exist before setInitView, because set1x1 calls setImage, which builds the
        // framed bitmaps through it.
        draw = Draw()
        // The ad starts loading as early as possible so it may be ready by the time the user
        // exports.
        adFullScreenInit()

        // Two images give single mode. Three or more give multi mode, with multiRun one less than
        // the count, e.g. 5 images give multiRun 4.
        images?.let {
            sliderMode = if (it.size < 3) {
                Slider.SINGLE_SLIDER
            } else {
                multiRun = it.size - 1
                Slider.MULTI_SLIDER
            }
        }
        // widthScreen must be known before setInitView, because every aspect setter derives
        // heightFrame from it.
        widthScreen = Dimension.getWidthScreen(requireActivity())
        progressDialog = ProgressDialog()
        // Both indices are read, so a one-item list throws an index exception here.
        images?.let {
            firstImage = it[0]
            secondImage = it[1]
        }

        // Single-mode setup runs first; multi mode then only disables the controls it cannot use.
        setInitView()
        if (sliderMode == Slider.MULTI_SLIDER) setMultiSliderView()

        // Hide the pro badges when premium features are available
        if (DataManager.isSubscribed(requireContext()) || "locked" == "unlocked") {
            requireView().findViewById<ImageView>(R.id.color_pro1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.color_pro2).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.color_pro3).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.color_pro4).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.color_pro5).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.thin_pro1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.thin_pro2).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.text_pro).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.logo_pro).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.sound_pro).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.back_pro).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.down_pro).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.up_pro).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.repeat_pro2).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.repeat_pro3).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.sec1_pro).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.sec3_pro).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.sec4_pro).visibility = View.GONE
        }

        // The back arrow belongs to the activity layout, so it is looked up through
        // requireActivity. Cancelling first stops the GlobalScope jobs, which would otherwise keep
        // calling requireView after the fragment is gone.
        requireActivity().findViewById<ImageView>(R.id.backFromPreview)
            .setOnClickListener {cancelAnimation(); findNavController().popBackStack()}

        // The callback is tied to viewLifecycleOwner, so it is removed with the view. Like the
        // toolbar arrow, it stops every animation before popping.
        val backPressed = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                cancelAnimation(); findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressed)

        // Set dimension for Preview Frame container
        requireView().findViewById<TextView>(R.id.set1).setOnClickListener {
            dimensionIconUnselected()
            SetText.changeColor(requireView().findViewById(R.id.set1), requireContext(), R.color.colorBlue1)
            set1x1()
            pathVideoDone = null
        }
        requireView().findViewById<TextView>(R.id.set2).setOnClickListener {
            dimensionIconUnselected()
            SetText.changeColor(requireView().findViewById(R.id.set2), requireContext(), R.color.colorBlue1)
            set4x5()
            pathVideoDone = null
        }
        requireView().findViewById<TextView>(R.id.set3).setOnClickListener {
            dimensionIconUnselected()
            SetText.changeColor(requireView().findViewById(R.id.set3), requireContext(), R.color.colorBlue1)
            set9x16()
            pathVideoDone = null
        }
        requireView().findViewById<TextView>(R.id.set4).setOnClickListener {
            dimensionIconUnselected()
            SetText.changeColor(requireView().findViewById(R.id.set4), requireContext(), R.color.colorBlue1)
            set1d96x1()
            pathVideoDone = null
        }

        // Play animation
        requireView().findViewById<View>(R.id.frame).setOnClickListener {
            prepareAction(animationSpeed.toFloat())
        }

        // Set direction, checking premium access then set animation parameters and start Frame
        // Play forward
        requireView().findViewById<ImageView>(R.id.forward_icon).setOnClickListener {
            // Clearing isSpecial makes prepareAction take the horizontal, not-reversed branch.
            // Forward is the free direction, so it has no subscription gate.
            vector = Vector.HORIZONTAL
            reverse = Reverse.NO
            requireView().findViewById<ImageView>(R.id.forward_icon).iconSelected(R.drawable.ic_forward_selected)
            isSpecial = false
            prepareAction(animationSpeed.toFloat())
        }
        // Play back
        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            // For an unsubscribed user, DataManager.isNotSubscribed is true and the billing dialog
            // opens instead; none of the settings change.
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                vector = Vector.HORIZONTAL
                reverse = Reverse.YES
                requireView().findViewById<ImageView>(R.id.back_icon).iconSelected(R.drawable.ic_back_selected)
                isSpecial = false
                prepareAction(animationSpeed.toFloat())
                pathVideoDone = null
            }
        }
        // Play down
        requireView().findViewById<ImageView>(R.id.down_icon).setOnClickListener {
            // Vertical plus not reversed makes prepareAction choose setToBottom and
            // selectActionFromDown.
            vector = Vector.VERTICAL
            reverse = Reverse.NO
            requireView().findViewById<ImageView>(R.id.down_icon).iconSelected(R.drawable.ic_down_selected)
            isSpecial = false
            prepareAction(animationSpeed.toFloat())
            pathVideoDone = null
        }
        // Play up
        requireView().findViewById<ImageView>(R.id.up_icon).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                vector = Vector.VERTICAL
                reverse = Reverse.YES
                requireView().findViewById<ImageView>(R.id.up_icon).iconSelected(R.drawable.ic_up_selected)
                isSpecial = false
                prepareAction(animationSpeed.toFloat())
                pathVideoDone = null
            }
        }

        // Play combination
        requireView().findViewById<ImageView>(R.id.combination_icon).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.combination_icon).iconSelected(R.drawable.ic_combination_selected)
            // vector and reverse keep their old values; prepareAction ignores them while isSpecial
            // is true and forces vector to HORIZONTAL before playing.
            isSpecial = true
            prepareAction(animationSpeed.toFloat())
            pathVideoDone = null
        }

        // Set repeat times
        requireView().findViewById<TextView>(R.id.repeatX1).setOnClickListener {
            // Each repeat button replays at once with the new count, and clears pathVideoDone
            // because the export length changes with it.
            repeatIconUnselected()
            SetText.changeColor(requireView().findViewById(R.id.repeatX1), requireContext(), R.color.colorBlue2)
            repeatMode = Repeat.X1
            prepareAction(animationSpeed.toFloat())
            pathVideoDone = null
        }
        requireView().findViewById<TextView>(R.id.repeatX1d5).setOnClickListener {
            repeatIconUnselected()
            SetText.changeColor(requireView().findViewById(R.id.repeatX1d5), requireContext(), R.color.colorBlue2)
            repeatMode = Repeat.X1D5
            prepareAction(animationSpeed.toFloat())
            pathVideoDone = null
        }
        requireView().findViewById<TextView>(R.id.repeatX2).setOnClickListener {
            repeatIconUnselected()
            SetText.changeColor(requireView().findViewById(R.id.repeatX2), requireContext(), R.color.colorBlue2)
            repeatMode = Repeat.X2
            prepareAction(animationSpeed.toFloat())
            pathVideoDone = null
        }
        requireView().findViewById<TextView>(R.id.repeatX2d5).setOnClickListener {
            // X2.5 and X3 are gated like the premium directions.
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                repeatIconUnselected()
                SetText.changeColor(requireView().findViewById(R.id.repeatX2d5), requireContext(), R.color.colorBlue2)
                repeatMode = Repeat.X2D5
                prepareAction(animationSpeed.toFloat())
                pathVideoDone = null
            }
        }
        requireView().findViewById<TextView>(R.id.repeatX3).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                repeatIconUnselected()
                SetText.changeColor(requireView().findViewById(R.id.repeatX3), requireContext(), R.color.colorBlue2)
                repeatMode = Repeat.X3
                prepareAction(animationSpeed.toFloat())
                pathVideoDone = null
            }
        }

        // Set slider color, checking premium access, then update stripParam
        requireView().findViewById<FrameLayout>(R.id.bg_black_slider).setOnClickListener {
            colorsUnselected()
            requireView().findViewById<FrameLayout>(R.id.bg_black_slider)
                .setBackgroundResource(R.drawable.circle_active)
            stripParam.color = "#000000"
            SetText.changeColor(requireView().findViewById(R.id.text_on_slide), requireContext(), R.color.colorBlack)
            setStripColor(stripParam.color)
            pathVideoDone = null
        }
        requireView().findViewById<FrameLayout>(R.id.bg_white_slider).setOnClickListener {
            colorsUnselected()
            requireView().findViewById<FrameLayout>(R.id.bg_white_slider)
                .setBackgroundResource(R.drawable.circle_active)
            stripParam.color = "#FFFFFF"
            SetText.changeColor(requireView().findViewById(R.id.text_on_slide), requireContext(), R.color.colorWhite)
            setStripColor(stripParam.color)
            pathVideoDone = null
        }
        requireView().findViewById<FrameLayout>(R.id.bg_green_slider).setOnClickListener {
            // The four colors after black and white open the billing dialog for unsubscribed
            // users.
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                colorsUnselected()
                requireView().findViewById<FrameLayout>(R.id.bg_green_slider)
                    .setBackgroundResource(R.drawable.circle_active)
                stripParam.color = "#00C0D1"
                SetText.changeColor(requireView().findViewById(R.id.text_on_slide), requireContext(), R.color.colorBlue2)
                setStripColor(stripParam.color)
                pathVideoDone = null
            }
        }
        requireView().findViewById<FrameLayout>(R.id.bg_grey_slider).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                colorsUnselected()
                requireView().findViewById<FrameLayout>(R.id.bg_grey_slider)
                    .setBackgroundResource(R.drawable.circle_active)
                stripParam.color = "#DDE4EC"
                SetText.changeColor(requireView().findViewById(R.id.text_on_slide), requireContext(), R.color.colorGrey)
                setStripColor(stripParam.color)
                pathVideoDone = null
            }
        }
        requireView().findViewById<FrameLayout>(R.id.bg_blue_slider).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                colorsUnselected()
                requireView().findViewById<FrameLayout>(R.id.bg_blue_slider)
                    .setBackgroundResource(R.drawable.circle_active)
                stripParam.color = "#0082E0"
                SetText.changeColor(requireView().findViewById(R.id.text_on_slide), requireContext(), R.color.colorBlue1)
                setStripColor(stripParam.color)
                pathVideoDone = null
            }
        }
        requireView().findViewById<FrameLayout>(R.id.bg_violet_slider).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                colorsUnselected()
                requireView().findViewById<FrameLayout>(R.id.bg_violet_slider)
                    .setBackgroundResource(R.drawable.circle_active)
                stripParam.color = "#6F45E7"
                SetText.changeColor(requireView().findViewById(R.id.text_on_slide), requireContext(), R.color.colorViolet)
                setStripColor(stripParam.color)
                pathVideoDone = null
            }
        }

        // Set stripParam thin
        requireView().findViewById<FrameLayout>(R.id.thick1_fr).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                sliderIconUnselected()
                requireView().findViewById<ImageView>(R.id.thick1).setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_thick1_active))
                stripParam.thin = 0
                requireView().findViewById<View>(R.id.strip_horizontal).layoutParams.width = 0
                requireView().findViewById<View>(R.id.strip_vertical).layoutParams.height = 0
                pathVideoDone = null
            }
        }
        requireView().findViewById<FrameLayout>(R.id.thick2_fr).setOnClickListener {
            sliderIconUnselected()
            requireView().findViewById<ImageView>(R.id.thick2).setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_thick2_active))
            stripParam.thin = 1
            // Only the horizontal strip's width and the vertical strip's height change; their
            // other size comes from setFrame and the layout.
            requireView().findViewById<View>(R.id.strip_horizontal).layoutParams.width =
                Convert.pxFromDp(requireContext(), 1F).toInt()
            requireView().findViewById<View>(R.id.strip_vertical).layoutParams.height =
                Convert.pxFromDp(requireContext(), 1F).toInt()
            pathVideoDone = null
        }
        requireView().findViewById<FrameLayout>(R.id.thick3_fr).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                sliderIconUnselected()
                requireView().findViewById<ImageView>(R.id.thick3).setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_thick3_active))
                stripParam.thin = 2
                requireView().findViewById<View>(R.id.strip_horizontal).layoutParams.width =
                    Convert.pxFromDp(requireContext(), 2F).toInt()
                requireView().findViewById<View>(R.id.strip_vertical).layoutParams.height =
                    Convert.pxFromDp(requireContext(), 2F).toInt()
                pathVideoDone = null
            }
        }

        // Set slider color custom
        requireView().findViewById<FrameLayout>(R.id.bg_color_picker).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                colorPicker()
            }
        }

        // Hide or show style menu and boxes
        requireView().findViewById<TextView>(R.id.direction_icon).setOnClickListener {
            requireView().findViewById<TextView>(R.id.direction_icon).iconSelected(R.drawable.ic_direction_selected)
            SetText.changeColor(requireView().findViewById(R.id.direction_icon), requireContext(), R.color.title)
            menuGone()
            requireView().findViewById<View>(R.id.ul_direction).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.direction_box).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.repeat_icon).setOnClickListener {
            requireView().findViewById<TextView>(R.id.repeat_icon).iconSelected(R.drawable.ic_repeat_selected)
            SetText.changeColor(requireView().findViewById(R.id.repeat_icon), requireContext(), R.color.title)
            menuGone()
            requireView().findViewById<View>(R.id.ul_repeat).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.repeat_box).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.speed_icon).setOnClickListener {
            requireView().findViewById<TextView>(R.id.speed_icon).iconSelected(R.drawable.ic_speed_selected)
            SetText.changeColor(requireView().findViewById(R.id.speed_icon), requireContext(), R.color.title)
            menuGone()
            requireView().findViewById<View>(R.id.ul_speed).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.seek_box).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.slider_icon).setOnClickListener {
            requireView().findViewById<TextView>(R.id.slider_icon).iconSelected(R.drawable.ic_slider_selected)
            SetText.changeColor(requireView().findViewById(R.id.slider_icon), requireContext(), R.color.title)
            menuGone()
            requireView().findViewById<View>(R.id.ul_slider).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.slider_box).visibility = View.VISIBLE
        }

        // Text entry is gated; popUpEditText stores the result in textOnSlide.
        requireView().findViewById<ImageView>(R.id.add_text).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                popUpEditText()
            }
        }

        // The picked image comes back through onActivityResult with the GALLERY code.
        requireView().findViewById<ImageView>(R.id.add_own_logo).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                pickFromGallery()
                pathVideoDone = null
            }
        }

        // The picked audio comes back through onActivityResult with the SOUND code.
        requireView().findViewById<ImageView>(R.id.add_sound).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                uploadSound()
                pathVideoDone = null
            }
        }

        // The audio icon is shown only after a sound is picked, and it doubles as the control that
        // removes it.
        requireView().findViewById<ImageView>(R.id.audio_icon).setOnClickListener {
            deleteSound()
        }

        // Share reuses the last file while it is still valid. Otherwise the quality popup starts a
        // new export, and doneVideoCreating ends it in shareOrSave with this destination.
        requireView().findViewById<ImageView>(R.id.share).setOnClickListener {
            videoDestiny = VideoDestiny.SHARE
            if (pathVideoDone != null) shareOrSave() else popUpSelectQuality()
        }

        requireView().findViewById<ImageView>(R.id.save).setOnClickListener {
            videoDestiny = VideoDestiny.SAVE
            if (pathVideoDone != null) shareOrSave() else popUpSelectQuality()
        }

        // Get value from SeekBar
        requireView().findViewById<SeekBar>(R.id.seek_time_animation).setOnSeekBarChangeListener(object
            :SeekBar.OnSeekBarChangeListener {

            // Maps seek progress to seconds: progress 0 to 3 give 1 to 4 seconds, and progress 4
            // jumps to 6.
            private val correction = 1
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                // Every label is greyed first so that only the chosen speed stays highlighted.
                secUnselected()
                if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                    // Unsubscribed users get 2 s or 6 s only. Progress 4 gives 6 s; any progress
                    // from 0 to 3 is snapped back to 1 with 2 s. When that set changes the value,
                    // it re-enters this listener with progress 1, which takes this same branch and
                    // stops there.
                    if (progress < 0 || 3 < progress) {
                        if (progress == 4) {
                            SetText.changeColor(requireView().findViewById(R.id.seek_6sec), requireContext(), R.color.colorBlue2)
                            animationSpeed = 6
                        }
                    } else {
                        requireView().findViewById<SeekBar>(R.id.seek_time_animation).progress = 1
                        SetText.changeColor(requireView().findViewById(R.id.seek_2sec), requireContext(), R.color.colorBlue2)
                        animationSpeed = 2
                    }
                } else {
                    // Progress 2 gives 3 seconds and progress 4 gives 6. The when below highlights
                    // the label for the resulting value.
                    animationSpeed = if (progress == 4) progress + 2 else progress + correction
                    when (animationSpeed) {
                        1 -> SetText.changeColor(requireView().findViewById(R.id.seek_1sec),
                            requireContext(), R.color.colorBlue2)
                        2 -> SetText.changeColor(requireView().findViewById(R.id.seek_2sec),
                            requireContext(), R.color.colorBlue2)
                        3 -> SetText.changeColor(requireView().findViewById(R.id.seek_3sec),
                            requireContext(), R.color.colorBlue2)
                        4 -> SetText.changeColor(requireView().findViewById(R.id.seek_4sec),
                            requireContext(), R.color.colorBlue2)
                        6 -> SetText.changeColor(requireView().findViewById(R.id.seek_6sec),
                            requireContext(), R.color.colorBlue2)
                    }
                }
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })
    }

    /**
     * Puts the raw decoded images in place first; the after image gets width 0, so only the before
     * image shows until a movement resizes the overlay. It then sets up the activity toolbar for
     * this page. set1x1 must run before setToRight, because setToRight reads the heightFrame that
     * set1x1 computes.
     */
    private fun setInitView() {
        val bitmapBefore = Options.fromStringToBitmap(requireContext(), firstImage)
        val bitmapAfter = Options.fromStringToBitmap(requireContext(), secondImage)
        requireView().findViewById<ImageView>(R.id.imageBefore).apply { setImageBitmap(bitmapBefore) }
        requireView().findViewById<ImageView>(R.id.imageAfter).apply {
            setImageBitmap(bitmapAfter)
            layoutParams.width = 0
            layoutParams.height = positions.vertical.toInt()
        }
        (typedActivity().findViewById<ImageView>(R.id.backFromPreview)).visibility = View.VISIBLE
        (typedActivity().findViewById<ImageView>(R.id.logoToolbar)).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.logo))
        (typedActivity().findViewById<TextView>(R.id.title_page_1)).text = getString(R.string.preview_page_1)
        (typedActivity().findViewById<TextView>(R.id.title_page_2)).text = getString(R.string.preview_page_2)
        (typedActivity().findViewById<ImageView>(R.id.logoToolbar)).visibility = View.VISIBLE
        (typedActivity().findViewById<ImageView>(R.id.forward_arrow)).visibility = View.GONE
        SetText.changeColor(requireView().findViewById<TextView>(R.id.direction_icon), requireContext(), R.color.title)
        set1x1()
        setToRight()
    }

    /**
     * In multi mode only X1 repeat and the four plain directions remain. Disabled views deliver no
     * clicks, and getFramesMultiplier ignores the repeat mode here anyway.
     */
    private fun setMultiSliderView() {
        (requireView().findViewById<TextView>(R.id.repeatX1d5)).isEnabled = false
        SetText.changeColor(requireView().findViewById<TextView>(R.id.repeatX1d5), requireContext(), R.color.colorUnable)
        (requireView().findViewById<TextView>(R.id.repeatX2)).isEnabled = false
        SetText.changeColor(requireView().findViewById<TextView>(R.id.repeatX2), requireContext(), R.color.colorUnable)
        (requireView().findViewById<TextView>(R.id.repeatX2d5)).isEnabled = false
        SetText.changeColor(requireView().findViewById<TextView>(R.id.repeatX2d5), requireContext(), R.color.colorUnable)
        (requireView().findViewById<TextView>(R.id.repeatX3)).isEnabled = false
        SetText.changeColor(requireView().findViewById<TextView>(R.id.repeatX3), requireContext(), R.color.colorUnable)
        (requireView().findViewById<ImageView>(R.id.combination_icon)).isEnabled = false
        (requireView().findViewById<ImageView>(R.id.combination_icon)).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_combination_unable))
    }

    /**
     * Starting layout for a downward sweep: the overlay gets the full screen width, the vertical
     * strip is shown, and it is placed at the vertical coordinate just stored.
     */
    private fun setToBottom() {
        positions = Position(0F, formatVideo.width.toFloat())
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.width = widthScreen
        setVerticalStrip()
        SetStrip.stripVerticalPosition(requireView().findViewById(R.id.strip_vertical), positions.vertical.toInt())
    }

    /**
     * Starting layout for a rightward sweep: the overlay height comes from positions, and the
     * horizontal strip starts at its horizontal coordinate, 0 here.
     */
    private fun setToRight() {
        positions = Position(heightFrame.toFloat(), 0F)
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.height = positions.vertical.toInt()
        setHorizontalStrip()
        SetStrip.stripHorizontalPosition(requireView().findViewById(R.id.strip_horizontal), positions.horizontal.toInt())
    }

    /**
     * Same as setToBottom, except the vertical strip starts at widthScreen.
     */
    private fun setToTop() {
        positions = Position(0F, formatVideo.width.toFloat())
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.width = widthScreen
        setVerticalStrip()
        SetStrip.stripVerticalPosition(requireView().findViewById(R.id.strip_vertical), widthScreen)
    }

    /**
     * Starting layout for a leftward sweep: the horizontal strip starts at the right edge,
     * widthScreen.
     */
    private fun setToLeft() {
        positions = Position(heightFrame.toFloat(), 1080F)
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.height = positions.vertical.toInt()
        setHorizontalStrip()
        SetStrip.stripHorizontalPosition(requireView().findViewById(R.id.strip_horizontal), widthScreen)
    }

    /**
     * The combination starts from the middle, so the strip is placed at half the width, e.g. 1080
     * gives 540. This matches the HALF run from CENTER that opens every combination sequence.
     */
    private fun setToSpecial() {
        positions = Position(heightFrame.toFloat(), 0F)
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.height = positions.vertical.toInt()
        setHorizontalStrip()
        SetStrip.stripHorizontalPosition(requireView().findViewById(R.id.strip_horizontal), widthScreen/2)
    }

    /**
     * Only one strip shows at a time. INVISIBLE, unlike GONE, keeps the hidden strip's layout
     * space.
     */
    private fun setVerticalStrip() {
        requireView().findViewById<View>(R.id.strip_horizontal).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.strip_vertical).visibility = View.VISIBLE
    }

    private fun setHorizontalStrip() {
        requireView().findViewById<View>(R.id.strip_horizontal).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.strip_vertical).visibility = View.INVISIBLE
    }

    /**
     * Runs on every animation frame. It stores the point, moves the strip, and resizes the overlay
     * along the vector field, so vector must already be set before a leg starts; prepareAction
     * does this.
     */
    private fun horizontalRightMovement(horizontalActualPoint: Float) {
        positions.horizontal = horizontalActualPoint
        SetStrip.stripHorizontalPosition(requireView().findViewById(R.id.strip_horizontal), horizontalActualPoint.toInt())
        SetImage.resize(requireView().findViewById(R.id.imageAfter), vector, horizontalActualPoint.toInt())
    }

    /**
     * The vertical twin of horizontalRightMovement; it also resizes along the vector field.
     */
    private fun verticalDownMovement(verticalActualPoint: Float) {
        positions.vertical = verticalActualPoint
        SetStrip.stripVerticalPosition(requireView().findViewById(R.id.strip_vertical), verticalActualPoint.toInt())
        SetImage.resize(requireView().findViewById(R.id.imageAfter), vector, verticalActualPoint.toInt())
    }

    /**
     * The coordinates are the start and end of the sweep. MovementCoordinates.calculate reduces
     * them, by run and startRun, to the from and to values read by animationMovement.
     */
    fun toRightAnimation(coordinates: List<Int>, time: Float, run: Run = Run.FULL, startRun: PlaceRun= PlaceRun.START) {
        val iterate =
            MovementCoordinates.calculate(coordinates, run, startRun)
        animationMovement(iterate, time, true)
    }

    /**
     * The list is reversed before calculation, so the same 0-to-size coordinates run from the far
     * end back toward zero.
     */
    fun toLeftAnimation(coordinates: List<Int>, time: Float, run: Run = Run.FULL, startRun: PlaceRun= PlaceRun.START) {
        val iterate =
            MovementCoordinates.calculate(coordinates.reversed(), run, startRun)
        animationMovement(iterate, time, true)
    }

    /**
     * Same as toRightAnimation, but the frames drive verticalDownMovement.
     */
    fun toDownAnimation(coordinates: List<Int>, time: Float, run: Run = Run.FULL, startRun: PlaceRun= PlaceRun.START) {
        val iterate = MovementCoordinates.calculate(coordinates, run, startRun)
        animationMovement(iterate, time, false)
    }

    fun toUpAnimation(coordinates: List<Int>, time: Float, run: Run = Run.FULL, startRun: PlaceRun= PlaceRun.START) {
        val iterate = MovementCoordinates.calculate(coordinates.reversed(), run, startRun)
        animationMovement(iterate, time, false)
    }

    /**
     * Cancels the previous leg before building the new one, so legs never overlap. The iterate
     * list needs at least two values. Duration is in milliseconds, e.g. 2f gives 2000. The Int
     * animated value is converted to a Float through its string form.
     */
    private fun animationMovement(iterate: List<Int>, time: Float, isHorizontal: Boolean) {
        animator.cancel()
        animator = ValueAnimator.ofInt(iterate[0], iterate[1])
        animator.duration = (time * 1000).toLong()
        animator.addUpdateListener { animation: ValueAnimator ->
            val actualPoint = animation.animatedValue.toString().toFloat()
            if (isHorizontal) horizontalRightMovement(actualPoint)
            else verticalDownMovement(actualPoint)
        }
        animator.start()
    }

    /**
     * Stops any running sequence first, so old legs cannot fight the new ones. The coordinates run
     * from 0 to the width or the height. At most one of the four flags is true, and only when
     * isSpecial is false; otherwise the else branch plays the combination. Example: VERTICAL, YES
     * and not special makes vu true, which leads to setToTop and selectActionFromUp.
     */
    private fun prepareAction(time: Float) {
        cancelAnimation()
        val horizontalCoordinates = listOf(0, widthScreen)
        val verticalCoordinates = listOf(0, heightFrame)
        val hr = vector == Vector.HORIZONTAL && reverse == Reverse.NO && !isSpecial
        val hl = vector == Vector.HORIZONTAL && reverse == Reverse.YES && !isSpecial
        val vd = vector == Vector.VERTICAL && reverse == Reverse.NO && !isSpecial
        val vu = vector == Vector.VERTICAL && reverse == Reverse.YES && !isSpecial
        if (hr) { setToRight()
            selectActionFromRight(horizontalCoordinates, time) }
        else if (hl) { setToLeft()
            selectActionFromLeft(horizontalCoordinates, time) }
        else if (vd) { vector = Vector.VERTICAL
            setToBottom()
            selectActionFromDown(verticalCoordinates, time) }
        else if (vu) { vector = Vector.VERTICAL
            setToTop()
            selectActionFromUp(verticalCoordinates, time) }
        else {
            vector = Vector.HORIZONTAL
            setToSpecial()
            selectActionCombination(horizontalCoordinates, time)
        }
    }

    /**
     * Each aspect setter sets heightFrame, then updateFormatVideo, then redraws. The export format
     * must follow the aspect before any export starts.
     */
    private fun set1x1() {
        aspectFrame = AspectFrame.SQUARE
        heightFrame = widthScreen
        updateFormatVideo()
        setImageAndFrame()
    }

    private fun set4x5() {
        aspectFrame = AspectFrame.PORTRAIT
        // Integer division runs first: a width of 1080 gives 1080/4*5 = 270*5 = 1350, and 1082
        // also gives 1350 because the remainder is dropped.
        heightFrame = widthScreen/4*5
        updateFormatVideo()
        setImageAndFrame()
    }

    private fun set9x16() {
        aspectFrame = AspectFrame.STORIES
        // 1080/9*16 = 120*16 = 1920.
        heightFrame =widthScreen/9*16
        updateFormatVideo()
        setImageAndFrame()
    }

    private fun set1d96x1() {
        aspectFrame = AspectFrame.PANORAMA
        // The width is divided by 1.77 and truncated, e.g. 1080/1.77 ≈ 610.17, which gives 610.
        heightFrame = (widthScreen/1.77).toInt()
        updateFormatVideo()
        setImageAndFrame()
    }

    /**
     * Throws ClassCastException if the host activity is not MainActivity.
     */
    private fun typedActivity() = requireActivity() as MainActivity

    /**
     * The bitmaps are rebuilt for the new size before setFrame resizes the containers to
     * heightFrame.
     */
    private fun setImageAndFrame() {
        setImage(false)
        setFrame()
    }

    /**
     * Decodes both paths again on every call, so swapping firstImage and secondImage and then
     * calling this redraws the swapped order. If either decode gives null, both views keep their
     * current bitmaps.
     */
    fun setImage(isUpload: Boolean = false) {
        val bitmapFirst = Options.fromStringToBitmap(requireContext(), firstImage)
        val bitmapSecond = Options.fromStringToBitmap(requireContext(), secondImage)

        if (bitmapFirst != null && bitmapSecond != null) {

            var bitmapBefore: Bitmap? = null
            var bitmapAfter: Bitmap? = null

            // Any aspect other than the three named ones falls into the else branch. When draw is
            // null both bitmaps stay null and the two image views are cleared.
            when (aspectFrame) {
                AspectFrame.SQUARE -> {
                    bitmapBefore = draw?.createBitmap1x1(bitmapFirst, widthScreen)
                    bitmapAfter = draw?.createBitmap1x1(bitmapSecond, widthScreen)
                }
                AspectFrame.PORTRAIT -> {
                    bitmapBefore = draw?.createBitmap4x5(bitmapFirst, widthScreen, heightFrame)
                    bitmapAfter = draw?.createBitmap4x5(bitmapSecond, widthScreen, heightFrame)

                }
                AspectFrame.STORIES -> {
                    bitmapBefore = draw?.createBitmap9x16(bitmapFirst, widthScreen, heightFrame)
                    bitmapAfter = draw?.createBitmap9x16(bitmapSecond, widthScreen, heightFrame)
                }
                else -> {
                    bitmapBefore = draw?.createBitmap1d96x1(bitmapFirst, widthScreen, heightFrame)
                    bitmapAfter = draw?.createBitmap1d96x1(bitmapSecond, widthScreen, heightFrame)
                }
            }
            requireView().findViewById<ImageView>(R.id.imageBefore).setImageBitmap(bitmapBefore)
            requireView().findViewById<ImageView>(R.id.imageAfter).setImageBitmap(bitmapAfter)

        }
    }



    /**
     * Gives the overlay, the horizontal strip and the frame container the new height. The vertical
     * strip is placed at heightFrame.
     */
    private fun setFrame(){
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.height = heightFrame
        requireView().findViewById<View>(R.id.strip_horizontal).layoutParams.height = heightFrame
        requireView().findViewById<View>(R.id.frame).layoutParams.height = heightFrame
        SetStrip.stripVerticalPosition(requireView().findViewById(R.id.strip_vertical), heightFrame)

    }


    /**
     * The result arrives in onActivityResult under GALLERY.
     */
    private fun pickFromGallery() {
        val galleryIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(galleryIntent, GALLERY)
    }

    /**
     * Any audio type the user picks through ACTION_GET_CONTENT; the result arrives under SOUND.
     */
    private fun uploadSound(){
        val intent = Intent().apply {
            type = "audio/*" //"audio/*" for audio extension
            action = Intent.ACTION_GET_CONTENT
        }
        startActivityForResult(intent, SOUND)
    }

    /**
     * Cancelled picks and results with no data are ignored. Below API 28 the logo is decoded with
     * MediaStore.getBitmap, otherwise with ImageDecoder. Either way it is shown in imgLogo and
     * saved as a PNG, and the saved path becomes logoLink, which Logo.getLogo reads when an export
     * starts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GALLERY && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            val uri = data.data
            val bitmap: Bitmap
            val imgLink: String

            if (Build.VERSION.SDK_INT < 28) {
                bitmap = MediaStore.Images.Media.getBitmap(
                    requireContext().contentResolver,
                    uri
                )
                SetLogo.setLogo(requireView().findViewById(R.id.imgLogo), bitmap)
                imgLink =
                    Save.imageToInternalPNG(requireContext(), bitmap)
            }else {
                // uri!! throws a NullPointerException if the result intent carried no data URI.
                val source = ImageDecoder.createSource(requireContext().contentResolver, uri!!)
                bitmap = ImageDecoder.decodeBitmap(source)
                SetLogo.setLogo(requireView().findViewById(R.id.imgLogo), bitmap)
                imgLink =
                    Save.imageToInternalPNG(requireContext(), bitmap)
            }

            logoLink = imgLink
        }
        else if (requestCode == SOUND && resultCode == AppCompatActivity.RESULT_OK && data != null){
            val uri = data.data

            // The audio is copied through Save.saveAudio, and the path it returns is what
            // mergeVideoAndAudio later feeds to FFmpeg.
            sound = Save.saveAudio(requireContext(), uri)
            requireView().findViewById<ImageView>(R.id.audio_icon).visibility = View.VISIBLE
            Toast.makeText(requireContext(), getString(R.string.sound_changed), Toast.LENGTH_SHORT).show()
        }
    }




    /**
     * Resets all five direction icons, then shows this one's selected drawable, so only one
     * direction looks active.
     */
    private fun ImageView.iconSelected(drawableInt: Int) {

        vectorIconUnselect()

        setImageDrawable(ContextCompat.getDrawable(requireContext(), drawableInt))
    }


    /**
     * The menu-tab counterpart: it resets every tab, then sets this tab's selected drawable as the
     * top compound drawable.
     */
    private fun TextView.iconSelected(drawableInt: Int) {

        optionIconUnselect()

        setCompoundDrawablesWithIntrinsicBounds(0, drawableInt, 0, 0)
    }

    /* Unselect animation's attribute icons */


    private fun vectorIconUnselect(){
        // The two lists are parallel: drawable i resets icon i, so any reordering must be done in
        // both.
        val icons = arrayOf<ImageView>(
            requireView().findViewById(R.id.forward_icon),
            requireView().findViewById(R.id.back_icon),
            requireView().findViewById(R.id.up_icon),
            requireView().findViewById(R.id.down_icon),
            requireView().findViewById(R.id.combination_icon)
        )

        val iconsPath = listOf(
            R.drawable.ic_forward,
            R.drawable.ic_back,
            R.drawable.ic_up,
            R.drawable.ic_down,
            R.drawable.ic_combination
        )

        for((i, icon) in icons.withIndex()){
            Unselected.iconUnselected(icon, requireContext(), iconsPath[i])
        }

    }

    private fun dimensionIconUnselected(){
        SetText.changeColor(requireView().findViewById(R.id.set1), requireContext(), R.color.colorBlue1_opacity)
        SetText.changeColor(requireView().findViewById(R.id.set2), requireContext(), R.color.colorBlue1_opacity)
        SetText.changeColor(requireView().findViewById(R.id.set3), requireContext(), R.color.colorBlue1_opacity)
        SetText.changeColor(requireView().findViewById(R.id.set4), requireContext(), R.color.colorBlue1_opacity)
    }

    private fun sliderIconUnselected(){
        requireView().findViewById<ImageView>(R.id.thick1).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_thick1_inactive))
        requireView().findViewById<ImageView>(R.id.thick2).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_thick2_inactive))
        requireView().findViewById<ImageView>(R.id.thick3).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_thick3_inactive))
    }

    private fun repeatIconUnselected(){
        SetText.changeColor(requireView().findViewById(R.id.repeatX1), requireContext(), R.color.subtitle)
        SetText.changeColor(requireView().findViewById(R.id.repeatX1d5), requireContext(), R.color.subtitle)
        SetText.changeColor(requireView().findViewById(R.id.repeatX2), requireContext(), R.color.subtitle)
        SetText.changeColor(requireView().findViewById(R.id.repeatX2d5), requireContext(), R.color.subtitle)
        SetText.changeColor(requireView().findViewById(R.id.repeatX3), requireContext(), R.color.subtitle)
    }


    private fun optionIconUnselect(){
        val icons = arrayOf<TextView>(requireView().findViewById(R.id.direction_icon),
            requireView().findViewById(R.id.repeat_icon),
            requireView().findViewById(R.id.speed_icon),
            requireView().findViewById(R.id.slider_icon))

        // Same parallel pairing as in vectorIconUnselect: index i drawable belongs to tab i.
        val iconsPath = listOf(R.drawable.ic_direction,
            R.drawable.ic_repeat,
            R.drawable.ic_speed,
            R.drawable.ic_slider)

        for((index, icon) in icons.withIndex()){
            Unselected.iconUnselected(icon, iconsPath[index])
            SetText.changeColor(icon, requireContext(), R.color.subtitle)
        }

        // The underlines are hidden with INVISIBLE, so the tab row keeps its height.
        val lines = listOf<View>(
            requireView().findViewById(R.id.ul_direction), requireView().findViewById(R.id.ul_repeat),
            requireView().findViewById(R.id.ul_speed), requireView().findViewById(R.id.ul_slider))

        for(line in lines){
            line.visibility = View.INVISIBLE
        }

    }



    /**
     * Nothing happens when the companion list is null.
     */
    private fun videoConfigurationPrepare(){
        images?.let { videoConfiguration(it, textOnSlide) }
    }



    /**
     * Copies the current settings into VideoCreateService and starts it. The frame count is fps ×
     * seconds per leg × multiplier, e.g. 30 × 2 × 4 = 240 for the combination at X2.
     */
    private fun videoConfiguration(
                 images: List<String>,
                 textOnSlide: String?
    ){

        // The product is truncated by toInt, so fractional results round down.
        val countFrames = (formatVideo.fps * animationSpeed * getFramesMultiplier(repeatMode)).toInt()
        val directory = VideoPath.getPath(requireContext())
        val videoLength = VideoLength(countFrames, animationSpeed)
        val logo = Logo.getLogo(requireContext(), logoLink)

        // The same path is the encoder's output and the path that doneVideoCreating and
        // cancelVideoCreating later use.
        pathVideoProcess = directory
        VideoPath.creatingVideoDirectory(requireContext())

        val config = AvcEncoderConfig(
            directory,
            formatVideo.width,
            formatVideo.height,
            formatVideo.fps,
            Const.VIDEO_BITRATE
        )

        // The fields are assigned before startService, so they are in place when the service is
        // started. Passing this fragment gives the service's side a reference for calling the
        // public callbacks below.
        VideoCreateService.apply {
            mPreviewFragment = this@PreviewFragment
            mEncoderConfig = config
            imagesList = images
            parameters = AnimParameters(vector, reverse, isSpecial, aspectFrame, repeatMode, sliderMode)
            frame = formatVideo
            this.videoLength = videoLength
            stripParameters = stripParam
            this.text = textOnSlide
            this.logo = logo
        }

        // Cleared before each start, so a cancel left over from an earlier export does not stop
        // this one. stopVideoConfiguration sets it back to true.
        CreateVideo.isCancelled = false
        requireActivity().startService(
            Intent(requireContext(), VideoCreateService::class.java)
        )

    }

    /**
     * Multi mode uses one unit per transition, e.g. 4 images give 3f. Combination counts match the
     * preview sequences: X1 plays half, full and half legs, which is 2 × time, and each higher
     * level adds one full leg, up to 6 for X3. Plain directions use Convert.repeatToNumber.
     */
    private fun getFramesMultiplier(repeat: Repeat) =
        if (sliderMode == Slider.MULTI_SLIDER) images!!.size - 1f
        else if (isSpecial) {
            when (repeat) {
                Repeat.X1 -> 2f
                Repeat.X1D5 -> 3f
                Repeat.X2 -> 4f
                Repeat.X2D5 -> 5f
                else -> 6f
            }
        } else Convert.repeatToNumber(repeat)

    /**
     * Only sets the shared flag; this fragment deletes nothing and closes no dialog here.
     */
    fun stopVideoConfiguration() {
        CreateVideo.isCancelled = true
    }

    /** Show progress dialog */
    fun progressDialogVisible() {
        activity!!.runOnUiThread { progressDialog.show(childFragmentManager, null) }
    }

    /** Set video processing percent */
    fun progressCreatingVideo(progress: Int) {
        // Posts the value to the dialog on the UI thread.
        activity!!.runOnUiThread { progressDialog.progress(progress) }
    }

    /** Video creating finished: merge audio or share the result */
    fun doneVideoCreating() {
        Log.i("TAG", "video done")
        requireActivity().runOnUiThread {
            pathVideoDone = pathVideoProcess
            if (sound != null) mergeVideoAndAudio()
            else {
                progressDialogClose()
                shareOrSave()
            }
        }
    }

    /**
     * Resets progress to 0 after ending, so the shared dialog starts clean on the next export.
     */
    private fun progressDialogClose() {
        Toast.makeText(requireContext(), getString(R.string.video_created), Toast.LENGTH_SHORT)
            .show()
        progressDialog.apply {
            endProgress()
            progress(0)
        }
    }

    /** Cancel video processing */
    fun cancelVideoCreating() {
        requireActivity().runOnUiThread {
            Toast.makeText(
                requireContext(),
                getString(R.string.cancel_video_creating),
                Toast.LENGTH_SHORT
            ).show()
            Delete.video(pathVideoProcess)
        }
    }

    /** Menu are gone */
    private fun menuGone() {
        view!!.findViewById<View>(R.id.repeat_box).visibility = View.GONE
        view!!.findViewById<View>(R.id.direction_box).visibility = View.GONE
        view!!.findViewById<View>(R.id.seek_box).visibility = View.GONE
        view!!.findViewById<View>(R.id.slider_box).visibility = View.GONE
    }

    /** Show direction animation */
    private fun selectActionFromRight(coordinates: List<Int>, duration: Float) =
        if (sliderMode == Slider.SINGLE_SLIDER) singleRight(coordinates, duration)
        else multiRight(coordinates, duration)

    private fun selectActionFromLeft(coordinates: List<Int>, duration: Float) =
        if (sliderMode == Slider.SINGLE_SLIDER) singleLeft(coordinates, duration)
        else multiLeft(coordinates, duration)

    private fun selectActionFromDown(coordinates: List<Int>, duration: Float) =
        if (sliderMode == Slider.SINGLE_SLIDER) singleDown(coordinates, duration)
        else multiDown(coordinates, duration)

    private fun selectActionFromUp(coordinates: List<Int>, duration: Float) =
        if (sliderMode == Slider.SINGLE_SLIDER) singleUp(coordinates, duration)
        else multiUp(coordinates, duration)

    /**
     * The combination depends only on repeatMode; any other Repeat value plays nothing.
     */
    private fun selectActionCombination(coordinates: List<Int>, duration: Float) {
        when (repeatMode) {
            Repeat.X1 -> combinationX1(coordinates, duration)
            Repeat.X1D5 -> combinationX1d5(coordinates, duration)
            Repeat.X2 -> combinationX2(coordinates, duration)
            Repeat.X2D5 -> combinationX2d5(coordinates, duration)
            Repeat.X3 -> combinationX3(coordinates, duration)
            else -> {}
        }
    }

    /** X1 */
    private fun singleRightX1(coordinates: List<Int>, time: Float) {
        GlobalScope.launch(Dispatchers.Main) { toRightAnimation(coordinates, time) }
    }

    private fun singleLeftX1(coordinates: List<Int>, time: Float) {
        GlobalScope.launch(Dispatchers.Main) { toLeftAnimation(coordinates, time) }
    }

    private fun singleDownX1(coordinates: List<Int>, time: Float) {
        GlobalScope.launch(Dispatchers.Main) { toDownAnimation(coordinates, time) }
    }

    private fun singleUpX1(coordinates: List<Int>, time: Float) {
        GlobalScope.launch(Dispatchers.Main) { toUpAnimation(coordinates, time) }
    }

    /**
     * Example at time 2: a half leg left from the center for 1 s, a wait of 1000 + correctionDelay
     * ms, a full right leg for 2 s, a wait of 2000 ms, then a half leg left ending at the end
     * point, 4 s in total.
     */
    private fun combinationX1(coordinates: List<Int>, time: Float) {
        val half = time / 2
        combinationX1Job = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, half, Run.HALF, PlaceRun.CENTER)
            delay((half * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, half, Run.HALF, PlaceRun.END)
        }
    }

    /** X1.5 */
    private fun singleRightX1d5(coordinates: List<Int>, time: Float) {
        singleRightX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time / 2, Run.HALF, PlaceRun.END)
        }
    }

    /**
     * These handles are cancelled in cancelAnimation together with those declared at the top.
     */
    private var singleLeftX1d5Job: Job? = null
    private var singleRightX2Job: Job? = null
    private var singleLeftX2Job: Job? = null
    private var singleDownX2Job: Job? = null
    private var singleDownX1d5Job: Job? = null
    private var singleUpX1d5Job: Job? = null
    private var combinationX1d5Job: Job? = null

    /**
     * Down then up, each for the full time, with one wait between them.
     */
    private fun singleDownX2(coordinates: List<Int>, time: Float) {
        singleDownX2Job = GlobalScope.launch(Dispatchers.Main) {
            toDownAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toUpAnimation(coordinates, time)
        }
    }


    private fun singleLeftX2(coordinates: List<Int>, time: Float) {
        singleLeftX2Job = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
        }
    }

    private fun singleRightX2(coordinates: List<Int>, time: Float) {
        singleRightX2Job = GlobalScope.launch(Dispatchers.Main) {
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
        }
    }

    /**
     * Half, full, full, half makes 3 × time, e.g. 6 s at 2 s per sweep, matching the multiplier 3
     * that getFramesMultiplier gives X1D5.
     */
    private fun combinationX1d5(
        coordinates: List<Int>,
        time: Float
    ) {
        combinationX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, time / 2, Run.HALF, PlaceRun.CENTER)
            delay((time / 2 * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time / 2, Run.HALF, PlaceRun.START)
        }
    }

    /**
     * A full sweep up, then a half sweep down starting at START.
     */
    private fun singleUpX1d5(coordinates: List<Int>, time: Float) {
        singleUpX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            toUpAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toDownAnimation(coordinates, time / 2, Run.HALF, PlaceRun.START)
        }
    }

    /**
     * A full sweep down, then a half sweep up ending at END.
     */
    private fun singleDownX1d5(coordinates: List<Int>, time: Float) {
        singleDownX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            toDownAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toUpAnimation(coordinates, time / 2, Run.HALF, PlaceRun.END)
        }
    }

    /**
     * A full sweep left, then a half sweep right from START.
     */
    private fun singleLeftX1d5(coordinates: List<Int>, time: Float) {
        singleLeftX1d5Job = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time / 2, Run.HALF, PlaceRun.START)
        }
    }

    private fun singleUpX2(coordinates: List<Int>, time: Float){
        singleUpX2Job = GlobalScope.launch (Dispatchers.Main) {
            toUpAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toDownAnimation(coordinates, time)
        }
    }


    /**
     * Half, then three full legs, then half makes 4 × time, matching multiplier 4.
     */
    private fun combinationX2(coordinates: List<Int>, time: Float){
        val timeHalf = time/2
        combinationX2Job = GlobalScope.launch (Dispatchers.Main) {
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.CENTER)
            delay(((timeHalf * 1000)+correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.END)
        }
    }

    /**
     * Two full legs and a final half give 2.5 × time, e.g. 5 s at 2 s per leg.
     */
    private fun singleRightX2d5(coordinates: List<Int>, time: Float){
        val timeHalf = time/2
        singleRightX2d5Job = GlobalScope.launch (Dispatchers.Main) {
            toRightAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toRightAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.START)
        }
    }

    private fun singleLeftX2d5(coordinates: List<Int>, time: Float){
        val timeHalf = time/2
        singleLeftX2d5Job = GlobalScope.launch (Dispatchers.Main) {
            toLeftAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.END)
        }
    }

    private fun singleDownX2d5(coordinates: List<Int>, time: Float){
        val timeHalf = time/2
        singleDownX2d5Job = GlobalScope.launch (Dispatchers.Main) {
            toDownAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toUpAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toDownAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.START)
        }
    }

    private fun singleUpX2d5(coordinates: List<Int>, time: Float){
        val timeHalf = time/2
        singleUpX2d5Job = GlobalScope.launch (Dispatchers.Main) {
            toUpAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toDownAnimation(coordinates, time)
            delay(((time * 1000)+correctionDelay).toLong())
            toUpAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.END)
        }
    }

    /**
     * Three full legs alternate direction, each followed by a wait except the last.
     */
    private fun singleRightX3(coordinates: List<Int>, time: Float) {
        singleRightX3Job = GlobalScope.launch(Dispatchers.Main) {

            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
        }
    }

    private fun singleLeftX3(coordinates: List<Int>, time: Float) {
        singleLeftX3Job = GlobalScope.launch(Dispatchers.Main) {

            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
        }
    }

    private fun singleDownX3(coordinates: List<Int>, time: Float) {
        singleDownX3Job = GlobalScope.launch(Dispatchers.Main) {
            toDownAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toUpAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toDownAnimation(coordinates, time)
        }

    }

    private fun singleUpX3(coordinates: List<Int>, time: Float) {
        singleUpX3Job = GlobalScope.launch(Dispatchers.Main) {
            toUpAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toDownAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toUpAnimation(coordinates, time)
        }
    }

    /**
     * Half, four full legs, then half makes 5 × time, e.g. 10 s at 2 s per leg.
     */
    private fun combinationX2d5(coordinates: List<Int>, time: Float) {
        combinationX2d5Job = GlobalScope.launch(Dispatchers.Main) {
            val timeHalf = time / 2
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.CENTER)
            delay((timeHalf * 1000 + correctionDelay).toLong())

            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())

            toRightAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.START)
        }
    }

    private fun combinationX3(
        coordinates: List<Int>,
        time: Float) {
        // Half, five full legs, then half makes 6 × time, matching multiplier 6.
        val timeHalf: Float = time / 2
        // GlobalScope does not follow the fragment lifecycle, so the job is kept in combinationX3Job
        // and only cancelAnimation stops it. Dispatchers.Main keeps the view work on the UI thread.
        combinationX3Job = GlobalScope.launch(Dispatchers.Main) {
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.CENTER)
            delay((timeHalf * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toRightAnimation(coordinates, time)
            delay((time * 1000 + correctionDelay).toLong())
            toLeftAnimation(coordinates, timeHalf, Run.HALF, PlaceRun.END)
        }
    }
    /**
     * Restores the original order (first image under, second over) and redraws before the sequence
     * starts, because a left or up run swaps the order.
     */
    private fun singleRight(coordinates: List<Int>, duration: Float) {
        if (images != null) {
            firstImage = images!![0]
            secondImage = images!![1]
            setImage()
            when (repeatMode) {
                Repeat.X3 -> singleRightX3(coordinates, duration)
                Repeat.X2 -> singleRightX2(coordinates, duration)
                Repeat.X2D5 -> singleRightX2d5(coordinates, duration)
                Repeat.X1D5 -> singleRightX1d5(coordinates, duration)
                Repeat.X1 -> singleRightX1(coordinates, duration)
            }
        }
    }
    private fun singleLeft(coordinates: List<Int>, duration: Float){
        if(images!=null){
            // Swapped order: the second image goes underneath and the first is revealed by the
            // leftward sweep.
            firstImage = images!![1]
            secondImage = images!![0]
            setImage()
            when (repeatMode) {
                Repeat.X3 -> singleLeftX3(coordinates, duration)
                Repeat.X2 -> singleLeftX2(coordinates, duration)
                Repeat.X2D5 -> singleLeftX2d5(coordinates, duration)
                Repeat.X1D5 -> singleLeftX1d5(coordinates, duration)
                Repeat.X1 -> singleLeftX1(coordinates, duration)
            }
        }
    }
    /**
     * Same order as singleRight, with vertical legs.
     */
    private fun singleDown(coordinates: List<Int>, duration: Float) {
        if(images!=null){
            firstImage = images!![0]
            secondImage = images!![1]
            setImage()
            when (repeatMode) {
                Repeat.X3 -> singleDownX3(coordinates, duration)
                Repeat.X2 -> singleDownX2(coordinates, duration)
                Repeat.X2D5 -> singleDownX2d5(coordinates, duration)
                Repeat.X1D5 -> singleDownX1d5(coordinates, duration)
                Repeat.X1 -> singleDownX1(coordinates, duration)
            }
        }
    }
    private fun singleUp(coordinates: List<Int>, duration: Float) {
        if(images!=null){
            // Same swap as singleLeft, with upward legs.
            firstImage = images!![1]
            secondImage = images!![0]
            setImage()
            when (repeatMode) {
                Repeat.X3 -> singleUpX3(coordinates, duration)
                Repeat.X2 -> singleUpX2(coordinates, duration)
                Repeat.X2D5 -> singleUpX2d5(coordinates, duration)
                Repeat.X1D5 -> singleUpX1d5(coordinates, duration)
                Repeat.X1 -> singleUpX1(coordinates, duration)
            }
        }
    }
    /**
     * Resets the first two images to list order, then runs the four-argument multiRight with the
     * full list and this fragment, which is a different function from this two-argument one. The
     * job is kept so cancelAnimation can stop it.
     */
    private fun multiRight(
        coordinates: List<Int>,
        time: Float) {
        canvasReset()
        if(images!=null){
            multiRightJob = GlobalScope.launch(Dispatchers.Main){
                multiRight(images!!, this@PreviewFragment, coordinates, time)
            }
        }
    }
    private fun multiLeft(
        coordinates: List<Int>,
        time: Float) {
        // The reversed order is set first for a leftward multi run.
        canvasResetReverse()
        if (images != null) {
            multiLeftDownUpJob = GlobalScope.launch(Dispatchers.Main) {
                multiLeft(images!!, this@PreviewFragment, coordinates, time)
            }
        }
    }
    private fun multiDown(coordinates: List<Int>, time: Float) {
        canvasReset()
        if(images!=null){
            // multiLeft, multiDown and multiUp all store their job in multiLeftDownUpJob.
            multiLeftDownUpJob = GlobalScope.launch(Dispatchers.Main){
                multiDown(images!!, this@PreviewFragment, coordinates, time)
            }
        }
    }
    /**
     * The upward multi run also starts from the reversed order.
     */
    private fun multiUp(coordinates: List<Int>, time: Float){
        canvasResetReverse()
        if(images!=null){
            multiLeftDownUpJob = GlobalScope.launch(Dispatchers.Main){
                multiUp(images!!, this@PreviewFragment, coordinates, time)
            }
        }
    }
    //Choose Color
    private fun colorPicker() {
        ColorPickerDialogBuilder
            .with(requireContext())
            .setTitle(getString(R.string.choose_color))
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setOnColorSelectedListener { }
            .setPositiveButton(getString(R.string.ok), object : ColorPickerClickListener {
                override fun onClick(dialog: DialogInterface?, selectedColor: Int, allColors: Array<out Int>?) {
                    changeColorStrip(Integer.toHexString(selectedColor))
                }
            })
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            .build()
            .show()
    }
    /**
     * Stores the color with a leading # so Color.parseColor and the export read the same string.
     */
    private fun changeColorStrip(color: String) {
        stripParam.color = "#$color"
        setStripColor(stripParam.color)
    }
    /**
     * Tints both strip backgrounds with a DARKEN filter. Color.parseColor throws
     * IllegalArgumentException on a malformed string.
     */
    private fun setStripColor(color: String) {
        val stripHorizontal = view!!.findViewById<View>(R.id.strip_horizontal)
        stripHorizontal.background.setColorFilter(Color.parseColor(color), PorterDuff.Mode.DARKEN)
        val stripVertical = view!!.findViewById<View>(R.id.strip_vertical)
        stripVertical.background.setColorFilter(Color.parseColor(color), PorterDuff.Mode.DARKEN)
    }
    /**
     * Stops the current leg through the animator and cancels every stored job. Each job waits in a
     * cancellable delay, so a cancelled sequence starts no further leg.
     */
    private fun cancelAnimation() {
        animator.cancel()
        combinationX1Job?.cancel()
        singleRightX1d5Job?.cancel()
        singleUpX2Job?.cancel()
        combinationX2Job?.cancel()
        singleRightX2d5Job?.cancel()
        singleLeftX2d5Job?.cancel()
        singleDownX2d5Job?.cancel()
        singleUpX2d5Job?.cancel()
        combinationX2d5Job?.cancel()
        singleRightX3Job?.cancel()
        singleLeftX3Job?.cancel()
        singleDownX3Job?.cancel()
        singleUpX3Job?.cancel()
        combinationX3Job?.cancel()
        multiRightJob?.cancel()
        multiLeftDownUpJob?.cancel()
        singleLeftX1d5Job?.cancel()
        singleRightX2Job?.cancel()
        singleLeftX2Job?.cancel()
        singleDownX2Job?.cancel()
        singleDownX1d5Job?.cancel()
        singleUpX1d5Job?.cancel()
        combinationX1d5Job?.cancel()
    }
    /**
     * Greys all five speed labels before the seek listener highlights the chosen one.
     */
    private fun secUnselected(){
        SetText.changeColor(view!!.findViewById(R.id.seek_1sec), requireContext(), R.color.colorGrey2)
        SetText.changeColor(view!!.findViewById(R.id.seek_2sec), requireContext(), R.color.colorGrey2)
        SetText.changeColor(view!!.findViewById(R.id.seek_3sec), requireContext(), R.color.colorGrey2)
        SetText.changeColor(view!!.findViewById(R.id.seek_4sec), requireContext(), R.color.colorGrey2)
        SetText.changeColor(view!!.findViewById(R.id.seek_6sec), requireContext(), R.color.colorGrey2)
    }

    /**
     * Every ring goes back to inactive so that the caller can mark exactly one as active.
     */
    private fun colorsUnselected() {
        requireView().findViewById<FrameLayout>(R.id.bg_black_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_white_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_green_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_grey_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_blue_slider).setBackgroundResource(R.drawable.circle_inactive)
        requireView().findViewById<FrameLayout>(R.id.bg_violet_slider).setBackgroundResource(R.drawable.circle_inactive)
    }

    /**
     * Puts the first two images back in list order for rightward and downward runs.
     */
    private fun canvasReset() {
        images?.let {
            firstImage = it[0]
            secondImage = it[1]
        }
    }

    private fun canvasResetReverse() {
        images?.let {
            firstImage = it[1]
            secondImage = it[0]
        }
    }

    /**
     * Inflates the billing layout with no parent and shows the dialog that BillingDialogViewHolder
     * builds around it.
     */
    private fun subscription() {
        val context = requireContext()
        val activity = requireActivity()
        val view = layoutInflater.inflate(R.layout.billing_fragment, null)
        val viewHolder = BillingDialogViewHolder(context, activity, view)
        viewHolder.mBillingDialog.show()
    }

    /**
     * Writes to a fresh path from VideoPath.getPath. -shortest ends the output with the shorter
     * input. FFmpeg.execute returns only when FFmpeg finishes, and here it runs inside the
     * runOnUiThread block of doneVideoCreating. On success the merged file replaces pathVideoDone.
     */
    private fun mergeVideoAndAudio() {
        val pathVideoAudioDone = VideoPath.getPath(requireContext())
        val command = "-i $pathVideoDone -i $sound -shortest -threads 0 -preset medium -qscale 0 -c:v libx264 -acodec aac -vcodec mpeg4 $pathVideoAudioDone"
        val result = FFmpeg.execute(command)
        if (result == RETURN_CODE_SUCCESS) {
            progressDialogClose()
            pathVideoDone = pathVideoAudioDone
            shareOrSave()
        }
    }

    /**
     * Shares the file at pathVideoDone, or copies it under a name from VideoPath.getName and
     * confirms with a toast.
     */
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

    /**
     * OK writes the text both to the slide view and to textOnSlide; Cancel keeps the previous
     * text.
     */
    private fun popUpEditText() {
        val builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.text_popup, null)
        builder.setView(view)
        val dialog = builder.create()
        val et = view.text_on_slide_et
        view.text_on_slide_ok?.setOnClickListener {
            requireView().findViewById<TextView>(R.id.text_on_slide).text = et.text.toString()
            textOnSlide = et.text.toString()
            dialog.dismiss()
        }
        view.text_on_slide_cancel?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // Unsubscribed users see the interstitial once when it is loaded; closing it continues the export.
    private fun popUpSelectQuality() {
        // Each quality row sets the quality and rebuilds formatVideo before the export reads it,
        // then either shows the ad or exports at once.
        val builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.select_quality_fragment, null)
        builder.setView(view)
        val dialog = builder.create()
        // In the stories aspect, both Full HD rows are disabled too.
        if (aspectFrame == AspectFrame.STORIES) {
            storiesDisable(view)
        }
        // A disabled row delivers no clicks, so the UHD listener below is never reached from this
        // dialog.
        view.uhd_60_ll.isEnabled = false
        view.close_quality_popup_img.setOnClickListener { dialog.dismiss() }
        view.hd_30_ll.setOnClickListener {
            qualityFrame = QualityFrame.HD_30
            updateFormatVideo()
            // The ad shows only when all three hold. Its onAdClosed then starts the export, so no
            // direct call is made on that path.
            if (DataManager.isNotSubscribed(requireContext()) && isAdLoad && isFirstLaunch)
                mInterstitialAd.show()
            else
                videoConfigurationPrepare()
            // Cleared after the first choice whether or not the ad was shown.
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

    /**
     * Greys the titles and descriptions of both Full HD rows and disables them, so a stories
     * export can only use the HD choices left enabled.
     */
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

    /**
     * Only forgets the path and hides the icon. The next export skips the merge because sound is
     * null.
     */
    private fun deleteSound() {
        sound = null
        requireView().findViewById<ImageView>(R.id.audio_icon).visibility = View.INVISIBLE
        Toast.makeText(requireContext(), getString(R.string.audio_removed),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Callers must change aspectFrame or qualityFrame first, because this reads both.
     */
    private fun updateFormatVideo() {
        formatVideo = Frame.select(aspectFrame, qualityFrame)
    }

    /**
     * Posts to the UI thread so the dialog can be shown even when this is called from a worker
     * thread. A job that failed after it started also closes its progress dialog.
     */
    fun lowPowerCodec() {
        requireActivity().runOnUiThread {
            if (progressDialog.isAdded) progressDialog.endProgress()
            alertForLowQuality()
        }
    }

    /**
     * Retries the export at HD 30 with every other setting kept.
     */
    private fun minimalResolution() {
        qualityFrame = QualityFrame.HD_30
        updateFormatVideo()
        videoConfigurationPrepare()
    }

    /**
     * The dialog is not cancelable, so the user must pick. OK retries at the lowest quality, and
     * Cancel only closes the dialog.
     */
    private fun alertForLowQuality() {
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

    /**
     * A failed load leaves isAdLoad false, so exports skip the ad. Once the ad is shown,
     * onAdClosed is what starts the pending export, and this happens on each close.
     */
    private fun adFullScreenInit() {
        // Prepare an InterstitialAd object
        mInterstitialAd = InterstitialAd(requireContext())
        mInterstitialAd.adUnitId = getString(R.string.addmob_full)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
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
                isAdLoad = false
            }
        })
    }
}
