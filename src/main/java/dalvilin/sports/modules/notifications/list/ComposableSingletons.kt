/*
 * Holds fixed composable lambdas for the notifications list as values of an object, so each is
 * built once and the same instance is passed on every recomposition. Callers plug them into slots.
 * footer and bottomSpacer need a LazyItemScope receiver, so they run as lazy list items.
 * addAlertsButtonContent needs a RowScope, matching a Material3 button content slot. Colors are
 * read from MaterialTheme when each lambda composes, so they follow the theme in effect at the
 * call site.
 */
package dalvilin.sports.modules.notifications.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import dalvilin.sportslib.utils.ApplicationUtils

/*
 * Shared composable lambdas used by the notifications list screen: the list footer, the add icon,
 * the "add" button content and the bottom spacer.
 */
@Suppress("FunctionName")
internal object NotificationsListActivitySingletons {
    /**
     * The text spans the full item width, so TextAlign.Center centers it across the list, inset
     * 16dp at the sides and 20dp above and below.
     */
    internal val footer: @Composable LazyItemScope.() -> Unit = {
        val footerText = androidx.compose.ui.res.stringResource(R.string.notifications_list_page_footer)

        Text(
            footerText,
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 20.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }

    /**
     * A null contentDescription marks this 20dp icon as decorative for accessibility services, and
     * the tint recolors the drawable to the theme primary color.
     */
    internal val addIcon: @Composable () -> Unit = {
        val iconImage = painterResource(R.drawable.baseline_add_24)
        Image(
            iconImage,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
        )
    }

    internal val addAlertsButtonContent: @Composable RowScope.() -> Unit = {
        Row(modifier = Modifier, Arrangement.Start, Alignment.CenterVertically)
        {
            // The label is picked on each composition from ApplicationUtils.isAllSportsApp(): true
            // gives "Add League", false gives "Add Alerts".
            Text(
                if (ApplicationUtils.isAllSportsApp()) "Add League" else "Add Alerts",
                modifier = Modifier,
                color = MaterialTheme.colorScheme.primary,
                fontSize = 16.sp
            )

            // The bell follows the label in the row with a 6dp start gap, so the content is the
            // label width plus 30dp wide.
            val iconImage = painterResource(R.drawable.baseline_notifications_none_24)
            Image(
                iconImage,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 6.dp)
                    .size(24.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
            )
        }
    }

    /**
     * A fixed 10dp vertical gap placed as its own list item, with no width set.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(10.dp))
    }
}
