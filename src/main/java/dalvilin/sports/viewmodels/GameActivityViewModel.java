/*
 * Holds the state of one game screen in a view model that outlives configuration changes: the game
 * as a LiveData of Resource, stored settings, per-screen flags and one native ad. setGame decides
 * whether to seed the game from passed JSON or load it, and getLeague derives the league from
 * whatever game is held. Each detail getter hands its load to GameActivityLoader, which runs in
 * the view model's coroutine scope. The ad LiveData is observed forever so that a replaced ad is
 * destroyed; onCleared removes that observer and destroys the last ad. The chosen tab and the tab
 * count persist in their own preferences file.
 */
package dalvilin.sports.viewmodels;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.sports.R;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sports.utilities.DateUtils;
import dalvilin.sports.utilities.SportsApplicationUtils;
import dalvilin.sportsdata.data.MatchEvents;
import dalvilin.sportsdata.data.NewsItem;
import dalvilin.sportsdata.model.BasketballDailyStatLeaders;
import dalvilin.sportsdata.model.BasketballStats;
import dalvilin.sportsdata.model.FootballWeeklyStatLeaders;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.GameDrivesPlays;
import dalvilin.sportsdata.model.GameOdds;
import dalvilin.sportsdata.model.HockeyScoringPenaltyShootoutPlays;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.model.VideoItem;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportsdata.network.Resource;
import dalvilin.sportsdata.network.WebService;
import dalvilin.sportsdata.utilities.JSONObjectCreator;
import dalvilin.sportslib.SportsLibraryApplication;
import dalvilin.sportslib.repositories.EventRepository;
import dalvilin.sportslib.repositories.OddsRepository;

/**
 * State of the game screen, shared by GameActivity and its tab fragments: the game (reloaded while
 * it is live), its league, and the loads of the detail sections.
 */
public class GameActivityViewModel extends AndroidViewModel {

    /**
     * A preferences file of its own, opened with MODE_PRIVATE, kept apart from the settings held
     * by LocalStorage.
     */
    private static final String PREFERENCES_NAME = "game_activity";
    private static final String KEY_DEFAULT_TAB = "default_tab";
    private static final String KEY_TAB_COUNT = "tab_count";

    /**
     * Written by setGame and by the loader; holds no value until setGame or loadGame runs, so
     * readers go through currentGame and check for null.
     */
    private final MutableLiveData<Resource<Game>> game = new MutableLiveData<>();
    private final MutableLiveData<NativeAd> googleNativeAd = new MutableLiveData<>();
    /**
     * The ad last delivered to nativeAdObserver, and the only reference used to destroy it later.
     */
    private NativeAd shownNativeAd;
    /**
     * Destroys the previous ad only when a different instance arrives, so reposting the same ad
     * leaves it alive; a posted null destroys the old ad and clears the reference.
     */
    private final Observer<NativeAd> nativeAdObserver = ad -> {
        if (shownNativeAd != null && shownNativeAd != ad) {
            shownNativeAd.destroy();
        }
        shownNativeAd = ad;
    };
    private final LocalStorage localStorage;
    private final SharedPreferences preferences;
    private final GameActivityLoader loader;

    /**
     * -1 means no game set yet; setGame compares against it to detect a repeat call.
     */
    private int gameId = -1;
    /**
     * Stops getGoogleNativeAd from requesting again each time a fragment asks for the ad.
     */
    private boolean nativeAdRequested;
    /**
     * Kept only in memory, so it resets when the view model is cleared, unlike the tab values in
     * preferences.
     */
    private boolean teamDetailsMessageShown;

    public GameActivityViewModel(@NonNull Application application) {
        super(application);
        localStorage = LocalStorage.from(application);
        preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        WebService webService = RestClient.getRetrofit(application).create(WebService.class);
        // viewModelScope is cancelled when the view model is cleared, which ends any load the
        // loader still runs.
        loader = new GameActivityLoader(ViewModelKt.getViewModelScope(this),
                new EventRepository(webService, null), new OddsRepository(webService));
        // observeForever is needed because a view model has no lifecycle owner; without the
        // removeObserver in onCleared the observer would outlive the view model.
        googleNativeAd.observeForever(nativeAdObserver);
    }

    public LiveData<Resource<Game>> getGame() {
        return game;
    }

    /**
     * The game passed as JSON (from the games list) is shown at once and reloaded quietly;
     * otherwise it is loaded from the server. A recreated screen keeps its game.
     */
    public void setGame(int gameID, String eventJson) {
        // A recreated activity calling setGame again with the same id keeps the game it has; a
        // different id, or no value held yet, goes on to load.
        if (gameID == gameId && game.getValue() != null) {
            return;
        }
        gameId = gameID;
        Game event = null;
        // Any parse failure leaves event null, which falls through to a full load.
        if (eventJson != null) {
            try {
                event = JSONObjectCreator.createObject(eventJson, Game.class);
            } catch (Exception e) {
                event = null;
            }
        }
        // The id check makes JSON that belongs to another game fall back to a full load.
        if (event != null && event.GameID == gameID) {
            // Shown at once, then brought up to date (the list's copy may be behind).
            game.setValue(new Resource.Success<>(event));
            loader.loadGame(game, gameID, false);
        } else {
            loadGame(gameID);
        }
    }

    public void loadGame(int gameID) {
        loader.loadGame(game, gameID, true);
    }

    /**
     * Null when nothing is held yet or the held resource carries no data.
     */
    private Game currentGame() {
        Resource<Game> resource = game.getValue();
        return resource != null ? resource.getData() : null;
    }

    /** The league of the game held; the app's league until a game is there. */
    public League getLeague() {
        Game current = currentGame();
        if (current == null) {
            return SportsLibraryApplication.getLeague();
        }
        // The second id check guards against a lookup that returns a league other than the one
        // asked for.
        League league = SportsApplicationUtils.getLeagueById(localStorage.getLeagues(), current.League_2);
        // Example: a game whose League_2 is 9 and which is not among the stored leagues gets a new
        // League with LeagueID 9 and SportID from sportIDFromID(9); a fresh object is built on
        // every call.
        if (league == null || league.LeagueID != current.League_2) {
            // Not among the stored leagues: its id and sport still drive the screen.
            league = new League();
            league.LeagueID = current.League_2;
            league.SportID = League.sportIDFromID(current.League_2);
        }
        return league;
    }

    // region settings

    public boolean getKeepScreenOn() {
        return localStorage.isKeepScreenOn();
    }

    /** Seconds between reloads of a live game; 0 or less turns reloading off. */
    public int getUpdateInterval() {
        return localStorage.getUpdateInterval();
    }

    public boolean isPremium() {
        return localStorage.isPremium();
    }

    public boolean getUseDecimalOdds() {
        // Only stored format 2 gives decimal odds; every other value gives false.
        return localStorage.getOddsFormat() == 2;
    }

    /** Phones use the banner; the native ad serves when this is set (and on wide screens). */
    public boolean getShouldRequestGoogleNativeAd() {
        // Read from a bool resource, so it can differ by resource qualifiers rather than by any
        // stored setting.
        return getApplication().getResources().getBoolean(R.bool.game_details_use_native_ad);
    }

    public String getPlaceBetURL() {
        return configuredUrl(R.string.game_place_bet_url);
    }

    public boolean getShowPlaceBetButton() {
        return getPlaceBetURL() != null;
    }

    public String getGameTimeURL() {
        return configuredUrl(R.string.game_gametime_url);
    }

    public String getTicketNetworkURL() {
        return configuredUrl(R.string.game_ticket_network_url);
    }

    /**
     * An empty string resource yields null, which hides the matching feature;
     * getShowPlaceBetButton relies on this.
     */
    private String configuredUrl(int resId) {
        String url = getApplication().getString(resId);
        return TextUtils.isEmpty(url) ? null : url;
    }

    /** The tab open when a game screen was last left, and how many tabs it had. */
    public int getDefaultTab() {
        // 0 when nothing has been saved yet.
        return preferences.getInt(KEY_DEFAULT_TAB, 0);
    }

    public void setDefaultTab(int defaultTab) {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // next getDefaultTab sees it.
        preferences.edit().putInt(KEY_DEFAULT_TAB, defaultTab).apply();
    }

    public int getTabCount() {
        return preferences.getInt(KEY_TAB_COUNT, 0);
    }

    public void setTabCount(int tabCount) {
        preferences.edit().putInt(KEY_TAB_COUNT, tabCount).apply();
    }

    public boolean getTeamDetailsMessageShown() {
        return teamDetailsMessageShown;
    }

    public void setTeamDetailsMessageShown(boolean shown) {
        teamDetailsMessageShown = shown;
    }

    // endregion

    // region tracking and sharing

    public boolean isGameTracked(Game game) {
        if (game == null) {
            return false;
        }
        // A null list from storage counts as nothing tracked.
        List<Integer> tracked = localStorage.getTeamTrackedGames();
        return tracked != null && tracked.contains(game.GameID);
    }

    /** Follows or unfollows the game on the server, then in storage; answers whether it worked. */
    public LiveData<Boolean> toggleGameFavorite(Game game) {
        // Unlike isGameTracked, this needs a non-null game; the id and direction are fixed here,
        // before the server call.
        final int id = game.GameID;
        final boolean track = !isGameTracked(game);
        // The callback rebuilds from the list in storage at that moment, not a captured copy, so
        // changes made meanwhile are kept.
        return loader.setGameTracked(localStorage.getUserUID(), id, track, tracked -> {
            List<Integer> ids = localStorage.getTeamTrackedGames();
            List<Integer> updated = ids != null ? new ArrayList<>(ids) : new ArrayList<>();
            // Integer.valueOf makes this remove by value; remove(int) would remove the element at
            // index id. Removing first means an add never duplicates: [3, 7] toggled on 7 with
            // tracked true gives [3, 7], with false gives [3].
            updated.remove(Integer.valueOf(id));
            if (tracked) {
                updated.add(id);
            }
            localStorage.setTeamTrackedGames(updated);
            // The callback is a Kotlin function type, so Java must return Unit.
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * "AWY 3, HOM 5 - Final" once the game has started (home first for soccer), "AWY at HOM, Sun,
     * Sep 7 7:05 PM" before.
     */
    public String buildShareMessage(Game game) {
        Context context = getApplication();
        Integer status = game.Status;
        // Only statuses 2, 3, 4 and 7 count as started; a null status is the not-started form.
        boolean started = status != null && (status == 2 || status == 3 || status == 4 || status == 7);
        if (started) {
            String score;
            // Sport 5 puts the home team first; every other sport puts away first.
            if (League.sportIDFromID(game.League_2) == 5) {
                score = String.format(Locale.getDefault(), "%s %d, %s %d",
                        game.HomeTeamName, game.HomeScore, game.AwayTeamName, game.AwayScore);
            } else {
                score = String.format(Locale.getDefault(), "%s %d, %s %d",
                        game.AwayTeamName, game.AwayScore, game.HomeTeamName, game.HomeScore);
            }
            // The period is appended only when present, else the bare score is returned.
            return game.Period != null ? score + " - " + game.Period : score;
        }
        // Trimmed, so an empty date or time part leaves no space at the edge.
        return String.format(Locale.getDefault(), "%s %s %s, %s %s", game.AwayTeamName,
                context.getString(R.string.games_app_widget_at), game.HomeTeamName,
                DateUtils.formatGameDate(game, false, context), DateUtils.formatGameTime(game, context)).trim();
    }

    // endregion

    // region details

    public LiveData<Game> getGameDetails(int gameID, int includePeriodScores) {
        // The league id comes from getLeague, so with no game held it falls back to the app's
        // league.
        return loader.gameDetails(getLeague().LeagueID, gameID, includePeriodScores, currentGame());
    }

    public LiveData<NewsItem> getRecapNewsItem(Game game) {
        return loader.recapNewsItem(game);
    }

    public LiveData<List<VideoItem>> getVideoItems(Game game) {
        return loader.videoItems(game);
    }

    public LiveData<BasketballDailyStatLeaders> getBasketballStatLeaders(Game game) {
        return loader.basketballStatLeaders(game);
    }

    public LiveData<List<BasketballStats>> getBasketballPlayersInGame(Game game) {
        return loader.basketballPlayersInGame(game);
    }

    public LiveData<List<GameDrivesPlays>> getLatestGamePlays(Game game) {
        return loader.latestGamePlays(game);
    }

    public LiveData<FootballWeeklyStatLeaders> getFootballStatLeaders(Game game) {
        return loader.footballStatLeaders(game);
    }

    public LiveData<HockeyScoringPenaltyShootoutPlays> getHockeyPlays(Game game) {
        return loader.hockeyPlays(game);
    }

    public LiveData<MatchEvents> getSoccerPlaySubs(Game game) {
        return loader.soccerPlaySubs(game);
    }

    public LiveData<GameOdds> getGameOdds(Game game) {
        return loader.gameOdds(game);
    }

    public LiveData<PreGameTeamStats> getPreGameTeamStats(Game game) {
        return loader.preGameTeamStats(game);
    }

    /** One native ad per screen; reload asks for a new one. */
    public LiveData<NativeAd> getGoogleNativeAd(boolean reload) {
        // The first call or a reload starts a request whose ad lands in googleNativeAd, where the
        // observer destroys any earlier ad; other calls return the same LiveData.
        if (reload || !nativeAdRequested) {
            nativeAdRequested = true;
            loader.nativeAd(getApplication(), getApplication().getString(R.string.game_details_google_native_ad_id), googleNativeAd);
        }
        return googleNativeAd;
    }

    @Override
    protected void onCleared() {
        // The observer is removed first, and the last ad is then destroyed here, because no later
        // post will reach the observer to do it.
        googleNativeAd.removeObserver(nativeAdObserver);
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
            shownNativeAd = null;
        }
        super.onCleared();
    }

    // endregion
}
