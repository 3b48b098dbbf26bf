/*
 * Builds the rows that compare the away and home teams' season statistics before a game, and binds
 * those rows into header views and bar views. The constructor picks a branch from
 * League.sportIDFromID(game.League_2) and casts both stat objects to that sport's stats class. It
 * then appends to the inherited items list one header Item of type 1 per section, each followed by
 * stat Items of type 0. Each stat row holds two display strings, each a value plus an ordinal
 * rank, and two bar factors computed from the ranks against seasonStatsTotalTeams. At bind time
 * each row is filled with team abbreviations, a bar fill taken from the factors and a bar tint
 * taken from the game's team colors.
 */
package dalvilin.sports.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import dalvilin.sports.R;
import dalvilin.sportsdata.model.BaseballSeasonTeamStats;
import dalvilin.sportsdata.model.BasketballSeasonTeamStats;
import dalvilin.sportsdata.model.FootballSeasonTeamStats;
import dalvilin.sportsdata.model.Game;
import dalvilin.sportsdata.model.HockeySeasonTeamStats;
import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.common.ui.adapters.base.BaseHeaderFooterAdapter;
import dalvilin.sportslib.utils.UIUtils;

/**
 * T is used only for the two constructor arguments, and every branch casts them to one concrete
 * stats class. Passing stats of a different sport than the game's league therefore throws
 * ClassCastException during construction.
 */
public class PreGameTeamStatsAdapter<T> extends BaseHeaderFooterAdapter {
    /**
     * Kept for binding. It supplies the team abbreviations, the team colors and the league that
     * decides how stat strings are shown in onBindViewHolder.
     */
    private final Game game;
    /**
     * The number of ranked teams, used as the top of the rank scale in extractFactors, so that
     * rank 1 maps to a full bar.
     */
    private final int seasonStatsTotalTeams;

    /**
     * Builds every row eagerly, so the list is fixed once construction ends. A league whose sport
     * id matches none of the four branches leaves items empty.
     */
    public PreGameTeamStatsAdapter(Game game, T awayTeamSeasonTeamStats, T homeTeamSeasonTeamStats, int seasonStatsTotalTeams) {
        super();
        this.game = game;
        this.seasonStatsTotalTeams = seasonStatsTotalTeams;
        // items is inherited from BaseHeaderFooterAdapter and gets a fresh list before any rows
        // are added.
        items = new ArrayList<>();
        // Sport id 2 uses FootballSeasonTeamStats. Every stat row follows one pattern: compute
        // factors from the two ranks, then format each side as the value plus its ordinal rank.
        // For example, 24.5 at rank 3 gives "24.5 (3rd)".
        if(League.sportIDFromID(game.League_2) == 2) {
            FootballSeasonTeamStats awayTeamStats = (FootballSeasonTeamStats) awayTeamSeasonTeamStats;
            FootballSeasonTeamStats homeTeamStats = (FootballSeasonTeamStats) homeTeamSeasonTeamStats;

            // Header rows use type 1 and carry only a caption, with null stat strings and zero
            // factors. onBindViewHolder reads nothing but the caption for them.
            items.add(new Item(1, new TeamStatsContent("Offense (Per Game)", null, null, 0f, 0f)));
            // Bar lengths come from the ranks, not from the displayed values, so a row's two bars
            // show rank order only.
            double[] compareValues = extractFactors(awayTeamStats.PointsPerGameRank, homeTeamStats.PointsPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "points\nscored",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.PointsPerGame, writeRank(awayTeamStats.PointsPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.PointsPerGame, writeRank(homeTeamStats.PointsPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.OffenseTotalYardsRank, homeTeamStats.OffenseTotalYardsRank);
            items.add(new Item(0, new TeamStatsContent(
                    "total\nyards",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.OffenseTotalYards, writeRank(awayTeamStats.OffenseTotalYardsRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.OffenseTotalYards, writeRank(homeTeamStats.OffenseTotalYardsRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.OffensePassingYardsRank, homeTeamStats.OffensePassingYardsRank);
            items.add(new Item(0, new TeamStatsContent(
                    "passing\nyards",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.OffensePassingYards, writeRank(awayTeamStats.OffensePassingYardsRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.OffensePassingYards, writeRank(homeTeamStats.OffensePassingYardsRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.OffenseRushingYardsRank, homeTeamStats.OffenseRushingYardsRank);
            items.add(new Item(0, new TeamStatsContent(
                    "rushing\nyards",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.OffenseRushingYards, writeRank(awayTeamStats.OffenseRushingYardsRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.OffenseRushingYards, writeRank(homeTeamStats.OffenseRushingYardsRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.ThirdDownPctRank, homeTeamStats.ThirdDownPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "3rd\ndown",
                    String.format(Locale.getDefault(), "%.1f%% (%s)", awayTeamStats.ThirdDownPct, writeRank(awayTeamStats.ThirdDownPctRank)),
                    String.format(Locale.getDefault(), "%.1f%% (%s)", homeTeamStats.ThirdDownPct, writeRank(homeTeamStats.ThirdDownPctRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.FourthDownPctRank, homeTeamStats.FourthDownPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "4th\ndown",
                    String.format(Locale.getDefault(), "%.1f%% (%s)", awayTeamStats.FourthDownPct, writeRank(awayTeamStats.FourthDownPctRank)),
                    String.format(Locale.getDefault(), "%.1f%% (%s)", homeTeamStats.FourthDownPct, writeRank(homeTeamStats.FourthDownPctRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.TimeOfPossessionRank, homeTeamStats.TimeOfPossessionRank);
            // TimeOfPossession is split with integer / and % into minutes and zero-padded seconds.
            // For example, 1845 gives "30:45" followed by the rank.
            items.add(new Item(0, new TeamStatsContent(
                    "time of\nposs.",
                    String.format(Locale.getDefault(), "%d:%02d (%s)", awayTeamStats.TimeOfPossession/60, awayTeamStats.TimeOfPossession%60, writeRank(awayTeamStats.TimeOfPossessionRank)),
                    String.format(Locale.getDefault(), "%d:%02d (%s)", homeTeamStats.TimeOfPossession/60, homeTeamStats.TimeOfPossession%60, writeRank(homeTeamStats.TimeOfPossessionRank)),
                    compareValues[0],
                    compareValues[1])));

            // The defense section repeats the same row pattern under its own header. Rows appear
            // in the list in the order they are added here.
            items.add(new Item(1, new TeamStatsContent("Defense (Per Game)", null, null, 0f, 0f)));
            compareValues = extractFactors(awayTeamStats.PointsAllowedPerGameRank, homeTeamStats.PointsAllowedPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "points\nallowed",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.PointsAllowedPerGame, writeRank(awayTeamStats.PointsAllowedPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.PointsAllowedPerGame, writeRank(homeTeamStats.PointsAllowedPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.DefenseTotalYardsRank, homeTeamStats.DefenseTotalYardsRank);
            items.add(new Item(0, new TeamStatsContent(
                    "total\nyards",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.DefenseTotalYards, writeRank(awayTeamStats.DefenseTotalYardsRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.DefenseTotalYards, writeRank(homeTeamStats.DefenseTotalYardsRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.DefensePassingYardsRank, homeTeamStats.DefensePassingYardsRank);
            items.add(new Item(0, new TeamStatsContent(
                    "passing\nyards",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.DefensePassingYards, writeRank(awayTeamStats.DefensePassingYardsRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.DefensePassingYards, writeRank(homeTeamStats.DefensePassingYardsRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.DefenseRushingYardsRank, homeTeamStats.DefenseRushingYardsRank);
            items.add(new Item(0, new TeamStatsContent(
                    "rushing\nyards",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.DefenseRushingYards, writeRank(awayTeamStats.DefenseRushingYardsRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.DefenseRushingYards, writeRank(homeTeamStats.DefenseRushingYardsRank)),
                    compareValues[0],
                    compareValues[1])));
        } else if(League.sportIDFromID(game.League_2) == 1) {
            // Sport id 1 uses BaseballSeasonTeamStats in two sections, batting and pitching, each
            // with its own header row.
            BaseballSeasonTeamStats awayTeamStats = (BaseballSeasonTeamStats) awayTeamSeasonTeamStats;
            BaseballSeasonTeamStats homeTeamStats = (BaseballSeasonTeamStats) homeTeamSeasonTeamStats;

            items.add(new Item(1, new TeamStatsContent("Batting", null, null, 0f, 0f)));
            double[] compareValues = extractFactors(awayTeamStats.RunsPerGameRank, homeTeamStats.RunsPerGameRank);
            // A baseball value of zero or less is shown as "-" instead of a value and rank. The
            // factors are still computed from the ranks, so a side can show "-" beside a bar that
            // is not empty.
            items.add(new Item(0, new TeamStatsContent(
                    "runs per game",
                    awayTeamStats.RunsPerGame>0 ? String.format(Locale.getDefault(), "%.2f (%s)", awayTeamStats.RunsPerGame, writeRank(awayTeamStats.RunsPerGameRank)) : "-",
                    homeTeamStats.RunsPerGame>0 ? String.format(Locale.getDefault(), "%.2f (%s)", homeTeamStats.RunsPerGame, writeRank(homeTeamStats.RunsPerGameRank)) : "-",
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.HomerunsRank, homeTeamStats.HomerunsRank);
            items.add(new Item(0, new TeamStatsContent(
                    "home runs",
                    awayTeamStats.Homeruns>0 ? String.format(Locale.getDefault(), "%d (%s)", awayTeamStats.Homeruns, writeRank(awayTeamStats.HomerunsRank)) : "-",
                    homeTeamStats.Homeruns>0 ? String.format(Locale.getDefault(), "%d (%s)", homeTeamStats.Homeruns, writeRank(homeTeamStats.HomerunsRank)) : "-",
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.BattingAvgRank, homeTeamStats.BattingAvgRank);
            // Rate stats use three decimals. In a locale with a dot separator, 0.265 formats as
            // "0.265 (…)", and onBindViewHolder later drops the leading zero so it shows as
            // ".265".
            items.add(new Item(0, new TeamStatsContent(
                    "batting avg",
                    awayTeamStats.BattingAvg > 0 ? String.format(Locale.getDefault(), "%.3f (%s)", awayTeamStats.BattingAvg, writeRank(awayTeamStats.BattingAvgRank)) : "-",
                    homeTeamStats.BattingAvg > 0 ? String.format(Locale.getDefault(), "%.3f (%s)", homeTeamStats.BattingAvg, writeRank(homeTeamStats.BattingAvgRank)) : "-",
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.OnBasePctRank, homeTeamStats.OnBasePctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "on base pct",
                    awayTeamStats.OnBasePct > 0 ? String.format(Locale.getDefault(), "%.3f (%s)", awayTeamStats.OnBasePct, writeRank(awayTeamStats.OnBasePctRank)) : "-",
                    homeTeamStats.OnBasePct > 0 ? String.format(Locale.getDefault(), "%.3f (%s)", homeTeamStats.OnBasePct, writeRank(homeTeamStats.OnBasePctRank)) : "-",
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.SluggingPctRank, homeTeamStats.SluggingPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "slugging pct",
                    awayTeamStats.SluggingPct > 0 ? String.format(Locale.getDefault(), "%.3f (%s)", awayTeamStats.SluggingPct, writeRank(awayTeamStats.SluggingPctRank)) : "-",
                    homeTeamStats.SluggingPct > 0 ? String.format(Locale.getDefault(), "%.3f (%s)", homeTeamStats.SluggingPct, writeRank(homeTeamStats.SluggingPctRank)) : "-",
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.StolenBasesRank, homeTeamStats.StolenBasesRank);
            items.add(new Item(0, new TeamStatsContent(
                    "stolen bases",
                    awayTeamStats.StolenBases>0 ? String.format(Locale.getDefault(), "%d (%s)", awayTeamStats.StolenBases, writeRank(awayTeamStats.StolenBasesRank)) : "-",
                    homeTeamStats.StolenBases>0 ? String.format(Locale.getDefault(), "%d (%s)", homeTeamStats.StolenBases, writeRank(homeTeamStats.StolenBasesRank)) : "-",
                    compareValues[0],
                    compareValues[1])));

            items.add(new Item(1, new TeamStatsContent("Pitching", null, null, 0f, 0f)));
            compareValues = extractFactors(awayTeamStats.EarnedRunAvgRank, homeTeamStats.EarnedRunAvgRank);
            items.add(new Item(0, new TeamStatsContent(
                    "earned run avg",
                    awayTeamStats.EarnedRunAvg > 0 ? String.format(Locale.getDefault(), "%.2f (%s)", awayTeamStats.EarnedRunAvg, writeRank(awayTeamStats.EarnedRunAvgRank)) : "-",
                    homeTeamStats.EarnedRunAvg > 0 ? String.format(Locale.getDefault(), "%.2f (%s)", homeTeamStats.EarnedRunAvg, writeRank(homeTeamStats.EarnedRunAvgRank)) : "-",
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.WhipRank, homeTeamStats.WhipRank);
            items.add(new Item(0, new TeamStatsContent(
                    "WHIP",
                    awayTeamStats.Whip > 0 ? String.format(Locale.getDefault(), "%.2f (%s)", awayTeamStats.Whip, writeRank(awayTeamStats.WhipRank)) : "-",
                    homeTeamStats.Whip > 0 ? String.format(Locale.getDefault(), "%.2f (%s)", homeTeamStats.Whip, writeRank(homeTeamStats.WhipRank)) : "-",
                    compareValues[0],
                    compareValues[1])));
        } else if(League.sportIDFromID(game.League_2) == 3) {
            // Sport id 3 uses BasketballSeasonTeamStats in a single section. Percent rows write a
            // literal % sign through %%, so 46.2 at rank 4 gives "46.2% (4th)".
            BasketballSeasonTeamStats awayTeamStats = (BasketballSeasonTeamStats) awayTeamSeasonTeamStats;
            BasketballSeasonTeamStats homeTeamStats = (BasketballSeasonTeamStats) homeTeamSeasonTeamStats;

            items.add(new Item(1, new TeamStatsContent("Team Comparison (Per Game)", null, null, 0f, 0f)));
            double[] compareValues = extractFactors(awayTeamStats.PointsPerGameRank, homeTeamStats.PointsPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "points\nscored",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.PointsPerGame, writeRank(awayTeamStats.PointsPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.PointsPerGame, writeRank(homeTeamStats.PointsPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.ReboundsPerGameRank, homeTeamStats.ReboundsPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "total\nrebs.",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.ReboundsPerGame, writeRank(awayTeamStats.ReboundsPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.ReboundsPerGame, writeRank(homeTeamStats.ReboundsPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.AssistsPerGameRank, homeTeamStats.AssistsPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "assists",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.AssistsPerGame, writeRank(awayTeamStats.AssistsPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.AssistsPerGame, writeRank(homeTeamStats.AssistsPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.TurnoversPerGameRank, homeTeamStats.TurnoversPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "turn-\novers",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.TurnoversPerGame, writeRank(awayTeamStats.TurnoversPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.TurnoversPerGame, writeRank(homeTeamStats.TurnoversPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.StealsPerGameRank, homeTeamStats.StealsPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "steals",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.StealsPerGame, writeRank(awayTeamStats.StealsPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.StealsPerGame, writeRank(homeTeamStats.StealsPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.BlocksPerGameRank, homeTeamStats.BlocksPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "blocks",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.BlocksPerGame, writeRank(awayTeamStats.BlocksPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.BlocksPerGame, writeRank(homeTeamStats.BlocksPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            // The points-allowed row is skipped when League_2 equals 5, so that league's list has
            // one row fewer than the other basketball leagues.
            if(game.League_2 != 5) {
                compareValues = extractFactors(awayTeamStats.PointsAllowedPerGameRank, homeTeamStats.PointsAllowedPerGameRank);
                items.add(new Item(0, new TeamStatsContent(
                        "points\nallowed",
                        String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.PointsAllowedPerGame, writeRank(awayTeamStats.PointsAllowedPerGameRank)),
                        String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.PointsAllowedPerGame, writeRank(homeTeamStats.PointsAllowedPerGameRank)),
                        compareValues[0],
                        compareValues[1])));
            }
            compareValues = extractFactors(awayTeamStats.FieldGoalPctRank, homeTeamStats.FieldGoalPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "FG %",
                    String.format(Locale.getDefault(), "%.1f%% (%s)", awayTeamStats.FieldGoalPct, writeRank(awayTeamStats.FieldGoalPctRank)),
                    String.format(Locale.getDefault(), "%.1f%% (%s)", homeTeamStats.FieldGoalPct, writeRank(homeTeamStats.FieldGoalPctRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.ThreePointerPctRank, homeTeamStats.ThreePointerPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "3PT %",
                    String.format(Locale.getDefault(), "%.1f%% (%s)", awayTeamStats.ThreePointerPct, writeRank(awayTeamStats.ThreePointerPctRank)),
                    String.format(Locale.getDefault(), "%.1f%% (%s)", homeTeamStats.ThreePointerPct, writeRank(homeTeamStats.ThreePointerPctRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.FreeThrowPctRank, homeTeamStats.FreeThrowPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "FT %",
                    String.format(Locale.getDefault(), "%.1f%% (%s)", awayTeamStats.FreeThrowPct, writeRank(awayTeamStats.FreeThrowPctRank)),
                    String.format(Locale.getDefault(), "%.1f%% (%s)", homeTeamStats.FreeThrowPct, writeRank(homeTeamStats.FreeThrowPctRank)),
                    compareValues[0],
                    compareValues[1])));
        } else if(League.sportIDFromID(game.League_2) == 4) {
            // Sport id 4 uses HockeySeasonTeamStats. Its stat strings are later bound as they are,
            // without the leading-zero removal applied to the other sports.
            HockeySeasonTeamStats awayTeamStats = (HockeySeasonTeamStats) awayTeamSeasonTeamStats;
            HockeySeasonTeamStats homeTeamStats = (HockeySeasonTeamStats) homeTeamSeasonTeamStats;

            items.add(new Item(1, new TeamStatsContent("Offense", null, null, 0f, 0f)));
            double[] compareValues = extractFactors(awayTeamStats.GoalsPerGameRank, homeTeamStats.GoalsPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "goals/\ngame",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.GoalsPerGame, writeRank(awayTeamStats.GoalsPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.GoalsPerGame, writeRank(homeTeamStats.GoalsPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.ShotsPerGameRank, homeTeamStats.ShotsPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "shots/\ngame",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.ShotsPerGame, writeRank(awayTeamStats.ShotsPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.ShotsPerGame, writeRank(homeTeamStats.ShotsPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.PowerPlayPctRank, homeTeamStats.PowerPlayPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "power\nplay",
                    String.format(Locale.getDefault(), "%.1f%% (%s)", awayTeamStats.PowerPlayPct, writeRank(awayTeamStats.PowerPlayPctRank)),
                    String.format(Locale.getDefault(), "%.1f%% (%s)", homeTeamStats.PowerPlayPct, writeRank(homeTeamStats.PowerPlayPctRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.ShortHandedGoalsRank, homeTeamStats.ShortHandedGoalsRank);
            items.add(new Item(0, new TeamStatsContent(
                    "SH\ngoals",
                    String.format(Locale.getDefault(), "%d (%s)", awayTeamStats.ShortHandedGoals, writeRank(awayTeamStats.ShortHandedGoalsRank)),
                    String.format(Locale.getDefault(), "%d (%s)", homeTeamStats.ShortHandedGoals, writeRank(homeTeamStats.ShortHandedGoalsRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.FaceoffPctRank, homeTeamStats.FaceoffPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "faceoff\npct",
                    String.format(Locale.getDefault(), "%.1f%% (%s)", awayTeamStats.FaceoffPct, writeRank(awayTeamStats.FaceoffPctRank)),
                    String.format(Locale.getDefault(), "%.1f%% (%s)", homeTeamStats.FaceoffPct, writeRank(homeTeamStats.FaceoffPctRank)),
                    compareValues[0],
                    compareValues[1])));

            items.add(new Item(1, new TeamStatsContent("Defense", null, null, 0f, 0f)));
            compareValues = extractFactors(awayTeamStats.GoalsAllowedPerGameRank, homeTeamStats.GoalsAllowedPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "goals\nallowed",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.GoalsAllowedPerGame, writeRank(awayTeamStats.GoalsAllowedPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.GoalsAllowedPerGame, writeRank(homeTeamStats.GoalsAllowedPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.ShotsAllowedPerGameRank, homeTeamStats.ShotsAllowedPerGameRank);
            items.add(new Item(0, new TeamStatsContent(
                    "shots\nallowed",
                    String.format(Locale.getDefault(), "%.1f (%s)", awayTeamStats.ShotsAllowedPerGame, writeRank(awayTeamStats.ShotsAllowedPerGameRank)),
                    String.format(Locale.getDefault(), "%.1f (%s)", homeTeamStats.ShotsAllowedPerGame, writeRank(homeTeamStats.ShotsAllowedPerGameRank)),
                    compareValues[0],
                    compareValues[1])));
            compareValues = extractFactors(awayTeamStats.PenaltyKillPctRank, homeTeamStats.PenaltyKillPctRank);
            items.add(new Item(0, new TeamStatsContent(
                    "penalty\nkill",
                    String.format(Locale.getDefault(), "%.1f%% (%s)", awayTeamStats.PenaltyKillPct, writeRank(awayTeamStats.PenaltyKillPctRank)),
                    String.format(Locale.getDefault(), "%.1f%% (%s)", homeTeamStats.PenaltyKillPct, writeRank(homeTeamStats.PenaltyKillPctRank)),
                    compareValues[0],
                    compareValues[1])));
        }
    }

    //region Content

    private static final class TeamStatsContent {
        /**
         * Holds one row's data: a caption, two display strings and two bar factors. A factor is 0
         * for a missing rank and otherwise (total - rank + 1) / total. Header rows leave both
         * strings null. Instances are immutable and compared by value.
         */
        private final String caption;
        private final String awayTeamStat;
        private final String homeTeamStat;
        private final double awayFactor;
        private final double homeFactor;

        private TeamStatsContent(String caption, String awayTeamStat, String homeTeamStat, double awayFactor, double homeFactor) {
            this.caption = caption;
            this.awayTeamStat = awayTeamStat;
            this.homeTeamStat = homeTeamStat;
            this.awayFactor = awayFactor;
            this.homeFactor = homeFactor;
        }

        public double awayFactor() { return awayFactor; }

        public String awayTeamStat() { return awayTeamStat;}

        public String caption() { return caption; }

        /**
         * Equality is by value over all five fields; fieldsEqual does the comparison.
         */
        @Override
        public final boolean equals(Object o) { return fieldsEqual(o); }

        /**
         * Hashes the same five fields that equals compares, so equal contents give equal hash
         * codes. The two doubles are passed first because RecordHelper.hash takes them in that
         * position.
         */
        @Override
        public final int hashCode() { return RecordHelper.hash(awayFactor, homeFactor,
                caption, awayTeamStat, homeTeamStat); }

        public double homeFactor() {
            return homeFactor;
        }

        public String homeTeamStat() {
            return homeTeamStat;
        }

        /**
         * Produces output such as TeamStatsContent[caption=..., awayTeamStat=..., ...]. The names
         * string must stay in the same order as fieldValues, because describe pairs names and
         * values by index.
         */
        @Override
        public final String toString() {
            return RecordHelper.describe(fieldValues(),
                    TeamStatsContent.class, "caption;awayTeamStat;homeTeamStat;awayFactor;homeFactor");
        }

        /**
         * Factors are compared with == on doubles, and strings with Objects.equals. As a result,
         * two header rows with the same caption and null stats count as equal.
         */
        private boolean fieldsEqual(Object o) {
            if (o instanceof TeamStatsContent) {
                TeamStatsContent that = (TeamStatsContent) o;
                return awayFactor == that.awayFactor
                        && homeFactor == that.homeFactor
                        && Objects.equals(caption, that.caption)
                        && Objects.equals(awayTeamStat, that.awayTeamStat)
                        && Objects.equals(homeTeamStat, that.homeTeamStat);
            } else return false;
        }

        /**
         * The order here must match the names string used in toString. The two doubles are boxed
         * into the array.
         */
        private Object[] fieldValues() {
            return new Object[]{caption, awayTeamStat, homeTeamStat, awayFactor, homeFactor};
        }
    }

    //endregion

    private double[] extractFactors(double awayTeamRank, double homeTeamRank) {
        // Turns two ranks into bar fractions: rank r out of N gives (N - r + 1) / N. With N = 30,
        // rank 1 gives 1.0, rank 15 gives 16/30 ≈ 0.533 and rank 30 gives 1/30 ≈ 0.033. Index 0 of
        // the result is the away team and index 1 is the home team. maxRank is a double, so the
        // result is a fraction rather than an integer quotient.
        double maxRank = seasonStatsTotalTeams;
        double[] compareValues = new double[2];
        // A rank of zero or less counts as missing, so that side gets an empty bar whether or not
        // the other side is ranked.
        if(awayTeamRank <= 0 && homeTeamRank <=0) {
            compareValues[0] = 0;
            compareValues[1] = 0;
        } else {
            compareValues[0] = awayTeamRank <= 0 ? 0 : (maxRank - awayTeamRank + 1) / maxRank;
            compareValues[1] = homeTeamRank <= 0 ? 0 : (maxRank - homeTeamRank + 1) / maxRank;
        }
        return compareValues;
    }

    /**
     * Formats a rank as an ordinal, for example 1 → "1st", 22 → "22nd" and 103 → "103rd". A null
     * rank returns null instead of a string.
     */
    private String writeRank(Integer rank) {
        String postFix;
        if(rank == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(rank.toString());
        int mod10 = (rank % 10);
        int mod100 = (rank % 100);
        // Ranks ending in 11, 12 or 13 take "th" whatever their last digit. For example, 112 has
        // mod100 = 12 and becomes "112th", while 102 has mod100 = 2 and goes on to the switch,
        // giving "102nd".
        if (mod100 >= 11 && mod100 <= 13) {
            postFix = "th";
        } else {
            switch (mod10) {
                case 1: postFix = "st"; break;
                case 2: postFix = "nd"; break;
                case 3: postFix = "rd"; break;
                default: postFix = "th"; break;
            }
        }
        sb.append(postFix);
        return sb.toString();
    }

    //region ViewHolder

    private static class TeamStatsHeaderViewHolder extends ViewHolder {
        /**
         * The title text of a section header row, looked up once when the holder is created.
         */
        private final TextView tvTitle;
        TeamStatsHeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holds the views of one stat bar row. They are found once at creation, so rebinding a reused
     * row only sets text, progress and color.
     */
    private static class TeamStatsBarViewHolder extends ViewHolder {
        private final TextView tvCaption;

        private final TextView tvAwayTeamName;
        private final TextView tvHomeTeamName;

        private final TextView tvAwayTeamStat;
        private final TextView tvHomeTeamStat;

        private final ProgressBar progressAwayStat;
        private final ProgressBar progressHomeStat;

        private TeamStatsBarViewHolder(View view) {
            super(view);
            tvCaption = view.findViewById(R.id.tvCaption);

            tvAwayTeamName = view.findViewById(R.id.tvAwayTeamName);
            tvHomeTeamName = view.findViewById(R.id.tvHomeTeamName);

            tvAwayTeamStat = view.findViewById(R.id.tvAwayTeamStat);
            tvHomeTeamStat = view.findViewById(R.id.tvHomeTeamStat);

            progressAwayStat = view.findViewById(R.id.progressAwayStat);
            progressHomeStat = view.findViewById(R.id.progressHomeStat);
        }
    }

    //endregion

    //region Overrides

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1, the type the constructor gives header Items, gets the header layout; every
        // other type gets the bar layout. The parent is passed so layout params resolve, and
        // attachToRoot is false so the view is not added to the parent here.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == 1) {
            View view = inflater.inflate(R.layout.list_header_pre_game_team_stats, parent, false);
            return new TeamStatsHeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_item_pre_game_team_stats_bar, parent, false);
            return new TeamStatsBarViewHolder(view);
        }
    }

    /**
     * Header rows set only the caption. Bar rows set the team abbreviations, caption, both stat
     * strings, bar fill and bar tint. Each of these is set on every bind because a holder can be
     * reused for another position.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(getItemViewType(position) == 1) {
            ((TeamStatsHeaderViewHolder)holder).tvTitle.setText(((TeamStatsContent)items.get(position).getContent()).caption());
        } else {
            TeamStatsBarViewHolder teamStatsHolder = ((TeamStatsBarViewHolder)holder);
            // The abbreviations are the same on every bar row and come from the game rather than
            // from the row content.
            teamStatsHolder.tvAwayTeamName.setText(game.AwayTeamAbbrev);
            teamStatsHolder.tvHomeTeamName.setText(game.HomeTeamAbbrev);

            TeamStatsContent statsContent = ((TeamStatsContent)items.get(position).getContent());
            teamStatsHolder.tvCaption.setText(statsContent.caption());
            // For every sport id except 4, a stat string that starts with "0" loses that first
            // character, so "0.265 (3rd)" shows as ".265 (3rd)". Hockey strings are shown
            // unchanged.
            if(League.sportIDFromID(game.League_2) == 4) {
                teamStatsHolder.tvAwayTeamStat.setText(statsContent.awayTeamStat());
                teamStatsHolder.tvHomeTeamStat.setText(statsContent.homeTeamStat());
            } else {
                // replaceFirst removes the leading "0", since startsWith has already matched it.
                // Only bar rows reach this line, and their strings are never null because they
                // come from String.format or "-".
                teamStatsHolder.tvAwayTeamStat.setText(statsContent.awayTeamStat().startsWith("0") ? statsContent.awayTeamStat().replaceFirst("0", "") : statsContent.awayTeamStat());
                teamStatsHolder.tvHomeTeamStat.setText(statsContent.homeTeamStat().startsWith("0") ? statsContent.homeTeamStat().replaceFirst("0", "") : statsContent.homeTeamStat());
            }
            // The factors become percent progress, truncated toward zero: 16/30 ≈ 0.533 gives 53
            // and 1/30 gives 3. The fill matches the fraction when the bar's max is 100,
            // ProgressBar's default.
            teamStatsHolder.progressAwayStat.setProgress((int)(statsContent.awayFactor() * 100));
            teamStatsHolder.progressHomeStat.setProgress((int)(statsContent.homeFactor() * 100));

            // The theme is read from the row's context on each bind, and it decides whether the
            // light team colors or the regular team colors are used.
            boolean isMaterialDarkTheme = UIUtils.isMaterialDarkTheme(holder.itemView.getContext());
            applyBarColor(teamStatsHolder.progressAwayStat, barColor(isMaterialDarkTheme, game.AwayTeamColorLight, game.AwayTeamColor));
            applyBarColor(teamStatsHolder.progressHomeStat, barColor(isMaterialDarkTheme, game.HomeTeamColorLight, game.HomeTeamColor));
        }

    }

    /**
     * Tints the bar's progress drawable with SRC_IN, which keeps the drawable's shape and alpha
     * but replaces its color. mutate() gives this bar its own drawable state, so tinting one bar
     * does not recolor other bars loaded from the same resource. A bar with no progress drawable
     * is left unchanged.
     */
    private void applyBarColor(ProgressBar bar, int color) {
        Drawable progress = bar.getProgressDrawable();
        if (progress != null) {
            progress.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * On a dark theme the light team color is used when it is present. Otherwise the regular team
     * color is used, and gray when that color is 0.
     */
    private int barColor(boolean isMaterialDarkTheme, Integer lightColor, int darkColor) {
        if(isMaterialDarkTheme && lightColor != null) {
            // For an RGB value with no alpha bits, adding 0xFF000000 makes the color fully opaque.
            // For example, 0x1D428A becomes 0xFF1D428A.
            return lightColor + 0xFF000000;
        } else if(darkColor != 0){
            return darkColor + 0xFF000000;
        } else {
            // A regular color of 0 counts as unset. A team with neither a usable light color nor a
            // regular color therefore gets a gray bar.
            return Color.GRAY;
        }
    }

    //endregion
}
