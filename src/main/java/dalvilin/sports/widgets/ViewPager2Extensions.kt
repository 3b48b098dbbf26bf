package dalvilin.sports.widgets

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Raises the pager's touch slop, so a mostly vertical drag inside a page (a WebView scrolling)
 * does not turn the page.
 */
fun reduceDragSensitivity(viewPager: ViewPager2, factor: Int = 4) {
    try {
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField.get(viewPager) as RecyclerView

        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(recyclerView) as Int
        touchSlopField.set(recyclerView, touchSlop * factor)
    } catch (e: ReflectiveOperationException) {
        // Left at the default sensitivity.
    }
}
