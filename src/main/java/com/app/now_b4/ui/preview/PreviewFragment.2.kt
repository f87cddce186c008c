package com.app.now_b4.ui.preview

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.app.now_b4.DataManager
import com.app.now_b4.R
import com.app.now_b4.Repeat
import com.app.now_b4.Reverse
import com.app.now_b4.Slider
import com.app.now_b4.Vector
import com.app.now_b4.VideoDestiny
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.bitmap.Draw
import com.app.now_b4.model.StripParameters
import com.app.now_b4.util.Convert
import com.app.now_b4.util.Dimension

class PreviewFragment : BaseFragment() {

    private lateinit var db: Draw
    /**
     * Seconds setting that is handed to prepareAction as a Float. The seek bar only ever sets 1,
     * 2, 3, 4 or 6.
     */
    private var animationSpeed = 2
    private var isSpecial = false
    /**
     * Starting strip thickness and colour, used until the user picks another thickness or colour.
     */
    private var stripParam = StripParameters(2, "#FFFFFF")
    var firstImage: String? = null
    var secondImage: String? = null
    var multiRun = 0
    private var sliderMode: Slider? = null
    private var repeatMode: Repeat? = null
    private var vector: Vector? = null
    private var reverse: Reverse? = null
    private var videoDestiny: VideoDestiny? = null
    private var widthScreen = 0
    private var pathVideoDone: String? = null
    private var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * Held in the companion object, so every PreviewFragment instance reads the same list.
         * While it is null, sliderMode, firstImage and secondImage all stay null.
         */
        private var images: List<String>? = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        db = Draw()
        adFullScreenInit()

        images?.let {
            // Fewer than 3 images gives the single slider. With 3 or more, multiRun is one less
            // than the count, so 4 images give multiRun = 3.
            sliderMode = if (it.size < 3) {
                Slider.SINGLE_SLIDER
            } else {
                // Set only in multi-slider mode. Otherwise it keeps its default of 0.
                multiRun = it.size - 1
                Slider.MULTI_SLIDER
            }
        }
        widthScreen = Dimension.getWidthScreen(requireActivity())
        progressDialog = ProgressDialog(this)
        images?.let {
            // The list must hold at least two entries, or these index reads throw
            // IndexOutOfBoundsException.
            firstImage = it[0]
            secondImage = it[1]
        }

        setInitView()
        // This runs after setInitView and only for MULTI_SLIDER. A null sliderMode, when no images
        // are set, skips it.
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

        // This button comes from the activity's layout, not this fragment's view, so its listener
        // is replaced every time the view is created.
        requireActivity().findViewById<ImageView>(R.id.backFromPreview)
            .setOnClickListener {cancelAnimation(); findNavController().popBackStack()}

        val backPressed = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The animation is cancelled before leaving the screen, the same as the toolbar
                // back button.
                cancelAnimation(); findNavController().popBackStack()
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed. A
        // new one is added on each onViewCreated without stacking.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressed)

        // Set dimension for Preview Frame container
        requireView().findViewById<TextView>(R.id.set1).setOnClickListener {
            // Resetting every size label first leaves only the tapped one highlighted.
            dimensionIconUnselected()
            SetText.changeColor(requireView().findViewById(R.id.set1), requireContext(), R.color.colorBlue1)
            set1x1()
            // Changing the frame size makes any rendered video stale, so the next share or save
            // renders again.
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
            // Tapping the frame replays with the current settings and the current speed.
            prepareAction(animationSpeed.toFloat())
        }

        // Set direction, checking premium access then set animation parameters and start Frame
        // Play forward
        requireView().findViewById<ImageView>(R.id.forward_icon).setOnClickListener {
            vector = Vector.HORIZONTAL
            reverse = Reverse.NO
            requireView().findViewById<ImageView>(R.id.forward_icon).iconSelected(R.drawable.ic_forward_selected)
            // Clearing isSpecial drops combination mode, so the chosen direction applies.
            isSpecial = false
            prepareAction(animationSpeed.toFloat())
        }
        // Play back
        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener {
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
            // vector and reverse are left as they were. Only isSpecial switches the animation to
            // the combination.
            isSpecial = true
            prepareAction(animationSpeed.toFloat())
            pathVideoDone = null
        }

        // Set repeat times
        requireView().findViewById<TextView>(R.id.repeatX1).setOnClickListener {
            // Resetting every repeat label first leaves only the tapped one highlighted.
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
            // Clearing all colour circles first keeps just one shown as active.
            colorsUnselected()
            requireView().findViewById<FrameLayout>(R.id.bg_black_slider)
                .setBackgroundResource(R.drawable.circle_active)
            // stripParam.color is updated first because setStripColor is called with that same
            // value.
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
                // stripParam.thin holds the chosen thickness in dp (0, 1 or 2), matching the size
                // applied to the strip views.
                stripParam.thin = 0
                // Thickness 0 hides the strip by collapsing its width and height to zero.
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
            // The strip is one dp wide, converted by Convert.pxFromDp and truncated to whole
            // pixels by toInt().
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
            // All menus and boxes are hidden before this one is shown, so only one panel is
            // visible at a time.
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

        requireView().findViewById<ImageView>(R.id.add_text).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                popUpEditText()
            }
        }

        requireView().findViewById<ImageView>(R.id.add_own_logo).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                pickFromGallery()
                pathVideoDone = null
            }
        }

        requireView().findViewById<ImageView>(R.id.add_sound).setOnClickListener {
            if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                subscription()
            } else {
                uploadSound()
                pathVideoDone = null
            }
        }

        requireView().findViewById<ImageView>(R.id.audio_icon).setOnClickListener {
            deleteSound()
        }

        requireView().findViewById<ImageView>(R.id.share).setOnClickListener {
            videoDestiny = VideoDestiny.SHARE
            // A non-null pathVideoDone means a rendered video can be reused. A null one asks for a
            // quality first. videoDestiny is set beforehand so the next step knows whether to
            // share or save.
            if (pathVideoDone != null) shareOrSave() else popUpSelectQuality()
        }

        requireView().findViewById<ImageView>(R.id.save).setOnClickListener {
            videoDestiny = VideoDestiny.SAVE
            if (pathVideoDone != null) shareOrSave() else popUpSelectQuality()
        }

        // Get value from SeekBar
        requireView().findViewById<SeekBar>(R.id.seek_time_animation).setOnSeekBarChangeListener(object
            :SeekBar.OnSeekBarChangeListener {

            // Added to progress so that progress 0 becomes speed 1.
            private val correction = 1
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                // Clearing every seconds label first leaves at most one label highlighted after
                // this call.
                secUnselected()
                if (DataManager.isNotSubscribed(requireContext()) && "locked" == "locked") {
                    // Without a subscription only the 2 and 6 settings stay selectable. Progress 4
                    // selects 6, and any other value outside 0..3 leaves animationSpeed unchanged.
                    if (progress < 0 || 3 < progress) {
                        if (progress == 4) {
                            SetText.changeColor(requireView().findViewById(R.id.seek_6sec), requireContext(), R.color.colorBlue2)
                            animationSpeed = 6
                        }
                    } else {
                        // fromUser is ignored, so this assignment re-enters the listener with
                        // progress 1. That nested call sets the same value again, which does not
                        // notify, so the re-entry stops there.
                        requireView().findViewById<SeekBar>(R.id.seek_time_animation).progress = 1
                        SetText.changeColor(requireView().findViewById(R.id.seek_2sec), requireContext(), R.color.colorBlue2)
                        animationSpeed = 2
                    }
                } else {
                    // Progress 0..3 maps to speeds 1..4 through the offset of 1. Progress 4 maps
                    // to 6, so speed 5 is never produced. For example, progress 2 gives 3 and
                    // progress 4 gives 6.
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
}
