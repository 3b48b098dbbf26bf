package dalvilin.sportsdata.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Locale;

/**
 * A league as the server lists it. Sport IDs: 1 baseball, 2 football, 3 basketball, 4 hockey,
 * 5 soccer, 6 tennis, 7 golf, 8 combat sports, 9 auto racing.
 */
public class League {

    public int LeagueID;
    public int SportID;
    /** The short name shown on the league selector (e.g. "NFL"). */
    public String Name;
    /** The full league name. */
    public String DisplayName;
    /** Country of a soccer league; 0 when none. */
    public int CountryID;

    public String DefaultSeason;
    public String StatsSeason;
    public String PlayoffSeason;

    /** The current week of a football league (negative in the preseason). */
    public Integer DefaultWeek;

    public String StartDateStr;
    public String EndDateStr;

    public Settings Settings;

    /** Number of table places marked for each soccer qualification or relegation zone. */
    public int ChampionsLeagueCount;
    public int ChampionsQualifyingCount;
    public int PromotionCount;
    public int PromotionQualifyingCount;
    public int KnockoutStageCount;
    public int KnockoutStagePossibleCount;
    public int EuropaLeagueCount;
    public int EuropaQualifyingCount;
    public int RelegationCount;
    public int RelegationPlayoffCount;

    public static class Settings {
        /** Comma-separated series (cup) titles of an auto racing league. */
        @SerializedName("SeriesTitles")
        public String seriesTitles;
    }

    // region Sport and league kinds

    /** The sport of a league ID; IDs not listed here are soccer leagues. */
    public static int sportIDFromID(int leagueId) {
        if (leagueId <= 0) {
            return 0;
        }
        switch (leagueId) {
            case 1:   // MLB
            case 77:  // NCAA baseball
            case 98:  // NCAA softball
                return 1;
            case 2:   // NFL
            case 3:   // NCAA football
            case 12:  // CFL
            case 78:  // XFL
                return 2;
            case 4:   // NBA
            case 5:   // NCAA men
            case 9:   // WNBA
            case 10:  // NCAA women
            case 79:  // NBA virtual
                return 3;
            case 6:   // NHL
            case 80:  // NHL virtual
            case 97:  // NCAA hockey
            case 104: // PWHL
                return 4;
            case 55:  // ATP
            case 56:  // WTA
                return 6;
            case 102: // PGA Champions
                return 7;
            case 59:  // MMA
            case 60:  // boxing
                return 8;
            case 61:  // NASCAR
            case 62:  // F1
                return 9;
            default:
                return 5;
        }
    }

    public static boolean isNCAALeague(int leagueId) {
        return leagueId == 3 || leagueId == 5 || leagueId == 10
                || leagueId == 77 || leagueId == 97 || leagueId == 98;
    }

    public static boolean isFootballLeague(int leagueId) {
        return sportIDFromID(leagueId) == 2;
    }

    public static boolean isSoccerLeague(int leagueId) {
        return sportIDFromID(leagueId) == 5;
    }

    public static boolean isTennis(int leagueId) {
        return sportIDFromID(leagueId) == 6;
    }

    /** The short name of a league ID, or "" for an ID not listed. */
    public static String getLeagueName(int leagueId) {
        switch (leagueId) {
            case 1: return "MLB";
            case 2: return "NFL";
            case 3: return "NCAAF";
            case 4: return "NBA";
            case 5: return "NCAAB";
            case 6: return "NHL";
            case 8: return "Premier League";
            case 9: return "WNBA";
            case 10: return "NCAAW";
            case 11: return "World Cup";
            case 12: return "CFL";
            case 13: return "Primera División";
            case 15: return "Bundesliga";
            case 17: return "Champions League";
            case 18: return "EURO";
            case 31: return "Championship";
            case 33: return "Bundesliga 2";
            case 36: return "Serie B";
            case 37: return "Ligue 2";
            case 38: return "Segunda División";
            case 55: return "ATP";
            case 56: return "WTA";
            case 59: return "MMA";
            case 60: return "Boxing";
            case 61: return "NASCAR";
            case 62: return "F1";
            case 66: return "Europa League";
            case 76: return "Women's World Cup";
            case 77: return "NCAA Baseball";
            case 78: return "XFL";
            case 79: return "NBA Virtual";
            case 80: return "NHL Virtual";
            case 97: return "NCAA Hockey";
            case 98: return "NCAA Softball";
            case 100: return "Europa Conference League";
            case 102: return "PGA Champions";
            case 104: return "PWHL";
            default: return "";
        }
    }

    /**
     * Leagues with per-player statistics: not the rankings-only NCAA leagues (77, 97, 98) nor
     * the leagues without player data (10, 78, 79, 80, 104).
     */
    private static boolean hasPlayerStats(int leagueId) {
        switch (leagueId) {
            case 10:
            case 77:
            case 78:
            case 79:
            case 80:
            case 97:
            case 98:
            case 104:
                return false;
            default:
                return true;
        }
    }

    /** Daily (baseball, basketball) or weekly (football) game leaders. */
    public static boolean supportsDayWeekLeaders(int leagueId) {
        int sportId = sportIDFromID(leagueId);
        return (sportId == 1 || sportId == 2 || sportId == 3) && hasPlayerStats(leagueId);
    }

    public boolean supportsSeasonLeaders() {
        return SportID >= 1 && SportID <= 5 && hasPlayerStats(LeagueID) && !isVirtualLeague();
    }

    public boolean isNCAALeague() {
        return isNCAALeague(LeagueID);
    }

    public boolean isFootballLeague() {
        return isFootballLeague(LeagueID);
    }

    public boolean isSoccerLeague() {
        return SportID == 5;
    }

    public boolean isTennis() {
        return SportID == 6;
    }

    public boolean isSoccerOrTennis() {
        return isSoccerLeague() || isTennis();
    }

    public boolean isCombat() {
        return SportID == 8;
    }

    public boolean isVirtualLeague() {
        if (LeagueID == 79 || LeagueID == 80) {
            return true;
        }
        String name = DisplayName != null ? DisplayName : Name;
        return name != null && name.toLowerCase(Locale.US).contains("virtual");
    }

    /** Standings split by conference or division (team sports, not the ranking-only leagues). */
    public boolean hasConferences() {
        return SportID >= 1 && SportID <= 4
                && LeagueID != 77 && LeagueID != 97 && LeagueID != 98 && LeagueID != 104;
    }

    /** The name used in page titles such as "NFL Standings". */
    public String getShortDisplayName() {
        String name = getLeagueName(LeagueID);
        if (!name.isEmpty()) {
            return name;
        }
        if (Name != null && !Name.isEmpty()) {
            return Name;
        }
        return DisplayName;
    }

    // endregion

    // region Season dates

    public Date getStartDate() {
        return ModelDates.parse(StartDateStr);
    }

    public Date getEndDate() {
        return ModelDates.parse(EndDateStr);
    }

    // endregion

    // region Football weeks
    // Preseason weeks are negative (-1 is the first preseason week), regular season weeks run
    // from 1, and playoff rounds follow the last regular season week.

    private static int preseasonWeeks(int leagueId) {
        switch (leagueId) {
            case 2:
            case 12:
                return 3;
            default:
                return 0;
        }
    }

    private static int regularSeasonWeeks(int leagueId) {
        switch (leagueId) {
            case 2: return 18;
            case 3: return 15;
            case 12: return 21;
            case 78: return 10;
            default: return 0;
        }
    }

    private static String[] playoffRounds(int leagueId) {
        switch (leagueId) {
            case 2: return new String[] {"Wild Card", "Divisional", "Conference", "Super Bowl"};
            case 3: return new String[] {"Bowls"};
            case 12: return new String[] {"Division Semi-Final", "Division Final", "Grey Cup"};
            case 78: return new String[] {"Semifinals", "Championship"};
            default: return new String[0];
        }
    }

    /** The first week: -(number of preseason weeks), or 1 without a preseason. */
    public int getStartWeek() {
        int preseason = preseasonWeeks(LeagueID);
        return preseason > 0 ? -preseason : 1;
    }

    /** The last week, counting the playoff rounds. */
    public int getEndWeek() {
        return regularSeasonWeeks(LeagueID) + playoffRounds(LeagueID).length;
    }

    /** The week at a position of the week list (preseason first). */
    public int getWeekByPos(int pos) {
        int preseason = preseasonWeeks(LeagueID);
        if (pos < preseason) {
            return -(pos + 1);
        }
        return pos - preseason + 1;
    }

    /** The server's current week when it lies in the season, else the first regular week. */
    public int getDefaultWeek() {
        if (DefaultWeek != null && DefaultWeek != 0
                && DefaultWeek >= -preseasonWeeks(LeagueID) && DefaultWeek <= getEndWeek()) {
            return DefaultWeek;
        }
        return 1;
    }

    /** The label of a week: "Pre 2", "Week 5" or the playoff round name. */
    public String weekScheduleText(int week, Context context) {
        if (week < 0) {
            return String.format(Locale.getDefault(), "Pre %d", -week);
        }
        int regular = regularSeasonWeeks(LeagueID);
        String[] rounds = playoffRounds(LeagueID);
        if (week > regular && week - regular <= rounds.length) {
            return rounds[week - regular - 1];
        }
        return String.format(Locale.getDefault(), "Week %d", week);
    }

    // endregion
}
