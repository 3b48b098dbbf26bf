/*
 * Receives a list item moved between two positions or dismissed at one.
 */
package dalvilin.sportslib.common.interfaces;

public interface ListItemTouchHelper {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
