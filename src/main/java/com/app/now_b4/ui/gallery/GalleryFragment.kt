/*
 * Lists the videos from VideoList.extract and handles what the rows report back. A tap plays the
 * video in a dialog, the share icon passes its path to Share.video, and a long press asks for
 * confirmation before Delete.video removes the file. Deletions edit the same list the adapter
 * holds and then ask it to redraw. A back button owned by the activity is shown on resume, hidden
 * on destroy, and pops the navigation back stack when tapped.
 */
package com.app.now_b4.ui.gallery

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.R
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.model.Video
import com.app.now_b4.util.Delete
import com.app.now_b4.util.Share
import com.app.now_b4.video.VideoList

class GalleryFragment : BaseFragment() {

    companion object

    private lateinit var viewModel: GalleryViewModel
    /**
     * This is the same list instance the adapter holds. It stays null until onViewCreated and is
     * replaced each time the view is created.
     */
    private var listVideo: ArrayList<Video>? = null
    /**
     * Stays null when the extracted list is empty, so no adapter is set and the no-content text
     * stays visible.
     */
    private var adapter: GalleryAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(GalleryViewModel::class.java)
        return inflater.inflate(R.layout.gallery_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listVideo = VideoList.extract()

        if (listVideo?.isNotEmpty() == true) {
            val noContentTxt: TextView = requireView().findViewById(R.id.no_content)

            noContentTxt.visibility = View.GONE; // hide no content text

            adapter = GalleryAdapter(
                listVideo!!, { clickVideo(it) }, // click on video
                { shareVideo(it) }, // click on share vid
                { alertForRemove(it) } // long click on video to remove it
            )

            val video_RV: RecyclerView = requireView().findViewById(R.id.video_rv)
            video_RV.adapter = adapter
        }

        // The back button is looked up in the activity's layout, not in this fragment's view.
        val back: ImageView = activity.findViewById<ImageView>(R.id.backFromPreview)
        back.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    //actions
    private fun clickVideo(data: Video) {
        val builder = AlertDialog.Builder(ctx)
        val view: View = layoutInflater.inflate(R.layout.video_popup, null)
        val videoView: VideoView = view.findViewById(R.id.videoView)
        builder.setView(view)

        val dialog: AlertDialog = builder.create()
        // Tapping the video calls start again, which resumes playback if it was paused.
        videoView.setOnClickListener {
            videoView.start()
        }

        dialog.show()
        videoView.setMediaController(MediaController(ctx))
        val uri = Uri.parse(data.path)
        videoView.setVideoURI(uri)

        videoView.start() // To start playing video
    }

    private fun shareVideo(data: Video) {
        Share.video(activity, ctx, data.path)
    }

    private fun deleteVideo(data: Video) {
        val deleted: Boolean = Delete.video(data.path)
        if(deleted) {
            // Removing from listVideo already changes the adapter's data, since both hold the same
            // list; updateItems then redraws all rows.
            listVideo?.remove(data)
            adapter?.updateItems(listVideo!!)

            // Once the last video is deleted, the no-content text that onViewCreated hid is shown
            // again.
            if(listVideo.isNullOrEmpty()) {
                val noContentTxt: TextView = requireView().findViewById(R.id.no_content)

                noContentTxt.visibility = View.VISIBLE; // show no content text
            }
        }
    }

    private fun alertForRemove(data: Video) {
        val alert = AlertDialog.Builder(ctx, R.style.DeleteDialogStyle)
            .setMessage(getString(R.string.txtReallyWantDelete))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.cancel).uppercase()) { dialog, id -> dialog.dismiss() }
            .setNegativeButton(getString(R.string.delete).uppercase()) { dialog, id ->
                deleteVideo(data)
                dialog.dismiss()
            }.create()
        alert.show()
    }

    override fun onResume() {
        super.onResume()

        // Shown on each resume and hidden again in onDestroy, so the activity's button appears
        // only while this fragment exists.
        val backBtn = activity.findViewById<ImageView>(R.id.backFromPreview)
        backBtn.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        val backBtn = activity.findViewById<ImageView>(R.id.backFromPreview)
        backBtn.visibility = View.GONE // stop displaying go back navigation
    }
}
