/*
 * Renders the received-alerts screen: a row holding a clear button, a divider, then content chosen
 * by the state of the view model's notifications resource. Loading shows a centred spinner and an
 * error shows a fixed message. Success shows either an empty-state text or a lazy list of cells.
 * Each cell formats the alert's time, marks new alerts with a dot, shows the league logo and the
 * alert text, and sends taps to notificationClick along with the context and view model.
 */
package dalvilin.sports.modules.dashboard.alerts

import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.data.SentNotification
import dalvilin.sportsdata.network.Resource
import dalvilin.sportslib.extensions.isToday
import dalvilin.sportslib.utils.LeagueUtils
import org.joda.time.DateTime

@Composable
fun ReceivedAlertsView(viewModel: AlertsPageViewModel, onDeleteNotifications: () -> Unit) {

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // The button only invokes the caller's callback; what is shown here changes only when
        // viewModel.notifications changes.
        IconButton(onClick = { onDeleteNotifications() }) {
            Icon(
                modifier = Modifier.size(20.dp),
                painter = painterResource(R.drawable.delete_sweep),
                contentDescription = "clear",
                tint = MaterialTheme.colorScheme.onSecondaryContainer
            )
        }

    }

    HorizontalDivider()

    // Binding the resource to a local val lets each branch smart-cast to its Resource subtype and
    // read one consistent snapshot.
    when (val notifications = viewModel.notifications) {
        is Resource.Loading -> Loader()
        is Resource.Error -> ErrorView()
        is Resource.Success -> {
            // An empty but successful list gets a centred message instead of an empty LazyColumn.
            if (notifications.data!!.isEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(top = 60.dp)
                        .fillMaxWidth(),
                    text = stringResource(R.string.received_alerts_no_alerts_received),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            } else {
                NotificationList(viewModel, notifications.data!!)
            }
        }
    }
}

@Composable
fun NotificationList(viewModel: AlertsPageViewModel, notifications: List<SentNotification>) {

    // The context is read during composition because the click lambda runs later, outside
    // composition, where LocalContext.current cannot be read.
    val context = LocalContext.current

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(notifications) { notification ->
            Column {
                // Each item's lambda captures its own notification, so a tap always acts on the
                // row that was tapped.
                AlertTableCell(
                    notification,
                    onClick = { notificationClick(notification, context, viewModel) }
                )
                HorizontalDivider()
            }
        }
    }
}

@Composable
fun AlertTableCell(
    notification: SentNotification,
    onClick: () -> Unit
) {
    // An alert at 3:05 PM on the current day reads "Today 3:05 PM", and one on another day reads
    // like "Mar 4 @ 3:05 PM"; h is the 12-hour hour and a adds AM or PM.
    val date = if (DateTime(notification.alertDate).isToday) {
        "Today ${DateFormat.format("h:mm a", notification.alertDate)}"
    } else {
        DateFormat.format("MMM d @ h:mm a", notification.alertDate).toString()
    }

    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(top = 6.dp, bottom = 6.dp)
    ) {
        Row(
            modifier = Modifier.padding(start = 10.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,

        ) {
            // weight(1f) lets the date take all leftover width, which pushes the new-alert dot to
            // the row's end.
            Text(
                text = date,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 15.sp,
            )

            // The small dot appears only while NewAlert is true; otherwise the date row holds text
            // alone.
            if (notification.NewAlert) {
                Icon(
                    modifier = Modifier.size(12.dp),
                    painter = painterResource(R.drawable.baseline_circle_24),
                    contentDescription = null,
                    tint = LocalAppResources.current.blueTextColor
                )
            }
        }

        Row(
            modifier = Modifier.padding(
                start = 10.dp,
                top = 4.dp,
                end = 16.dp
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The league logo comes from LeagueUtils.getLeagueLogo, which maps LeagueID to a
            // drawable resource.
            Icon(
                painter = painterResource(LeagueUtils.getLeagueLogo(notification.LeagueID)),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSecondaryContainer,
            )
            // Literal backslash-n pairs in the stored text become real line breaks, so
            // "Goal\nFinal" shows as two lines. With softWrap off, each line stays on one row and
            // is cut with an ellipsis, up to five lines.
            Text(
                text = notification.AlertText.replace("\\n", "\n"),
                modifier = Modifier.padding(start = 10.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontSize = 14.sp,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 5,
            )
        }
    }
}

@Composable
private fun Loader() {
    // Filling the available width and height centres the spinner in the space below the divider.
    Box(contentAlignment = Alignment.Center, modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

@Composable
private fun ErrorView() {
    // Same full-size centred box as Loader, so the error text sits where the list would be.
    Box(contentAlignment = Alignment.Center, modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()) {
        Text(
            text = "Failed to load data",
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            fontSize = 14.sp,
        )
    }
}
