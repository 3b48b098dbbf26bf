package dalvilin.sportslib.common.interfaces;

/**
 * Reports a horizontal scroll of one row, so the other rows can follow it.
 */
public interface OnItemScrollListener {

    void onItemScroll(int position, int scrollX);
}
