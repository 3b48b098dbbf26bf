/*
 * Shows one row per match statistic in a RecyclerView, each with a home value, an away value and
 * either a title or an icon. The adapter keeps the list it was given and passes each item to the
 * ViewHolder's bindItem. bindItem chooses the display from the item's stat title string:
 * "Possession" values go through a format resource, the two card stats show a drawable in place of
 * a title, and the other known titles map to string resources.
 */
package dalvilin.sports.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sportsdata.data.MatchStatsItem;

public class MatchStatsAdapter extends RecyclerView.Adapter<MatchStatsAdapter.ViewHolder> {

    /**
     * Kept as the caller's list and never copied; size and get are read on every layout pass, so
     * outside changes appear only when RecyclerView rebinds.
     */
    private List<MatchStatsItem> statsItems;

    public MatchStatsAdapter(List<MatchStatsItem> statsItems) {
        this.statsItems = statsItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_match_stats, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindItem(statsItems.get(position));
    }

    @Override
    public int getItemCount() {
        return statsItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView homeStat;
        private TextView statTitle;
        private TextView awayStat;
        private ImageView statIcon;

        ViewHolder(View itemView) {
            super(itemView);
            homeStat = itemView.findViewById(R.id.home_stat);
            statTitle = itemView.findViewById(R.id.stat_title);
            awayStat = itemView.findViewById(R.id.away_stat);
            statIcon = itemView.findViewById(R.id.stat_icon);
        }

        void bindItem(MatchStatsItem statsItem) {
            // Titles are matched exactly and case-sensitively. For "Possession", both values go
            // through the same format resource using the default locale; every other title sets
            // the raw values.
            if (statsItem.getStatTitle().equals("Possession")) {
                homeStat.setText(String.format(Locale.getDefault(), itemView.getContext().getString(R.string.match_stats_possession_value), statsItem.getHomeStat()));
                awayStat.setText(String.format(Locale.getDefault(), itemView.getContext().getString(R.string.match_stats_possession_value), statsItem.getAwayStat()));
            } else {
                homeStat.setText(statsItem.getHomeStat());
                awayStat.setText(statsItem.getAwayStat());
            }
            if (statsItem.getStatTitle().equals("Yellow Cards")) {
                statIcon.setVisibility(View.VISIBLE);
                statIcon.setImageResource(R.drawable.ic_match_ev_yellow_card);
                // Card rows use the icon in place of a title, so the text is emptied to drop any
                // title left from an earlier item bound to this recycled holder.
                statTitle.setText("");
            } else if (statsItem.getStatTitle().equals("Red Cards")) {
                statIcon.setVisibility(View.VISIBLE);
                statIcon.setImageResource(R.drawable.ic_match_ev_red_card);
                statTitle.setText("");
            } else {
                // Hide the icon in case this ViewHolder was previously bound to an item with an icon
                statIcon.setVisibility(View.INVISIBLE);
                // Maps the English title keys to string resources. "Possession" reaches this
                // switch too and gets its own title alongside the formatted values set above.
                switch (statsItem.getStatTitle()) {
                    case "Shots" -> statTitle.setText(R.string.match_stats_shots);
                    case "Offsides" -> statTitle.setText(R.string.match_stats_offsides);
                    case "Corner Kicks" -> statTitle.setText(R.string.match_stats_corner_kicks);
                    case "Possession" -> statTitle.setText(R.string.match_stats_possession);
                    case "Fouls" -> statTitle.setText(R.string.match_stats_fouls);
                    case "On Target" -> statTitle.setText(R.string.match_stats_on_target);
                }
            }
        }
    }
}
