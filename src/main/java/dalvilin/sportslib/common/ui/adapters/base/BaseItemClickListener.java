/*
 * Callback that hands the tapped row's item, typed as T, to its listener.
 */
package dalvilin.sportslib.common.ui.adapters.base;

public interface BaseItemClickListener<T> {

    void onItemClicked(T item);
}
