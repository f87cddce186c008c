/*
 * Binds each Video in the list to an item_video3 row, filling title and size from the item and
 * thumbnail, dimensions and duration from Retriever metadata read on each bind. A tap on the row
 * hands that row's Video to the click callback. updateItems swaps in a list and redraws every row.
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
import com.app.now_b4.video.Retriever

class ClipOrderVideoAdapter(private var videoData: List<Video>, private val clickListener: (Video) -> Unit) :
    RecyclerView.Adapter<ClipOrderVideoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_video3,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = videoData[position]

        // Metadata is read again on every bind, including rebinds caused by updateItems.
        val metadata = Retriever.getVideoMetadata(item.path)


        holder.title.text = item.title
        holder.size.text = item.size
        holder.path = item.path
        holder.image.setImageBitmap(metadata.thumbnail)

        // Width, height and duration may be null; each label is emptied when its value is missing.
        holder.dimension.text = if (metadata.width != null && metadata.height != null)
            "${metadata.width}x${metadata.height}" else ""

        holder.duration.text = if (metadata.duration != null)
            metadata.duration.toString() else ""

        // The listener captures this bind's item, so a recycled row always reports the Video it
        // currently shows.
        holder.layout.setOnClickListener {
            clickListener(item)
        }
    }

    override fun getItemCount() = videoData.size


    /**
     * Replaces the held reference and calls notifyDataSetChanged, so after any swap every visible
     * row is bound again from the new order.
     */
    fun updateItems(data: List<Video>) {
        videoData = data
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title_video)
        val size: TextView = itemView.findViewById(R.id.size_video)
        var path: String? = null
        val image: ImageView = itemView.findViewById(R.id.thumbnail_video)

        val dimension: TextView = itemView.findViewById(R.id.dimensions_video)
        val duration: TextView = itemView.findViewById(R.id.duration_video)
        val layout: ConstraintLayout = itemView.findViewById(R.id.video_cl)
    }
}
