/*
 * Shows each Video as a RecyclerView row. The title, size and date come from the Video itself,
 * while the thumbnail, dimensions and duration come from Retriever.getVideoMetadata, which is
 * called again on every bind. Taps, share taps and long presses are passed unchanged to the three
 * lambdas the owner supplies, and updateItems swaps in a new list and redraws every row.
 */
package com.app.now_b4.ui.gallery

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.R
import com.app.now_b4.model.Video
import com.app.now_b4.video.Retriever

class GalleryAdapter(
    private var videoData: ArrayList<Video>,
    private val clickListener: (Video) -> Unit, // click on video
    private val shareListener: (Video) -> Unit, // click on share vid
    private val removeListener: (Video) -> Unit // long click on video to remove it
) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    /**
     * Finds the row's views once per inflated row, so a rebind only sets values; layout and
     * video_cl both look up R.id.video_cl, so they are the same view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title_video)
        val size: TextView = itemView.findViewById(R.id.size_video)
        val date: TextView = itemView.findViewById(R.id.date_video)
        val share: ImageView = itemView.findViewById(R.id.share_video)
        val layout: ConstraintLayout = itemView.findViewById(R.id.video_cl)
        val dimension: TextView = itemView.findViewById(R.id.dimensions_video_gallery)
        val duration: TextView = itemView.findViewById(R.id.duration_video_gallery)
        val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail_video_gallery)
        val video_cl: ConstraintLayout = itemView.findViewById(R.id.video_cl)
        /**
         * Set to the shown video's path on every bind, but nothing in this adapter reads it.
         */
        var path: String? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_for_gallery , parent , false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: GalleryAdapter.ViewHolder, position: Int) {
        val video = videoData[position]
        // Reads the file's metadata on every bind, recycled rows included, so scrolling back to a
        // row reads it again.
        val extractedVideoData = Retriever.getVideoMetadata(video.path)

        holder.title.text = video.title
        holder.size.text = video.size
        holder.path = video.path
        holder.thumbnail.setImageBitmap(extractedVideoData.thumbnail)
        Log.i("TAG", "duration: ${extractedVideoData.duration}")
        // The text views are emptied when the values are missing, so a reused row shows nothing
        // of the video it showed before.
        holder.dimension.text = if(extractedVideoData.width != null && extractedVideoData.height != null) {
            "${extractedVideoData.width}x${extractedVideoData.height}"
        } else ""
        holder.duration.text = if(extractedVideoData.duration != null) extractedVideoData.duration.toString() else ""
        holder.date.text = video.date

        // The listeners are set again on each bind, so a recycled row calls back with its current
        // video and not the one it showed before.
        holder.layout.setOnClickListener {
            clickListener(video)
        }

        holder.share.setOnClickListener {
            shareListener(video)
        }

        holder.video_cl.setOnLongClickListener {
            removeListener(video)
            // Returning true consumes the long press, so the click listener on this same view does
            // not also fire.
            true
        }
    }

    override fun getItemCount(): Int {
        return videoData.size
    }

    fun updateItems(data: ArrayList<Video>) {
        // Replaces the reference without copying it; notifyDataSetChanged rebinds every row
        // because no single changed item is known.
        videoData = data
        notifyDataSetChanged()
    }
}
