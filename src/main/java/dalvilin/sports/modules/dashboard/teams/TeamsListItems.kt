package dalvilin.sports.modules.dashboard.teams

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// The 20dp gaps of TeamsList: above the list, after each favorites group, below the list.

@Composable
fun LazyItemScope.leadingItem() {
    ComposableSingletonsTeamsListKt.leadingGap(this)
}

@Composable
fun LazyItemScope.groupEndItem() {
    ComposableSingletonsTeamsListKt.groupEndGap(this)
}

@Composable
fun LazyItemScope.trailingItem() {
    ComposableSingletonsTeamsListKt.trailingGap(this)
}
