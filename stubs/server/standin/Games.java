// Stand-in for the app's sports data server: game, match and event lists, odds, props and pregame data.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import static standin.Data.r;
import static standin.SportsDataServer.Http;
import static standin.SportsDataServer.Req;
import static standin.SportsDataServer.notFound;
import static standin.SportsDataServer.o;

final class Games {

    private static final String[] DATE_FORMATS = {"MM/dd/yyyy", "M/d/yyyy", "yyyy-MM-dd", "M-d-yy", "M/d/yy"};

    /** Prop stat types per sport: id:name:positions. */
    private static final String[][] PROPS = {{},
            {"1:Hits:C,1B,2B,SS,3B,LF,CF,RF,DH", "2:Strikeouts:SP"},
            {"1:Passing Yards:QB", "2:Rushing Yards:RB", "3:Receiving Yards:WR,TE"},
            {"1:Points:*", "2:Rebounds:*", "3:Assists:*"},
            {"1:Shots on Goal:C,LW,RW,D", "2:Points:C,LW,RW"},
            {"1:Anytime Goalscorer:MF,FW"}};

    static void register(SportsDataServer s, Data d) {
        s.on("GET,POST", q -> gameList(d, q, q.name.equalsIgnoreCase("gamesDetails")), "games", "gamesDetails");
        s.get(q -> withOdds(d, q, gameFilter(d, q, d.league(q.i("leagueId")))), "getGamesWithOdds");
        s.get(q -> {
            int league = q.i("leagueId"), day = day(d, q);
            return json(d, d.games(g -> g.league == league && g.day == day
                    && d.users.values().stream().anyMatch(u -> u.tracked.contains(g.id))), false);
        }, "getTrackedGames");
        s.get(q -> {
            Data.User u = d.users.get(q.s("userId"));
            int day = day(d, q);
            return withOdds(d, q, g -> u != null && u.tracked.contains(g.id) && g.day == day);
        }, "getTrackedGamesOdds");
        s.get(q -> {
            Set<Integer> fav = Users.favorites(d, q.s("userId"));
            boolean live = q.flag("liveOnly");
            int day = day(d, q);
            return json(d, d.games(g -> !g.playoff && (fav.contains(g.home) || fav.contains(g.away))
                    && (live ? Data.live(g.status) : g.day == day)), q.flag("includeDetails"));
        }, "getFavoriteTeamsGames");
        s.get(q -> {
            Data.Game g = d.game(q.i("gameId"));
            Map<String, Object> m = Json.game(d, g, q.flag("includeDetails"));
            if (q.flag("includeLineID")) { m.put("AwayLineID", g.id * 10 + 1); m.put("HomeLineID", g.id * 10 + 2); }
            return m;
        }, "getGame");
        s.get(q -> {
            Data.Game g = d.game(q.i("gameId"));
            if (g.league != q.i("leagueId")) throw notFound("Game " + g.id + " in league " + q.i("leagueId"));
            Map<String, Object> m = Json.game(d, g, true);
            if ("0".equals(q.so("includePeriodScores"))) m.remove("PeriodScores");
            return m;
        }, "getGameDetails");
        s.get(q -> {
            Data.Series se = d.series.get(q.i("seriesId"));
            if (se == null) throw notFound("Series");
            return json(d, d.games(g -> g.series == se.id), true);
        }, "getPlayoffGames");
        s.get(q -> {
            String season = q.so("season") == null ? d.season : q.so("season");
            int league = q.i("leagueId");
            return counts(d, d.games(g -> g.league == league && g.season.equals(season)).stream().map(g -> g.day).toList());
        }, "getGameCounts");
        s.get(q -> {
            List<Integer> leagues = q.ids("leagueIdList");
            int started = 0, upcoming = 0;
            for (Data.Game g : d.games(g -> g.day == 0 && leagues.contains(g.league))) { if (g.status == 1) upcoming++; else started++; }
            q.header("Game-Date", d.ymd(0));
            return List.of(o("Key", "started", "Value", String.valueOf(started)), o("Key", "upcoming", "Value", String.valueOf(upcoming)));
        }, "getStartedUpcomingGameCountsToday");
        s.get(q -> d.today.format(DateTimeFormatter.ofPattern("M-d-yy", Locale.US)), "getCurrentGameDate");
        s.get(q -> {
            Data.League l = d.league(q.i("leagueId"));
            int week = q.i("week");
            if (l == null) return List.of();
            List<Map<String, Object>> bye = new ArrayList<>();
            List<Data.Game> games = d.games(g -> g.league == l.id && g.week == week && !g.playoff);
            for (int tid : l.teams) {
                if (games.stream().noneMatch(g -> g.home == tid || g.away == tid)) bye.add(Json.team(d, d.team(tid)));
            }
            return games.isEmpty() ? List.of() : bye;
        }, "getTeamsNotPlayingOnWeek");

        // Odds, props and futures
        s.get(q -> {
            Data.Game g = d.game(q.i("gameId"));
            if (q.so("sportbookId") != null || q.so("lineType") != null) return history(Sim.odds(d, g, q.i("sportbookId"), q.i("lineType")), g.id);
            if (g.league != q.i("leagueId")) throw notFound("Game " + g.id + " in league " + q.i("leagueId"));
            return Sim.odds(d, g, 1, 1);
        }, "getGameOdds");
        s.get(q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int b = 1; b < Data.SPORTSBOOKS.length; b++) {
                if (b == 4 && !q.flag("includePremium")) continue;
                list.add(o("SportsbookID", b, "SportsbookName", Data.SPORTSBOOKS[b], "IsSelected", b <= 2, "Premium", b == 4, "InGameOdds", b <= 2));
            }
            return list;
        }, "getSportsbooks");
        s.get(q -> {
            Data.League l = d.league(q.i("leagueId"));
            if (l == null) return List.of();
            if (l.sport >= 6) return List.of(o("FuturesTypeID", 2, "BetType", 2, "Title", "Season Champion", "HasStatValues", false));
            List<Map<String, Object>> list = new ArrayList<>(List.of(o("FuturesTypeID", 1, "BetType", 1, "Title", "Championship Winner", "HasStatValues", false)));
            if (!l.ncaa()) {
                list.add(o("FuturesTypeID", 2, "BetType", 2, "Title", "Most Valuable Player", "HasStatValues", false));
                list.add(o("FuturesTypeID", 3, "BetType", 3, "Title", "Regular Season Wins", "HasStatValues", true));
            }
            return list;
        }, "getLeagueFuturesTypes");
        s.get(q -> futures(d, d.league(q.i("leagueId")), q.i("futuresTypeId")), "getLeagueFuturesOdds");
        s.get(q -> {
            Data.League l = d.league(q.i("leagueId"));
            if (l == null || l.sport > 5) return List.of();
            List<Map<String, Object>> list = new ArrayList<>();
            List<Data.Game> upcoming = upcomingProps(d, l.id);
            for (String spec : PROPS[l.sport]) {
                String[] p = spec.split(":");
                int n = 0;
                for (Data.Game g : upcoming) n += propPlayers(d, g, p[2]).size();
                list.add(o("StatTypeID", Integer.valueOf(p[0]), "StatTypeName", p[1], "TotalPlayers", n));
            }
            return list;
        }, "getPlayerStatOddsStatTypes");
        s.get(q -> json(d, upcomingProps(d, q.i("leagueId")), false), "getUpcomingGamesWithPlayerStatOdds");
        s.get(q -> {
            Data.Game g = d.game(q.i("gameId"));
            int type = q.i("statTypeId");
            List<Map<String, Object>> list = new ArrayList<>();
            Data.League l = d.league(g.league);
            if (g.status != 1 || l.sport > 5) return list;
            for (String spec : PROPS[l.sport]) {
                String[] p = spec.split(":");
                if (Integer.parseInt(p[0]) != type) continue;
                for (Data.Player pl : propPlayers(d, g, p[2])) list.add(prop(d, g, pl, p[1]));
            }
            return list;
        }, "getPlayerStatOddsForGame");
        s.get(q -> {
            Data.Player p = d.player(q.i("playerId"));
            if (p == null) throw notFound("Player");
            List<Map<String, Object>> list = new ArrayList<>();
            Data.League l = d.league(p.league);
            if (l.sport > 5) return list;
            List<Data.Game> next = d.games(g -> g.status == 1 && g.day >= 0 && (g.home == p.team || g.away == p.team));
            if (next.isEmpty()) return list;
            for (String spec : PROPS[l.sport]) {
                String[] s2 = spec.split(":");
                if (propPlayers(d, next.get(0), s2[2]).contains(p)) list.add(prop(d, next.get(0), p, s2[1]));
            }
            return list;
        }, "getGameStatOddsForPlayer");
        s.get(q -> {
            Data.League l = d.league(q.i("leagueId"));
            if (l == null) throw notFound("League");
            double units = 0;
            for (Data.Pick p : d.picks.values()) {
                Data.Game g = d.games.get(p.game);
                if (p.league == l.id && p.tout == 9 && g.status == 3) units += Sim.pickWon(d, g, p) ? 1 : -1.1;
            }
            return o("TotalUnits", SportsDataServer.r3(units), "LeagueID", l.id, "Season", q.so("defaultSeason"));
        }, "getGameWagersTotals");

        // Inside Edge, starting pitchers and lineups
        s.get(q -> {
            Data.Game g = d.game(q.i("gameId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : reasons(d, g)) list.add(o("Key", String.valueOf(t.get("TeamID")), "Value", String.valueOf(t.get("TotalReasons"))));
            return list;
        }, "getInsideEdgeReasonsCounts");
        s.get(q -> reasons(d, d.game(q.i("gameId"))), "getInsideEdgeReasonsCountsForGame");
        s.get(q -> {
            Integer league = q.io("leagueId");
            int day = day(d, q);
            return reasonsFor(d, g -> (league == null || g.league == league) && g.day == day && !g.playoff);
        }, "getInsideEdgeReasonsCountsForDate");
        s.get(q -> {
            Integer league = q.io("leagueId");
            int week = q.i("week");
            return reasonsFor(d, g -> (league == null || g.league == league) && g.week == week && !g.playoff && g.week > 0);
        }, "getInsideEdgeReasonsCountsForWeek");
        s.on("GET,POST", q -> {
            if (q.method.equals("GET")) return starters(d, GameDetails.sport(d, q.i("gameId"), 1));
            String body = q.body.trim();
            List<Integer> ids = SportsDataServer.idList(body.startsWith("gameIDList=") ? body.substring(11) : q.so("gameIDList"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : ids) {
                Data.Game g = d.games.get(id);
                if (g != null && d.league(g.league).sport == 1) list.add(starters(d, g));
            }
            return list;
        }, "getStartingPitchers");
        s.get(q -> {
            Data.Game g = d.game(q.i("gameId"));
            return d.league(g.league).sport == 1 && g.day <= 0 && g.status != 5;
        }, "getLineupAvailable");
        s.get(q -> lineups(d, GameDetails.sport(d, q.i("gameId"), 1)), "getBaseballGameLineups");

        // Tennis
        s.get(q -> {
            int league = q.i("leagueId"), day = day(d, q);
            boolean live = q.flag("liveOnly");
            return matches(d, m -> m.league == league && (live ? m.status == 2 : m.day == day), q.flag("includeOdds"));
        }, "getTennisMatches");
        s.get(q -> {
            int league = q.i("leagueId"), day = day(d, q);
            List<Map<String, Object>> list = matches(d, m -> m.league == league && m.day == day && m.status != 3, true);
            filterBooks(list, q);
            return list;
        }, "getTennisMatchesOdds");
        s.get(q -> {
            List<Integer> ids = q.ids("playerIDList");
            List<Map<String, Object>> list = matches(d, m -> ids.stream().allMatch(id -> m.p1 == id || m.p2 == id), false);
            java.util.Collections.reverse(list);
            return list;
        }, "getTennisMatchesWithPlayers");
        s.get(q -> tennisStats(d, match(d, q.i("matchId"))), "getTennisMatchStats");
        s.get(q -> Json.tennisMatch(d, match(d, q.i("matchId")), q.flag("includeOdds")), "getTennisMatch");
        s.get(q -> {
            int league = q.i("leagueId");
            return counts(d, d.matches.values().stream().filter(m -> m.league == league).map(m -> m.day).toList());
        }, "getTennisMatchCounts");
        s.get(q -> {
            int t = q.i("tournamentId");
            return matches(d, m -> m.event == t, q.flag("includeOdds"));
        }, "getTennisMatchesForTournament");
        s.get(q -> history(Json.matchOdds(d, match(d, q.i("matchId")), q.i("sportbookId")), q.i("matchId")), "getTennisMatchOdds");

        // Combat sports
        s.get(q -> {
            int league = q.i("leagueId");
            boolean done = q.flag("completed");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.CombatEvent e : d.combatEvents.values()) {
                if (e.league == league && (e.status == 3) == done) list.add(Json.combatEvent(d, e, true));
            }
            if (done) java.util.Collections.reverse(list);
            for (Map<String, Object> e : list) filterBooks(cast(e.get("Matches")), q);
            return list;
        }, "getCombatEventsMatchesOdds");
        s.get(q -> Json.fight(d, fight(d, q.i("matchId")), q.flag("includeOdds")), "getCombatMatch");
        s.get(q -> history(Json.matchOdds(d, fight(d, q.i("matchId")), q.i("sportbookId")), q.i("matchId")), "getCombatMatchOdds");
        s.get(q -> {
            int league = q.i("leagueId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Match m : d.fights.values()) if (m.league == league && m.status != 3) list.add(Json.fight(d, m, true));
            return list;
        }, "getUpcomingCombatMatchesOdds");
    }

    // region Helpers

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cast(Object o) { return (List<Map<String, Object>>) o; }

    /** The day offset a request names: its date, else its day (or date) offset, else today. */
    static int day(Data d, Req q) {
        String date = q.so("date");
        if (date != null) {
            for (String f : DATE_FORMATS) {
                try {
                    return d.dayOf(LocalDate.parse(date, DateTimeFormatter.ofPattern(f, Locale.US)));
                } catch (DateTimeParseException ignored) {
                    // next format
                }
            }
            throw new Http(400, "Bad date " + date);
        }
        Integer off = q.io("dayOffset");
        return off != null ? off : q.i("dateOffset", 0);
    }

    static List<Map<String, Object>> json(Data d, List<Data.Game> games, boolean details) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Game g : games) list.add(Json.game(d, g, details));
        return list;
    }

    /** EventCount items: Key M/d/yyyy, Value the number of events that day. */
    static List<Map<String, Object>> counts(Data d, List<Integer> days) {
        TreeMap<Integer, Integer> byDay = new TreeMap<>();
        for (int day : days) byDay.merge(day, 1, Integer::sum);
        List<Map<String, Object>> list = new ArrayList<>();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US);
        byDay.forEach((day, n) -> list.add(o("Key", d.date(day).format(f), "Value", n)));
        return list;
    }

    /** Conference filter: a conference id, 0 Top 25 (NCAA), -1 all of division 1, -2 FCS (none here), -3/-4 tournaments. */
    static boolean inConference(Data d, Data.League l, Data.Game g, Integer conf) {
        if (conf == null || conf == -1 || conf == 0 && !l.ncaa()) return true;
        Data.Team a = d.team(g.away), h = d.team(g.home);
        if (conf == 0) return a.rank > 0 || h.rank > 0;
        if (conf < 0) return conf != -2 && g.playoff;
        return a.conf == conf || h.conf == conf;
    }

    private static Predicate<Data.Game> gameFilter(Data d, Req q, Data.League l) {
        if (l == null) return g -> false;
        boolean live = q.flag("liveOnly");
        Integer week = q.io("week"), conf = q.io("conferenceId");
        boolean byWeek = l.sport == 2 && q.so("date") == null && q.so("dayOffset") == null;
        int day = day(d, q), w = week != null ? week : l.week;
        return g -> g.league == l.id && inConference(d, l, g, conf)
                && (live ? Data.live(g.status) : byWeek ? g.week == w && !g.playoff : g.day == day);
    }

    private static Object gameList(Data d, Req q, boolean details) {
        return json(d, d.games(gameFilter(d, q, d.league(q.i("leagueId")))), details);
    }

    /** Games with an Odds list, filtered by sportsbooks, line type, opening lines, in-game odds and lastUpdate. */
    private static List<Map<String, Object>> withOdds(Data d, Req q, Predicate<Data.Game> test) {
        List<Integer> books = q.ids("sportsBooks");
        Integer lineType = q.io("lineTypes");
        String last = q.so("lastUpdate");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Game g : d.games(test)) {
            List<Map<String, Object>> odds = new ArrayList<>();
            for (int b = q.flag("includeOpeningLines") ? 0 : 1; b < Data.SPORTSBOOKS.length; b++) {
                if (b > 0 && !books.isEmpty() && !books.contains(b)) continue;
                for (int lt = 1; lt <= 3; lt++) {
                    if (lt == 3 && !(Data.live(g.status) && q.flag("inGameOddsSelected")) || lineType != null && lineType != lt) continue;
                    Map<String, Object> od = Sim.odds(d, g, b, lt);
                    if (last == null || ((String) od.get("LastPointsUpdate")).compareTo(isoOf(d, last)) > 0) odds.add(od);
                }
            }
            if (last != null && odds.isEmpty()) continue;
            Map<String, Object> m = Json.game(d, g, false);
            m.put("Odds", odds);
            list.add(m);
        }
        return list;
    }

    private static String isoOf(Data d, String text) {
        if (text.contains("T")) return text;
        try {
            return d.iso(java.time.LocalDateTime.parse(text, Data.DT).atZone(java.time.ZoneOffset.UTC));
        } catch (DateTimeParseException e) {
            throw new Http(400, "Bad lastUpdate " + text);
        }
    }

    private static void filterBooks(List<Map<String, Object>> events, Req q) {
        List<Integer> books = q.ids("sportsBooks");
        if (books.isEmpty()) return;
        for (Map<String, Object> e : events) {
            List<Map<String, Object>> odds = cast(e.get("Odds"));
            if (odds != null) odds.removeIf(od -> !books.contains((Integer) od.get("SportsbookID")));
        }
    }

    /** How one sportsbook's line got where it is: three earlier values, then the current one. */
    private static List<Map<String, Object>> history(Object current, int seed) {
        List<Map<String, Object>> now = current instanceof List ? cast(current) : List.of(cast(List.of(current)).get(0));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> od : now) {
            for (int k = 3; k >= 0; k--) {
                Map<String, Object> step = new LinkedHashMap<>(od);
                int drift = k * r(seed, k, -1, 1);
                for (String key : new String[]{"AwayPoints", "HomePoints", "OverUnder"}) {
                    if (step.get(key) instanceof Double v) step.put(key, v + (key.equals("HomePoints") ? -0.5 : 0.5) * drift);
                }
                for (String key : new String[]{"AwayLine", "HomeLine"}) {
                    if (step.get(key) instanceof Integer v) step.put(key, v + 5 * drift);
                }
                list.add(step);
            }
        }
        return list;
    }

    private static List<Data.Game> upcomingProps(Data d, int league) {
        return d.games(g -> g.league == league && g.status == 1 && g.day >= 0 && g.day <= 2 && !g.playoff);
    }

    private static List<Data.Player> propPlayers(Data d, Data.Game g, String positions) {
        List<Data.Player> list = new ArrayList<>();
        for (int t : new int[]{g.away, g.home}) {
            for (Data.Player p : d.roster(t)) {
                if (positions.equals("*") || List.of(positions.split(",")).contains(p.pos)) {
                    if (!"SP".equals(p.pos) || d.roster(t).indexOf(p) == 9 + Math.floorMod(t == g.home ? g.day + 1 : g.day, 2)) list.add(p);
                }
            }
        }
        return list;
    }

    private static Map<String, Object> prop(Data d, Data.Game g, Data.Player p, String stat) {
        Map<String, Map<String, Object>> season = Stats.season(d, p);
        Map<String, Object> c = season.values().iterator().next();
        double games = Math.max(1, ((Number) c.getOrDefault("Games", 1)).doubleValue());
        String key = switch (stat) {
            case "Hits", "Strikeouts", "Points", "Rebounds", "Assists" -> stat;
            case "Shots on Goal" -> "ShotsOnGoal";
            case "Anytime Goalscorer" -> "Goals";
            default -> "Yards";
        };
        Map<String, Object> src = stat.equals("Receiving Yards") ? season.get("Receiving") : stat.equals("Rushing Yards") ? season.get("Rushing") : c;
        double perGame = ((Number) src.getOrDefault(key, 0)).doubleValue() / (d.league(p.league).sport == 3 ? 1 : games);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (int b = 1; b <= 3; b++) {
            int v = r(g.id * 1000L + p.id, b, -8, 8);
            lines.add(o("SportsbookID", b, "SportsbookName", Data.SPORTSBOOKS[b], "StatValue", (float) Math.max(0.5, Sim.half(perGame) + 0.5),
                    "OverLine", -110 + v, "UnderLine", -110 - v));
        }
        return o("Player", Json.playerLite(d, p), "StatTypeName", stat, "OddsList", lines, "GameID", g.id);
    }

    private static List<Map<String, Object>> futures(Data d, Data.League l, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (l == null) return list;
        if (l.sport >= 6 ? type == 2 : type == 2 && !l.ncaa()) {
            List<Data.Player> best = new ArrayList<>();
            for (int id : l.players) best.add(d.player(id));
            best.sort(Comparator.comparingInt(p -> -p.strength));
            for (Data.Player p : best.subList(0, Math.min(8, best.size()))) list.add(o("Team", null, "Player", Json.playerLite(d, p), "Odds", futureOdds(p.id, p.strength, null)));
        } else if (l.sport <= 5 && (type == 1 || type == 3 && !l.ncaa())) {
            for (int tid : l.teams) {
                Data.Team t = d.team(tid);
                Float wins = type == 3 ? (float) Sim.half(4 + t.strength / 10.0) : null;
                list.add(o("Team", o("TeamID", t.id, "TeamName", t.name(), "League", t.league), "Player", null, "Odds", futureOdds(t.id, t.strength, wins)));
            }
        }
        return list;
    }

    private static List<Map<String, Object>> futureOdds(int id, int strength, Float stat) {
        List<Map<String, Object>> odds = new ArrayList<>();
        for (int b = 1; b <= 3; b++) {
            int v = r(id, b, -20, 20);
            odds.add(stat != null ? o("SportsbookID", b, "StatValue", stat, "YesOverLine", -110 + v / 4, "NoUnderLine", -110 - v / 4)
                    : o("SportsbookID", b, "YesOverLine", Math.max(150, (100 - strength) * 40 + v * 5)));
        }
        return odds;
    }

    static List<Map<String, Object>> reasons(Data d, Data.Game g) {
        int sport = d.league(g.league).sport;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int tid : new int[]{g.away, g.home}) {
            int a = r(g.id, tid, 0, 6), b = r(g.id, tid + 1, 0, 5), c = r(g.id, tid + 2, 0, 3);
            list.add(o("TeamID", tid, "Nickname", d.team(tid).nick, "TotalReasons", a + b + c, "GameID", g.id,
                    "BattingReasons", sport == 1 ? a : 0, "PitchingReasons", sport == 1 ? b : 0,
                    "OffenseReasons", sport == 1 ? 0 : a, "DefenseReasons", sport == 1 ? 0 : b, "OtherReasons", c));
        }
        return list;
    }

    private static List<Map<String, Object>> reasonsFor(Data d, Predicate<Data.Game> test) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Game g : d.games(test)) if (d.league(g.league).sport <= 3) list.addAll(reasons(d, g));
        return list;
    }

    private static Map<String, Object> pitcher(Data d, Data.Player p) {
        Map<String, Object> st = Stats.season(d, p).get("Pitching");
        return o("PlayerID", p.id, "JerseyNumber", p.jersey, "FirstName", p.first, "LastName", p.last, "ThrowsHand", p.hand,
                "Wins", st.get("Wins"), "Losses", st.get("Losses"), "EarnedRunAvg", st.get("EarnedRunAvg"));
    }

    private static Map<String, Object> starters(Data d, Data.Game g) {
        Map<String, Object> m = Json.game(d, g, false);
        Map<String, Object> out = o("GameID", g.id);
        for (String k : m.keySet()) if (k.contains("StartingPitcher")) out.put(k, m.get(k));
        out.put("AwayPitcher", pitcher(d, d.player((Integer) m.get("AwayStartingPitcherID"))));
        out.put("HomePitcher", pitcher(d, d.player((Integer) m.get("HomeStartingPitcherID"))));
        return out;
    }

    private static Map<String, Object> lineups(Data d, Data.Game g) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> st = starters(d, g);
        for (boolean home : new boolean[]{false, true}) {
            String side = home ? "Home" : "Away";
            List<Map<String, Object>> bats = new ArrayList<>();
            List<Data.Player> ro = d.roster(home ? g.home : g.away);
            for (int i = 0; i < 9 && g.day <= 0 && g.status != 5; i++) {
                Data.Player p = ro.get(i);
                Map<String, Object> b = Stats.season(d, p).get("Batting");
                bats.add(o("PlayerID", p.id, "BattingOrder", i + 1, "FirstName", p.first, "LastName", p.last, "Position", p.pos,
                        "BatsHand", p.hand, "Homeruns", b.get("Homeruns"), "RBIs", b.get("Rbi"), "BattingAvg", b.get("BattingAvg")));
            }
            m.put(side + "Batters", bats);
            m.put(side + "Pitcher", g.day <= 1 ? st.get(side + "Pitcher") : null);
        }
        return m;
    }

    private static Data.Match match(Data d, int id) {
        Data.Match m = d.matches.get(id);
        if (m == null) throw notFound("Match " + id);
        return m;
    }

    private static Data.Match fight(Data d, int id) {
        Data.Match m = d.fights.get(id);
        if (m == null) throw notFound("Match " + id);
        return m;
    }

    private static List<Map<String, Object>> matches(Data d, Predicate<Data.Match> test, boolean odds) {
        List<Data.Match> found = new ArrayList<>();
        for (Data.Match m : d.matches.values()) if (test.test(m)) found.add(m);
        found.sort(Comparator.comparing((Data.Match m) -> m.start).thenComparingInt(m -> m.id));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Match m : found) list.add(Json.tennisMatch(d, m, odds));
        return list;
    }

    private static Map<String, Object> tennisStats(Data d, Data.Match m) {
        double pr = m.status == 3 ? 1 : m.status == 2 ? 0.5 : 0;
        List<Map<String, Object>> stats = new ArrayList<>();
        Map<String, Object> out = o("MatchID", m.id);
        String[][] specs = {{"Aces", "2", "14"}, {"DoubleFaults", "0", "6"}, {"FirstServePct", "55", "72"}, {"FirstServePointsWonPct", "60", "82"},
                {"BreakPointsWon", "0", "5"}, {"Winners", "12", "40"}, {"UnforcedErrors", "8", "35"}};
        for (int k = 0; k < specs.length; k++) {
            boolean pct = specs[k][0].endsWith("Pct");
            int lo = Integer.parseInt(specs[k][1]), hi = Integer.parseInt(specs[k][2]);
            int v1 = m.status == 1 ? 0 : (int) (r(m.id, 10 + k, lo, hi) * (pct ? 1 : pr));
            int v2 = m.status == 1 ? 0 : (int) (r(m.id, 20 + k, lo, hi) * (pct ? 1 : pr));
            out.put("Player1" + specs[k][0], v1);
            out.put("Player2" + specs[k][0], v2);
            stats.add(o("StatTitle", specs[k][0].replaceAll("([a-z])([A-Z])", "$1 $2").replace("Pct", "%"),
                    "Player1Stat", v1 + (pct ? "%" : ""), "Player2Stat", v2 + (pct ? "%" : "")));
        }
        out.put("Stats", stats);
        return out;
    }

    // endregion
}
