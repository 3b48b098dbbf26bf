/*
 * Passes drag gestures to a ListItemTouchHelper. ItemTouchHelper asks getMovementFlags which
 * directions are allowed; each step of a drag calls onMove, which forwards the source and target
 * positions to onItemMove. A swipe reaches onItemDismiss with the row's position.
 */
package dalvilin.sportslib.common.ui.views;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dalvilin.sportslib.common.interfaces.ListItemTouchHelper;

/**
 * Vertical drag to reorder, started by the adapter (no long press). Rows are removed with their
 * own button rather than by swiping, because the adapter may refuse a removal.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ListItemTouchHelper touchHelper;

    public SimpleItemTouchHelperCallback(@NonNull ListItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only up and down are allowed for dragging. The swipe flags are 0, so no swipe direction
        // is enabled.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // The positions are relative to the binding adapter. Returning true tells ItemTouchHelper
        // the move happened, so onItemMove is expected to have moved the row already.
        touchHelper.onItemMove(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        touchHelper.onItemDismiss(viewHolder.getBindingAdapterPosition());
    }
}
