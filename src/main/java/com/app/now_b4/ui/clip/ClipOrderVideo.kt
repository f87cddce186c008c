/*
 * Shows the shared list of selected videos so the user can drag them into a new order, preview one
 * in a dialog and optionally pick an audio track. Share and save both go through videoResolve,
 * which joins the clips with FFmpeg's concat demuxer and, if a sound was picked, muxes that audio
 * in as a second FFmpeg pass. videoFinishing then shares the result or copies it to the gallery.
 * doneVideoPath caches the last finished output so a repeated share or save skips FFmpeg, and
 * picking a new sound clears it. isLoading covers the span from a click until shortly after the
 * work ends, and back presses are ignored during it.
 */
package com.app.now_b4.ui.clip

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.R
import com.app.now_b4.VideoDestiny
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.model.Video
import com.app.now_b4.ui.load_images.UploaderItemTouchHelperCallback
import com.app.now_b4.util.Save
import com.app.now_b4.util.Share
import com.app.now_b4.video.VideoPath
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import java.util.ArrayList
import java.util.Collections

class ClipOrderVideo : BaseFragment() {

    private var adapter: ClipOrderVideoAdapter? = null
    private lateinit var viewModel: ClipViewModel
    /**
     * Set true on a share or save click and reset 1000 ms after videoResolve's branch returns;
     * handleOnBackPressed reads it.
     */
    var isLoading = false
    /**
     * Non-null means a finished file exists and videoResolve hands it straight to videoFinishing;
     * both the add-sound click and a successful sound pick set it back to null.
     */
    private var doneVideoPath: String? = null
    /**
     * Path returned by Save.saveAudio for the picked audio; when set, mergeVideos continues into
     * mergeVideoAndAudio instead of finishing directly.
     */
    private var soundLink: String? = null
    /**
     * Assigned inside each delayed runnable just before videoResolve, and read only by
     * videoFinishing to choose between sharing and saving.
     */
    var shareOrSave = VideoDestiny.SHARE
    /**
     * Request code that ties uploadSound's picker to the check in onActivityResult.
     */
    private val SOUND = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.clip_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ClipViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity.findViewById<ImageView>(R.id.forward_arrow).visibility = View.GONE
        setBackPressed()


        // The adapter is given the selectedList object itself, so swaps made in changeOrderVideos
        // change the same list it binds from.
        adapter = ClipOrderVideoAdapter(selectedList) {
            clickVideo(it)
        }

        requireView().findViewById<RecyclerView>(R.id.images_rv).adapter = adapter

        // The drag callback passes the two affected positions to changeOrderVideos, and the swap
        // is made in the list, not only on screen.
        val touchHelper = ItemTouchHelper(UploaderItemTouchHelperCallback { positions ->
            changeOrderVideos(positions)
        })
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.images_rv))

        requireView().findViewById<ImageView>(R.id.share).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.create_clip_loader).visibility = View.VISIBLE
            isLoading = true

            // Handler() binds to the main looper; videoResolve runs the FFmpeg calls off it. The
            // 1000 ms delay lets the loader appear first.
            Handler().postDelayed({
                shareOrSave = VideoDestiny.SHARE

                videoResolve()
            }, 1000)
        }

        requireView().findViewById<ImageView>(R.id.save).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.create_clip_loader).visibility = View.VISIBLE
            isLoading = true

            Handler().postDelayed({
                shareOrSave = VideoDestiny.SAVE

                videoResolve()
            }, 1000)
        }

        // Clearing the cached output makes the next share or save run the full merge again.
        requireView().findViewById<ImageView>(R.id.add_sound).setOnClickListener {
            doneVideoPath = null
            uploadSound()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or empty pick fails this test and leaves the earlier soundLink in place.
        if (requestCode == SOUND && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            soundLink = Save.saveAudio(ctx, uri)

            Toast.makeText(ctx, getString(R.string.sound_changed), Toast.LENGTH_SHORT).show()

            doneVideoPath = null
        }
    }

    /**
     * Shows the clip at data.path in a dialog with media controls; playback starts at once, and
     * tapping the video calls start again.
     */
    private fun clickVideo(data: Video) {
        val mBuilder = AlertDialog.Builder(ctx)
        val mView = layoutInflater.inflate(R.layout.video_popup, null)
        val videoView = mView.findViewById<VideoView>(R.id.videoView)

        mBuilder.setView(mView)
        val mDialog = mBuilder.create()

        videoView.setOnClickListener {
            videoView.start()
        }

        mDialog.show()


        val mediaController = MediaController(ctx)
        videoView.setMediaController(mediaController)

        val uri = Uri.parse(data.path)
        videoView.setVideoURI(uri)
        videoView.start()
    }

    companion object {
        /**
         * Companion-level list shared by every instance of this fragment; this class reorders and
         * reads it but never adds to it.
         */
        var selectedList: MutableList<Video> = arrayListOf()
    }

    private fun changeOrderVideos(positions: List<Int>) {
        // positions[0] and positions[1] are the two positions to swap. Both must be valid indices of
        // selectedList.
        Collections.swap(selectedList, positions[0], positions[1])

        // updateItems passes the same list back and makes the adapter rebind every row.
        adapter?.updateItems(selectedList)
    }

    /**
     * For SHARE the file goes to Share.video; otherwise it is copied under the name from
     * VideoPath.getName and a toast confirms the save.
     */
    private fun videoFinishing(videoOutput: String) {
        if (shareOrSave == VideoDestiny.SHARE) {
            Share.video(activity, ctx, videoOutput)
        }
        else {
            val videoName = VideoPath.getName(ctx)
            Save.copyFile(ctx, videoOutput, videoName)
            Toast.makeText(ctx, R.string.saved_gallery, Toast.LENGTH_SHORT).show()
        }
    }

    // Writes the inputs into a temporary FFmpeg concat list file and returns its path
    private fun generateList(inputs: List<String>): String {
        // Each input becomes one line in the concat format: for inputs /a.mp4 and /b.mp4 the file
        // holds "file '/a.mp4'" and "file '/b.mp4'", in list order, which sets the clip order. The
        // finally block closes the writer on both the success and the IOException path, and on
        // IOException the method returns "/".
        val list: File
        var writer: Writer? = null
        try {
            list = File.createTempFile("ffmpeg-list", ".txt")
            writer = BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(
                        list
                    )
                )
            )
            for (input in inputs) {
                writer.write("file '$input'\n")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return "/"
        } finally {
            try {
                writer?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }

        Log.i("TAG", "Wrote list file to " + list.absolutePath)
        return list.absolutePath
    }

    /**
     * Runs on the main dispatcher in GlobalScope; mergeVideos suspends while FFmpeg works on IO,
     * so the loader is hidden only after the whole chain returns, plus 1000 ms.
     */
    fun videoResolve() = GlobalScope.launch(Dispatchers.Main) {
        if (doneVideoPath == null) mergeVideos()
        else videoFinishing(doneVideoPath!!)

        Handler().postDelayed({
            requireView().findViewById<ProgressBar>(R.id.create_clip_loader).visibility = View.GONE
            isLoading = false
        }, 1000)
    }

    private suspend fun mergeVideos() {
        val inputs: MutableList<String> =
            ArrayList()

        // Inputs follow selectedList order, so the joined clip plays in the order the user
        // dragged.
        for (i in selectedList) {
            val path = File(i.path).toString()
            inputs.add(path)
        }

        val finalInputs = generateList(inputs)
        val destPath = VideoPath.getPath(ctx)
        // "-safe 0" lets the list hold absolute paths. "-c copy" joins streams without
        // re-encoding, so inputs need matching codecs and parameters. On a non-success code
        // nothing else happens. FFmpeg runs on an IO thread; the rest goes on on the main thread.
        val errorCode = withContext(Dispatchers.IO) { FFmpeg.execute("-f concat -safe 0 -i $finalInputs -c copy $destPath") }
        // Any non-success return code skips the toast, the cache and finishing, so nothing is
        // shared or saved for that click.
        if (errorCode == Config.RETURN_CODE_SUCCESS) {
            Log.i("TAG", "1")
            Toast.makeText(ctx, getString(R.string.video_created), Toast.LENGTH_SHORT).show()

            // Stored before any audio step, because mergeVideoAndAudio reads doneVideoPath as its
            // video input.
            doneVideoPath = destPath
            if (soundLink == null) videoFinishing(destPath)
            else mergeVideoAndAudio()
        }
    }

    private suspend fun mergeVideoAndAudio() {
        val destPath = VideoPath.getPath(ctx)

        // Input 0 is the joined video and input 1 the picked audio; "-shortest" ends the output
        // when the shorter stream ends, and the result goes to a fresh VideoPath.getPath file.
        val errorCode = withContext(Dispatchers.IO) { FFmpeg.execute("-i " + doneVideoPath + " -i " + soundLink + " -shortest -threads 0 -preset medium -qscale 0 " + destPath) }

        // On success the cache points at the file with sound, so a later share or save reuses it
        // without another merge.
        if (errorCode == Config.RETURN_CODE_SUCCESS) videoFinishing(destPath.also { doneVideoPath = it })
    }

    private fun uploadSound() {
        val intent = Intent()
        intent.type = "audio/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent, SOUND)
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume, so the host toolbar always shows this screen's titles and hides the
        // logo while it is visible.
        activity.findViewById<TextView>(R.id.title_page_1).text = getString(R.string.clips_page_1)
        activity.findViewById<TextView>(R.id.title_page_2).text = getString(R.string.clips_page_2)
        activity.findViewById<TextView>(R.id.title_page_1).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.title_page_2).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.logoToolbar).visibility = View.GONE
    }

    private fun setBackPressed() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Returning without popping uses up the back press, so the user cannot leave while
                // a merge is in progress.
                if (isLoading) return

                findNavController().popBackStack()
            }
        }
        // Registered with viewLifecycleOwner, so the callback is removed when this fragment's view
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }
}
