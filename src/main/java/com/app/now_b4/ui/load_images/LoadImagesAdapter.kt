/*
 * Lists images stored as strings and decodes each one with Options.fromStringToBitmap when it is
 * bound. A tap on the image and a tap on its filter icon are each passed, as the row index, to a
 * separate callback. updateItems swaps in a new list and redraws every row.
 */
package com.app.now_b4.ui.load_images

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.R
import com.app.now_b4.util.Options

class LoadImagesAdapter(
    private val ctx: Context, imagesData: ArrayList<String>, private val clickListener: (Int) -> Unit,
    private val clickFilter: (Int) -> Unit
) : RecyclerView.Adapter<LoadImagesAdapter.ViewHolder>() {
    private var imagesData = ArrayList<String>()




    init {
        // Stores the caller's list reference rather than a copy, so outside changes to that list
        // appear on later binds without any notify call.
        this.imagesData = imagesData

    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ViewHolder(view)

    }




    override fun onBindViewHolder(holder: ViewHolder, index: Int) {
        val item = imagesData[index]
        // Decoding runs on every bind, so scrolling back to a row decodes its image again.
        val bitmap = Options.fromStringToBitmap(this.ctx, item)
        holder.image.setImageBitmap(bitmap)


        with(holder) {
            image.setOnClickListener {
                // Passes the index this row was bound at, not a value looked up at click time.
                clickListener(index)
            }

            filterIcon.setOnClickListener {
                clickFilter(index)
            }
        }

    }

    override fun getItemCount(): Int {
        return imagesData.size
    }



    /**
     * Replaces the list reference; notifyDataSetChanged then rebinds all visible rows, because no
     * per-item changes are computed.
     */
    fun updateItems(data: ArrayList<String>) {
        this.imagesData = data
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.imageView)
        val filterIcon: FrameLayout = itemView.findViewById(R.id.filter_icon_fr)

    }


}
