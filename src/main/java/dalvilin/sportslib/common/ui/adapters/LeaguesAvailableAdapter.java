/*
 * Lists the stored leagues that are not selected, in stored order, and adds a league to the
 * selection when its handle is tapped. The shared row layout is changed here: the handle shows an
 * add icon and the remove button is hidden. Each addition is saved to LocalStorage, the row is
 * dropped, and the edit listener gets the league ID; that listener must be set first.
 */
package dalvilin.sportslib.common.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportslib.R;
import dalvilin.sportslib.common.interfaces.ListItemEditListener;

public class LeaguesAvailableAdapter extends RecyclerView.Adapter<LeagueViewHolder> {

    private final LocalStorage localStorage;
    private List<League> items;
    private ListItemEditListener itemEditListener;

    public LeaguesAvailableAdapter(@NonNull final Context ctx) {
        localStorage = LocalStorage.from(ctx);
        buildItems();
    }

    @Override
    public LeagueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new LeagueViewHolder(inflater.inflate(R.layout.list_item_edit_league, parent, false));
    }

    @Override
    public void onBindViewHolder(LeagueViewHolder holder, int position) {
        final League league = items.get(position);
        holder.bindItem(league);

        holder.ivHandler.setImageResource(R.drawable.baseline_add_black_24);
        // The position is taken at click time; -1 and out-of-range positions are ignored by
        // onAddedLeague.
        holder.ivHandler.setOnClickListener(v -> onAddedLeague(holder.getBindingAdapterPosition()));

        holder.btnRemove.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void buildItems() {
        items = new ArrayList<>();

        final List<League> leagues = localStorage.getLeagues();
        final List<Integer> selectedLeagueIds = localStorage.getSelectedLeagues();

        for(final League league : leagues) {
            if(!selectedLeagueIds.contains(league.LeagueID)) {
                items.add(league);
            }
        }
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Shows a league just taken out of the selection, in its stored order.
     */
    public void addItem(final int leagueId) {
        // The ID is unused, because rebuilding from storage puts the league back at its stored
        // position rather than at the end.
        refresh();
    }

    private void onAddedLeague(final int position) {
        if(position < 0 || position >= getItemCount()) { return; }

        final League league = items.get(position);
        final List<Integer> selectedLeagueIds = localStorage.getSelectedLeagues();

        // The check keeps an ID from being added twice. The new ID goes to the end of the
        // selection, which is where the active list's addItem places its row.
        if(!selectedLeagueIds.contains(league.LeagueID)) {
            selectedLeagueIds.add(league.LeagueID);
            localStorage.setSelectedLeagues(selectedLeagueIds);

            items.remove(position);
            notifyItemRemoved(position);
            itemEditListener.onItemEdited(league.LeagueID);
        }
    }

    public void setItemEditListener(@NonNull final ListItemEditListener itemEditListener) {
        this.itemEditListener = itemEditListener;
    }

}
