/*
 * Shows a modal bottom sheet where the user picks options for one notification, with the list
 * chosen by the notification's type: news sources (56), line subtypes and line types (76) or
 * reminder times (82). The view model is initialized on first composition and holds the selection
 * lists. Each checkbox row edits those lists directly. The lists are handed to the matching save
 * callback only when the sheet is dismissed; any other type shows an empty sheet and saves
 * nothing.
 */
package dalvilin.sports.modules.notifications.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import dalvilin.sports.R
import dalvilin.sports.modules.notifications.SetNotificationsCategory
import dalvilin.sportsdata.data.Notification
import dalvilin.sportsdata.network.Resource

/**
 * The caller gets the view model's selection lists as they stand at dismissal, through the save
 * callback that matches the notification type; onDismiss is always called first.
 */
@Composable
fun NotificationSettingsBottomSheet(
    category: SetNotificationsCategory,
    notification: Notification,
    viewModel: NotificationSettingsViewModel = hiltViewModel(),
    onSaveNewsSources: (List<Int>) -> Unit,
    onSaveLineTypes: (List<Int>, List<Int>) -> Unit,
    onSaveReminderTimes: (List<Int>) -> Unit,
    onDismiss: () -> Unit
){
    // With skipPartiallyExpanded set to false, the sheet can rest half open as well as fully
    // expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // Keyed on Unit, so initializeData runs once when the sheet enters composition. It does not
    // run again if category or notification change while the sheet stays shown.
    LaunchedEffect(Unit){ viewModel.initializeData(category, notification) }

    // Dismissal here means a swipe-down or a tap outside the sheet. It is the only path that calls
    // a save callback.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()

            // 56: news sources, 76: lines, 82: reminder before start
            when(notification.NotificationType){
                56 -> onSaveNewsSources(viewModel.selectedNewsSources)
                76 -> onSaveLineTypes(viewModel.selectedLineTypes, viewModel.selectedLineSubTypes)
                82 -> onSaveReminderTimes(viewModel.selectedReminderTimes)
            }
        },
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.primaryContainer
    ){
        // The minimum height gives the loading box in the news-source case room to centre its
        // spinner.
        Column(
            modifier = Modifier
                .heightIn(min = 320.dp)
        ){
            when (notification.NotificationType) {
                56 -> {
                    val sources = viewModel.newsSources

                    // Reading newsSources into a local lets the when branches smart-cast it to
                    // Loading, Error or Success.
                    when(sources){
                        is Resource.Loading -> {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ){
                                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                            }
                        }

                        is Resource.Error -> {
                            // On error the sheet asks to close once for this sources value. It
                            // calls onDismiss directly rather than going through onDismissRequest,
                            // so no save callback runs.
                            LaunchedEffect(sources){ onDismiss() }
                        }

                        is Resource.Success -> {
                            LazyColumn{
                                // The Success branch expects non-null data; the !! throws if it is
                                // null.
                                val uiData = sources.data!!

                                // A row is checked when its NewsSourceID is in
                                // selectedNewsSources. Toggling adds or removes that ID, so the
                                // check state always follows the list.
                                items(uiData) { item ->
                                    val isSelected = viewModel.selectedNewsSources.contains(item.NewsSourceID)

                                    SettingsItemCell(item.Name, isSelected){ newValue ->
                                        if(newValue){
                                            // newValue is true only for a row that was unchecked,
                                            // so this add does not repeat an ID that is already
                                            // present.
                                            viewModel.selectedNewsSources.add(item.NewsSourceID)
                                        } else{
                                            viewModel.selectedNewsSources.remove(item.NewsSourceID)
                                        }
                                    }
                                    HorizontalDivider()
                                }
                            }

                            // The description sits below the list and appears only once sources
                            // have loaded.
                            Text(
                                text = stringResource(R.string.notification_settings_news_sources_description),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 6.dp, top = 16.dp, end = 6.dp, bottom = 20.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
                76 -> {
                    LazyColumn{
                        // Subtypes come first and line types follow, all in one scrolling list.
                        // Each pair holds an ID (first) and a label (second), and only the ID is
                        // stored.
                        val lineSubTypes = viewModel.getLineSubTypeItems(category)

                        items(lineSubTypes) { item ->
                            val isSelected = viewModel.selectedLineSubTypes.contains(item.first)

                            SettingsItemCell(item.second, isSelected){ newValue ->
                                if(newValue){
                                    viewModel.selectedLineSubTypes.add(item.first)
                                }else{
                                    viewModel.selectedLineSubTypes.remove(item.first)
                                }
                            }
                            HorizontalDivider()
                        }

                        val lineTypes = viewModel.getLineTypeItems(category)

                        // If the category has no line types, the sheet lists only subtypes.
                        if(lineTypes.isNotEmpty()){
                            items(lineTypes) { item ->
                                val isSelected = viewModel.selectedLineTypes.contains(item.first)

                                SettingsItemCell(item.second, isSelected){ newValue ->
                                    if(newValue){
                                        viewModel.selectedLineTypes.add(item.first)
                                    }else{
                                        viewModel.selectedLineTypes.remove(item.first)
                                    }
                                }
                                HorizontalDivider()
                            }
                        }
                    }
                }
                82 ->{
                    LazyColumn {
                        // The reminder options are fixed. The stored value is the number of
                        // minutes, so checking "2 hours" adds 120 to selectedReminderTimes.
                        val minutes = arrayOf(
                            Pair(5, "5 minutes"),
                            Pair(15, "15 minutes"),
                            Pair(30, "30 minutes"),
                            Pair(60, "1 hour"),
                            Pair(120, "2 hours"),
                            Pair(240, "4 hours")
                        )

                        items(minutes) { item ->
                            val isSelected = viewModel.selectedReminderTimes.contains(item.first)

                            SettingsItemCell(item.second, isSelected){ newValue ->
                                if(newValue){
                                    viewModel.selectedReminderTimes.add(item.first)
                                }else{
                                    viewModel.selectedReminderTimes.remove(item.first)
                                }
                            }
                            HorizontalDivider()
                        }
                    }
                }
                else -> { }
            }
        }
    }
}

/**
 * Draws one checkbox row. Both the row and the checkbox report the new state: a row tap sends
 * !selected, so a checked row sends false. The checkbox passes the value it toggled to.
 */
@Composable
private fun SettingsItemCell(
    title: String,
    selected: Boolean,
    onChange: (Boolean) -> Unit
){
    Row(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable { onChange(!selected) }
            .padding(horizontal = 6.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        Checkbox(
            checked = selected,
            onCheckedChange = { onChange(it) },
            colors = CheckboxDefaults.colors(
                uncheckedColor = MaterialTheme.colorScheme.onSecondaryContainer
            )
        )

        // weight(1f) gives the title all the width left after the checkbox, so long labels wrap
        // instead of pushing past the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontSize = 16.sp
        )
    }
}
