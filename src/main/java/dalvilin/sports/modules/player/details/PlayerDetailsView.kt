/*
 * Renders a player's detail screen in Compose: a tinted header with a round photo, team, jersey
 * number, position, height and weight, bats and throws, and for some leagues birth, experience and
 * college rows; below it, web views for the stats and news pages; and at the bottom a button that
 * opens the player's game log. The numeric leagueId drives every branch: it picks between a remote
 * photo URL and a local stub drawable, and decides whether the detail rows, the news view and the
 * bats/throws row appear. The caller supplies the player, the league and both page URLs. The
 * composable holds no remembered state and recomputes every value on each recomposition.
 */
package dalvilin.sports.modules.player.details

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.format.DateFormat
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import java.util.Date
import dalvilin.sports.R
import dalvilin.sports.modules.player.stats.PlayerStatsScheduleActivity
import dalvilin.sportsdata.data.Player
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.utilities.Functions
import dalvilin.sportslib.common.ui.AutoResizeText
import org.joda.time.Period

@Composable
fun PlayerDetailsView(player: Player, leagueId: Int, statsUrl: String, newsUrl: String) {
    val context = LocalContext.current

    // isHockey is true only for leagueId 4 and is used just to widen hasDetails and hasPhoto.
    val isHockey = leagueId == 4

    // hasDetails gates the born/exp/college rows and the news web view; it is true for leagueIds
    // 1, 2, 4 and 6.
    val hasDetails = leagueId == 1 || leagueId == 2 || isHockey || leagueId == 6

    // hasPhoto is the hasDetails set plus leagueId 9, so league 9 loads a remote photo but shows
    // no detail rows or news.
    val hasPhoto =
        leagueId == 1 || leagueId == 2 || isHockey || leagueId == 6 || leagueId == 9

    // Leagues 9 and 10 use the female stub and every other league uses the generic stub. The same
    // id serves as the loading placeholder below and, when hasPhoto is false, as the image itself.
    val photoStubId: Int =
        if (leagueId == 9 || leagueId == 10) R.drawable.ic_empty_player_female
        else R.drawable.img_player_stub

    // imageUrl is typed Any: it is the URL from Functions.getPlayerURL when hasPhoto holds,
    // otherwise the drawable resource id, and Glide accepts either as a model. For leagueId 10
    // this yields the female stub with no network load.
    val imageUrl =
        if (hasPhoto) Functions.getPlayerURL(context, player.playerId, false)
        else photoStubId


    // The outer column stacks three parts: the header, the web views, which take the leftover
    // height through weight(1f), and the optional game log button at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.secondaryContainer)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            //photo row:
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The image is cropped to an 80dp circle, and Glide shows photoStubId while the
                // request is in flight.
                GlideImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(80.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.secondaryContainer),
                    contentScale = ContentScale.Crop,
                    loading = placeholder(photoStubId),
                )
                //detail column
                Column(
                    modifier = Modifier.padding(start = 20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    //team row
                    Text(
                        player.team.TeamName,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal
                    )
                    //#/position row:
                    Row(

                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically

                    ) {
                        Text(
                            "# " + player.jerseyNumber,
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )

                        // A null position renders as an empty string, so only its 24dp start
                        // padding remains.
                        Text(
                            player.position?: "",
                            Modifier.padding(start = 24.dp),
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )

                    }
                    //ht/wt row
                    val heightWeight = if (player.Height != null) {
                        // With Height only, the height is shown alone. With both values, three
                        // spaces separate them, so Height X and Weight 210 give "X   210 lbs". A
                        // Weight without a Height yields an empty line that still keeps its 4dp
                        // top padding.
                        var hw = player.Height
                        if (player.Weight != null) {
                            hw = "$hw   ${player.Weight} lbs"
                        }
                        hw
                    } else ""
                    Text(
                        heightWeight,
                        Modifier.padding(top = 4.dp),
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontSize = 14.sp,
                    )
                    //bats/throws row
                    Row(
                        Modifier.alpha(if (leagueId == 1) 1f else 0f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The row holding these texts is hidden with alpha 0 for every league but
                        // 1 rather than removed. It therefore still takes its height, and the
                        // header keeps the same layout across leagues.
                        Text(
                            "bats:",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                        )
                        // A missing hand shows as "-", and so does the throws value below.
                        Text(
                            player.BatsHand ?: "-",
                            Modifier.padding(start = 2.dp),
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp
                        )
                        Text(
                            "throws:",
                            Modifier.padding(start = 24.dp),
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 14.sp,
                        )
                        Text(
                            player.ThrowsHand ?: "-",
                            Modifier.padding(start = 2.dp),
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            fontSize = 14.sp
                        )
                    }
                    //details...
                    if (hasDetails) {
                        //born row
                        val born =
                            if (player.birthDate != null) {
                                // Formats the birth date and appends the age as whole years
                                // between birthDate and now using a Joda Period, so someone born
                                // 30 years and 11 months ago shows "(age 30)". A birth location,
                                // when present, follows " in ". A null birthDate makes the whole
                                // value "-", even if a location is known.
                                var b = DateFormat.format("MMM d, yyyy", player.birthDate)
                                    .toString() + " (age ${
                                    Period(
                                        player.birthDate!!.time,
                                        Date().time
                                    ).years
                                })"
                                if (player.birthLocation != null) {
                                    b += " in ${player.birthLocation}"
                                }
                                b
                            } else "-"
                        Row(
                            Modifier.padding(top = 6.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The 48dp label width matches the exp label below, so both values
                            // start at the same x offset.
                            Text(
                                "born:",
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 16.sp,
                                modifier = Modifier.width(48.dp),
                            )
                            AutoResizeText(
                                Modifier, born,
                                MaterialTheme.colorScheme.onPrimaryContainer, 16.sp
                            )
                        }
                        //exp/college row
                        var exp = "-"
                        // A null value stays "-". A value of 0 reads "rookie", 1 reads "1 yr", and
                        // any other count, such as 7, reads "7 yrs".
                        if (player.yearsOfExperience != null) {
                            if (player.yearsOfExperience == 0) {
                                exp = "rookie"
                            } else if (player.yearsOfExperience == 1) {
                                exp = "1 yr"
                            } else {
                                exp = "${player.yearsOfExperience} yrs"
                            }
                        }
                        Row(
                            Modifier.padding(top = 2.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("exp:",
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                fontSize = 16.sp,
                                modifier = Modifier.width(48.dp),
                            )
                            // The fixed 100dp width keeps the college label at a constant offset,
                            // however long the exp text is.
                            Text(
                                exp,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 16.sp,
                                modifier = Modifier.width(100.dp)
                            )
                            // College is left out entirely for leagueId 6, the only hasDetails
                            // league without it.
                            if (leagueId != 6) {
                                Text("college:",
                                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                                    fontSize = 16.sp,
                                )
                                Text(player.college ?: "-",
                                    Modifier.padding(start = 6.dp),
                                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                                    fontSize = 16.sp
                                )
                            }
                        }
                    }
                }
            }
        }
        //stats/news web views:
        Column(
            modifier = Modifier
                    .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            //stats
            AndroidView(
                factory = {
                    WebView(it).apply {
                        // JavaScript is enabled for the loaded page, and the transparent
                        // background lets the screen behind show through wherever the page draws
                        // none. The URL is loaded in update rather than factory, so a new statsUrl
                        // passed in is loaded into the existing WebView instead of a new one.
                        settings.javaScriptEnabled = true
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                },
                update = { webView ->
                    webView.loadUrl(statsUrl)
                },
                modifier = Modifier.fillMaxWidth()
            )
            //news (if applies)
            if (hasDetails) {
                // The news view exists only for hasDetails leagues; otherwise the stats view is
                // alone in the weighted column.
                AndroidView(
                    factory = {
                        WebView(it).apply {
                            settings.javaScriptEnabled = true
                            setBackgroundColor(Color.TRANSPARENT)
                        }
                    },
                    update = { webView ->
                        webView.loadUrl(newsUrl)
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
        // game log button, hidden for sport 5 and position group 7
            if (
                League.sportIDFromID(leagueId) != 5 &&
                player.PositionGroup != 7
            ) {
                // The button is skipped when League.sportIDFromID maps the league to sport id 5 or
                // when the player's PositionGroup is 7. Both conditions are re-checked on every
                // recomposition.
                Column(
                    Modifier,
                    Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    HorizontalDivider()

                    // Starts PlayerStatsScheduleActivity with the Player under the key "playerID"
                    // and the league under "leagueID". The cast to Parcelable requires Player to
                    // implement it, or the click throws ClassCastException.
                    OutlinedButton(
                        onClick = {
                            val intent = Intent(context, PlayerStatsScheduleActivity::class.java)
                            intent.putExtra("playerID", player as Parcelable)
                            intent.putExtra("leagueID", leagueId)
                            context.startActivity(intent)
                        },
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Text(
                            "Player Game Log",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
                        )
                    }
                }
            }

    }
}
