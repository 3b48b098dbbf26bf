/*
 * Holds the views of one video row and fills them on bind: the title goes into the text view, and
 * a YouTube thumbnail, addressed by the video's YouTubeID, is loaded into the image view through
 * UIUtils.displayImage.
 */
package dalvilin.sports.modules.event.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportslib.utils.UIUtils

/**
 * One video of the videos strip: its YouTube thumbnail and title.
 */
internal class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ivThumbnail: ImageView = view.findViewById<ImageView>(R.id.ivVideoThumbnail)
    private val tvTitle: TextView = view.findViewById<TextView>(R.id.tvVideoTitle)

    fun bind(video: VideoItem) {
        tvTitle.text = video.Title
        // The image is the high-quality default thumbnail that YouTube serves for that ID.
        UIUtils.displayImage(ivThumbnail, "https://img.youtube.com/vi/${video.YouTubeID}/hqdefault.jpg")
    }
}
