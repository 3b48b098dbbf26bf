/*
 * Shows a scrollable list of notification toggles for one category, backed by a view model that
 * loads and saves them. The screen asks the view model to load the category's notifications and
 * draws a row for each entry in its notifications list. Checkbox changes and settings saves go
 * back to the view model through coroutines launched on the composition's scope. Two pieces of
 * local state drive the overlays: an error message shown in a modal, and the notification whose
 * settings bottom sheet is open.
 */
package dalvilin.sports.modules.notifications

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import kotlinx.coroutines.launch
import dalvilin.sports.R
import dalvilin.sports.modules.common.ErrorModal
import dalvilin.sports.modules.notifications.settings.NotificationSettingsBottomSheet
import dalvilin.sportsdata.data.Notification

@Composable
fun SetNotificationsView(category: SetNotificationsCategory, viewModel: SetNotificationsViewModel = hiltViewModel()) {
    val scope = rememberCoroutineScope()
    // Holds the message from the most recent failed toggle; a non-null value shows the error
    // modal, and dismissing it resets the value to null.
    var onError by remember { mutableStateOf<String?>(null) }
    // Keyed on the league ID only, so the title is rebuilt when the league changes but not when
    // other category fields change under the same league ID.
    val headerTitle = remember(category.league.LeagueID) { viewModel.getHeaderTitle(category) }

    // The notification whose settings sheet is open; null means no sheet is shown.
    var settingNotification by remember { mutableStateOf<Notification?>(null) }

    // Loading runs once per category, not on every recomposition; a new category cancels the old
    // load and starts again.
    LaunchedEffect(category) {
        viewModel.initializeUserNotifications(category)
    }

    LazyColumn {
        item {
            Text(
                text = headerTitle,
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                textAlign = TextAlign.Center
            )
        }
        // Adds one row and one divider for each entry in viewModel.notifications, between the
        // header item and the trailing 100 dp spacer.
        items(viewModel.notifications) { nfn ->
            val onChange = remember(viewModel, scope, nfn, category) {
                {
                    it: Boolean ->
                    scope.launch {
                        // A failure updates onError only when its exception carries a message; a
                        // failure whose exception has no message shows nothing.
                        val result = viewModel.toggleNotificationEntry(category, nfn, it)
                        result.exceptionOrNull()?.message?.let { message ->
                            onError = message
                        }
                    }
                    // Without this, the lambda would return the Job from launch and would not
                    // match the cell's (Boolean) -> Unit parameter.
                    Unit
                }
            }
            // Opening settings only stores the notification, and the bottom sheet further down
            // reacts to that state.
            val onClickSettings: (() -> Unit)? = remember(nfn) {
                { settingNotification = nfn }
            }
            SetNotificationTableCell(
                notification = nfn,
                onChange = onChange,
                onClickSettings = onClickSettings,
            )
            HorizontalDivider()
        }
        item {
            Spacer(modifier = Modifier.height(100.dp))
        }
    }

    // The modal's title is a fixed "Error", and its text is the failure message.
    onError?.let {
        ErrorModal(
            show = true,
            title = "Error",
            message = it,
            onDismiss = { onError = null },
        )
    }

    // The save callbacks launch their work and do not report failures. News sources are saved only
    // for a team category; for any other category that callback does nothing. Dismissing the sheet
    // clears the selection and removes the sheet.
    settingNotification?.let { nfn ->
        NotificationSettingsBottomSheet(
            category = category,
            notification = nfn,
            onSaveNewsSources = { sources ->
                scope.launch {
                    (category as? SetNotificationsCategory.CategoryTeam)?.let { viewModel.saveTeamNewsSources(it, nfn, sources) }
                }
            },
            onSaveLineTypes = {
                lineTypes, lineSubTypes ->
                scope.launch {
                    viewModel.saveNotificationLineTypes(category, nfn, lineTypes, lineSubTypes)
                }
            },
            onSaveReminderTimes = {
                scope.launch {
                    viewModel.saveReminderTimes(category, nfn, it)
                }
            },
            onDismiss = {
                settingNotification = null
            },
        )
    }
}

/**
 * Draws one notification row without state of its own, and reports each tap back to the caller
 * through its callbacks.
 */
@Composable
internal fun SetNotificationTableCell(notification: Notification, onChange: (Boolean) -> Unit, onClickSettings: (() -> Unit)? = null) {
    // A tap anywhere on the row calls onChange with the negation of the current On value, so a tap
    // on an enabled row sends false, just as the checkbox would.
    Row(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable { onChange(!notification.On) }
            .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = notification.On,
            onCheckedChange = onChange,
            colors = CheckboxDefaults.colors(
                uncheckedColor = MaterialTheme.colorScheme.onSecondaryContainer,
            ),
        )
        // The weight of 1 gives the text column all the width left over, which pushes the settings
        // icon to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = notification.title),
                fontSize = 16.sp,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
            // A description of -1 means there is no description; any other value is used as a
            // string resource ID.
            if (notification.description != -1) {
                Text(
                    text = stringResource(id = notification.description),
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp),
                )
            }
        }
        if (notification.hasSettings) {
            // When the notification is off, the icon is drawn at 0.4 alpha and a tap on it does
            // nothing. When it is on, a tap calls onClickSettings if one was given.
            Image(
                painter = painterResource(R.drawable.ic_settings),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(20.dp)
                    .alpha(if (notification.On) 1f else 0.4f)
                    .clickable { if (notification.On) onClickSettings?.invoke() },
            )
        }
    }
}
