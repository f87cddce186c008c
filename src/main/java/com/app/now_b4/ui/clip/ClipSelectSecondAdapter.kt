/*
 * Turns a list of Video entries into rows showing title, size, a thumbnail from each file's
 * metadata, and a checkbox. The checkbox state is read from the caller's selected list at bind
 * time. Ticks and unticks are not recorded here; they are passed out through selectListener and
 * unSelectListener. A tap on the row goes to clickListener.
 */
package com.app.now_b4.ui.clip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.R
import com.app.now_b4.model.Video
import com.app.now_b4.model.VideoMetadata
import com.app.now_b4.video.Retriever

class ClipSelectSecondAdapter(
    private var videoData: ArrayList<Video>,
    private val metadata: VideoMetadata,
    private val selected: List<Video>,
    private val clickListener: (Video) -> Unit,
    private val selectListener: (Video) -> Unit,
    private val unSelectListener: (Video) -> Unit
) : RecyclerView.Adapter<ClipSelectSecondAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_video2, parent, false
        )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = videoData[position]
        // Metadata is fetched again on every bind, including when a recycled row scrolls back into
        // view.
        val currentItemMetadata = Retriever.getVideoMetadata(currentItem.path)
        holder.title.text = currentItem.title
        holder.size.text = currentItem.size
        holder.path = currentItem.path
        holder.image?.setImageBitmap(currentItemMetadata.thumbnail)
        holder.layout.setOnClickListener {
            clickListener(currentItem)
        }
        // The listener is replaced on every bind, so callbacks always refer to the item currently
        // shown; the box first takes this item's state without reporting it.
        holder.selectCheck.setOnCheckedChangeListener(null)
        // Membership uses Video equality, so a row shows as checked whenever an equal Video is in
        // selected.
        holder.selectCheck.isChecked = currentItem in selected
        holder.selectCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectListener(currentItem)
            } else {
                unSelectListener(currentItem)
            }
        }
    }

    override fun getItemCount() = videoData.size

    /**
     * Looks up each row's views once when the row is inflated, so binding only fills them in.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title_video)
        val size: TextView = itemView.findViewById(R.id.size_video)
        var image: ImageView? = itemView.findViewById(R.id.thumbnail_video)
        val selectCheck: CheckBox = itemView.findViewById(R.id.is_select_check)
        val layout: ConstraintLayout = itemView.findViewById(R.id.video_cl)
        var path: String? = null
    }

    /**
     * Swaps in a new list and redraws every row; the selected list is left unchanged.
     */
    fun updateItems(data: ArrayList<Video>) {
        videoData = data
        notifyDataSetChanged()
    }
}
