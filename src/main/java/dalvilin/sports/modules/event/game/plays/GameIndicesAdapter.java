/*
 * Builds a one-line label per drive for a selectable index list, reversed when sortAscending is
 * false. updateWith rebuilds the labels, and onBindViewHolder marks the selected row as activated.
 * Clicking a different row moves the selection and reports the new position to the listener.
 * setSelection ignores positions outside the current labels.
 */
package dalvilin.sports.modules.event.game.plays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvilin.sports.R;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameDrive;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;

public class GameIndicesAdapter extends RecyclerView.Adapter<GameIndicesAdapter.IndexViewHolder> {

    private final Game game;
    private final List<String> items;
    /**
     * The position of the activated label; it starts at 0 and updateWith leaves it unchanged.
     */
    private int selection;
    private BaseItemClickListener<Integer> itemClickListener;

    public GameIndicesAdapter(Game game) {
        this.game = game;
        this.items = new ArrayList<>();
    }

    public void updateWith(List<GameDrive> drives, boolean scoringPlaysOnly, boolean sortAscending) {
        List<GameDrive> filtered = drives != null ? drives : new ArrayList<>();

        items.clear();
        for (GameDrive df : filtered) {
            // With scoringPlaysOnly, a drive is kept when findScoringPlays returns non-null;
            // otherwise every drive gets a label.
            if (!scoringPlaysOnly || df.findScoringPlays() != null) {
                // MLB specific string
                if (League.sportIDFromID(game.League_2) == 1) {
                    if (df.Period != null) {
                        // Sport ID 1 shortens the period, so 'Bottom 7' becomes 'Bot 7'; a null
                        // period still adds an empty label, keeping one label per drive.
                        items.add(df.Period.replace("Bottom", "Bot"));
                    } else {
                        items.add("");
                    }
                } else {
                    items.add(df.toString());
                }
            }
        }

        if (!sortAscending) {
            Collections.reverse(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_drivesindex, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        TextView textView = holder.itemView.findViewById(android.R.id.text1);
        textView.setText(items.get(position));
        textView.setActivated(position == selection);
        textView.setOnClickListener(v -> {
            // The position is read when the click happens because the bound position can be stale;
            // the listener fires only when the selection actually changes and must be set before
            // any click.
            int p = holder.getAdapterPosition();
            if (selection != p) {
                setSelection(p);
                itemClickListener.onItemClicked(p);
            }
        });
    }

    @Override
    public int getItemCount() { return items.size(); }

    public int getSelection() {
        return selection;
    }

    /**
     * Both the old row and the new row are rebound, so only one label shows as activated.
     */
    public void setSelection(int selection) {
        if ((selection >= 0) && (selection < getItemCount())) {
            int oldPos = this.selection;
            this.selection = selection;
            notifyItemChanged(oldPos);
            notifyItemChanged(selection);
        }
    }

    public void setItemClickListener(BaseItemClickListener<Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class IndexViewHolder extends RecyclerView.ViewHolder {
        IndexViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
