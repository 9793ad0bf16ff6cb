/*
 * Binds the shared list to grid cells and passes taps and long presses to the listener, with the
 * list and a proposed selected state. The adapter itself never changes isSelected, so a mark
 * changes only after the caller updates the item and the cell is bound again. A long press also
 * sets DownlaodsAct's static isLongPress flag before the listener runs.
 */
package com.quasania.talkativeface.adapter

import android.content.Context
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pereface.facedance.magicface.R
import com.quasania.talkativeface.activities.DownlaodsAct
import com.quasania.talkativeface.model.VideoItem

import java.util.ArrayList

/**
 * The downloads grid: each saved video's thumbnail, marked while it is selected. A long press
 * starts selecting; a tap reports the item's toggled state.
 */
class VideoAdapter(
    private val list: ArrayList<VideoItem>,
    private val context: Context,
    private val listener: ItemListener
) : RecyclerView.Adapter<VideoAdapter.Holder>() {

    interface ItemListener {
        fun onItemClick(pos: Int, videosList: ArrayList<VideoItem>, isselected: Boolean)
        fun onItemLongClick(pos: Int, videosList: ArrayList<VideoItem>, isselected: Boolean)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.thumbnail)
        val selected: ImageView = view.findViewById(R.id.selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false))

    override fun getItemCount() = list.size

    @Suppress("DEPRECATION")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // A thumbnail is decoded from the file on the main thread at every bind; a file it can't
        // read gives a null bitmap, which leaves the cell blank.
        holder.thumbnail.setImageBitmap(
            ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Images.Thumbnails.MINI_KIND)
        )
        holder.selected.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read at tap time, so a cell that moved since binding reports its
            // current index; for an item that is already selected, the third argument is false.
            val pos = holder.bindingAdapterPosition
            listener.onItemClick(pos, list, !list[pos].isSelected)
        }
        holder.itemView.setOnLongClickListener {
            DownlaodsAct.isLongPress = true
            listener.onItemLongClick(holder.bindingAdapterPosition, list, true)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
