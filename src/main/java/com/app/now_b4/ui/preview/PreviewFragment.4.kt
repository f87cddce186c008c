package com.app.now_b4.ui.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.app.now_b4.AspectFrame
import com.app.now_b4.R
import com.app.now_b4.Repeat
import com.app.now_b4.Reverse
import com.app.now_b4.Slider
import com.app.now_b4.Vector
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.bitmap.Draw
import com.app.now_b4.model.AnimParameters
import com.app.now_b4.model.FrameParameters
import com.app.now_b4.model.Logo
import com.app.now_b4.model.StripParameters
import com.app.now_b4.model.VideoLength
import com.app.now_b4.ui.load_images.Unselected
import com.app.now_b4.util.Options
import com.app.now_b4.util.Save
import com.app.now_b4.video.CreateVideo
import com.app.now_b4.video.VideoCreateService
import com.app.now_b4.video.VideoPath
import com.homesoft.encoder.AvcEncoderConfig

class PreviewFragment: BaseFragment() {


    private var firstImage: String? = null
    private var secondImage: String? = null
    private var logoLink: String? = null
    private var sound: String? = null
    private var isSpecial = false
    private var aspectFrame: AspectFrame
    private var widthScreen = 0
    private var heightFrame = 0
    private var db: Draw? = null
    private var pathVideoProcess: String? = null
    private var animationSpeed = 2
    private var stripParam = StripParameters(2, "#FFFFFF")
    private val GALLERY: Int
    private val SOUND: Int
    private var textOnSlide: String?
    private var repeatMode: Repeat
    private var vector: Vector
    private var reverse: Reverse
    private var sliderMode: Slider

    private var formatVideo: FrameParameters

    private fun setImage(isUpload: Boolean) {
        val bitmapFirst = Options.fromStringToBitmap(requireContext(), firstImage)
        val bitmapSecond = Options.fromStringToBitmap(requireContext(), secondImage)

        // If either image fails to decode, the preview keeps whatever it showed before.
        if (bitmapFirst != null && bitmapSecond != null) {

            var bitmapBefore: Bitmap? = null
            var bitmapAfter: Bitmap? = null

            // Any aspect other than the three named ones falls into the else branch. When db is
            // null both bitmaps stay null and the two image views are cleared.
            when (aspectFrame) {
                AspectFrame.SQUARE -> {
                    bitmapBefore = db?.createBitmap1x1(bitmapFirst, widthScreen)
                    bitmapAfter = db?.createBitmap1x1(bitmapSecond, widthScreen)
                }
                AspectFrame.PORTRAIT -> {
                    bitmapBefore = db?.createBitmap4x5(bitmapFirst, widthScreen, heightFrame)
                    bitmapAfter = db?.createBitmap4x5(bitmapSecond, widthScreen, heightFrame)

                }
                AspectFrame.STORIES -> {
                    bitmapBefore = db?.createBitmap9x16(bitmapFirst, widthScreen, heightFrame)
                    bitmapAfter = db?.createBitmap9x16(bitmapSecond, widthScreen, heightFrame)
                }
                else -> {
                    bitmapBefore = db?.createBitmap1d96x1(bitmapFirst, widthScreen, heightFrame)
                    bitmapAfter = db?.createBitmap1d96x1(bitmapSecond, widthScreen, heightFrame)
                }
            }
            requireView().findViewById<ImageView>(R.id.imageBefore).setImageBitmap(bitmapBefore)
            requireView().findViewById<ImageView>(R.id.imageAfter).setImageBitmap(bitmapAfter)

        }
    }



    private fun setFrame(){
        requireView().findViewById<ImageView>(R.id.imageAfter).layoutParams.height = heightFrame
        requireView().findViewById<View>(R.id.strip_horizontal).layoutParams.height = heightFrame
        requireView().findViewById<View>(R.id.frame).layoutParams.height = heightFrame
        SetStrip.stripVerticalPosition(requireView().findViewById(R.id.strip_vertical), heightFrame)

    }


    private fun pickFromGallery() {
        val galleryIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The result comes back to onActivityResult, which tells it apart from the sound pick by
        // GALLERY.
        startActivityForResult(galleryIntent, GALLERY)
    }

    private fun uploadSound(){
        val intent = Intent().apply {
            type = "audio/*" //"audio/*" for audio extension
            action = Intent.ACTION_GET_CONTENT
        }
        // Matched against SOUND in onActivityResult.
        startActivityForResult(intent, SOUND)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without data leaves logoLink and sound unchanged.
        if (requestCode == GALLERY && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            val uri = data.data
            val bitmap: Bitmap
            val imgLink: String

            // ImageDecoder exists only from API 28, so older devices use the MediaStore loader.
            if (Build.VERSION.SDK_INT < 28) {
                bitmap = MediaStore.Images.Media.getBitmap(
                    requireContext().contentResolver,
                    uri
                )
                SetLogo.setLogo(requireView().findViewById(R.id.imgLogo), bitmap)
                imgLink =
                    Save.imageToInternalPNG(requireContext(), bitmap)
            }else {
                // A result with no URI throws here instead of being skipped.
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

            // Each new pick replaces the stored sound path; the icon and toast only show after
            // saving returns.
            sound = Save.saveAudio(requireContext(), uri)
            requireView().findViewById<ImageView>(R.id.audio_icon).visibility = View.VISIBLE
            Toast.makeText(requireContext(), getString(R.string.sound_changed), Toast.LENGTH_SHORT).show()
        }
    }




    /**
     * All vector icons are reset first and this one is set afterwards, so only it looks selected.
     * Reversing the order would let the reset overwrite this icon.
     */
    private fun ImageView.iconSelected(drawableInt: Int) {

        vectorIconUnselect()

        setImageDrawable(ContextCompat.getDrawable(requireContext(), drawableInt))
    }


    /**
     * Same order rule as the ImageView version: the reset of all option tabs runs before this
     * tab's drawable is applied.
     */
    private fun TextView.iconSelected(drawableInt: Int) {

        optionIconUnselect()

        setCompoundDrawablesWithIntrinsicBounds(0, drawableInt, 0, 0)
    }

    /* Unselect animation's attribute icons */


    private fun vectorIconUnselect(){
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

        // The views and drawables are paired by index, so both lists must keep the same order and
        // length.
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

        val iconsPath = listOf(R.drawable.ic_direction,
            R.drawable.ic_repeat,
            R.drawable.ic_speed,
            R.drawable.ic_slider)

        // Views and drawables are matched by index, so both lists must stay in the same order.
        for((index, icon) in icons.withIndex()){
            Unselected.iconUnselected(icon, iconsPath[index])
            SetText.changeColor(icon, requireContext(), R.color.subtitle)
        }

        // The underlines are hidden, not removed, so the tab row keeps its layout height.
        val lines = listOf<View>(
            requireView().findViewById(R.id.ul_direction), requireView().findViewById(R.id.ul_repeat),
            requireView().findViewById(R.id.ul_speed), requireView().findViewById(R.id.ul_slider))

        for(line in lines){
            line.visibility = View.INVISIBLE
        }

    }



    private fun videoConfigurationPrepare(){
        // With no images set, no video is configured and the service is not started.
        images?.let { videoConfiguration(it, textOnSlide) }
    }



    private fun videoConfiguration(
                 images: List<String>,
                 textOnSlide: String?
    ){

        // Frame count is fps times speed times the repeat multiplier, truncated toward zero; for
        // example 30 fps, speed 2 and a multiplier of 1.5 give 90 frames.
        val countFrames = (formatVideo.fps * animationSpeed * getFramesMultiplier(repeatMode)).toInt()
        val directory = VideoPath.getPath(requireContext())
        val videoLength = VideoLength(countFrames, animationSpeed)
        val logo = Logo.getLogo(requireContext(), logoLink)

        pathVideoProcess = directory
        // The output directory is created before the service is started, so it exists when
        // encoding begins.
        VideoPath.creatingVideoDirectory(requireContext())

        val config = AvcEncoderConfig(
            directory,
            formatVideo.width,
            formatVideo.height,
            formatVideo.fps,
            71_000_000
        )

        // All shared service fields are filled before startService below, so the service sees this
        // run's configuration and not the previous one.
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

        // This flag is set before the service starts, not after.
        CreateVideo.cancelable = false
        requireActivity().startService(
            Intent(requireContext(), VideoCreateService::class.java)
        )

    }

    companion object {

        /**
         * Kept in the companion, so the list outlives any one fragment instance and is shared by
         * all of them.
         */
        var images: List<String>? = null
    }




}
