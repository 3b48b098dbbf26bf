// Stand-in for the app's sports data server: season stats of players and teams, and their leaders.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Data.r;
import static standin.SportsDataServer.o;

/** Season figures are fixed by each player's or team's strength and id; ranks are computed across the league. */
final class Stats {

    /** Team stats per sport: name:low:high:decimals:direction (+ higher is better). */
    static final String[][] TEAM = {{},
            {"RunsPerGame:3.5:6:2:+", "Homeruns:90:240:0:+", "BattingAvg:.230:.280:3:+", "OnBasePct:.300:.350:3:+",
                    "SluggingPct:.370:.470:3:+", "StolenBases:40:150:0:+", "EarnedRunAvg:3.2:5.2:2:-", "Whip:1.1:1.5:2:-"},
            {"PointsPerGame:16:32:1:+", "OffenseTotalYards:290:410:1:+", "OffensePassingYards:180:290:1:+",
                    "OffenseRushingYards:85:160:1:+", "ThirdDownPct:32:48:1:+", "FourthDownPct:40:65:1:+",
                    "TimeOfPossession:1680:1920:0:+", "PointsAllowedPerGame:16:30:1:-", "DefenseTotalYards:290:400:1:-",
                    "DefensePassingYards:180:270:1:-", "DefenseRushingYards:85:150:1:-"},
            {"PointsPerGame:70:122:1:+", "ReboundsPerGame:32:48:1:+", "AssistsPerGame:13:30:1:+", "TurnoversPerGame:11:16:1:-",
                    "StealsPerGame:6:9.5:1:+", "BlocksPerGame:3.5:6.5:1:+", "PointsAllowedPerGame:70:122:1:-",
                    "FieldGoalPct:43:50:1:+", "ThreePointerPct:33:39:1:+", "FreeThrowPct:72:83:1:+"},
            {"GoalsPerGame:2.5:3.8:2:+", "ShotsPerGame:27:34:1:+", "PowerPlayPct:15:27:1:+", "ShortHandedGoals:2:12:0:+",
                    "FaceoffPct:46:54:1:+", "GoalsAllowedPerGame:2.5:3.8:2:-", "ShotsAllowedPerGame:27:34:1:-",
                    "PenaltyKillPct:74:86:1:+"},
            {"GoalsPerGame:0.8:2.4:2:+", "GoalsAllowedPerGame:0.8:2.4:2:-"}};

    /** Team leader stat type (LeaderStatType ids) -> team stat, per sport. */
    static final Map<Integer, String>[] TEAM_LEADERS = teamLeaders();

    /** Player leader stat type -> category:field[:-], per sport. */
    static final String[][] PLAYER_LEADERS = {{},
            {"", "Batting:BattingAvg", "Batting:Homeruns", "Batting:Rbi", "Batting:Hits", "Batting:Runs", "Batting:StolenBases",
                    "Batting:OnBasePct", "Batting:SluggingPct", "Pitching:Wins", "Pitching:Losses", "Pitching:EarnedRunAvg:-",
                    "Pitching:Strikeouts", "Pitching:Saves", "Pitching:InningsPitched", "Pitching:Whip:-"},
            {"", "Passing:Yards", "Passing:Touchdowns", "Passing:Completions", "Passing:Rating", "Rushing:Yards",
                    "Rushing:Touchdowns", "Rushing:YardsPerCarry", "Receiving:Receptions", "Receiving:Yards",
                    "Receiving:Touchdowns", "Receiving:YardsPerCatch", "Defensive:Tackles", "Defensive:Sacks",
                    "Defensive:Interceptions", "Kicking:FieldGoalPct", "Punting:AvgPunt"},
            {"", "Basketball:Points", "Basketball:Rebounds", "Basketball:Assists", "Basketball:Steals", "Basketball:Blocks",
                    "Basketball:Turnovers", "Basketball:FieldGoalPct", "Basketball:ThreePointerPct", "Basketball:FreeThrowPct"},
            {"", "Skater:Goals", "Skater:Assists", "Skater:Points", "Skater:PlusMinus", "Skater:ShotsOnGoal", "Skater:Hits",
                    "Skater:PenaltyMinutes", "Skater:PowerPlayGoals", "Skater:ShortHandedGoals", "Goaltender:Wins",
                    "Goaltender:Shutouts", "Goaltender:SavePct", "Goaltender:GoalsAgainstAvg:-"},
            {"", "Soccer:Goals", "Soccer:Assists", "Soccer:YellowCards", "Soccer:RedCards"}};

    @SuppressWarnings("unchecked")
    private static Map<Integer, String>[] teamLeaders() {
        String[] specs = {"", "1=BattingAvg,5=RunsPerGame,2=Homeruns,7=OnBasePct,8=SluggingPct,6=StolenBases,11=EarnedRunAvg,15=Whip",
                "17=PointsPerGame,18=PointsAllowedPerGame,19=OffenseTotalYards,20=DefenseTotalYards,1=OffensePassingYards,"
                        + "5=OffenseRushingYards,21=ThirdDownPct,22=FourthDownPct,23=TimeOfPossession",
                "1=PointsPerGame,2=ReboundsPerGame,3=AssistsPerGame,4=StealsPerGame,5=BlocksPerGame,6=TurnoversPerGame,"
                        + "7=FieldGoalPct,8=ThreePointerPct,9=FreeThrowPct,10=PointsAllowedPerGame",
                "1=GoalsPerGame,5=ShotsPerGame,9=ShortHandedGoals,14=GoalsAllowedPerGame,15=PowerPlayPct,16=PenaltyKillPct,17=FaceoffPct",
                "1=GoalsPerGame,2=GoalsAllowedPerGame"};
        Map<Integer, String>[] maps = new Map[specs.length];
        for (int s = 0; s < specs.length; s++) {
            maps[s] = new LinkedHashMap<>();
            for (String kv : specs[s].split(",")) if (!kv.isEmpty()) maps[s].put(Integer.valueOf(kv.split("=")[0]), kv.split("=")[1]);
        }
        return maps;
    }

    /** A value between lo and hi that grows with strength. */
    static double q(int id, int strength, int k, double lo, double hi) {
        return lo + (hi - lo) * (0.6 * strength / 100.0 + 0.4 * r(id, k, 0, 1000) / 1000.0);
    }

    static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    /** Season stats of each team of a league with its rank in each (1 is best). */
    static Map<Integer, Map<String, Object>> teamStats(Data d, Data.League l) {
        Map<Integer, Map<String, Object>> all = new LinkedHashMap<>();
        String[] specs = TEAM[l.sport];
        for (int tid : l.teams) all.put(tid, o("TeamID", tid));
        for (int k = 0; k < specs.length; k++) {
            String[] s = specs[k].split(":");
            double lo = Double.parseDouble(s[1]), hi = Double.parseDouble(s[2]);
            int dec = Integer.parseInt(s[3]);
            boolean up = s[4].equals("+");
            List<Integer> order = new ArrayList<>(l.teams);
            for (int tid : l.teams) {
                Data.Team t = d.team(tid);
                double v = q(tid, up ? t.strength : 100 - t.strength, k, lo, hi);
                all.get(tid).put(s[0], dec == 0 ? (Object) (int) Math.round(v) : round(v, dec));
            }
            order.sort(Comparator.comparingDouble(tid -> (up ? -1 : 1) * ((Number) all.get(tid).get(s[0])).doubleValue()));
            for (int i = 0; i < order.size(); i++) all.get(order.get(i)).put(s[0] + "Rank", i + 1);
        }
        return all;
    }

    static int games(Data.Player p, Data d) {
        return switch (d.league(p.league).sport) {
            case 1 -> r(p.id, 20, 40, 60);
            case 2 -> Data.FOOTBALL_WEEK - 1;
            case 5 -> r(p.id, 20, 10, 14);
            default -> r(p.id, 20, 25, 35);
        };
    }

    /** A player's season stats by category (Batting, Pitching, Passing, ..., Basketball, Skater, Goaltender, Soccer). */
    static Map<String, Map<String, Object>> season(Data d, Data.Player p) {
        Map<String, Map<String, Object>> c = new LinkedHashMap<>();
        int sport = d.league(p.league).sport, g = games(p, d), id = p.id, s = p.strength;
        switch (sport) {
            case 1 -> {
                if (p.group == 1) {
                    int ab = g * r(id, 21, 3, 4), h = (int) (ab * q(id, s, 22, .210, .320)), bb = (int) (g * q(id, s, 23, .2, .6));
                    int d2 = h / r(id, 24, 4, 6), d3 = h / 30, hr = (int) (g * q(id, s, 25, .02, .3)), tb = h + d2 + 2 * d3 + 3 * hr;
                    c.put("Batting", o("Games", g, "AtBats", ab, "Runs", (int) (g * q(id, s, 26, .3, .8)), "Hits", h,
                            "Doubles", d2, "Triples", d3, "Homeruns", hr, "Rbi", (int) (g * q(id, s, 27, .3, .9)), "Walks", bb,
                            "Strikeouts", (int) (ab * q(id, 100 - s, 28, .12, .3)), "StolenBases", r(id, 29, 0, 20),
                            "CaughtStealing", r(id, 30, 0, 5), "BattingAvg", round((double) h / ab, 3),
                            "OnBasePct", round((double) (h + bb) / (ab + bb), 3), "SluggingPct", round((double) tb / ab, 3)));
                } else {
                    boolean starter = p.pos.equals("SP");
                    int gp = starter ? g / 5 : g / 2;
                    double ip = round(starter ? gp * q(id, s, 31, 4.5, 6.5) : gp * q(id, s, 31, .8, 1.2), 1);
                    double era = round(q(id, 100 - s, 32, 2.4, 5.5), 2), whip = round(q(id, 100 - s, 33, 1.0, 1.5), 2);
                    c.put("Pitching", o("Games", gp, "GamesStarted", starter ? gp : 0, "Wins", starter ? r(id, 34, 2, 9) : r(id, 34, 0, 3),
                            "Losses", r(id, 35, 1, 6), "Saves", starter ? 0 : r(id, 36, 0, 20), "InningsPitched", ip,
                            "CompleteGames", starter ? r(id, 37, 0, 1) : 0, "Shutouts", 0, "Walks", (int) (ip * .35),
                            "Strikeouts", (int) (ip * q(id, s, 38, .7, 1.2)), "Homeruns", (int) (ip * .12), "EarnedRunAvg", era,
                            "Whip", whip));
                }
            }
            case 2 -> {
                switch (p.pos) {
                    case "QB" -> {
                        int att = g * r(id, 21, 28, 38), cmp = (int) (att * q(id, s, 22, .58, .70)), yds = (int) (cmp * q(id, s, 23, 10, 12.5));
                        int td = (int) (g * q(id, s, 24, 1, 2.6)), in = r(id, 25, 1, 6);
                        double rating = round(Math.min(158.3, 60 + 40.0 * cmp / att + 2.0 * td / g * 8 - in * 2), 1);
                        c.put("Passing", o("Completions", cmp, "Attempts", att, "Yards", yds, "Touchdowns", td, "Interceptions", in,
                                "LongPlay", r(id, 26, 35, 75), "Rating", rating, "Games", g));
                        c.put("Rushing", rush(id, s, g, 2, 5, 3.5));
                    }
                    case "RB" -> { c.put("Rushing", rush(id, s, g, 12, 22, 4.4)); c.put("Receiving", recv(id, s, g, 1, 4)); }
                    case "WR", "TE" -> c.put("Receiving", recv(id, s, g, 3, 8));
                    case "K" -> {
                        int fga = g * r(id, 21, 1, 3), fg = (int) Math.round(fga * q(id, s, 22, .75, .95)), xpa = g * 3;
                        c.put("Kicking", o("FieldGoals", fg, "FieldGoalAttempts", fga, "FieldGoalLong", r(id, 23, 45, 58),
                                "ExtraPoints", xpa - r(id, 24, 0, 1), "ExtraPointAttempts", xpa, "FieldGoalPct", round(100.0 * fg / fga, 1), "Games", g));
                    }
                    case "P" -> c.put("Punting", o("Punts", g * 4, "AvgPunt", round(q(id, s, 21, 42, 50), 1), "LongPunt", r(id, 22, 58, 70),
                            "Touchbacks", r(id, 23, 0, 4), "Inside20", r(id, 24, 3, 10), "Games", g));
                    default -> c.put("Defensive", o("Tackles", (int) (g * q(id, s, 21, 3, 8)), "Assists", (int) (g * q(id, s, 22, 1, 3)),
                            "Sacks", round(r(id, 23, 0, 12) / 2.0, 1), "Interceptions", r(id, 24, 0, 3),
                            "InterceptionYards", r(id, 25, 0, 60), "InterceptionTouchdowns", r(id, 26, 0, 8) == 0 ? 1 : 0, "Games", g));
                }
            }
            case 3 -> {
                boolean starter = !p.pos.equals("G") && !p.pos.equals("F");
                double scale = p.league == 5 ? 0.8 : 1;
                c.put("Basketball", o("Games", g, "PlayTime", (int) ((starter ? q(id, s, 21, 28, 36) : q(id, s, 21, 12, 22)) * 60),
                        "Points", round(q(id, s, 22, starter ? 11 : 4, starter ? 28 : 11) * scale, 1),
                        "Rebounds", round(q(id, s, 23, 2, p.pos.equals("C") || p.pos.equals("PF") ? 12 : 6), 1),
                        "Assists", round(q(id, s, 24, 1, p.pos.equals("PG") ? 9 : 4), 1), "Blocks", round(q(id, s, 25, 0, 2), 1),
                        "Steals", round(q(id, s, 26, .3, 1.8), 1), "Turnovers", round(q(id, 100 - s, 27, .8, 3.5), 1),
                        "FieldGoalPct", round(q(id, s, 28, 40, 56), 1), "ThreePointerPct", round(q(id, s, 29, 28, 42), 1),
                        "FreeThrowPct", round(q(id, s, 30, 65, 92), 1)));
            }
            case 4 -> {
                if (p.group == 1) {
                    int goals = (int) (g * q(id, s, 21, .05, .5)), assists = (int) (g * q(id, s, 22, .1, .7));
                    int won = p.pos.equals("C") ? g * r(id, 23, 6, 10) : r(id, 23, 0, 10);
                    c.put("Skater", o("Games", g, "Goals", goals, "Assists", assists, "Points", goals + assists,
                            "ShotsOnGoal", (int) (g * q(id, s, 24, 1, 3.5)), "PlusMinus", r(id, 25, -10, 15),
                            "PowerPlayGoals", goals / 4, "PowerPlayAssists", assists / 4, "ShortHandedGoals", r(id, 26, 0, 6) == 0 ? 1 : 0,
                            "ShortHandedAssists", 0, "PenaltyMinutes", 2 * r(id, 27, 1, 15), "Hits", (int) (g * q(id, s, 28, .5, 3)),
                            "FaceoffsWon", won, "FaceoffsLost", (int) (won * q(id, 100 - s, 29, .8, 1.2))));
                } else {
                    int gp = p.jersey % 2 == 0 ? g * 2 / 3 : g / 3, shots = gp * r(id, 21, 26, 32);
                    double pct = q(id, s, 22, .890, .925);
                    int ga = (int) Math.round(shots * (1 - pct)), wins = (int) (gp * q(id, s, 23, .35, .65));
                    c.put("Goaltender", o("Games", gp, "Wins", wins, "Losses", (gp - wins) * 2 / 3, "OvertimeLosses", (gp - wins) / 3,
                            "Shutouts", r(id, 24, 0, 3), "ShotsAgainst", shots, "GoalsAgainst", ga, "Saves", shots - ga,
                            "GoalsAgainstAvg", round((double) ga / Math.max(1, gp), 2), "SavePct", round((double) (shots - ga) / Math.max(1, shots), 3)));
                }
            }
            default -> {
                boolean fw = p.pos.equals("FW"), mf = p.pos.equals("MF");
                c.put("Soccer", o("Games", g, "Minutes", g * r(id, 21, 60, 90), "Goals", fw ? r(id, 22, 2, 12) : mf ? r(id, 22, 0, 5) : r(id, 22, 0, 1),
                        "Assists", mf ? r(id, 23, 2, 9) : r(id, 23, 0, 4), "YellowCards", r(id, 24, 0, 6), "RedCards", r(id, 25, 0, 8) == 0 ? 1 : 0));
            }
        }
        return c;
    }

    private static Map<String, Object> rush(int id, int s, int g, int lo, int hi, double avg) {
        int att = g * r(id, 40, lo, hi), yds = (int) (att * q(id, s, 41, avg - 1, avg + 1));
        return o("Attempts", att, "Yards", yds, "Touchdowns", r(id, 42, 0, g), "LongPlay", r(id, 43, 12, 60),
                "Fumbles", r(id, 44, 0, 2), "YardsPerCarry", round((double) yds / att, 1), "Games", g);
    }

    private static Map<String, Object> recv(int id, int s, int g, int lo, int hi) {
        int rec = g * r(id, 50, lo, hi), yds = (int) (rec * q(id, s, 51, 8, 15));
        return o("Receptions", rec, "Yards", yds, "Touchdowns", r(id, 52, 0, g), "LongPlay", r(id, 53, 20, 75),
                "Fumbles", r(id, 54, 0, 1), "YardsPerCatch", round((double) yds / Math.max(1, rec), 1), "Games", g);
    }

    /** A player's fields merged with one category of stats, as the season stats lists send them. */
    static Map<String, Object> line(Data d, Data.Player p, String category) {
        Map<String, Object> m = Json.player(d, p, false);
        Map<String, Object> stats = season(d, p).get(category);
        if (stats != null) m.putAll(stats);
        return m;
    }

    /** Players of the league ranked by one leader stat type; empty for an unknown type. */
    static List<Map<String, Object>> leaders(Data d, Data.League l, int statType, int count) {
        String[] specs = l.sport <= 5 ? PLAYER_LEADERS[l.sport] : new String[0];
        if (statType <= 0 || statType >= specs.length) return List.of();
        String[] s = specs[statType].split(":");
        boolean asc = s.length > 2;
        List<Object[]> rows = new ArrayList<>();
        for (int pid : l.players) {
            Data.Player p = d.player(pid);
            Map<String, Object> c = season(d, p).get(s[0]);
            if (c == null || c.get(s[1]) == null) continue;
            if (asc && ((Number) c.getOrDefault("Games", 0)).intValue() < 3) continue;
            rows.add(new Object[]{p, ((Number) c.get(s[1])).doubleValue(), c.get("Games")});
        }
        rows.sort(Comparator.comparingDouble(row -> (asc ? 1 : -1) * (double) row[1]));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] row : rows.subList(0, Math.min(count, rows.size()))) {
            Map<String, Object> m = Json.player(d, (Data.Player) row[0], false);
            m.put("StatValue", row[1]);
            m.put("StatValue2", row[2]);
            list.add(m);
        }
        return list;
    }

    /** Teams ranked by one team leader stat type, with Place ("1", "T3") and StatValue. */
    static List<Map<String, Object>> teamLeaders(Data d, Data.League l, int statType) {
        String key = l.sport <= 5 ? TEAM_LEADERS[l.sport].get(statType) : null;
        if (key == null) return List.of();
        Map<Integer, Map<String, Object>> all = teamStats(d, l);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Integer> order = new ArrayList<>(all.keySet());
        order.sort(Comparator.comparingInt(t -> (int) all.get(t).get(key + "Rank")));
        for (int i = 0; i < order.size(); i++) {
            Map<String, Object> m = Json.team(d, d.team(order.get(i)));
            Object v = all.get(order.get(i)).get(key);
            boolean tied = i > 0 && v.equals(all.get(order.get(i - 1)).get(key));
            m.put("Place", (tied ? "T" : "") + (i + 1));
            m.put("StatValue", ((Number) v).floatValue());
            list.add(m);
        }
        return list;
    }

    static String fmt(String pattern, Object... args) { return String.format(Locale.US, pattern, args); }
}
