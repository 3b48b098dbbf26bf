/*
 * A FrameLayout that inflates its video layout into itself and shows either a "no videos" label or
 * a recycler list. Callers set onVideoClicked and call displayVideos. Each non-empty call builds a
 * new adapter and sends its item clicks to the outer listener.
 */
package dalvilin.sports.modules.event.game

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import dalvilin.sports.databinding.LayoutGameDetailsVideosBinding
import dalvilin.sportsdata.model.VideoItem
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener
import dalvilin.sportslib.utils.UIUtils

class GameVideosView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutGameDetailsVideosBinding =
        LayoutGameDetailsVideosBinding.inflate(LayoutInflater.from(context), this, true)

    var onVideoClicked: BaseItemClickListener<VideoItem>? = null

    fun displayVideos(videoItems: List<VideoItem>){
        // An empty list only hides the recycler and does not detach it. Any adapter set by an
        // earlier call stays attached.
        if (videoItems.isEmpty()){
            binding.tvNoVideos.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        }else {
            binding.tvNoVideos.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            // The adapter gets the screen width in pixels from UIUtils so that it can set each
            // row's width from it.
            val adapter = VideosAdapter(UIUtils.getScreenWidth(context), videoItems)
            // This lambda reads onVideoClicked at click time. A listener assigned after
            // displayVideos still receives clicks, and a null listener drops them.
            adapter.itemClickListener = BaseItemClickListener { item ->
                onVideoClicked?.onItemClicked(item)
            }
            binding.recyclerView.adapter = adapter
        }
    }
}
