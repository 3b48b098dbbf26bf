package dalvilin.sports.modules.dashboard.boxingodds

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.utilities.SportsApplicationUtils
import dalvilin.sportsdata.model.GameOdds

/**
 * One sportsbook's moneyline for a fight: the book's name on the line above the fighter names,
 * then fighter 1's line (AwayLine) and fighter 2's line (HomeLine) beside the names, in the
 * user's odds format.
 */
@Composable
fun OddsItem(odds: GameOdds, context: Context) {
    Column(
        modifier = Modifier
            .width(72.dp)
            .padding(start = 4.dp, end = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = odds.SportsbookName ?: "",
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Two lines each, like the names beside them.
        Text(
            text = SportsApplicationUtils.formatOdds(context, odds.AwayLine),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            minLines = 2,
        )
        Text(
            text = SportsApplicationUtils.formatOdds(context, odds.HomeLine),
            modifier = Modifier.padding(top = 6.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            minLines = 2,
        )
    }
}
