/*
 * Keeps its own list of videos and binds each one to a VideoViewHolder inflated from
 * list_item_video. updateWith swaps in a whole new list. A click on a row sends the video at the
 * row's current position to the listener set through setOnItemClickListener.
 */
package dalvilin.sports.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sports.modules.event.game.VideoViewHolder
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener

/**
 * The full-screen list of a game's videos, one row each.
 */
class VideosAdapter(private val context: Context, videos: List<VideoItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is a copy, so updateWith can clear and refill it, and changes to the caller's list
     * don't show up until updateWith is called.
     */
    private val videos = ArrayList(videos)
    private var onItemClickListener: BaseItemClickListener<VideoItem>? = null

    fun setOnItemClickListener(listener: BaseItemClickListener<VideoItem>?) {
        onItemClickListener = listener
    }

    fun updateWith(videos: List<VideoItem>) {
        this.videos.clear()
        this.videos.addAll(videos)
        // Redraws every row, because any or all videos may differ.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_video, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VideoViewHolder).bind(videos[position])
        holder.itemView.setOnClickListener {
            // Read when the click happens, not when the row is bound, so a row that has moved
            // still reports the right video. NO_POSITION, for example while the row is being
            // removed, makes the click do nothing.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClicked(videos[adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int = videos.size
}
