/*
 * Lets the user pick more videos to combine with one chosen earlier. It lists the files in the
 * app's download folder and keeps only those whose width and height match the stored
 * videoMetadata. The kept files are shown in a list whose checkboxes feed selectedVideos. The
 * adapter reads that list to draw each checkbox and reports changes through selectVideo and
 * unSelectVideo, which call setContinue to enable the activity's forward arrow from two selections
 * on. Pressing the arrow hands the list to ClipOrderVideo.selectedList and navigates on.
 */
package com.app.now_b4.ui.clip

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.R
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.model.Video
import com.app.now_b4.model.VideoMetadata
import com.app.now_b4.ui.gallery.GalleryViewModel
import com.app.now_b4.util.Convert
import com.app.now_b4.video.Retriever
import java.io.File

class ClipSelectSecond : BaseFragment() {

    private lateinit var viewModel: GalleryViewModel
    private var adapter: ClipSelectSecondAdapter? = null
    private var listVideo: ArrayList<Video>? = null
    /**
     * Files whose frame size matches videoMetadata; this is the list the adapter shows.
     */
    private var newListVideo = ArrayList<Video>()
    /**
     * Videos ticked by the user; the adapter gets this same list object and reads it to set each
     * checkbox.
     */
    private var selectedVideos = mutableListOf<Video>()

    companion object {
        // Neither field is assigned in this class. If videoMetadata is null, no size comparison
        // is made, so the list stays empty and the non-null assertion below is never reached.
        var video: Video? = null
        var videoMetadata: VideoMetadata? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = ViewModelProvider(this)[GalleryViewModel::class.java]
        return inflater.inflate(R.layout.select_second_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setInitView()
        listVideo = listVideo()
        // The fragment instance and its fields can outlive its view, so without this a second
        // onViewCreated would add every matching file a second time.
        newListVideo.clear()
        setContinue()

        // Only videos with the same dimensions as the first selected one can be combined
        listVideo?.forEach { item ->
            val metaData = Retriever.getVideoMetadata(item.path)
            if (videoMetadata != null && videoMetadata?.width == metaData.width && videoMetadata?.height == metaData.height) {
                newListVideo.add(item)
            }
        }

        // With just one matching file no second video can be picked, so a tip is shown and the
        // forward arrow stays disabled.
        if (newListVideo.size == 1) {
            requireView().findViewById<TextView>(R.id.select_second_tip).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.forward_arrow).setImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    R.drawable.ic_arrow_forward_inactive
                )
            )
            activity.findViewById<ImageView>(R.id.forward_arrow).isEnabled = false
        }

        // When nothing matches, no adapter is created and the no_content text keeps its layout
        // visibility.
        if (newListVideo.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.no_content)
                .visibility = View.GONE

            adapter = ClipSelectSecondAdapter(newListVideo, videoMetadata!!, selectedVideos,
                clickListener = { data ->
                    clickVideo(data)
                },
                selectListener = { data -> selectVideo(data) },
                unSelectListener = { data -> unSelectVideo(data) })

            requireView().findViewById<RecyclerView>(R.id.video_rv).adapter =
                adapter

        }

        activity.findViewById<ImageView>(R.id.forward_arrow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The list is assigned by reference, not copied, so the next screen reads the same
                // object this fragment holds.
                ClipOrderVideo.selectedList = selectedVideos
                findNavController().navigate(R.id.action_galleryFragment_to_clipFragment)
            }
        })
    }

    /**
     * Builds one Video per entry in Download/Now&B4 under external storage, with name, size from
     * Convert.fromBytesToMegabytes, path and last-modified epoch milliseconds as text. listFiles
     * gives null for a missing or unreadable folder, which yields an empty list; entries are not
     * filtered by type.
     */
    private fun listVideo(): ArrayList<Video> {
        val location = "${Environment.getExternalStorageDirectory()}/Download/Now&B4"
        val files = File(location).listFiles() ?: emptyArray()
        val listfiles = ArrayList<Video>()
        for (file in files) {
            listfiles.add(
                Video(
                    file.name,
                    Convert.fromBytesToMegabytes(file.length()),
                    file.path,
                    file.lastModified().toString()
                )
            )
        }
        return listfiles
    }

    /**
     * Plays the tapped file in a dialog; the VideoView starts at once and again when tapped, with
     * a MediaController attached.
     */
    private fun clickVideo(data: Video) {
        val builder = AlertDialog.Builder(ctx)
        val view = layoutInflater.inflate(R.layout.video_popup, null)

        val videoView = view.findViewById<VideoView>(R.id.videoView)

        builder.setView(view)

        val dialog = builder.create()

        videoView.setOnClickListener {
            videoView.start()
        }

        dialog.show()

        videoView.setMediaController(MediaController(ctx))

        val uri = Uri.parse(data.path);
        videoView.setVideoURI(uri)

        videoView.start()
    }

    private fun selectVideo(data: Video) {
        // Each change alters the count setContinue checks: going from one to two selections
        // enables the arrow, and removing one of two disables it again.
        selectedVideos.add(data)
        setContinue()
    }

    private fun unSelectVideo(data: Video) {
        // remove drops the first entry equal to data and does nothing if none is present.
        selectedVideos.remove(data)
        setContinue()
    }

    override fun onResume() {
        super.onResume()
        // Selection starts empty each time the screen resumes, so the arrow begins disabled and
        // the rows are unchecked again.
        selectedVideos.clear()
        adapter?.notifyDataSetChanged()
        setContinue()
        // Titles and logo belong to the activity, so each visit to this screen sets them again.
        activity.findViewById<TextView>(R.id.title_page_1).text =
            getString(R.string.clips_page_1)
        activity.findViewById<TextView>(R.id.title_page_2).text =
            getString(R.string.clips_page_2)
        activity.findViewById<TextView>(R.id.title_page_1).visibility =
            View.VISIBLE
        activity.findViewById<TextView>(R.id.title_page_2).visibility =
            View.VISIBLE
        activity.findViewById<ImageView>(R.id.logoToolbar).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the arrow that setInitView made visible, so it does not stay on the screens that
        // follow.
        activity.findViewById<ImageView>(R.id.forward_arrow).visibility = View.GONE
    }

    // Enables the forward arrow once at least two videos are selected
    private fun setContinue() {
        // Zero or one selection gives the inactive icon and a disabled arrow; icon and enabled
        // state are always set together.
        if (selectedVideos.size < 2) {
            activity.findViewById<ImageView>(R.id.forward_arrow).setImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    R.drawable.ic_arrow_forward_inactive
                )
            )
            activity.findViewById<ImageView>(R.id.forward_arrow).isEnabled = false
        } else {
            activity.findViewById<ImageView>(R.id.forward_arrow).setImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    R.drawable.ic_arrow_forward
                )
            )
            activity.findViewById<ImageView>(R.id.forward_arrow).isEnabled = true
        }
    }

    /**
     * Runs before the list loads, showing the forward arrow in its disabled state until enough
     * selections exist.
     */
    private fun setInitView() {
        activity.findViewById<ImageView>(R.id.forward_arrow).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.forward_arrow).setImageDrawable(
            ContextCompat.getDrawable(
                ctx,
                R.drawable.ic_arrow_forward_inactive
            )
        )
        activity.findViewById<ImageView>(R.id.forward_arrow).isEnabled = false
    }

}
