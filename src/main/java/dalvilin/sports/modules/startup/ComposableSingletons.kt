/*
 * Keeps the fixed pieces of the sports alerts prompt as composable lambda values inside objects,
 * so each lambda is created once and can be passed straight into slot parameters. The icon, the
 * title and the "not now" label each read their resource when composed. The title takes its color
 * from the current MaterialTheme, so it follows the theme around it.
 */
package dalvilin.sports.modules.startup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R

/**
 * Composable lambdas used by the sports alerts prompt.
 */
internal object ComposableSingletons {
    object SportsAlertsPromptParts {
        //region Composable lambdas
        val appIcon: @Composable () -> Unit = {
            Image(
                painter = painterResource(R.drawable.ic_sports_alerts_app),
                contentDescription = null,
                modifier = Modifier.size(56.dp),
            )
        }

        val title: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.sports_alerts_prompt_title),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
            )
        }

        /**
         * The RowScope receiver matches the content slot of Material 3 buttons, so this lambda can
         * be passed directly as a button's content.
         */
        val notNowButtonContent: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.sports_alerts_prompt_not_now),
                fontSize = 16.sp,
            )
        }
        //endregion
    }
}
