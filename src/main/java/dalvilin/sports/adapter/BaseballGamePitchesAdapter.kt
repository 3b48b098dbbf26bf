/*
 * Shows a fixed list of baseball pitches, one list_item_baseball_game_pitch row each, in list
 * order. PitchViewHolder does all the binding. The list is never replaced after construction.
 */
package dalvilin.sports.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalvilin.sports.R
import dalvilin.sportsdata.model.BaseballGamePitch

/**
 * The pitches of the current at-bat, one row each, in the order given.
 */
class BaseballGamePitchesAdapter(private val pitches: List<BaseballGamePitch>) : RecyclerView.Adapter<PitchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PitchViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_baseball_game_pitch, parent, false)
        return PitchViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PitchViewHolder, position: Int) {
        holder.bind(pitches[position])
    }

    override fun getItemCount(): Int = pitches.size
}
