package dalvilin.sportslib.common.ui.adapters.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list of typed rows, each optionally tagged with the section it belongs to. The row type
 * is the view type.
 */
public abstract class BaseSectionAdapter extends RecyclerView.Adapter<BaseSectionAdapter.ViewHolder> {

    private final List<Item> items = new ArrayList<>();

    public static class Item {
        private final int type;
        private final Object content;
        private final Integer section;

        public Item(int type) {
            this(type, null, null);
        }

        public Item(int type, Object content) {
            this(type, content, null);
        }

        public Item(int type, Object content, Integer section) {
            this.type = type;
            this.content = content;
            this.section = section;
        }

        public int getType() {
            return type;
        }

        public Object getContent() {
            return content;
        }

        @Nullable
        public Integer getSection() {
            return section;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Null for rows added without a section, or for a position outside the list.
     */
    @Nullable
    public Integer getItemSection(int position) {
        if (position < 0 || position >= items.size()) return null;
        return items.get(position).getSection();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
