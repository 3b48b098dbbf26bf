/*
 * Paints a line in the gap left below each row. A constructor picks the drawable, either the
 * theme's listDivider or a ColorDrawable. dividerHeight supplies the same height to
 * getItemOffsets, which reserves the gap, and to onDraw, which paints into it. Both skip the same
 * rows, so each painted line matches its gap.
 */
package dalvilin.sportslib.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a horizontal divider below every row except the last one of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null when the theme defines no listDivider; offsets and drawing are then skipped.
     */
    private final Drawable divider;
    /**
     * In pixels, added to the list's left padding; the right edge takes no inset.
     */
    private final int leftInset;

    /**
     * Uses the theme's list divider.
     */
    public DividerItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        // The TypedArray must be recycled after reading; the drawable taken from it is kept.
        a.recycle();
        leftInset = 0;
    }

    /**
     * A one-pixel line in the given color, starting leftInset pixels from the left edge.
     */
    public DividerItemDecoration(Context context, @ColorRes int colorRes, int leftInset) {
        divider = new ColorDrawable(ContextCompat.getColor(context, colorRes));
        this.leftInset = leftInset;
    }

    /**
     * A ColorDrawable reports an intrinsic height of -1, so it gets 1 px; a theme drawable with
     * intrinsic height 2 gets 2 px.
     */
    private int dividerHeight() {
        if (divider == null) return 0;
        return divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // A view being animated out has NO_POSITION. With 5 items, position 4 is the last and gets
        // no gap.
        if (divider == null || position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            // Space is added below the row only.
            outRect.set(0, 0, 0, dividerHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;

        final int left = parent.getPaddingLeft() + leftInset;
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int height = dividerHeight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // Same skip rule as getItemOffsets, so no line is painted where no gap was reserved.
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) continue;

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Follows the row's margin and its animation offset. A bottom of 200, a margin of 8
            // and translationY 3.6 give top = 200 + 8 + 4 = 212, so the line covers 212 to 213 at
            // 1 px.
            final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + height);
            divider.draw(canvas);
        }
    }
}
