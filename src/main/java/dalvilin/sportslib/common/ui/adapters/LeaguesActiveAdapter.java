/*
 * Lists the user's selected leagues in their stored order and lets the user reorder them by
 * dragging or remove them, writing each change straight back to LocalStorage's selected-ID list.
 * Rows come from mapping each selected ID to its stored League, so the row list and the ID list
 * can differ in length. Drags start from the handle through the start-drag listener, and removals
 * report the league ID to the edit listener; both listeners must be set before the user touches a
 * row.
 */
package dalvilin.sportslib.common.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportslib.R;
import dalvilin.sportslib.common.interfaces.ListItemEditListener;
import dalvilin.sportslib.common.interfaces.ListItemTouchHelper;
import dalvilin.sportslib.common.interfaces.OnStartDragListener;
import dalvilin.sportslib.utils.ApplicationUtils;

public class LeaguesActiveAdapter extends RecyclerView.Adapter<LeagueViewHolder>
    implements ListItemTouchHelper {

    @NonNull
    private final Context context;
    private final LocalStorage localStorage;
    private List<League> items;
    private ListItemEditListener itemEditListener;
    private OnStartDragListener startDragListener;

    public LeaguesActiveAdapter(@NonNull final Context ctx) {
        this.context = ctx;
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

        // Only the touch-down starts the drag; returning false lets the event keep being handled.
        holder.ivHandler.setOnTouchListener((v, event) -> {
            if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startDragListener.onStartDrag(holder);
            }
            return false;
        });

        // The position is read at click time because rows may have moved since binding; it is -1
        // for a row no longer bound, which onItemDismiss ignores.
        holder.btnRemove.setOnClickListener(v -> onItemDismiss(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selected IDs with no matching stored league are skipped, so no row is shown for them.
     */
    private void buildItems() {
        items = new ArrayList<>();

        final List<League> leagues = localStorage.getLeagues();
        for(final int leagueId : localStorage.getSelectedLeagues()) {
            final League league = ApplicationUtils.getLeagueById(leagues, leagueId);
            if(league != null) {
                items.add(league);
            }
        }
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Shows a league just added to the stored selection, which puts it last.
     */
    public void addItem(final int leagueId) {
        final League league = ApplicationUtils.getLeagueById(localStorage.getLeagues(), leagueId);
        if(league != null) {
            items.add(league);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public void onItemDismiss(final int position) {
        if(position < 0 || position >= getItemCount()) { return; }

        final League league = items.get(position);
        final List<Integer> selectedLeagueIds = localStorage.getSelectedLeagues();

        // Make sure at least one league is enabled.
        if(items.size() <= 1 || localStorage.getSelectedLeagues().size() <= 1) {
            Toast.makeText(context, R.string.settings_page_no_active_league_warning, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if(selectedLeagueIds.contains(league.LeagueID)) {
            // The cast to Integer makes List.remove(Object) remove the ID value rather than the
            // element at that index.
            selectedLeagueIds.remove((Integer) league.LeagueID);
            localStorage.setSelectedLeagues(selectedLeagueIds);

            items.remove(position);
            notifyItemRemoved(position);
            itemEditListener.onItemEdited(league.LeagueID);
        }
    }

    @Override
    public void onItemMove(final int fromPosition, final int toPosition) {
        // Each step swaps the two leagues' own places among the selected IDs, which may hold IDs
        // that have no row (no stored league).
        final ArrayList<Integer> selectedLeagueIds = localStorage.getSelectedLeagues();

        // Example: moving from 0 to 2 swaps rows 0 and 1, then rows 1 and 2, so the dragged league
        // ends at 2 and the others shift up one. The same pairs are swapped in the ID list by
        // looking up each league's index there.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(selectedLeagueIds, selectedLeagueIds.indexOf(items.get(i).LeagueID), selectedLeagueIds.indexOf(items.get(i + 1).LeagueID));
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(selectedLeagueIds, selectedLeagueIds.indexOf(items.get(i).LeagueID), selectedLeagueIds.indexOf(items.get(i - 1).LeagueID));
                Collections.swap(items, i, i - 1);
            }
        }

        // Saved once after all swaps, and a single move notification covers the whole step.
        localStorage.setSelectedLeagues(selectedLeagueIds);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItemEditListener(@NonNull final ListItemEditListener itemEditListener) {
        this.itemEditListener = itemEditListener;
    }

    public void setOnStartDragListener(@NonNull final OnStartDragListener startDragListener) {
        this.startDragListener = startDragListener;
    }

}
