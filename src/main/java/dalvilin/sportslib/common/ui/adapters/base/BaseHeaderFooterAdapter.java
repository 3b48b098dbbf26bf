/*
 * Keeps rows in the protected items list, which subclasses fill. RecyclerView reads getItemCount
 * and getItemViewType from that list, so each Item's type becomes the view type a subclass's
 * onCreateViewHolder receives. Item pairs that type with an untyped Object content.
 */
package dalvilin.sportslib.common.ui.adapters.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list of typed rows. Subclasses fill items; the row type is the view type. By convention
 * type 1 is a header row and type 0 a content row.
 */
public abstract class BaseHeaderFooterAdapter extends RecyclerView.Adapter<BaseHeaderFooterAdapter.ViewHolder> {

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_HEADER = 1;

    protected List<Item> items = new ArrayList<>();

    public static class Item {
        private final int type;
        private final Object content;

        public Item(int type, Object content) {
            this.type = type;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public Object getContent() {
            return content;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    public boolean isHeader(int position) {
        // Bounds-checked, so -1 or items.size() gives false instead of throwing.
        return position >= 0 && position < items.size() && items.get(position).getType() == TYPE_HEADER;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // Because the list is protected, a subclass may set it to null, and this line then reports
        // an empty list.
        return items == null ? 0 : items.size();
    }
}
