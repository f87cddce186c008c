package com.app.now_b4.ui.preview

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.app.now_b4.AspectFrame
import com.app.now_b4.QualityFrame
import com.app.now_b4.R
import com.app.now_b4.Repeat
import com.app.now_b4.Reverse
import com.app.now_b4.Slider
import com.app.now_b4.Vector
import com.app.now_b4.VideoDestiny
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.bitmap.Draw
import com.app.now_b4.databinding.PreviewFragmentBinding
import com.app.now_b4.list_frames.Frame
import com.app.now_b4.model.FrameParameters
import com.app.now_b4.model.Position
import com.app.now_b4.model.StripParameters
import com.google.android.gms.ads.InterstitialAd
import javax.inject.Inject
import kotlinx.coroutines.Job

class PreviewFragment : BaseFragment() {

    companion object {
        /**
         * Held in the companion object, so one list is shared by every instance of this fragment
         * and outlives any single view.
         */
        var images: List<String>? = null
    }

    private lateinit var binding: PreviewFragmentBinding
    private lateinit var viewModel: PreviewViewModel
    private lateinit var progressDialog: ProgressDialog
    private lateinit var mInterstitialAd: InterstitialAd
    private var isSpecial = false
    private val db: Draw? = null
    private var animator: ValueAnimator = ValueAnimator.ofFloat()
    private var sound: String? = null
    private var gs1        : Job? = null
    private var gs2        : Job? = null
    private var gs3        : Job? = null
    private var gs4        : Job? = null
    private var gs5        : Job? = null
    private var gs6        : Job? = null
    private var gs7        : Job? = null
    private var gs8        : Job? = null
    private var gs9        : Job? = null
    private var gs10       : Job? = null
    private var gs11       : Job? = null
    private var gs12       : Job? = null
    private var gs13       : Job? = null
    private var gs14       : Job? = null
    private var gs15       : Job? = null
    private var gs16       : Job? = null
    private var gs17       : Job? = null
    private var gs18       : Job? = null
    private var gs19       : Job? = null
    private var gs20       : Job? = null
    private var gs21       : Job? = null
    private var gs22       : Job? = null
    private var gs23       : Job? = null
    private var gs24       : Job? = null
    private var gs25       : Job? = null
    private val GALLERY = 1
    private var textOnSlide = ""
    private var repeatMode: Repeat = Repeat.X1
    private var vector: Vector = Vector.HORIZONTAL
    private var reverse: Reverse = Reverse.NO
    private var videoDestiny: VideoDestiny = VideoDestiny.SHARE
    private var sliderMode = Slider.SINGLE_SLIDER
    private var aspectFrame = AspectFrame.SQUARE
    private var qualityFrame = QualityFrame.HD_30
    /**
     * Evaluated once, at construction, from the defaults above. Later changes to aspectFrame or
     * qualityFrame leave this value unchanged unless it is assigned again.
     */
    private var formatVideo: FrameParameters = Frame.select(aspectFrame, qualityFrame)
    private var isAdLoad = false
    private val SOUND = 2
    private var pathVideoProcess: String? = null
    private var pathVideoDone: String? = null
    private var isFirstLaunch = true
    var secondImage: String? = null
    var firstImage: String? = null
    private var logoLink: String? = null
    var multiRun = 2
    private var heightFrame = 0
    private var widthScreen = 0
    private var positions: Position = Position(0f, 0f)
    private var animationSpeed = 2
    private var stripParam: StripParameters = StripParameters(2, "#FFFFFF")
    var correctionDelay = 0
    /**
     * Must be injected before onCreateView runs, otherwise reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var previewModelFactory: PreviewModelFactory


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.preview_fragment, container, false)

        // Scoped to this fragment, so the same PreviewViewModel is returned across configuration
        // changes while the fragment stays alive.
        viewModel = ViewModelProvider(this, previewModelFactory).get(PreviewViewModel::class.java)
        // Layout expressions read the model through this variable, so it has to be set before the
        // view is returned.
        binding.viewModel = viewModel

        return binding.root
    }



}
