package dalvilin.sportsdata.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dalvilin.sportsdata.utilities.Functions;

/**
 * Contains all information for a game instance.
 */
public class Game extends Event {

    /** The game integer ID. */
    public Integer GameID;
    /** The display full date string of the game (MM/dd/yyyy). */
    public String DisplayDateStr;
    /** The period name. */
    public String Period;
    /** The game time (in seconds). */
    public int GameTime;
    /** The game time fraction. */
    public float GameTimeFrac;
    /** The extra time. */
    public int ExtraTime;

    @SerializedName("PeriodScores")
    public List<PeriodScore> PeriodScores;

    /** The venue (string description). */
    public String Venue;

    /** The location (string description). */
    public String Location;

    /** The TV stations. */
    public String TVStations;

    /** Weather data for this game. */
    @SerializedName("Weather")
    public WeatherDetails weather;

    /** The game title. */
    public String Title;

    /** The away aggregate score. */
    public Integer AwayAggregateScore;

    /** The away score. */
    public int AwayScore;

    /** The home aggregate score. */
    public Integer HomeAggregateScore;

    /** The home score. */
    public int HomeScore;

    /** The away starting pitcher name. */
    public String AwayStartingPitcherName;

    /** The home starting pitcher name. */
    public String HomeStartingPitcherName;

    /** The away starting pitcher era. */
    public Float AwayStartingPitcherERA;

    /** The away starting pitcher losses. */
    public Integer AwayStartingPitcherLosses;

    /** The away starting pitcher wins. */
    public Integer AwayStartingPitcherWins;

    /** The home starting pitcher era. */
    public Float HomeStartingPitcherERA;

    /** The home starting pitcher losses. */
    public Integer HomeStartingPitcherLosses;

    /** The home starting pitcher wins. */
    public Integer HomeStartingPitcherWins;

    /** The away starting pitcher ID. */
    public Integer AwayStartingPitcherID;

    /** The home starting pitcher ID. */
    public Integer HomeStartingPitcherID;

    /** True for a playoff game. */
    public boolean IsPlayoffGame;

    /** The tournament round code. */
    public Integer TournamentRoundCode;

    /** The betting lines. */
    public Float OverUnder;
    /**
     * getLineText reads Favorite and HalftimeFavorite as "A" (away), "H" (home) or "N", which it
     * shows as PK or EVEN. Line and HalftimeLine are primitives, so a missing value reads as 0.
     */
    public String Favorite;
    public float Line;
    public Float HalftimeOverUnder;
    public String HalftimeFavorite;
    public float HalftimeLine;

    /** The Home Team Name. */
    public String HomeTeamName;

    /** The Away Team Name. */
    public String AwayTeamName;

    /** The away team full name. */
    public String AwayTeamFullName;

    /** The away team division name. */
    public String AwayTeamDivisionName;

    /** The home team full name. */
    public String HomeTeamFullName;

    /** The home team division name. */
    public String HomeTeamDivisionName;

    /** indicates if the game has a game tracker available */
    public boolean HasGameTracker;

    /** The away team ID. */
    public int AwayTeamID;

    /** The game week. */
    public int Week;

    /** The season type. */
    public int SeasonType;

    /** The Home Team ID. */
    public int HomeTeamID;

    /** The away team abbreviation. */
    public String AwayTeamAbbrev;

    /** The home team abbreviation. */
    public String HomeTeamAbbrev;

    public Integer AwayLineID;

    public Integer HomeLineID;

    public Integer SavePitcherID;

    public Integer WinningPitcherID;

    public Integer LosingPitcherID;

    public int SavePitcherSaves;

    public int WinningPitcherWins;

    public int WinningPitcherLosses;

    public int LosingPitcherWins;

    public int LosingPitcherLosses;

    public String SavePitcherName;

    public String WinningPitcherName;

    public String LosingPitcherName;

    public Integer Star1PlayerID;

    public String Star1PlayerName;

    public int Star1Goals;

    public int Star1Assists;

    public int Star1PlusMinus;

    public int Star1Saves;

    public Integer Star2PlayerID;

    public String Star2PlayerName;

    public int Star2Goals;

    public int Star2Assists;

    public int Star2PlusMinus;

    public int Star2Saves;

    public Integer Star3PlayerID;

    public String Star3PlayerName;

    public int Star3Goals;

    public int Star3Assists;

    public int Star3PlusMinus;

    public int Star3Saves;

    public String PowerPlay;

    public int AwayShotsOnGoal;

    public int HomeShotsOnGoal;

    public Boolean AwayGoaltenderConfirmed;

    public Boolean HomeGoaltenderConfirmed;

    public int AwayErrors;

    public int HomeErrors;

    public int AwayHits;

    public int HomeHits;

    public String RunnersOnBase;

    public int Down;

    public int YardsToGo;

    public String Possession;

    public Integer StatusIndicator;

    public int BallSpotYard;

    public String BallSpotField;

    public int AwayTimeoutsRemaining;

    public int HomeTimeoutsRemaining;

    public String LastPlay;

    public int Balls;

    public int Strikes;

    public int Outs;

    public int CurrentPitcherPitchCount;

    public String CurrentPitcherName;

    public int CurrentBatterHits;

    public int CurrentBatterAtBats;

    public String CurrentBatterName;

    public int NextBatter1Hits;

    public Integer NextBatter1AtBats;

    public String NextBatter1Name;

    public int NextBatter2Hits;

    public Integer NextBatter2AtBats;

    public String NextBatter2Name;

    /** The tout picks count. */
    public int ToutPicksCount;
    /** The period number. */
    public int PeriodNumber;
    /** An aggregated scoring leaders list for the away team */
    public ArrayList<BasketballStats> AwayScoringLeaders;

    /** An aggregated scoring leaders list for the home team */
    public ArrayList<BasketballStats> HomeScoringLeaders;

    public HockeySeasonGoaltenderStats HomeStartingGoaltender;

    public HockeySeasonGoaltenderStats AwayStartingGoaltender;


    public static Game fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, Game.class);
    }


    /**
     * Gets the number of outs.  Checks both the {@link BaseballGameDetails} object and the primary definition
     * on the {@link Game} object
     */
    public int getOuts()
    {
        // A present BaseballData always wins, even when its Outs is the default 0. Top-level Outs
        // is only the fallback.
        if(BaseballData != null)
            return BaseballData.Outs;

        return Outs;
    }


    /**
     * Gets the possession from the {@link FootballGameDetails} object.
     *
     */
    public String getPossession()
    {
        // Reads only the nested FootballData value and never the top-level Possession field. It
        // returns null whenever FootballData or its Possession is null.
        if(FootballData != null && FootballData.Possession != null)
            return FootballData.Possession;

        return null;
    }

    /**
     * Gets the status indicator.  Checks both the {@link FootballGameDetails} object and the primary definition
     * on the {@link Game} object
     *
     */
    public Integer getStatusIndicator()
    {
        // The nested value wins only when it is non-null. Otherwise the top-level field is
        // returned, which may itself be null.
        if(FootballData != null && FootballData.StatusIndicator != null)
            return FootballData.StatusIndicator;

        return StatusIndicator;
    }

    /**
     * Gets the spread needed as a formatted string.
     * @param isHalftime indicates if we need the halftime spread
     * @param decimalLine indicates to show the decimal line
     * @return the spread needed as a formatted string
     */
    public String getLineText(boolean isHalftime, boolean decimalLine) {
        StringBuilder lineStrBuilder = new StringBuilder();
        // The sport ID comes from the league and picks between the spread format and the
        // whole-number or decimal format below.
        int sportID = League.sportIDFromID(League_2);

        String favorite;
        float line;
        if(isHalftime) {
            favorite = HalftimeFavorite;
            line = HalftimeLine;
        } else {
            favorite = Favorite;
            line = Line;
        }

        // With no favorite set, the result is an empty string.
        if(favorite != null) {
            // sport IDs 1 and 4 use whole-number or decimal odds instead of half-point spreads
            if (favorite.equals("N")) {
                if (sportID != 1 && sportID != 4)
                    lineStrBuilder.append("PK"); // "PK" = "Pick-Em"
                else
                    lineStrBuilder.append("EVEN");
            } else {
                // Only "A" and "H" add an abbreviation. Any other code leaves the text starting
                // with the space and number.
                if (favorite.equals("A"))
                    lineStrBuilder.append(AwayTeamAbbrev);
                else if (favorite.equals("H"))
                    lineStrBuilder.append(HomeTeamAbbrev);

                lineStrBuilder.append(" ");
                if (sportID != 1 && sportID != 4) {
                    // Casting -0.5 to int gives 0, which would print "0½". Appending only the sign
                    // yields "-½" instead.
                    if (line == -0.5)  // special handling for 0.5 lines
                        lineStrBuilder.append("-");
                    else
                        lineStrBuilder.append((int) line);

                    // For -3.5 the cast prints "-3", then 3.5 - 3 = 0.5 adds "½" for "-3½". The
                    // exact comparison holds because halves are exact in float.
                    if (Math.abs(line) - Math.abs((int) line) == 0.5)  // check to see if we need a 1/2 (h)
                        lineStrBuilder.append('\u00BD');
                } else {
                    // The line is truncated to int before conversion. The two-decimal text follows
                    // the default locale, so the separator may be a comma.
                    if(decimalLine)
                        lineStrBuilder.append(String.format(Locale.getDefault(), "%.2f", Functions.decimalLineFromUS((int)line)));
                    else
                        lineStrBuilder.append((int) line);
                }

            }
        }
        return lineStrBuilder.toString();
    }

    /**
     * Gets the over under as a formatted string.
     * @param isHalftime indicates if we need the halftime line
     * @return the over under as a formatted string
     */
    public String getOverUnderText(boolean isHalftime) {
        StringBuilder overUnderStrBuilder = new StringBuilder();
        float overUnder;
        // With no over/under line, the result is an empty string.
        if ((isHalftime ? HalftimeOverUnder : OverUnder) == null)
            return "";
        if(isHalftime)
            overUnder = HalftimeOverUnder;
        else
            overUnder = OverUnder;

        // The cast truncates toward zero: 47.5 becomes 47, and the check below appends "½" to give
        // "47½".
        int ouInt = (int) overUnder;

        overUnderStrBuilder.append(ouInt);

        if (Math.abs(overUnder) - Math.abs(ouInt) == 0.5)  // check to see if we need a 1/2 (h)
            overUnderStrBuilder.append('\u00BD');

        return overUnderStrBuilder.toString();
    }

    /**
     * When the JSON carries BaseballData, FootballData or SoccerData, the getters above prefer
     * these nested values over the top-level fields.
     */
    public static class BaseballGameDetails
    {
        public int Outs;
    }

    public static class FootballGameDetails
    {
        public String Possession;
        public Integer StatusIndicator;
    }

    public static class SoccerDetails
    {
        public Integer AwayAggregateScore;
        public Integer HomeAggregateScore;
    }

    /**
     * Copies only the fields below and sets HasChanges when any of them differs; it never resets
     * HasChanges. updatedGame must be non-null. Text and Integer fields change only when both
     * sides are non-null, so a null on either side never clears or sets a value. Status and
     * StatusIndicator compare exactly, while the other strings ignore case.
     */
    public void updateFromGame(Game updatedGame) {
        if(Status != null && updatedGame.Status != null
                && !Status.equals(updatedGame.Status)) {
            Status = updatedGame.Status;
            HasChanges = true;
        }

        if(StartTimeStr != null && updatedGame.StartTimeStr != null
                && !StartTimeStr.equalsIgnoreCase(updatedGame.StartTimeStr)) {
            StartTimeStr = updatedGame.StartTimeStr;
            HasChanges = true;
        }

        if(Period != null && updatedGame.Period != null
                && !Period.equalsIgnoreCase(updatedGame.Period)) {
            Period = updatedGame.Period;
            HasChanges = true;
        }

        // Primitive fields are always synced, since they have no null state.
        if(GameTime != updatedGame.GameTime) {
            GameTime = updatedGame.GameTime;
            HasChanges = true;
        }

        if(ExtraTime != updatedGame.ExtraTime) {
            ExtraTime = updatedGame.ExtraTime;
            HasChanges = true;
        }

        if(AwayScore != updatedGame.AwayScore) {
            AwayScore = updatedGame.AwayScore;
            HasChanges = true;
        }
        if(HomeScore != updatedGame.HomeScore) {
            HomeScore = updatedGame.HomeScore;
            HasChanges = true;
        }
        // Compares the effective outs of both games and writes top-level Outs and, when this
        // game has BaseballData, the nested value that getOuts() returns.
        if(getOuts() != updatedGame.getOuts()) {
            Outs = updatedGame.getOuts();
            if(BaseballData != null)
                BaseballData.Outs = Outs;
            HasChanges = true;
        }

        // Compares the top-level fields, not getPossession(), which reads FootballData.
        if(Possession != null && updatedGame.Possession != null
                && !Possession.equalsIgnoreCase(updatedGame.Possession)) {
            Possession = updatedGame.Possession;
            HasChanges = true;
        }

        // Uses top-level StatusIndicator only. A value held in FootballData is neither compared
        // nor copied.
        if(StatusIndicator != null && updatedGame.StatusIndicator != null
                && !StatusIndicator.equals(updatedGame.StatusIndicator)) {
            StatusIndicator = updatedGame.StatusIndicator;
            HasChanges = true;
        }

        if(PowerPlay != null && updatedGame.PowerPlay != null
                && !PowerPlay.equalsIgnoreCase(updatedGame.PowerPlay)) {
            PowerPlay = updatedGame.PowerPlay;
            HasChanges = true;
        }
    }

    /**
     * Returns the display date of the game as a {@link java.util.Date}
     * @return the date that the game is played on
     */
    public Date getDisplayDate()
    {
        // Creates a local formatter per call because SimpleDateFormat is not thread-safe and must
        // not be shared. Parsing is lenient by default, so an out-of-range month or day rolls over
        // rather than failing.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        if(DisplayDateStr != null) {
            try {
                return dateFormatter.parse(DisplayDateStr);
            } catch (ParseException exception) {
                // Unparsable text and a null string both yield null, so callers must handle a
                // missing date.
                return null;
            }
        }
        return null;
    }


    public Integer getAwayAggregateScore()
    {
        // A present SoccerData wins even when its value is null. The top-level field is read only
        // when SoccerData is absent.
        if(SoccerData != null)
            return SoccerData.AwayAggregateScore;

        return AwayAggregateScore;
    }

    public Integer getHomeAggregateScore()
    {
        if(SoccerData != null)
            return SoccerData.HomeAggregateScore;

        return HomeAggregateScore;
    }

    /**
     * A data object for a baseball game containing event-specific details
     */
    @SerializedName("BaseballData")
    public BaseballGameDetails BaseballData;

    /**
     * A data object for a football game containing event-specific details.  There is also football data in the
     * {@link Game} object itself, so check both.
     */
    @SerializedName("FootballData")
    public FootballGameDetails FootballData;

    /**
     * A data object for a soccer game containing event-specific details.  There is also soccer data in the
     * {@link Game} object itself, so check both
     */
    @SerializedName("SoccerData")
    public SoccerDetails SoccerData;


    public Integer HomeTeamTies;
    public Integer AwayTeamTies;

    public int AwayTeamWins;
    public int AwayTeamLosses;
    public float AwayWinPct;
    public int HomeTeamWins;
    public int HomeTeamLosses;
    public Integer AwaySubScore;
    public Integer HomeSubScore;
    public float HomeWinPct;

    public Integer AwayTotalYards;
    public Integer HomeTotalYards;
    public int HomeTeamRank;
    public int AwayTeamRank;


    public int AwayTeamColor;
    public int HomeTeamColor;

    public Integer HomeTeamColorLight;

    public Integer AwayTeamColorLight;


    // In-depth game details
    @SerializedName("Notes")
    public String notes;

    @SerializedName("CurrentBatterHand")
    public String currentBatterHand;

    @SerializedName("Pitches")
    public List<BaseballGamePitch> pitches;

    @SerializedName("RunnerOnSecond")
    public BaseballBattingStats runnerOnSecond;

    @SerializedName("RunnerOnFirst")
    public BaseballBattingStats runnerOnFirst;

    @SerializedName("RunnerOnThird")
    public BaseballBattingStats runnerOnThird;


    public String CurrentBatterJerseyNumber;

    public Integer CurrentPitcherID;

    public Integer CurrentBatterID;

    public Integer NextBatter1ID;

    public Integer NextBatter2ID;
}
