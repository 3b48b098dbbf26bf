package dalvilin.sports.modules.dashboard.teams

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// The 20dp gaps of TeamsList: above the list, after each favorites group, below the list.

@Composable
fun LazyItemScope.leadingItem() {
    ComposableSingletonsTeamsListKt.`lambda$-165746063`(this)
}

@Composable
fun LazyItemScope.groupEndItem() {
    ComposableSingletonsTeamsListKt.`lambda$1563232261`(this)
}

@Composable
fun LazyItemScope.trailingItem() {
    ComposableSingletonsTeamsListKt.`lambda$762815336`(this)
}
