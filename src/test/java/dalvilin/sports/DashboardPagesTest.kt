/*
 * Exercises the dashboard's page view models directly, without an activity. Each model is built
 * from repositories over one Retrofit WebService, given a league as the tab bar would give it, and
 * checked once StandIn.idleUntil sees its loading end. The league and conferences helpers fetch
 * real League and conference objects from the same service with runBlocking, so the pages get what
 * the app would pass them. The tests cover standings per conference and playoffs, favourite teams,
 * custom teams, news by league and by team, golf leaderboard paging and boxing odds.
 */
package dalvilin.sports

import android.app.Application
import dalvilin.sports.modules.dashboard.players.PlayersPageViewModel
import dalvilin.sports.modules.dashboard.standings.StandingsPageViewModel
import dalvilin.sports.modules.dashboard.teams.TeamsPageViewModel
import dalvilin.sports.storage.LocalStorage
import dalvilin.sportsdata.data.Team
import dalvilin.sportsdata.model.League
import dalvilin.sportsdata.network.Resource
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.WebService
import dalvilin.sportslib.repositories.LeagueRepository
import dalvilin.sportslib.repositories.NotificationRepository
import dalvilin.sportslib.repositories.PlayerRepository
import dalvilin.sportslib.repositories.StandingsRepository
import dalvilin.sportslib.repositories.TeamRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The dashboard's tab pages as the tab bar opens them (page view model given the active league), the stand-in answering. */
@RunWith(AppTestRunner::class)
class DashboardPagesTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the Retrofit service is created on first use, once the test's application exists;
     * every repository below shares it.
     */
    private val web by lazy { RestClient.getRetrofit(app).create(WebService::class.java) }
    private val storage get() = LocalStorage.from(app)

    @Before
    fun startServer() = StandIn.start()

    /**
     * Fetches the league list with fixed arguments and picks the league with the given ID; first
     * throws if no served league has that ID.
     */
    private fun league(id: Int): League =
        runBlocking { LeagueRepository(web).getLeagues("android.sportsalerts", "1", 1) }.first { it.LeagueID == id }

    private fun conferences(id: Int) = runBlocking { LeagueRepository(web).loadConferences(id).data!! }

    @Test
    fun standingsPerConferenceAndTheBracket() {
        val vm = StandingsPageViewModel(app, storage, StandingsRepository(web), LeagueRepository(web))
        vm.onChangeLeague(league(4), conferences(4))
        // The pseudo-conference Top 25 is no tab of a pro league.
        assertTrue(vm.activeConferences.all { it.ConferenceID > 0 })
        StandIn.idleUntil { vm.standings.data != null }
        // A pro league opens on its first conference's table.
        val first = vm.standings.data!!.flatMap { it.teams }.map { it.teamID }
        assertTrue(first.isNotEmpty())

        // Selecting the last conference and reloading with false must give team IDs disjoint from
        // the first table's, which shows the saved selection drives the load.
        vm.saveSelectedConference(vm.activeConferences.last())
        vm.loadStandings(false)
        StandIn.idleUntil { vm.standings.data != null }
        val last = vm.standings.data!!.flatMap { it.teams }.map { it.teamID }
        assertTrue(last.isNotEmpty() && last.none { it in first })

        vm.loadPlayoffs()
        StandIn.idleUntil { vm.playoffs.data != null }
        assertTrue(vm.playoffs.data!!.isNotEmpty())
    }

    @Test
    fun aTeamMadeFavouriteIsListedUnderTheStarUntilToggledOff() {
        val vm = TeamsPageViewModel(app, storage, TeamRepository(web))
        vm.onChangeLeague(league(6), conferences(6))
        StandIn.idleUntil { vm.teams.data != null }
        val team = vm.teams.data!!.first()
        // The ID is asserted in favoriteTeams right away, with no wait, so toggling records it
        // immediately.
        vm.toggleFavorite(team)
        assertTrue(team.TeamID in vm.favoriteTeams)

        // With no league, the teams page lists the favourites: the team stays listed, grouped
        // under its league's name, until it is toggled off again.
        vm.onChangeLeague(null, emptyList())
        assertTrue(team.TeamID in vm.teams.data!!.map { it.TeamID })
        assertTrue(League.getLeagueName(6) in vm.createGroupFromTeams(vm.teams.data!!).map { it.title })
        vm.toggleFavorite(team)
        assertTrue(team.TeamID !in vm.teams.data!!.map { it.TeamID })
    }

    @Test
    fun customTeamsAreCreatedRenamedAndDeleted() {
        val uid = "players-tab-user"
        storage.setUserUID(uid)
        val nba = league(4)
        val followed = runBlocking { TeamRepository(web).getConferenceTeams(4, 0) }.first()
        // The team is followed before the view model exists, so every reload in customTeams can
        // check it as the first element of the pair.
        runBlocking { NotificationRepository(web).addTeamNotification("android.sportsalerts", uid, followed.TeamID, 1) }
        val vm = PlayersPageViewModel(storage, PlayerRepository(web), TeamRepository(web))
        vm.league = nba

        // Reloads, asserts that the pair's first element is the followed team, and returns its
        // second element, the custom teams.
        fun customTeams(): List<Team> {
            vm.getTeams()
            StandIn.idleUntil { vm.teams !is Resource.Loading }
            assertEquals(followed.TeamID, vm.teams.data!!.first.TeamID)
            return vm.teams.data!!.second
        }

        // null creates a new team; passing the existing Team renames it, so the list still holds a
        // single entry afterwards.
        runBlocking { vm.saveTeamName("Bench Mob", null) }
        val created = customTeams().single()
        assertEquals("Bench Mob", created.TeamName)
        runBlocking { vm.saveTeamName("Second Unit", created) }
        assertEquals(listOf("Second Unit"), customTeams().map { it.TeamName })
        assertTrue(runBlocking { vm.deleteCustomTeam(created) }.isSuccessful)
        assertTrue(customTeams().isEmpty())
    }

    @Test
    fun newsOfALeagueAndOfOneOfItsTeams() {
        val vm = dalvilin.sports.modules.news.NewsPageViewModel(app, storage, LeagueRepository(web))
        vm.leagueId = 4
        // resetNews reloads for the leagueId and teamId currently set; setting teamId to a team
        // taken from the league's news must narrow every item to that team.
        vm.resetNews()
        StandIn.idleUntil { !vm.uiState.loading }
        val items = vm.uiState.items
        assertTrue(items.isNotEmpty() && vm.uiState.error == null)
        val team = items.first { it.TeamID > 0 }.TeamID
        vm.teamId = team
        vm.resetNews()
        StandIn.idleUntil { !vm.uiState.loading }
        assertTrue(vm.uiState.items.isNotEmpty() && vm.uiState.items.all { it.TeamID == team })
    }

    @Test
    fun theGolfLeaderboardPagesOnByPlace() {
        val vm = dalvilin.sports.modules.leaderboard.GolfLeaderboardPageViewModel(LeagueRepository(web))
        vm.league = league(102)
        vm.loadTournamentPlayers(false, false, null)
        StandIn.idleUntil { vm.data !is Resource.Loading }
        val first = vm.data.data!!.players
        assertTrue(first.isNotEmpty())
        // A second page is requested only if the first page shows a footer; the wait ends when the
        // list grows or the footer disappears.
        if (vm.shouldDisplayFooter) {
            vm.loadTournamentPlayers(false, true, null)
            StandIn.idleUntil { vm.allPlayers.size > first.size || !vm.shouldDisplayFooter }
        }
        // Players without a Place are dropped; the remaining places must stay in ascending order
        // across both pages.
        val places = vm.allPlayers.mapNotNull { it.Place }
        assertEquals(places.sorted(), places)
    }

    @Test
    fun fightOddsOfTheBoxingLeague() {
        val vm = dalvilin.sports.modules.dashboard.boxingodds.BoxingOddsPageViewModel(LeagueRepository(web))
        vm.league = league(60)
        vm.getMatches(false)
        StandIn.idleUntil { vm.matches !is Resource.Loading }
        assertTrue(vm.matches.data!!.isNotEmpty())
    }
}
