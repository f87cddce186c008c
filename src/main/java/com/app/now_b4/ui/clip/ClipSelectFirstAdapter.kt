/*
 * Binds a list of videos to rows that show each title, thumbnail, size and duration, and reports
 * row taps to the caller. Metadata is read through Retriever while each row is bound, and that
 * same object goes to the click callback, so the receiver gets the values the row displayed.
 * updateItems swaps in a new list and redraws every row.
 */
package com.app.now_b4.ui.clip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.app.now_b4.R
import com.app.now_b4.model.Video
import com.app.now_b4.model.VideoMetadata
import com.app.now_b4.video.Retriever

class ClipSelectFirstAdapter(
    videoData: List<Video>,
    private val clickListener: (Video, VideoMetadata) -> Unit
) : RecyclerView.Adapter<ClipSelectFirstAdapter.ViewHolder>() {

    /**
     * Replaced wholesale by updateItems; adapter positions index straight into it.
     */
    private var videoData: List<Video>

    init {
        this.videoData = videoData
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title_video)
        val image: ImageView = itemView.findViewById(R.id.thumbnail_video)
        val dimension: TextView = itemView.findViewById(R.id.dimensions_video)
        val duration: TextView = itemView.findViewById(R.id.duration_video)
        val layout: ConstraintLayout = itemView.findViewById(R.id.video_cl)
        /**
         * Set on each bind to the row's video path, so a recycled holder carries the current
         * item's path.
         */
        var path: String? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video, parent, false) //inflate with false
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = videoData[position]
        // Runs on every bind, including when a row scrolled off screen is bound again, so the
        // metadata is read anew each time.
        val videoMeta = Retriever.getVideoMetadata(data.path)
        holder.title.text = data.title
        holder.path = data.path
        holder.image.setImageBitmap(videoMeta.thumbnail)
        // Example: width 1920 and height 1080 give "1920x1080". If either is missing, the text is
        // cleared, which also wipes a value left over from the holder's previous item.
        holder.dimension.text = if (videoMeta.width != null && videoMeta.height != null) {
            "${videoMeta.width}x${videoMeta.height}"
        } else ""
        holder.duration.text = if (videoMeta.duration != null) {
            videoMeta.duration.toString()
        } else ""
        // The listener captures this bind's data and metadata, replacing any listener set for an
        // earlier item.
        holder.layout.setOnClickListener {
            clickListener(data, videoMeta)
        }
    }

    override fun getItemCount() = videoData.size
    fun updateItems(data: List<Video>) {
        videoData = data
        // Redraws all rows at once, with no per-item change animations.
        notifyDataSetChanged()
    }
}
