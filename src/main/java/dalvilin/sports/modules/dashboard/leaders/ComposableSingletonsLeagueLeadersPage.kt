package dalvilin.sports.modules.dashboard.leaders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import dalvilin.sports.R

/**
 * Each icon lambda is held as one shared instance in this object.
 */
// Named apart from the ComposableSingletons$LeagueLeadersPageKt class the Compose compiler generates.
object LeagueLeadersPageSingletons {
    /**
     * Both icons are 20dp wide, tinted onPrimaryContainer and have no content description.
     */
    internal val playersIcon: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(R.drawable.roster_icon_square), null,
            Modifier.width(20.dp),
            MaterialTheme.colorScheme.onPrimaryContainer
        )
    }

    internal val teamsIcon: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(R.drawable.teams_icon), null,
            Modifier.width(20.dp),
            MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}
