// Stand-in for the app's sports data server: box scores, plays, drives, game leaders, news and videos of a game.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.Data.r;
import static standin.SportsDataServer.JSON_NULL;
import static standin.SportsDataServer.o;

/** Everything here is read from a game's scoring events (Sim), so lines add up to the score. */
final class GameDetails {

    static void register(SportsDataServer s, Data d) {
        s.get(q -> baseballStats(d, sport(d, q.i("gameId"), 1)), "getBaseballGameStats");
        s.get(q -> footballStats(d, sport(d, q.i("gameId"), 2)), "getFootballGameStats");
        s.get(q -> hockeyStats(d, sport(d, q.i("gameId"), 4)), "getHockeyGameStats");
        s.get(q -> basketballStats(d, sport(d, q.i("gameId"), 3)), "getBasketballGameStats");
        s.get(q -> footballTeamStats(d, sport(d, q.i("gameId"), 2)), "getGameFootballTeamStats");
        s.get(q -> footballLeaders(d, List.of(sport(d, q.i("gameId"), 2)), 1), "getFootballGameStatLeaders");
        s.get(q -> basketballLeaders(d, List.of(sport(d, q.i("gameId"), 3)), 1), "getBasketballStatLeaders");
        s.get(q -> {
            Data.Game g = sport(d, q.i("gameId"), 3);
            List<Map<String, Object>> all = basketballLines(d, g, false);
            all.addAll(basketballLines(d, g, true));
            return all;
        }, "getBasketballPlayersInGame");
        s.get(q -> {
            Data.Game g = sport(d, q.i("gameId"), 3);
            List<Map<String, Object>> top = topScorers(d, g, false, 1);
            top.addAll(topScorers(d, g, true, 1));
            return top;
        }, "getBasketballGamePointsLeaders");
        s.get(q -> daily(d, q, 1), "getBaseballDailyLeaders");
        s.get(q -> daily(d, q, 3), "getBasketballDailyLeaders");
        s.get(q -> {
            Data.League l = d.leagueOr404(q.i("leagueId"));
            Integer week = q.io("week");
            int w = week != null ? week : l.week + q.i("weekOffset", 0);
            List<Data.Game> games = d.games(g -> g.league == l.id && g.week == w && !g.playoff && g.status != 1);
            return games.isEmpty() || l.sport != 2 ? JSON_NULL : footballLeaders(d, games, q.i("count", 5));
        }, "getFootballWeeklyLeaders");
        s.get(q -> drives(d, d.game(q.i("gameId")), q.so("lastGameId")), "getGameDrives");
        s.get(q -> periods(d, d.game(q.i("gameId"))), "getGamePeriodPlays");
        s.get(q -> {
            List<Play> plays = plays(d, d.game(q.i("gameId")));
            List<Map<String, Object>> last = new ArrayList<>();
            for (int i = plays.size() - 1; i >= 0 && last.size() < 5; i--) last.add(plays.get(i).json());
            return last;
        }, "getLatestGamePlays");
        s.get(q -> scoring(d, d.game(q.i("gameId"))), "getGameScoringPlays");
        s.get(q -> latest(scoring(d, d.game(q.i("gameId")))), "getLatestGameScoringPlay");
        s.get(q -> soccerPlays(d, sport(d, q.i("gameId"), 5), true), "getSoccerGamePlays");
        s.get(q -> latest(soccerPlays(d, sport(d, q.i("gameId"), 5), false)), "getLatestSoccerGameScoringPlay");
        s.get(q -> {
            Data.Game g = sport(d, q.i("gameId"), 5);
            return o("Plays", soccerPlays(d, g, true), "Substitutions", substitutions(d, g));
        }, "getSoccerGamePlaysSubstitutions");
        s.get(q -> {
            Data.Game g = sport(d, q.i("gameId"), 4);
            List<Map<String, Object>> goals = new ArrayList<>(), pens = new ArrayList<>();
            for (Play p : plays(d, g)) (p.scoring ? goals : pens).add(p.json());
            return o("ScoringPlays", goals, "ShootoutPlays", List.of(), "Penalties", pens);
        }, "getHockeyScoringPenaltyShootoutPlays");
        s.get(q -> gameNews(d, d.game(q.i("gameId")), q.io("newsType"), q.host), "getGameNewsItems");
        s.get(q -> videos(d, d.game(q.i("gameId"))), "getVideoItemsForGame", "getVideosForGame");
        s.get(q -> {
            Data.Team t = d.team(q.i("teamId"));
            if (t == null) throw SportsDataServer.notFound("Team");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Game g : d.games(g -> (g.home == t.id || g.away == t.id) && g.status == 3 && !g.playoff)) list.addAll(0, videos(d, g));
            return list.subList(0, Math.min(10, list.size()));
        }, "getVideosForTeam");
    }

    /** A game of the given sport; another sport's game is as unknown to the call as a missing one. */
    static Data.Game sport(Data d, int id, int sport) {
        Data.Game g = d.game(id);
        if (d.league(g.league).sport != sport) throw SportsDataServer.notFound("Game " + id + " of sport " + sport);
        return g;
    }

    static Object latest(List<Map<String, Object>> plays) {
        if (plays.isEmpty()) throw SportsDataServer.notFound("Scoring play");
        return plays.get(plays.size() - 1);
    }

    private static double progress(Data d, Data.Game g) {
        return g.status == 3 ? 1 : Data.live(g.status) ? 0.5 : 0;
    }

    private static Map<String, Object> base(Data.Player p, boolean home) {
        return o("PlayerID", p.id, "FirstName", p.first, "LastName", p.last, "PlayerName", p.name(), "Position", p.pos,
                "AwayHome", home ? "H" : "A");
    }

    // region Box scores

    static List<Map<String, Object>> basketballLines(Data d, Data.Game g, boolean home) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (g.status == 1) return list;
        double pr = progress(d, g);
        List<Data.Player> ro = d.roster(home ? g.home : g.away);
        for (int i = 0; i < ro.size(); i++) {
            Data.Player p = ro.get(i);
            int pts = 0, fg = 0, three = 0, ft = 0;
            for (Sim.Ev e : Sim.events(d, g)) {
                if (e.player != p.id) continue;
                pts += e.pts;
                if (e.pts == 1) ft++; else fg++;
                if (e.pts == 3) three++;
            }
            long s = g.id * 1000L + p.id;
            Map<String, Object> m = base(p, home);
            m.putAll(o("PlayTime", (float) ((i < 5 ? r(s, 1, 1500, 2200) : r(s, 1, 500, 1100)) * pr), "Points", pts,
                    "FieldGoalsMade", fg, "FieldGoalAttempts", fg + r(s, 2, 0, fg + 3), "ThreePointersMade", three,
                    "ThreePointerAttempts", three + r(s, 3, 0, 3), "FreeThrowsMade", ft, "FreeThrowAttempts", ft + r(s, 4, 0, 2),
                    "Rebounds", (int) (r(s, 5, 1, 11) * pr), "Assists", (int) (r(s, 6, 0, 9) * pr), "Steals", r(s, 7, 0, 2),
                    "Blocks", r(s, 8, 0, 2), "Turnovers", r(s, 9, 0, 3), "PersonalFouls", r(s, 10, 0, 4), "Starter", i < 5));
            list.add(m);
        }
        return list;
    }

    static List<Map<String, Object>> topScorers(Data d, Data.Game g, boolean home, int n) {
        return top(basketballLines(d, g, home), "Points", n);
    }

    static List<Map<String, Object>> top(List<Map<String, Object>> lines, String key, int n) {
        List<Map<String, Object>> sorted = new ArrayList<>(lines);
        sorted.sort(Comparator.comparingDouble(m -> -((Number) m.getOrDefault(key, 0)).doubleValue()));
        return new ArrayList<>(sorted.subList(0, Math.min(n, sorted.size())));
    }

    private static Object basketballStats(Data d, Data.Game g) {
        List<Map<String, Object>> a = basketballLines(d, g, false), h = basketballLines(d, g, true);
        return o("AwayStarters", a.subList(0, Math.min(5, a.size())), "AwayBench", a.size() > 5 ? a.subList(5, a.size()) : List.of(),
                "HomeStarters", h.subList(0, Math.min(5, h.size())), "HomeBench", h.size() > 5 ? h.subList(5, h.size()) : List.of());
    }

    static List<Map<String, Object>> hockeyLines(Data d, Data.Game g, boolean home) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (g.status == 1) return list;
        double pr = progress(d, g);
        List<Data.Player> ro = d.roster(home ? g.home : g.away);
        int against = Sim.score(d, g, !home), goalie = 5 + Math.floorMod(g.day, 2);
        for (int i = 0; i < ro.size(); i++) {
            if (i >= 5 && i != goalie) continue;
            Data.Player p = ro.get(i);
            int goals = 0, assists = 0, pim = 0;
            for (Sim.Ev e : Sim.events(d, g)) {
                if (e.player == p.id && e.pts > 0) goals++;
                if (e.assist == p.id) assists++;
                if (e.player == p.id && e.kind.equals("pim")) pim += e.yards;
            }
            long s = g.id * 1000L + p.id;
            int shots = (int) (r(s, 1, 20, 32) * pr) + against;
            Map<String, Object> m = base(p, home);
            m.putAll(o("Goals", goals, "Assists", assists, "PlayTime", (float) (i >= 5 ? 3600 * pr : r(s, 2, 900, 1300) * pr),
                    "PlusMinus", r(s, 3, -2, 2), "ShotsOnGoal", i >= 5 ? 0 : goals + r(s, 4, 0, 4), "PenaltyMinutes", pim,
                    "Hits", i >= 5 ? 0 : r(s, 5, 0, 4), "Blocks", i >= 5 ? 0 : r(s, 6, 0, 3),
                    "FaceoffsWon", p.pos.equals("C") ? r(s, 7, 5, 14) : 0, "FaceoffsLost", p.pos.equals("C") ? r(s, 8, 4, 12) : 0,
                    "GoalsAgainst", i >= 5 ? against : 0, "ShotsAgainst", i >= 5 ? shots : 0, "Saves", i >= 5 ? shots - against : 0));
            list.add(m);
        }
        return list;
    }

    private static Object hockeyStats(Data d, Data.Game g) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (boolean home : new boolean[]{false, true}) {
            List<Map<String, Object>> skaters = new ArrayList<>(), goalies = new ArrayList<>();
            for (Map<String, Object> line : hockeyLines(d, g, home)) ("G".equals(line.get("Position")) ? goalies : skaters).add(line);
            m.put(home ? "HomePlayerStats" : "AwayPlayerStats", skaters);
            m.put(home ? "HomeGoaltenderStats" : "AwayGoaltenderStats", goalies);
        }
        return m;
    }

    /** A batter's game line; ints only, as the runner fields of Game read it (BaseballBattingStats). */
    static Map<String, Object> battingLine(Data d, Data.Game g, Data.Player p) {
        Map<String, Object> m = Json.player(d, p, false);
        Map<String, Object> box = baseballLine(d, g, p, g.home == p.team, d.roster(p.team).indexOf(p));
        m.putAll(box);
        m.put("Rbi", box.get("RBIs"));
        m.put("BoxOrder", box.get("BattingOrder"));
        m.put("BattingAvg", Math.round(((Number) box.get("BattingAvg")).floatValue() * 1000));
        m.put("CaughtStealing", 0);
        return m;
    }

    private static Map<String, Object> baseballLine(Data d, Data.Game g, Data.Player p, boolean home, int idx) {
        long s = g.id * 1000L + p.id;
        Map<String, Object> m = base(p, home);
        m.put("Started", true);
        if (p.group == 1) {
            int rbi = 0, hits = 0, hr = 0, runs = 0;
            List<Data.Player> ro = d.roster(p.team);
            for (Sim.Ev e : Sim.events(d, g)) {
                if (e.home != home) continue;
                int bat = ro.indexOf(d.player(e.player));
                if (bat == idx) { rbi += e.pts; hits++; if (e.kind.equals("homer")) hr++; }
                for (int k = 0; k < e.pts; k++) if (Math.floorMod(bat - k, 9) == idx) runs++;
            }
            int ab = (int) Math.ceil(r(s, 1, 3, 5) * progress(d, g));
            hits = Math.min(ab, hits + r(s, 2, 0, 1));
            int doubles = hits > hr && r(s, 3, 0, 3) == 0 ? 1 : 0;
            m.putAll(o("BattingOrder", idx + 1, "AtBats", ab, "Runs", runs, "Hits", hits, "RBIs", rbi, "Walks", r(s, 4, 0, 1),
                    "Strikeouts", r(s, 5, 0, 2), "Doubles", doubles, "Triples", 0, "Homeruns", hr, "TotalBases", hits + doubles + 3 * hr,
                    "StolenBases", r(s, 6, 0, 8) == 0 ? 1 : 0, "BattingAvg", ((Number) Stats.season(d, p).get("Batting").get("BattingAvg")).floatValue()));
        } else {
            boolean starter = p.pos.equals("SP");
            int innings = Sim.lastPeriod(d, g), allowed = Sim.score(d, g, !home);
            float ip = starter ? Math.min(6, innings) : Math.max(0, innings - 6);
            Map<String, Object> season = Stats.season(d, p).get("Pitching");
            m.putAll(o("Started", starter, "InningsPitched", ip, "Hits", allowed + r(s, 7, 1, 4), "EarnedRuns", starter ? allowed * 2 / 3 : allowed - allowed * 2 / 3,
                    "Walks", r(s, 8, 0, 3), "Strikeouts", (int) (ip * r(s, 9, 6, 13) / 10), "PitchCount", (int) (ip * 16),
                    "EarnedRunAvg", ((Number) season.get("EarnedRunAvg")).floatValue(), "WHIP", ((Number) season.get("Whip")).floatValue()));
        }
        return m;
    }

    private static Object baseballStats(Data d, Data.Game g) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (boolean home : new boolean[]{false, true}) {
            List<Map<String, Object>> bat = new ArrayList<>(), pitch = new ArrayList<>();
            List<Data.Player> ro = d.roster(home ? g.home : g.away);
            int sp = 9 + Math.floorMod(home ? g.day + 1 : g.day, 2);
            if (g.status != 1) {
                for (int i = 0; i < ro.size(); i++) {
                    if (i < 9) bat.add(baseballLine(d, g, ro.get(i), home, i));
                    else if (i == sp || i == 11 && Sim.lastPeriod(d, g) > 6) pitch.add(baseballLine(d, g, ro.get(i), home, i));
                }
            }
            m.put(home ? "HomeBattingStats" : "AwayBattingStats", bat);
            m.put(home ? "HomePitchingStats" : "AwayPitchingStats", pitch);
        }
        return m;
    }

    /** Football lines by category: Passing, Rushing, Receiving, Kicking, Punting, Defensive. */
    static Map<String, List<Map<String, Object>>> footballLines(Data d, Data.Game g, boolean home) {
        Map<String, List<Map<String, Object>>> c = new LinkedHashMap<>();
        for (String k : new String[]{"Passing", "Rushing", "Receiving", "Kicking", "Punting", "Defensive"}) c.put(k, new ArrayList<>());
        if (g.status == 1) return c;
        double pr = progress(d, g);
        List<Data.Player> ro = d.roster(home ? g.home : g.away);
        Map<Integer, Integer> tds = new LinkedHashMap<>();
        int passTds = 0, fg = 0, fga = 0;
        for (Sim.Ev e : Sim.events(d, g)) {
            if (e.home != home) continue;
            if (e.pts == 7) { tds.merge(e.player, 1, Integer::sum); if (e.assist != 0) passTds++; }
            if (e.pts == 3) fg++;
        }
        fga = fg + r(g.id, home ? 1 : 2, 0, 1);
        for (Data.Player p : ro) {
            long s = g.id * 1000L + p.id;
            Map<String, Object> m = base(p, home);
            int td = tds.getOrDefault(p.id, 0);
            switch (p.pos) {
                case "QB" -> {
                    int att = (int) (r(s, 1, 26, 40) * pr), cmp = att * r(s, 2, 55, 72) / 100;
                    m.putAll(o("Completions", cmp, "Attempts", att, "Yards", cmp * r(s, 3, 9, 13), "Touchdowns", passTds,
                            "Interceptions", r(s, 4, 0, 2), "Rating", (float) Stats.round(60 + 40.0 * cmp / Math.max(1, att) + passTds * 12, 1),
                            "LongPlay", r(s, 5, 20, 60)));
                    c.get("Passing").add(m);
                }
                case "RB" -> {
                    int att = (int) (r(s, 1, 12, 24) * pr);
                    m.putAll(o("Attempts", att, "Yards", att * r(s, 2, 3, 6), "Touchdowns", td, "LongPlay", r(s, 3, 8, 40), "Fumbles", r(s, 4, 0, 6) == 0 ? 1 : 0));
                    c.get("Rushing").add(m);
                }
                case "WR", "TE" -> {
                    int rec = (int) (r(s, 1, 2, 9) * pr);
                    m.putAll(o("Receptions", rec, "Yards", rec * r(s, 2, 8, 16), "Touchdowns", td, "LongPlay", r(s, 3, 12, 55), "Fumbles", 0));
                    c.get("Receiving").add(m);
                }
                case "K" -> {
                    m.putAll(o("FieldGoals", fg, "FieldGoalAttempts", fga, "FieldGoalLong", fg > 0 ? r(s, 1, 30, 54) : 0,
                            "ExtraPoints", tds.values().stream().mapToInt(Integer::intValue).sum(), "ExtraPointAttempts", tds.values().stream().mapToInt(Integer::intValue).sum()));
                    c.get("Kicking").add(m);
                }
                case "P" -> {
                    int punts = (int) (r(s, 1, 3, 7) * pr);
                    m.putAll(o("Punts", punts, "AvgPunt", (float) r(s, 2, 40, 50), "LongPunt", r(s, 3, 50, 64), "Touchbacks", r(s, 4, 0, 1), "Inside20", r(s, 5, 0, 3)));
                    c.get("Punting").add(m);
                }
                default -> {
                    m.putAll(o("Tackles", (int) (r(s, 1, 2, 10) * pr), "Assists", (int) (r(s, 2, 0, 4) * pr), "Sacks", r(s, 3, 0, 3) / 2f,
                            "Interceptions", r(s, 4, 0, 9) == 0 ? 1 : 0));
                    c.get("Defensive").add(m);
                }
            }
        }
        return c;
    }

    private static Object footballStats(Data d, Data.Game g) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (boolean home : new boolean[]{false, true}) {
            footballLines(d, g, home).forEach((k, v) -> m.put((home ? "Home" : "Away") + k + "Stats", v));
        }
        return m;
    }

    private static Object footballTeamStats(Data d, Data.Game g) {
        Map<String, Object> m = new LinkedHashMap<>();
        double pr = progress(d, g);
        for (String side : new String[]{"Away", "Home"}) {
            long s = g.id * 10L + side.length();
            int pass = (int) (r(s, 1, 150, 320) * pr), rush = (int) (r(s, 2, 60, 170) * pr), third = (int) (r(s, 3, 10, 16) * pr);
            m.putAll(o(side + "FirstDowns", (int) (r(s, 4, 14, 26) * pr), side + "TotalYards", pass + rush, side + "PassingYards", pass,
                    side + "RushingYards", rush, side + "ThirdDownsMade", third * r(s, 5, 30, 55) / 100, side + "ThirdDownAttempts", third,
                    side + "FourthDownsMade", r(s, 6, 0, 1), side + "FourthDownAttempts", r(s, 7, 1, 2), side + "Penalties", r(s, 8, 2, 9),
                    side + "PenaltyYards", r(s, 9, 15, 80), side + "TimesSacked", r(s, 10, 0, 4), side + "SackYardsLost", r(s, 11, 0, 25),
                    side + "FumblesLost", r(s, 12, 0, 1), side + "InterceptionsThrown", r(s, 13, 0, 2), side + "Punts", (int) (r(s, 14, 2, 7) * pr),
                    side + "AvgPunt", (float) r(s, 15, 40, 50), side + "PossessionTime", (int) (1800 * pr) + (side.equals("Away") ? 1 : -1) * r(g.id, 16, 0, 300)));
        }
        return m;
    }

    // endregion

    // region Leaders

    private static Map<String, Object> footballLeaders(Data d, List<Data.Game> games, int count) {
        Map<String, Object> m = new LinkedHashMap<>();
        String[][] cats = {{"Passing", "Yards"}, {"Rushing", "Yards"}, {"Receiving", "Yards"}};
        for (String[] c : cats) {
            List<Map<String, Object>> all = new ArrayList<>();
            for (boolean home : new boolean[]{false, true}) {
                List<Map<String, Object>> side = new ArrayList<>();
                for (Data.Game g : games) side.addAll(withTeam(d, g, footballLines(d, g, home).get(c[0]), home));
                List<Map<String, Object>> best = top(side, c[1], 1);
                if (!best.isEmpty()) m.put(c[0] + (home ? "Home" : "Away"), best.get(0));
                all.addAll(side);
            }
            if (games.size() > 1) m.put(c[0], top(all, c[1], count));
        }
        return m;
    }

    private static Map<String, Object> basketballLeaders(Data d, List<Data.Game> games, int count) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[]{"Points", "Rebounds", "Assists"}) {
            List<Map<String, Object>> all = new ArrayList<>();
            for (boolean home : new boolean[]{false, true}) {
                List<Map<String, Object>> side = new ArrayList<>();
                for (Data.Game g : games) side.addAll(withTeam(d, g, basketballLines(d, g, home), home));
                List<Map<String, Object>> best = top(side, key, 1);
                if (!best.isEmpty()) m.put(key + (home ? "Home" : "Away"), best.get(0));
                all.addAll(side);
            }
            if (games.size() > 1) m.put(key, top(all, key, count));
        }
        return m;
    }

    private static List<Map<String, Object>> withTeam(Data d, Data.Game g, List<Map<String, Object>> lines, boolean home) {
        Data.Team t = d.team(home ? g.home : g.away);
        for (Map<String, Object> line : lines) {
            line.put("TeamID", t.id);
            line.put("TeamAbbrev", t.abbrev);
            line.put("GameID", g.id);
        }
        return lines;
    }

    /** The leaders of a day's games (baseball: batting and pitching lists; basketball: per side and lists). */
    private static Object daily(Data d, SportsDataServer.Req q, int sport) {
        Data.League l = d.leagueOr404(q.i("leagueId"));
        int day = Games.day(d, q);
        List<Data.Game> games = d.games(g -> g.league == l.id && g.day == day && g.status != 1 && !g.playoff);
        if (games.isEmpty() || l.sport != sport) return JSON_NULL;
        int count = q.i("count", 5);
        if (sport == 3) return basketballLeaders(d, games, count);
        List<Map<String, Object>> bat = new ArrayList<>(), pitch = new ArrayList<>();
        for (Data.Game g : games) {
            Map<String, Object> box = (Map<String, Object>) baseballStats(d, g);
            for (boolean home : new boolean[]{false, true}) {
                String side = home ? "Home" : "Away";
                bat.addAll(withTeam(d, g, cast(box.get(side + "BattingStats")), home));
                pitch.addAll(withTeam(d, g, cast(box.get(side + "PitchingStats")), home));
            }
        }
        bat.sort(Comparator.comparingInt(m -> -((int) m.get("Hits") * 10 + (int) m.get("RBIs") * 3 + (int) m.get("Homeruns") * 5)));
        return o("Date", d.ymd(day), "BattingLeaders", bat.subList(0, Math.min(count, bat.size())), "PitchingLeaders", top(pitch, "Strikeouts", count));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cast(Object o) { return (List<Map<String, Object>>) o; }

    // endregion

    // region Plays and drives

    /** One play: GameDrivesPlays fields, plus the drive it belongs to. */
    static final class Play {
        String period, side, text, field;
        int periodNo, remaining, down, toGo, yard, away, home, drive, player;
        boolean scoring;

        Map<String, Object> json() {
            return o("Period", period, "PeriodNumber", periodNo, "PlayTime", (float) remaining, "AwayHome", side, "PlayDetails", text,
                    "ScoringPlay", scoring, "AwayScore", away, "HomeScore", home, "Down", down, "YardsToGo", toGo,
                    "BallSpotField", field, "BallSpotYard", yard, "PlayerID", player == 0 ? null : player);
        }
    }

    /** Football plays drive by drive up to now; scoring drives end in the game's scoring events. */
    static List<Play> footballPlays(Data d, Data.Game g) {
        Data.League l = d.league(g.league);
        List<Play> plays = new ArrayList<>();
        if (g.status == 1) return plays;
        List<Sim.Ev> evs = Sim.events(d, g);
        int last = Sim.lastPeriod(d, g), len = Sim.periodLength(l), drive = 0;
        int[] score = {0, 0};
        boolean liveGame = Data.live(g.status);
        for (int p = 1; p <= last; p++) {
            int clock = 0;
            boolean homeBall = p % 2 == 0;
            int end = liveGame && p == last ? Sim.curT(l) : len;
            List<Sim.Ev> inPeriod = new ArrayList<>();
            for (Sim.Ev e : evs) if (e.period == p) inPeriod.add(e);
            for (Sim.Ev e : inPeriod) {
                if (e.t - clock > 240) {
                    drive(d, g, l, plays, ++drive, p, clock, clock + 180, e.home ^ true, null, score);
                }
                drive(d, g, l, plays, ++drive, p, Math.max(clock, e.t - 200), e.t, e.home, e, score);
                clock = e.t + 10;
                homeBall = !e.home;
            }
            while (end - clock > 150) {
                drive(d, g, l, plays, ++drive, p, clock, clock + 150, homeBall, null, score);
                clock += 160;
                homeBall = !homeBall;
            }
        }
        return plays;
    }

    private static void drive(Data d, Data.Game g, Data.League l, List<Play> plays, int id, int period, int from, int to,
                              boolean home, Sim.Ev ev, int[] score) {
        List<Data.Player> ro = d.roster(home ? g.home : g.away);
        long s = g.id * 1000L + id;
        int n = r(s, 1, 3, 6), pos = r(s, 2, 18, 35);
        int target = ev == null ? pos + r(s, 3, 10, 30) : ev.pts == 7 ? 100 : 100 - r(s, 3, 15, 30);
        for (int k = 0; k < n; k++) {
            Play p = new Play();
            p.drive = id;
            p.periodNo = period;
            p.period = Sim.periodName(l, period, true);
            p.side = home ? "H" : "A";
            p.remaining = Sim.periodLength(l) - (from + (to - from) * k / n);
            p.down = 1 + k % 3;
            p.toGo = k % 3 == 0 ? 10 : 10 - r(s, 10 + k, 0, 7);
            p.field = pos <= 50 ? p.side : home ? "A" : "H";
            p.yard = pos <= 50 ? pos : 100 - pos;
            boolean lastPlay = k == n - 1;
            int gain = lastPlay && ev != null && ev.pts == 7 ? 100 - pos : Math.max(1, (target - pos) / (n - k));
            Data.Player qb = ro.get(0), rb = ro.get(1), wr = ro.get(2 + r(s, 20 + k, 0, 2));
            if (lastPlay && ev != null) {
                Data.Player who = d.player(ev.player);
                p.scoring = true;
                p.player = who.id;
                if (home) score[1] += ev.pts; else score[0] += ev.pts;
                p.text = ev.pts == 3 ? Stats.fmt("%s %d yd field goal is GOOD", who.shortName(), 117 - pos)
                        : ev.assist != 0 ? Stats.fmt("%s %d yd pass from %s (kick is good) TOUCHDOWN", who.shortName(), gain, qb.shortName())
                        : Stats.fmt("%s %d yd run (kick is good) TOUCHDOWN", who.shortName(), gain);
            } else if (lastPlay) {
                p.text = Stats.fmt("%s punts %d yards", ro.get(6).shortName(), r(s, 4, 38, 55));
                p.down = 4;
            } else {
                boolean pass = r(s, 30 + k, 0, 1) == 0;
                p.player = pass ? wr.id : rb.id;
                p.text = pass ? Stats.fmt("%s pass to %s for %d yards", qb.shortName(), wr.shortName(), gain)
                        : Stats.fmt("%s rush for %d yards", rb.shortName(), gain);
                pos = Math.min(99, pos + gain);
            }
            p.away = score[0];
            p.home = score[1];
            plays.add(p);
        }
    }

    /** The plays of any game: football drives' plays, or one play per scoring event (and penalty / card). */
    static List<Play> plays(Data d, Data.Game g) {
        Data.League l = d.league(g.league);
        if (l.sport == 2) return footballPlays(d, g);
        List<Play> list = new ArrayList<>();
        int a = 0, h = 0, len = Sim.periodLength(l);
        for (Sim.Ev e : Sim.events(d, g)) {
            if (e.home) h += e.pts; else a += e.pts;
            Data.Player who = d.player(e.player), mate = e.assist == 0 ? null : d.player(e.assist);
            Play p = new Play();
            p.periodNo = e.period;
            p.period = Sim.periodName(l, e.period, !e.home);
            p.side = e.home ? "H" : "A";
            p.remaining = l.sport == 1 ? 0 : l.sport == 5 ? (e.period - 1) * len + e.t : len - e.t;
            p.scoring = e.pts > 0;
            p.player = who.id;
            p.away = a;
            p.home = h;
            p.text = switch (e.kind) {
                case "hit" -> Stats.fmt("%s singles, %d run%s score%s", who.shortName(), e.pts, e.pts > 1 ? "s" : "", e.pts > 1 ? "" : "s");
                case "homer" -> Stats.fmt("%s homers (%d RBI)", who.shortName(), e.pts);
                case "ft" -> who.shortName() + " makes free throw";
                case "fg" -> Stats.fmt("%s makes %d-pt shot", who.shortName(), e.pts);
                case "pim" -> who.shortName() + " 2 minutes for hooking";
                case "yellow", "red" -> (e.kind.equals("red") ? "Red card: " : "Yellow card: ") + who.shortName();
                case "penalty" -> Stats.fmt("Goal! %s scores from the penalty spot", who.shortName());
                default -> Stats.fmt("%s%s goal%s", l.sport == 5 ? "" : "", who.shortName(), mate == null ? "" : " (assist " + mate.shortName() + ")")
                        + (e.kind.equals("ppg") ? ", power play" : "");
            };
            list.add(p);
        }
        return list;
    }

    private static List<Map<String, Object>> scoring(Data d, Data.Game g) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Play p : plays(d, g)) if (p.scoring) list.add(p.json());
        return list;
    }

    /** GameDrive list: football drives (after lastGameId, when it is a drive id). */
    private static List<Map<String, Object>> drives(Data d, Data.Game g, String after) {
        if (d.league(g.league).sport != 2) return periods(d, g);
        int from = after != null && after.matches("\\d+") ? Integer.parseInt(after) : 0;
        Map<Integer, Map<String, Object>> drives = new LinkedHashMap<>();
        for (Play p : footballPlays(d, g)) {
            if (p.drive <= from) continue;
            Map<String, Object> dr = drives.computeIfAbsent(p.drive, id -> o("DriveID", id, "StartPeriod", p.period, "Period", p.period,
                    "PeriodNumber", p.periodNo, "StartTime", p.remaining, "AwayHome", p.side, "Plays", new ArrayList<>()));
            cast(dr.get("Plays")).add(p.json());
        }
        return new ArrayList<>(drives.values());
    }

    /** GameDrive list with one entry per period (half inning for baseball). */
    private static List<Map<String, Object>> periods(Data d, Data.Game g) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Play p : plays(d, g)) {
            Map<String, Object> dr = groups.computeIfAbsent(p.period, k -> o("DriveID", groups.size() + 1, "StartPeriod", p.period,
                    "Period", p.period, "PeriodNumber", p.periodNo, "StartTime", 0, "AwayHome", p.side, "Plays", new ArrayList<>()));
            cast(dr.get("Plays")).add(p.json());
        }
        return new ArrayList<>(groups.values());
    }

    /** Soccer match events (MatchEvents.Play): 1 goal, 2 yellow card, 3 red card; goals only when all is false. */
    private static List<Map<String, Object>> soccerPlays(Data d, Data.Game g, boolean all) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Sim.Ev e : Sim.events(d, g)) {
            int type = e.pts > 0 ? 1 : e.kind.equals("red") ? 3 : 2;
            if (!all && type != 1) continue;
            list.add(o("AwayHome", e.home ? "H" : "A", "PlayType", type, "PlayerID", e.player, "PlayerName", d.player(e.player).name(),
                    "OwnGoal", false, "PenaltyKick", e.kind.equals("penalty"), "PlayTime", (e.period - 1) * 2700 + e.t, "ExtraTime", 0,
                    "Period", e.period, "AwayScore", null, "HomeScore", null));
        }
        return list;
    }

    private static List<Map<String, Object>> substitutions(Data d, Data.Game g) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (g.status == 3 || Data.live(g.status) && Sim.curPeriod(d.league(g.league)) > 1) {
            for (boolean home : new boolean[]{false, true}) {
                List<Data.Player> ro = d.roster(home ? g.home : g.away);
                long s = g.id * 10L + (home ? 1 : 0);
                Data.Player out = ro.get(r(s, 1, 1, 6));
                list.add(o("AwayHome", home ? "H" : "A", "InPlayerName", Data.FIRST[r(s, 2, 0, 19)] + " " + Data.LAST[r(s, 3, 0, 23)],
                        "OutPlayerName", out.name(), "PlayTime", 2700 + r(s, 4, 60, g.status == 3 ? 2400 : 800), "ExtraTime", 0));
            }
        }
        return list;
    }

    // endregion

    static List<Map<String, Object>> gameNews(Data d, Data.Game g, Integer type, String host) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = d.news.size() - 1; i >= 0; i--) {
            Data.News n = d.news.get(i);
            if (n.team != g.home && n.team != g.away || n.pub.isAfter(d.now)) continue;
            if (type != null && (type == 2) != (n.player != 0)) continue;
            list.add(Leagues.news(d, n, host));
        }
        return list;
    }

    static List<Map<String, Object>> videos(Data d, Data.Game g) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (g.status != 3 && !Data.live(g.status)) return list;
        Data.Team a = d.team(g.away), h = d.team(g.home);
        String[] titles = {"Highlights: " + a.nick + " at " + h.nick, a.nick + " vs. " + h.nick + ": top plays"};
        for (int k = 0; k < (g.status == 3 ? 2 : 1); k++) {
            StringBuilder yt = new StringBuilder();
            String abc = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_";
            for (int i = 0; i < 11; i++) yt.append(abc.charAt(r(g.id * 10L + k, i, 0, 63)));
            list.add(o("VideoItemID", g.id * 10 + k, "YouTubeID", yt.toString(), "Title", titles[k], "GameID", g.id));
        }
        return list;
    }
}
