/*
 * Base for the box-score tables. A subclass passes one stats list per section to setSections and
 * supplies, per section, the title, column titles, row values and player name. This class flattens
 * the sections into header, player and no-stats items in the base adapter's items list. Player and
 * header rows bind a name plus a strip of fixed-width columns. All rows share one horizontal
 * scroll offset: a user scroll is reported to the scroll listener and remembered, and each row
 * reapplies the offset when bound or attached. A flag keeps those programmatic scrolls from being
 * reported back.
 */
package dalvilin.sports.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvilin.sports.R;
import dalvilin.sportslib.common.interfaces.OnItemScrollListener;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.common.ui.adapters.base.BaseItemClickListener;

/**
 * A box-score table in sections: each section is a header row with column titles followed by one
 * row per player (or a "no stats" row). The stat columns of every row scroll horizontally in step,
 * like BaseballGameStatsAdapter, whose BaseViewHolder the rows use.
 */
public abstract class StatColumnsAdapter<T> extends BaseHeaderFooterAdapter {

    /**
     * Item type for sections with no players; these rows get a plain ViewHolder and no columns.
     */
    private static final int VIEW_TYPE_NO_STATS = 5;

    /**
     * Content of a player item. It keeps its section so that row is filled with that section's
     * columns and name rule.
     */
    private static final class Row<T> {
        final int section;
        final T stats;

        Row(int section, T stats) {
            this.section = section;
            this.stats = stats;
        }
    }

    private OnItemScrollListener itemScrollListener;
    private BaseItemClickListener<T> itemClickListener;
    /**
     * True only while this adapter sets a row's scroll position itself, so onScrollChanged ignores
     * that change.
     */
    private boolean isBindingScrollView;
    /**
     * The last scroll reported while a scroll listener was set, in pixels. Every row bound or
     * attached later is moved to it.
     */
    private int scrollOffset = 0;

    protected StatColumnsAdapter() {
        // Created here so setSections can clear it even on the first call.
        items = new ArrayList<>();
    }

    protected abstract String sectionTitle(int section);

    protected abstract String[] columnTitles(int section);

    protected abstract String[] columnValues(int section, T stats);

    protected abstract String playerName(int section, T stats);

    /** Rebuilds the table from the sections in order. A null list counts as empty. */
    protected void setSections(List<List<T>> sections) {
        // For example, two sections with two players and none give five items: header 0, row, row,
        // header 1, no-stats.
        items.clear();
        for (int section = 0; section < sections.size(); section++) {
            // A header's content is its section index as an Integer; onBindViewHolder uses that
            // type to tell headers from player rows.
            items.add(new Item(TYPE_HEADER, section));
            List<T> list = sections.get(section);
            if (list == null || list.isEmpty()) {
                items.add(new Item(VIEW_TYPE_NO_STATS, null));
            } else {
                for (T stats : list) {
                    items.add(new Item(TYPE_CONTENT, new Row<>(section, stats)));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setScrollListener(OnItemScrollListener itemScrollListener) {
        this.itemScrollListener = itemScrollListener;
    }

    public void setItemClickListener(BaseItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // No-stats rows use the plain ViewHolder, which onBindViewHolder skips.
        if (viewType == VIEW_TYPE_NO_STATS) {
            return new ViewHolder(inflater.inflate(R.layout.list_item_stats_no_stats, parent, false));
        }
        int layout = viewType == TYPE_HEADER ? R.layout.list_header_stats_columns : R.layout.list_item_stats_columns;
        return new ColumnsViewHolder(inflater.inflate(layout, parent, false), viewType == TYPE_HEADER);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!(holder instanceof ColumnsViewHolder)) {
            return;
        }
        ColumnsViewHolder columnsHolder = (ColumnsViewHolder) holder;
        Object content = getItem(position).getContent();
        if (content instanceof Integer) {
            int section = (Integer) content;
            columnsHolder.bind(sectionTitle(section), columnTitles(section));
            // Cleared because this holder may be recycled from a player row that had a click
            // listener.
            holder.itemView.setOnClickListener(null);
        } else {
            Row<T> row = (Row<T>) content;
            columnsHolder.bind(playerName(row.section, row.stats), columnValues(row.section, row.stats));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, and -1 means none. The item is read again so
                // the listener only fires if that position still holds a player row.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == -1 || itemClickListener == null) {
                    return;
                }
                Object clicked = getItem(adapterPosition).getContent();
                if (clicked instanceof Row) {
                    itemClickListener.onItemClicked(((Row<T>) clicked).stats);
                }
            });
        }

        // Every bound row reports its current adapter position with its scroll.
        columnsHolder.horizontalScrollView.setOnScrollChangedListener(scrollX -> onScrollChanged(holder.getAdapterPosition(), scrollX));
        // Setting the flag around setScrollX makes onScrollChanged ignore any change this causes,
        // so the shared offset and the listener are not fed the adapter's own scrolling.
        isBindingScrollView = true;
        columnsHolder.horizontalScrollView.setScrollX(scrollOffset);
        isBindingScrollView = false;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ColumnsViewHolder) {
            final ColumnsViewHolder columnsHolder = (ColumnsViewHolder) holder;
            // Posted so the offset is applied after the row is laid out; a scroll set before
            // layout can be clamped by the content width.
            columnsHolder.horizontalScrollView.post(() -> {
                isBindingScrollView = true;
                columnsHolder.horizontalScrollView.setScrollX(scrollOffset);
                isBindingScrollView = false;
            });
        }
    }

    private void onScrollChanged(int itemPosition, int scrollX) {
        // Programmatic scrolls are dropped. The offset is only stored when a scroll listener is
        // set, so without one new rows open at the last stored offset.
        if (!isBindingScrollView && itemScrollListener != null) {
            itemScrollListener.onItemScroll(itemPosition, scrollX);
            scrollOffset = scrollX;
        }
    }

    /**
     * The header flag only changes the column text size, 12sp against 13sp for player rows.
     */
    static final class ColumnsViewHolder extends BaseballGameStatsAdapter.BaseViewHolder {
        private final TextView txtPlayer;
        private final LinearLayout layoutColumns;
        private final boolean header;

        ColumnsViewHolder(View view, boolean header) {
            super(view);
            this.header = header;
            txtPlayer = view.findViewById(R.id.txt_player);
            layoutColumns = view.findViewById(R.id.layoutColumns);
        }

        void bind(String name, String[] values) {
            txtPlayer.setText(name);
            Context context = itemView.getContext();
            // Columns are added once per count; a recycled row with another count is rebuilt.
            if (layoutColumns.getChildCount() != values.length) {
                layoutColumns.removeAllViews();
                // Every column is 48dp wide; at a density of 3.0 that is 144 pixels.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
                for (int i = 0; i < values.length; i++) {
                    TextView column = new TextView(context);
                    column.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                    column.setGravity(Gravity.CENTER);
                    column.setTextSize(TypedValue.COMPLEX_UNIT_SP, header ? 12 : 13);
                    // Columns copy the name's current text color, so they follow the row layout's
                    // styling.
                    column.setTextColor(txtPlayer.getCurrentTextColor());
                    layoutColumns.addView(column);
                }
            }
            // After the rebuild check the strip has exactly values.length children, so each index
            // exists.
            for (int i = 0; i < values.length; i++) {
                ((TextView) layoutColumns.getChildAt(i)).setText(values[i]);
            }
        }
    }
}
