/*
 * Lets the user drag RecyclerView items up, down, start or end, and disables swiping (swipe flags
 * 0). Each move step passes the from and to adapter positions to changeListener as a two-item
 * list, then tells the adapter the item moved. The listener must reorder the backing data itself,
 * because this callback only updates what is displayed.
 */
package com.app.now_b4.ui.load_images

import android.util.Log
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class UploaderItemTouchHelperCallback(private val changeListener: (List<Int>) -> Unit) :
    ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
        0
    ) {


    var dragFrom = -1
    var dragTo = -1


    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        // Positions are read at each step of a drag, so one long drag can report several adjacent
        // pairs; for example, moving from 0 to 2 can arrive as [0, 1] and then [1, 2].
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition

        Log.i("TAG", "dragFrom: $dragFrom")
        Log.i("TAG", "dragTo: $dragTo")

        changeListener(listOf(fromPosition, toPosition))
        recyclerView.adapter?.notifyItemMoved(fromPosition, toPosition);
        // Returning true accepts the move, so ItemTouchHelper continues the drag from the new
        // position.
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        Log.i("TAG", "clear view")
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }


}
