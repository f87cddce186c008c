/*
 * Shows the device's videos as a selectable list and passes the chosen one to the next clip step.
 * onViewCreated loads the list from VideoList and, when it has items, swaps the empty-state text
 * for the list and attaches an adapter whose row taps reach clickVideo. onResume sets up the host
 * activity's shared toolbar for this screen, and onDestroy hides its arrows again.
 */
package com.app.now_b4.ui.clip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.app.now_b4.R
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.model.Video
import com.app.now_b4.model.VideoMetadata
import com.app.now_b4.video.VideoList

class ClipSelectFirst : BaseFragment() {

    /**
     * Null until onViewCreated fills it from VideoList.extract(), whose result may itself be null.
     */
    private var listVideo: ArrayList<Video>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clip_select_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listVideo = VideoList.extract()
        // A null or empty result leaves both views with their layout-defined visibility and
        // attaches no adapter to the list.
        if (!listVideo.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.no_content_clip).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.first_tier_ll).visibility =
                View.VISIBLE
            // The non-null assertion holds because the check above excluded null and nothing
            // reassigns the field in between.
            val viewAdapter =
                ClipSelectFirstAdapter(listVideo!!) { video: Video, metadata: VideoMetadata ->
                    clickVideo(video, metadata)
                }
            requireView().findViewById<RecyclerView>(R.id.first_tier_select_rv).adapter =
                viewAdapter
        }
        // The back arrow belongs to the activity rather than this fragment's view, so its listener
        // is replaced each time the view is created.
        requireActivity().findViewById<ImageView>(R.id.backFromPreview).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun clickVideo(data: Video, metadata: VideoMetadata) {
        // Both fields are set before navigate, so the chosen clip and the metadata already read
        // for its row sit in ClipSelectSecond's companion state when navigation starts.
        ClipSelectSecond.video = data
        ClipSelectSecond.videoMetadata = metadata
        findNavController().navigate(R.id.action_clipSelectFirst_to_selectSecondFragment)
    }

    companion object {
    }

    override fun onResume() {
        super.onResume()
        // These toolbar views belong to the host activity and keep whatever state the last screen
        // gave them, so this screen reapplies its titles and arrows each time it resumes.
        requireActivity().findViewById<ImageView>(R.id.backFromPreview).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.title_page_1).text = getString(R.string.clips_page_1)
        requireActivity().findViewById<TextView>(R.id.title_page_2).text = getString(R.string.clips_page_2)
        requireActivity().findViewById<TextView>(R.id.title_page_1).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.title_page_2).visibility = View.VISIBLE
        requireActivity().findViewById<ImageView>(R.id.logoToolbar).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.forward_arrow).visibility = View.GONE

    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides both arrows again so screens shown after this one do not inherit them.
        requireActivity().findViewById<ImageView>(R.id.backFromPreview).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.forward_arrow).visibility = View.GONE
    }
}
