/*
 * Shows the notification categories a user has set up, in groups, and opens an editing modal for
 * whichever entry is tapped. The activity receives a League as JSON in its launch intent and
 * parses it back in onCreate. It then passes the league and its view model to
 * NotificationsListView, inside a scaffold with a collapsing top bar. NotificationsListView holds
 * two pieces of state: whether the league picker sheet is open, and which target is being edited.
 * notificationGroupBuilder lays out each group and reports taps back through callbacks. Dismissing
 * a modal clears the target and calls the view model's load method for that category so the counts
 * refresh.
 */
package dalvilin.sports.modules.notifications.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.core.view.WindowCompat
import dagger.hilt.android.AndroidEntryPoint
import dalvilin.sports.modules.common.MediumTopAppBar
import dalvilin.sports.theme.AppTheme
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.JSONObjectCreator
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import kotlinx.coroutines.launch
import dalvilin.sports.modules.notifications.SetNotificationsCategory
import dalvilin.sports.modules.notifications.SetNotificationsCategoryTout
import dalvilin.sports.modules.notifications.SetNotificationsModal
import dalvilin.sports.modules.notifications.SetNotificationsTarget
import dalvilin.sports.modules.notifications.tout.ToutNotificationsModal
import dalvilin.sports.modules.notifications.tout.ToutNotificationsViewModel
import dalvilin.sports.modules.root.BottomLeagueSelectView
import dalvilin.sportslib.common.ui.AutoResizeText
import dalvilin.sportslib.utils.ApplicationUtils
import androidx.compose.runtime.rememberCoroutineScope

/**
 * The Hilt base class performs injection for this activity, which lets viewModels() below and
 * hiltViewModel() in the composable obtain Hilt-provided view models.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class NotificationsListActivity : Hilt_NotificationsListActivity() {
    /**
     * Scoped to the activity, so the same instance survives recomposition and is the one handed to
     * NotificationsListView.
     */
    private val viewModel: NotificationsListActivityViewModel by viewModels()

    companion object {
        private const val EXTRA_LEAGUE = "EXTRA_LEAGUE"

        // The league travels as a JSON string under EXTRA_LEAGUE; onCreate decodes it with the
        // same key and class, so both sides must stay in step.
        fun launch(context: Context, league: League) {
            val intent = Intent(context, NotificationsListActivity::class.java)
            intent.putExtra(EXTRA_LEAGUE, JSONObjectCreator.createJson(league))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge drawing is switched on before super.onCreate; the Scaffold's innerPadding
        // later keeps the list clear of the system bars.
        WindowCompat.enableEdgeToEdge(window)
        super.onCreate(savedInstanceState)

        // Both the extra and the parsed result are nullable. If the intent lacks the extra or it
        // does not parse, the `!!` where the view is composed throws.
        val theLeague = JSONObjectCreator.createObject(intent.getStringExtra(EXTRA_LEAGUE), League::class.java)

        setContent {
            // Created inside setContent so rememberTopAppBarState survives recomposition. The same
            // behavior is wired to the Scaffold's nestedScroll modifier, so scrolling the list
            // collapses the medium bar until it is fully hidden.
            val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())

            AppTheme(false) {
                Scaffold(
                    topBar = {
                        MediumTopAppBar(
                            "Set Notifications",
                            scrollBehavior,
                            onBack = {
                                finish()
                            }
                        )
                    },
                    content = { innerPadding ->
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(color = MaterialTheme.colorScheme.secondaryContainer)
                                .padding(innerPadding)
                        ) {
                            // The activity's view model is passed explicitly, while the tout view
                            // model is left to its hiltViewModel() default.
                            NotificationsListView(theLeague!!, viewModel)
                        }
                    },
                    modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection)
                )
            }
        }
    }
}

/**
 * Renders the grouped list and routes each tap to either the league picker or a modal. When a
 * modal closes, the matching list in the view model is reloaded.
 */
@Composable
internal fun NotificationsListView(
    league: League,
    model: NotificationsListActivityViewModel,
    toutViewModel: ToutNotificationsViewModel = hiltViewModel()
) {
    val scope = rememberCoroutineScope()
    // Plain remember, not rememberSaveable, so an open picker or modal is dropped when the
    // activity is recreated, for example on rotation.
    val showLeaguePicker = remember { mutableStateOf(false) }
    // A non-null value means a modal is on screen; setting it back to null is the only way these
    // modals close.
    val setNotificationsTarget = remember { mutableStateOf<SetNotificationsTarget?>(null) }

    val contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 32.dp)
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = contentPadding) {
        // Each group adds its own header, rows and footer to the list, in the order the view model
        // returns them.
        for (group in model.notificationGroups) {
            notificationGroupBuilder(
                group,
                onClickLeagueButton = {
                    if (ApplicationUtils.isAllSportsApp()) {
                        // In the all-sports build the user first chooses a league from a sheet.
                        // Otherwise the screen's own league goes straight to the league modal.
                        showLeaguePicker.value = true
                    } else {
                        setNotificationsTarget.value = SetNotificationsCategory.CategoryLeague(league)
                    }
                },
                onClickNotification = { target ->
                    if (target is SetNotificationsCategoryTout) {
                        // The tout view model is prepared for this tout ID and league before the
                        // target is set, so the modal opens with that data already requested.
                        toutViewModel.initializeLeagues(target.tout.ToutID, league)
                    }
                    setNotificationsTarget.value = target
                }
            )
        }
        // A single closing hint placed after every group.
        item {
            Text(
                text = "If nothing is checked, you won't get any notifications.",
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                color = MaterialTheme.colorScheme.primary
            )
        }
    }

    // Choosing a league sets the edit target, which opens the modal over the sheet. In this code,
    // showLeaguePicker is reset only from onClose.
    if (showLeaguePicker.value) {
        BottomLeagueSelectView(
            leagues = model.activeLeagues,
            headlineText = "select league",
            showAllLeagues = false,
            onSelectLeague = { league1 ->
                setNotificationsTarget.value = SetNotificationsCategory.CategoryLeague(league1)
            },
            onClose = { showLeaguePicker.value = false }
        )
    }

    // `let` skips the whole block while no target is selected. The `when` picks a modal by the
    // target's type.
    setNotificationsTarget.value?.let { target ->
        when (target) {
            is SetNotificationsCategory -> {
                // After dismissal only the category that was edited is reloaded. For example,
                // closing a CategoryTeam modal calls loadTeamNotifications, while CategoryEvent
                // reloads nothing.
                SetNotificationsModal(target, onDismiss = {
                    setNotificationsTarget.value = null
                    when (target) {
                        is SetNotificationsCategory.CategoryLeague -> model.loadLeagueNotifications()
                        is SetNotificationsCategory.CategoryTeam -> model.loadTeamNotifications()
                        is SetNotificationsCategory.CategoryCustomTeam -> model.loadCustomTeamNotifications()
                        is SetNotificationsCategory.CategoryPlayer -> model.loadTennisPlayerNotifications()
                        is SetNotificationsCategory.CategoryEvent -> {}
                    }
                })
            }
            is SetNotificationsCategoryTout -> {
                // This modal shares toutViewModel with the tap handler above, which is what makes
                // the earlier initializeLeagues call visible here.
                ToutNotificationsModal(
                    tout = target.tout,
                    onDismiss = {
                        scope.launch {
                            // Saving runs in a coroutine from rememberCoroutineScope while the
                            // target is cleared at once, so the modal closes before the save ends.
                            // The reload runs only after saveNotifications returns, and the scope
                            // is cancelled if this composable leaves composition.
                            toutViewModel.saveNotifications(target.tout.ToutID)
                            model.loadToutNotifications()
                        }
                        setNotificationsTarget.value = null
                    },
                    viewModel = toutViewModel
                )
            }
        }
    }
}

/**
 * Emits, for one group: a header item, one card per entry, then a hint item. Taps on the league
 * add controls go to onClickLeagueButton, and taps on a row go to onClickNotification with that
 * row's target.
 */
private fun LazyListScope.notificationGroupBuilder(
    group: NotificationsListActivityViewModel.NotificationGroup,
    onClickLeagueButton: () -> Unit,
    onClickNotification: (item: SetNotificationsTarget) -> Unit
) {
    item {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Outside the all-sports build a league group gets an empty header row with no title
            // or add icon. The "Add League" button below still appears when that group is empty.
            if (!ApplicationUtils.isAllSportsApp() && group.isLeagueGroup()) {
                // leave empty
            } else {
                Text(
                    text = group.title,
                    fontSize = 16.sp,
                    color = MaterialTheme.colorScheme.onSecondaryContainer
                )
                // The small add icon shows only when the league group already has entries. An
                // empty league group gets the larger "Add League" button instead, so at most one
                // add control is shown.
                if (group.isLeagueGroup() && group.items.isNotEmpty()) {
                    FilledTonalIconButton(
                        modifier = Modifier
                            .padding(start = 24.dp)
                            .size(28.dp),
                        colors = IconButtonDefaults.filledTonalIconButtonColors(
                            containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                        ),
                        onClick = { onClickLeagueButton() }
                    ) {
                        Icon(
                            modifier = Modifier.size(14.dp),
                            imageVector = Icons.Default.Add,
                            contentDescription = null
                        )
                    }
                }
            }
        }
        // This button sits in the same list item as the header, so it scrolls together with it.
        if (group.isLeagueGroup() && group.items.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                FilledTonalButton(
                    onClick = { onClickLeagueButton() },
                    colors = ButtonDefaults.filledTonalButtonColors(
                        containerColor = MaterialTheme.colorScheme.tertiaryContainer
                    )
                ) {
                    Text(text = "Add League", fontSize = 14.sp)
                }
            }
        }
    }
    // Cards are joined into one block. The first card rounds its top corners and the last its
    // bottom. With three items, index 0 rounds the top, index 1 nothing and index 2 the bottom; a
    // single item rounds all four.
    itemsIndexed(group.items) { index, item ->
        ElevatedCard(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(
                topStart = if (index == 0) 12.dp else 0.dp,
                topEnd = if (index == 0) 12.dp else 0.dp,
                bottomEnd = if (index == group.items.size-1) 12.dp else 0.dp,
                bottomStart = if (index == group.items.size-1) 12.dp else 0.dp
            ),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer,
            )
        ) {
            // The whole row is clickable, with padding applied after clickable so the touch area
            // covers the padding too.
            Row(
                modifier = Modifier
                    .clickable { onClickNotification(item.target) }
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is optional, and when present it is tinted to the container's content
                // color.
                if (item.icon != null) {
                    Image(
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(16.dp),
                        painter = painterResource(item.icon),
                        contentDescription = item.title,
                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimaryContainer)
                    )
                }
                // The weight lets the title take the remaining width, keeping the count pinned at
                // the end; AutoResizeText handles titles that are too long.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    AutoResizeText(
                        text = item.title,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 16.sp,
                    )
                }
                // Singular only for counts of one or less: a count of 1 shows "1 alert" and a
                // count of 2 shows "2 alerts".
                Text(
                    text = "${item.count} ${if (item.count > 1) "alerts" else "alert" }",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                )
            }
            // Dividers go between cards only, never after the last one.
            if (index != group.items.size-1) {
                HorizontalDivider()
            }
        }
    }
    // Repeated under every group, including groups with no entries.
    item {
        Text(
            text = "To remove a category, uncheck all its item.",
            fontSize = 12.sp,
            fontStyle = FontStyle.Italic,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            color = MaterialTheme.colorScheme.primary
        )
    }
}
