package dalvilin.sports.modules.event.game

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalvilin.sports.R
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.extensions.toPixel

/**
 * RecyclerView adapter over a fixed list of videos. It inflates one row per item and sets each
 * row's width from the screenWidth it was given. Row clicks go to itemClickListener, which is read
 * when the click happens, so it can be assigned after the adapter is built.
 */
internal class VideosAdapter(private val screenWidth : Int, private val videos: List<VideoItem>) : RecyclerView.Adapter<VideoViewHolder>() {

    var itemClickListener: BaseItemClickListener<VideoItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_native_view_videos, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // With more than one video, each row is screenWidth minus 30f.toPixel() wide. For example,
        // if that value is 90, a 1080 px screen gives 990 px rows. A single video gets the full
        // screenWidth.
        if (itemCount > 1) {
            holder.itemView.layoutParams = RecyclerView.LayoutParams(
                (screenWidth - 30f.toPixel()).toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            holder.itemView.layoutParams = RecyclerView.LayoutParams(
                screenWidth,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // The item is looked up by the holder's current adapterPosition, not by the position
        // captured at bind time. A null listener ignores the click.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClicked(videos[holder.adapterPosition])
        }

        holder.bind(videos[position])
    }

    override fun getItemCount(): Int = videos.size
}
