/*
 * Asks the listener to start dragging the given row's ViewHolder.
 */
package dalvilin.sportslib.common.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
