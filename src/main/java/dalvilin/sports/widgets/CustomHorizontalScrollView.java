/*
 * Extends HorizontalScrollView with a single listener that receives the new horizontal offset
 * whenever it changes, so a caller can copy that offset to other scroll views. Setting a listener
 * replaces the previous one, and setting null stops the reports.
 */
package dalvilin.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its horizontal offset, so that rows of a table can scroll
 * together.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollX);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The base handling runs first; a change only in the vertical offset (l equal to oldl) is
        // not reported.
        if (onScrollChangedListener != null && l != oldl) {
            onScrollChangedListener.onScrollChanged(l);
        }
    }
}
