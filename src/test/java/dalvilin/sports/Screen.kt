package dalvilin.sports

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** What the Compose windows of the process show (activities and dialogs), read through their semantics. */
object Screen {

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).toList()
    }

    private fun composeRoots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Robolectric draws no frames, and Compose lays out changed content only when drawn: lay it out here.
        return windows().flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun textOf(node: SemanticsNode): String? =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }

    /** Every text shown, top to bottom as composed. */
    fun texts(): List<String> = nodes().mapNotNull { textOf(it) }

    /** The texts of a view tree's TextViews, in layout order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first view of [type] in a view tree. */
    fun <T : View> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    fun spinners() = nodes().count { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null }

    fun shows(text: String) = texts().any { it.contains(text) }

    /** Clicks the nearest clickable node holding [text] (the last such text, e.g. a tab over a header of the same name). */
    fun click(text: String, exact: Boolean = true) {
        var node: SemanticsNode? = nodes().lastOrNull { textOf(it)?.let { t -> if (exact) t == text else t.contains(text) } == true }
        checkNotNull(node) { "no \"$text\" in ${texts()}" }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node?.config?.getOrNull(SemanticsActions.OnClick)?.action) { "\"$text\" is not clickable" }.invoke()
    }

    /**
     * Compose's main-thread dispatcher is made once per process. When a test ends with a dispatch
     * posted, Robolectric drops the posted callback while the dispatcher stays marked as
     * scheduled, so nothing queued there (snapshot notices, effects) would run again: kick it.
     */
    fun resetUiDispatcher() {
        val main = Class.forName("androidx.compose.ui.platform.AndroidUiDispatcher")
            .getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        if (!main.isInitialized()) return
        val ui = (main.value as kotlin.coroutines.CoroutineContext)[kotlin.coroutines.ContinuationInterceptor] as kotlinx.coroutines.CoroutineDispatcher
        fun field(name: String) = ui.javaClass.getDeclaredField(name).apply { isAccessible = true }
        synchronized(field("lock").get(ui)) {
            field("scheduledTrampolineDispatch").setBoolean(ui, false)
            field("scheduledFrameDispatch").setBoolean(ui, false)
        }
        ui.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable {})
    }
}
