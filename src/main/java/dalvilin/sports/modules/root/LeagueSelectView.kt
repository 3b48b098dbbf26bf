/*
 * Draws a horizontally scrolling header bar of league buttons, with an optional star button for
 * favorites, and reports taps through a callback. LeagueSelectView emits row items in a fixed
 * order: a divider, then the star and a divider if shown, then each league followed by one
 * divider. A one-shot effect on entry scrolls the row toward the active league, computing its item
 * position from that same order. Selection is not stored here: the caller passes activeLeague and
 * receives onSelect(null) for the star or onSelect(league) for a league. VerticalDivider draws the
 * thin gray separators.
 */
package dalvilin.sports.modules.root

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dalvilin.sports.R
import dalvilin.sports.theme.LocalAppResources
import dalvilin.sportsdata.model.League
import dalvilin.sportslib.utils.LeagueUtils

/**
 * A null activeLeague means the favorites star is the selected entry. Leagues are matched to it by
 * LeagueID, not by object identity.
 */
@Composable
fun LeagueSelectView(
    activeLeagues: List<League>,
    activeLeague: League?,
    showFavorite: Boolean,
    onSelect: (League?) -> Unit
) {
    val app = LocalAppResources.current
    val state = rememberLazyListState()
    val density = LocalDensity.current


    // Keyed on Unit, so this runs once when the view enters composition. Later changes to
    // activeLeague or the list do not scroll the row again.
    LaunchedEffect (key1 = Unit) {
        if (activeLeague != null) {
            // leading items: divider, plus star button and divider when the favorite is shown
            val leadingItems = if (showFavorite) 3 else 1
            // indexOfFirst gives -1 when the active league is not in the list. The check below
            // then fails, and the row stays at its start.
            val index = activeLeagues.indexOfFirst { it.LeagueID == activeLeague.LeagueID }
            //scrolls so that the active item is in the middle
            if (index > 2) {
                val viewportSize = state.layoutInfo.viewportEndOffset - state.layoutInfo.viewportStartOffset
                // The item width is taken as a fixed 100dp converted to pixels, not measured. At
                // density 2.625 it is 262.5, which truncates to 262 px.
                val itemSize = with(density) { 100.dp.toPx() }.toInt()
                // Worked example: a 1080 px viewport with 262 px items gives 540 - 131 = 409 px,
                // the gap that centres a 262 px item.
                val scrollOffset = viewportSize / 2 - itemSize / 2
                // Each league is followed by exactly one divider, so league k sits at item 2k +
                // leadingItems. With the star shown and index 4, that is 4*2 + 3 = 11. The offset
                // is passed negated to shift that item toward the middle of the viewport.
                state.scrollToItem(index * 2 + leadingItems, -scrollOffset)
            }
        }
    }

    // The background is set before any padding, so it also fills the status bar area. The height
    // then applies inside the inset padding, and the inner 6dp padding leaves 44dp for the items.
    LazyRow (modifier = Modifier
        .fillMaxWidth()
        .background(app.headerBackgroundColor)
        .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
        .height(56.dp)
        .padding(top = 6.dp, bottom = 6.dp), state = state) {
        // This leading divider is the one counted in leadingItems when the star is hidden.
        item { VerticalDivider() }
        if (showFavorite) {
            // The star button selects favorites by reporting null. Its fixed 40dp width keeps it
            // square-ish, unlike the league buttons, which size to their text.
            item {

                Button(
                    onClick = {
                        onSelect(null)
                    },
                    modifier = Modifier
                        .padding(start = 4.dp, end = 4.dp)
                        .width(40.dp)
                        .fillMaxHeight(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (activeLeague == null) MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.8f) else Color.Transparent //selected
                    ),
                    contentPadding = PaddingValues(0.dp, 0.dp),

                    ) {
                    // A filled star is shown while favorites is selected, and an outline
                    // otherwise.
                    Icon(
                        painter = painterResource(id = if (activeLeague == null) R.drawable.baseline_star_24 else R.drawable.baseline_star_outline_24),
                        contentDescription = null,
                        modifier = Modifier
                            .size(28.dp),
                        tint = if (activeLeague == null) {
                            MaterialTheme.colorScheme.primary //selected
                        } else {
                            app.headerTitleColor
                        }
                    )
                }
            }
            // This divider plus the star and the leading divider make the three leadingItems used
            // by the scroll math.
            item { VerticalDivider() }
        }
        // withIndex is needed only to detect the last league for the divider check below.
        for (league in activeLeagues.withIndex()) {
            item {
                // txt and fs are the first label line. txt2 and fs2 are an optional second line,
                // drawn only when both are set.
                var txt = ""
                var fs = 18.sp
                var txt2: String? = null
                var fs2: TextUnit? = null
                // NCAA leagues share the "NCAA" title, with a sport or gender subtitle chosen by
                // LeagueID. An unlisted NCAA ID leaves txt2 null, so only the 16sp title is drawn.
                if (league.value.isNCAALeague()) {
                    txt = "NCAA"
                    txt2 = when (league.value.LeagueID) {
                        3 -> "football"
                        5 -> "men"
                        10 -> "women"
                        77 -> "baseball"
                        97 -> "hockey"
                        98 -> "softball"
                        else -> null
                    }
                    fs2 = 12.sp
                    fs = 16.sp
                } else {
                    // Long names are split over two lines with smaller fonts so the button fits
                    // the 44dp row. Any ID not listed here falls to the else branch: the plain
                    // Name at 18sp.
                    when (league.value.LeagueID) {
                        8 -> {
                            txt = "Premier"
                            fs = 14.sp
                            txt2 = "League"
                            fs2 = 12.sp
                        }
                        11 -> {
                            txt = "World"
                            fs = 14.sp
                            txt2 = "Cup"
                            fs2 = 14.sp
                        }
                        13 -> {
                            txt = "Primera"
                            fs = 14.sp
                            txt2 = "División"
                            fs2 = 12.sp
                        }
                        15 -> {
                            txt = "Bundes-"
                            fs = 14.sp
                            txt2 = "liga"
                            fs2 = 14.sp
                        }
                        31 -> {
                            txt = "Champ-"
                            fs = 13.sp
                            txt2 = "ionship"
                            fs2 = 13.sp
                        }
                        33 -> {
                            txt = "Bundes-"
                            fs = 13.sp
                            txt2 = "liga 2"
                            fs2 = 13.sp
                        }
                        // These single-line cases leave txt2 and fs2 null, so no second Text is
                        // emitted.
                        62 -> {
                            txt = "F1"
                            fs = 18.sp
                        }
                        66 -> {
                            txt = "Europa"
                            fs = 16.sp
                        }
                        76 -> {
                            txt = "Women's"
                            fs = 13.sp
                            txt2 = "World Cup"
                            fs2 = 13.sp
                        }
                        17 -> {
                            txt = "UEFA"
                            fs = 14.sp
                            txt2 = "Champions"
                            fs2 = 12.sp
                        }
                        18 -> {
                            txt = "EURO"
                            fs = 14.sp
                            txt2 = "Cup"
                            fs2 = 14.sp
                        }
                        // Both IDs show the league's DisplayName rather than Name.
                        72, 73 -> {
                            txt = league.value.DisplayName
                            fs = 16.sp
                        }
                        36 -> {
                            txt = "Serie B"
                            fs = 16.sp
                        }
                        37 -> {
                            txt = "Ligue 2"
                            fs = 16.sp
                        }
                        38 -> {
                            txt = "Segunda"
                            fs = 14.sp
                            txt2 = "División"
                            fs2 = 12.sp
                        }
                        100 -> {
                            txt = "Europa"
                            fs = 13.sp
                            txt2 = "Conference"
                            fs2 = 12.sp
                        }
                        101 -> {
                            // Same text as the else branch, but at 16sp instead of 18sp.
                            txt = league.value.Name
                            fs = 16.sp
                        }
                        102 -> {
                            txt = "PGA"
                            fs = 16.sp
                            txt2 = "Champions"
                            fs2 = 12.sp
                        }
                        else -> {
                            txt = league.value.Name
                            fs = 18.sp
                        }
                    }
                }

                // When activeLeague is null (favorites selected), no league button is highlighted.
                // The three colour choices below use the same LeagueID test.
                val fontColor = if (activeLeague != null && league.value.LeagueID==activeLeague.LeagueID) app.headerTitleSelectedColor else app.headerTitleColor
                val imageColor = if (activeLeague != null && league.value.LeagueID==activeLeague.LeagueID) MaterialTheme.colorScheme.primary else app.headerImageTintColor

                // The button has no fixed width, so its width follows the label and logo plus 10dp
                // horizontal content padding.
                Button(
                    onClick = {
                        onSelect(league.value)
                    },
                    modifier = Modifier
                        .padding(start = 4.dp, end = 4.dp)
                        .fillMaxHeight(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (activeLeague != null && league.value.LeagueID==activeLeague.LeagueID) MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.8f) else Color.Transparent //selected
                    ),
                    contentPadding = PaddingValues(10.dp, 0.dp),

                    ) {
                    Row (verticalAlignment = Alignment.CenterVertically) {
                        Column (horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(text = txt, modifier = Modifier, color = fontColor, fontSize = fs, lineHeight = fs)
                            // Both values are always set together in the branches above. The
                            // double null check also lets the compiler treat them as non-null.
                            if (txt2 != null && fs2 != null) {
                                Text(text = txt2, modifier = Modifier, color = fontColor, fontSize = fs2, lineHeight = fs2)
                            }
                        }
                        // The logo drawable is looked up from the LeagueID and tinted with the
                        // primary colour when selected.
                        Icon(
                            painter = painterResource(id = LeagueUtils.getLeagueLogo(league.value.LeagueID)),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .size(18.dp),
                            tint = imageColor
                        )
                    }
                }
            }
            // No divider is added after the last league here, because the closing divider below
            // follows it. Every league therefore still has exactly one divider after it, which
            // keeps the 2k + leadingItems index valid.
            if (league.index < activeLeagues.size - 1) {
                item { VerticalDivider() }
            }
        }
        item { VerticalDivider() }
    }
}

@Composable
fun VerticalDivider() {
    // The box is a 1dp wide line, inset 6dp top and bottom, so it is shorter than the buttons
    // beside it. It is coloured from the gray_700 resource.
    Box(
        modifier = Modifier
            .width(1.dp)
            .padding(top = 6.dp, bottom = 6.dp)
            .fillMaxHeight()
            .background(colorResource(id = R.color.gray_700))
    )
}
