/*
 * Shows one thumbnail per ThumbnailItem in a RecyclerView and reports the tapped item's Filter to
 * filterListener. Each row inflates filter_item, and binding sets that row's thumbnail bitmap and
 * click handler.
 */
package com.app.now_b4.ui.load_images

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.R
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.utils.ThumbnailItem

class FilterAdapter(
    private val dataSet: List<ThumbnailItem>,
    private var filterListener: (Filter) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.filter_item, viewGroup, false)

        return ThumbnailsViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ThumbnailsViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val thumbnailItem: ThumbnailItem = dataSet[position]
        val thumbnailsViewHolder: ThumbnailsViewHolder =
            holder as ThumbnailsViewHolder

        thumbnailsViewHolder.filterImage.setImageBitmap(thumbnailItem.image)
        // The click handler is replaced on every bind, so a recycled holder reports the filter for
        // its current position rather than a previous one.
        thumbnailsViewHolder.filterImage.setOnClickListener {
            filterListener(thumbnailItem.filter)

        }
    }

    override fun getItemCount(): Int {
        // The item count follows dataSet, which is never replaced after construction.
        return dataSet.size
    }

    class ThumbnailsViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        var filterImage: ImageView = v.findViewById(R.id.thumbnail)

    }

}
