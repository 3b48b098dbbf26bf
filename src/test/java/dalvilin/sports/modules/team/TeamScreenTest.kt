package dalvilin.sports.modules.team

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import dalvilin.sports.R
import dalvilin.sports.StandIn
import dalvilin.sports.runLauncher
import dalvilin.sports.activities.SetNotificationsActivity
import dalvilin.sports.modules.player.details.PlayerDetailsActivity
import dalvilin.sports.modules.player.details.PlayerDetailsActivityViewModel
import dalvilin.sports.modules.player.tennis.matches.PlayerMatchesFragment
import dalvilin.sports.modules.team.positionplayers.TeamPositionPlayersListFragment
import dalvilin.sports.modules.team.schedule.TeamScheduleFragment
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportsdata.network.Resource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        StandIn.start()
        StandIn.stopAnimations()
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun recycler(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recycler(g.getChildAt(it)) } }

    /** As the Teams tab row opens it: NFL team 202 has no week-3 game, which shows as a bye. */
    private fun teamIntent(teamId: Int, leagueId: Int) = Intent(app, TeamActivity::class.java)
        .putExtra("teamID", teamId).putExtra("teamName", "Team $teamId").putExtra("leagueID", leagueId)

    @Test
    fun teamScreenTabsScheduleWithByeFavoriteAndAlerts() {
        runLauncher() // the alert settings look the league up among the stored ones
        val activity = Robolectric.buildActivity(TeamActivity::class.java, teamIntent(202, 2)).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        val tabs = pager.adapter as TeamPagerAdapter
        assertEquals(listOf("Team", "Schedule", "Stats", "Roster"), (0 until tabs.itemCount).map { tabs.getTitleFor(it).toString() })
        // Soccer and tennis have no season-stats tab.
        assertEquals(2, TeamPagerAdapter(activity, 8, 801).itemCount)

        pager.setCurrentItem(1, false)
        StandIn.idleUntil {
            val schedule = activity.supportFragmentManager.fragments.filterIsInstance<TeamScheduleFragment>().firstOrNull()
            (schedule?.view?.let(::recycler)?.adapter?.itemCount ?: 0) > 0
        }
        val list = activity.supportFragmentManager.fragments.filterIsInstance<TeamScheduleFragment>().first().view!!.let(::recycler)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        assertTrue(texts(list).toString(), texts(list).contains(app.getString(R.string.team_schedule_bye)))

        // The star stores the team as a favourite.
        shadowOf(activity).clickMenuItem(R.id.actionFavorite)
        StandIn.idleUntil { LocalStorage.from(app).teamFavorites?.any { it.teamID == 202 } == true }

        // The bell opens the team's alert settings.
        shadowOf(activity).clickMenuItem(R.id.actionSetAlerts)
        val alerts = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SetNotificationsActivity::class.java.name, alerts.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals(202, alerts.getParcelableExtra<Team>("EXTRA_TEAM")!!.TeamID)
        Robolectric.buildActivity(SetNotificationsActivity::class.java, alerts).setup()

        // The roster tab lists the players under their positions; a name opens the player.
        pager.setCurrentItem(3, false)
        var roster: View? = null
        StandIn.idleUntil {
            roster = activity.supportFragmentManager.fragments.filterIsInstance<TeamPositionPlayersListFragment>().firstOrNull()?.view
            roster?.let { texts(it).size > 1 } == true
        }
        val players = runBlocking { RestClient.getRetrofit(app).create(WebService::class.java).getTeamPositionPlayers(202, 2) }
        assertEquals(players.first().Position, texts(roster!!).first())
        val first = players.first().Players!!.first()
        val label = ArrayList<View>().also { roster!!.findViewsWithText(it, "${first.firstName.first()}. ${first.lastName}", View.FIND_VIEWS_WITH_TEXT) }
        label.first().performClick()
        assertEquals(PlayerDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun playerDetailsLoadsThePlayerAndAnUnknownIdEndsInAnError() {
        fun open(playerId: Int): PlayerDetailsActivityViewModel {
            val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            PlayerDetailsActivity.launch(caller, playerId, 2)
            val intent = shadowOf(caller).nextStartedActivity
            val activity = Robolectric.buildActivity(PlayerDetailsActivity::class.java, intent).setup().get()
            val model = ViewModelProvider(activity)[PlayerDetailsActivityViewModel::class.java]
            StandIn.idleUntil { model.player !is Resource.Loading }
            return model
        }
        val found = open(20101)
        assertTrue(found.player is Resource.Success)
        assertEquals("Dmitri Dawson", found.playerName)
        assertTrue(open(999).player is Resource.Error)
    }

    @Test
    fun tennisPlayerMatchesListThePlayersMatches() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PlayerMatchesFragment.newInstance(null, 55001, null)).commitNow()
        StandIn.idleUntil {
            (host.supportFragmentManager.fragments.first().view?.let(::recycler)?.adapter?.itemCount ?: 0) > 0
        }
    }
}
