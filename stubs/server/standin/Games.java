// Stand-in for the app's sports data server: game, tennis match and fight lists, odds, props, futures and pregame data.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

import standin.Data.*;
import standin.SportsDataServer.J;
import standin.SportsDataServer.Req;

import static standin.Data.r;
import static standin.SportsDataServer.must;
import static standin.SportsDataServer.o;

final class Games {

	/** Prop stat types per sport: id:name:positions. */
	private static final String[] PROPS = {"", "1:Hits:C,1B,2B,SS,3B,LF,CF,RF,DH 2:Strikeouts:SP", "1:Passing Yards:QB 2:Rushing Yards:RB 3:Receiving Yards:WR,TE",
			"1:Points:* 2:Rebounds:* 3:Assists:*", "1:Shots on Goal:C,LW,RW,D 2:Points:C,LW,RW", "1:Anytime Goalscorer:MF,FW"};

	static void register(SportsDataServer s, Data d) {
		s.get(q -> json(d, d.games(filter(d, q)), q.name.equalsIgnoreCase("gamesDetails")), "games", "gamesDetails");
		s.get(q -> withOdds(d, q, filter(d, q)), "getGamesWithOdds");
		s.get(q -> { // games of the league that some user tracks
			int league = q.i("leagueId"), day = day(d, q);
			return json(d, d.games(g -> g.league == league && g.day == day && d.users.values().stream().anyMatch(u -> u.tracked.contains(g.id))), false);
		}, "getTrackedGames");
		s.get(q -> {
			User u = d.users.get(q.s("userId"));
			int day = day(d, q);
			return withOdds(d, q, g -> u != null && u.tracked.contains(g.id) && g.day == day);
		}, "getTrackedGamesOdds");
		s.get(q -> {
			Set<Integer> fav = Users.favorites(d, q.s("userId"));
			boolean live = q.flag("liveOnly");
			int day = day(d, q);
			return json(d, d.games(g -> !g.playoff && (fav.contains(g.home) || fav.contains(g.away)) && (live ? Data.live(g.status) : g.day == day)), q.flag("includeDetails"));
		}, "getFavoriteTeamsGames");
		s.get(q -> Json.game(d, d.game(q.i("gameId")), q.flag("includeDetails") || q.flag("includeLineID")), "getGame");
		s.get(q -> {
			Game g = d.game(q.i("gameId"));
			J m = Json.game(d, must(g.league == q.i("leagueId") ? g : null, "Game " + g.id + " in league " + q.i("leagueId")), true);
			if ("0".equals(q.so("includePeriodScores"))) m.remove("PeriodScores");
			return m;
		}, "getGameDetails");
		s.get(q -> json(d, must(d.series.get(q.i("seriesId")), "Series").games.stream().map(d.games::get).toList(), true), "getPlayoffGames");
		s.get(q -> {
			String season = q.so("season") == null ? d.season : q.so("season");
			int league = q.i("leagueId");
			return counts(d, d.games(g -> g.league == league && g.season.equals(season)).stream().map(g -> g.day).toList());
		}, "getGameCounts");
		s.get(q -> {
			List<Integer> leagues = q.ids("leagueIdList");
			List<Game> today = d.games(g -> g.day == 0 && leagues.contains(g.league));
			q.header("Game-Date", d.ymd(0));
			long upcoming = today.stream().filter(g -> g.status == 1).count();
			return List.of(o("Key", "started", "Value", String.valueOf(today.size() - upcoming)), o("Key", "upcoming", "Value", String.valueOf(upcoming)));
		}, "getStartedUpcomingGameCountsToday");
		s.get(q -> d.today.format(DateTimeFormatter.ofPattern("M-d-yy", Locale.US)), "getCurrentGameDate");
		s.get(q -> {
			League l = d.league(q.i("leagueId"));
			int week = q.i("week");
			List<Game> games = l == null ? List.of() : d.games(g -> g.league == l.id && g.week == week && !g.playoff);
			return games.isEmpty() ? List.of() : l.teams.stream().filter(t -> games.stream().noneMatch(g -> g.home == t || g.away == t)).map(t -> Json.team(d, d.team(t))).toList();
		}, "getTeamsNotPlayingOnWeek");

		// Odds, props and futures
		s.get(q -> {
			Game g = d.game(q.i("gameId"));
			if (q.so("sportbookId") != null || q.so("lineType") != null) return history(List.of(Sim.odds(d, g, q.i("sportbookId"), q.i("lineType"))), g.id);
			return Sim.odds(d, must(g.league == q.i("leagueId") ? g : null, "Game " + g.id + " in league " + q.i("leagueId")), 1, 1);
		}, "getGameOdds");
		s.get(q -> {
			List<J> list = new ArrayList<>();
			for (int b = 1; b <= (q.flag("includePremium") ? 4 : 3); b++) { // book 4 is premium
				list.add(o("SportsbookID", b, "SportsbookName", Data.SPORTSBOOKS[b], "IsSelected", b <= 2, "Premium", b == 4, "InGameOdds", b <= 2));
			}
			return list;
		}, "getSportsbooks");
		s.get(q -> {
			League l = d.league(q.i("leagueId"));
			List<J> list = new ArrayList<>();
			if (l != null) for (int type : futureTypes(l)) {
				list.add(o("FuturesTypeID", type, "BetType", type, "Title", ",Championship Winner,Most Valuable Player,Regular Season Wins".split(",")[type], "HasStatValues", type == 3));
			}
			return list;
		}, "getLeagueFuturesTypes");
		s.get(q -> futures(d, d.league(q.i("leagueId")), q.i("futuresTypeId")), "getLeagueFuturesOdds");
		s.get(q -> {
			League l = d.league(q.i("leagueId"));
			List<J> list = new ArrayList<>();
			if (l != null && l.sport <= 5) for (String p : PROPS[l.sport].split(" (?=\\d)")) {
				int n = upcomingProps(d, l.id).stream().mapToInt(g -> propPlayers(d, g, p.split(":")[2]).size()).sum();
				list.add(o("StatTypeID", Integer.valueOf(p.split(":")[0]), "StatTypeName", p.split(":")[1], "TotalPlayers", n));
			}
			return list;
		}, "getPlayerStatOddsStatTypes");
		s.get(q -> json(d, upcomingProps(d, q.i("leagueId")), false), "getUpcomingGamesWithPlayerStatOdds");
		s.get(q -> props(d, d.game(q.i("gameId")), q.i("statTypeId"), null), "getPlayerStatOddsForGame");
		s.get(q -> {
			Player p = must(d.player(q.i("playerId")), "Player");
			List<Game> next = d.games(g -> g.status == 1 && g.day >= 0 && (g.home == p.team || g.away == p.team));
			return next.isEmpty() ? List.of() : props(d, next.get(0), 0, p);
		}, "getGameStatOddsForPlayer");
		s.get(q -> { // Inside Edge's result on the league's final games: +1 a winning pick, -1.1 a losing one
			League l = d.leagueOr404(q.i("leagueId"));
			double units = d.picks.values().stream().filter(p -> p.league == l.id && p.tout == 9 && d.games.get(p.game).status == 3)
					.mapToDouble(p -> Sim.pickWon(d, d.games.get(p.game), p) ? 1 : -1.1).sum();
			return o("TotalUnits", SportsDataServer.r3(units), "LeagueID", l.id, "Season", q.so("defaultSeason"));
		}, "getGameWagersTotals");

		// Inside Edge, starting pitchers and lineups
		s.get(q -> reasons(d, d.game(q.i("gameId"))).stream().map(t -> o("Key", String.valueOf(t.get("TeamID")), "Value", String.valueOf(t.get("TotalReasons")))).toList(),
				"getInsideEdgeReasonsCounts");
		s.get(q -> reasons(d, d.game(q.i("gameId"))), "getInsideEdgeReasonsCountsForGame");
		s.get(q -> {
			Integer league = q.io("leagueId");
			int day = day(d, q);
			return reasonsFor(d, g -> (league == null || g.league == league) && g.day == day);
		}, "getInsideEdgeReasonsCountsForDate");
		s.get(q -> {
			Integer league = q.io("leagueId");
			int week = q.i("week");
			return reasonsFor(d, g -> (league == null || g.league == league) && g.week == week && week > 0);
		}, "getInsideEdgeReasonsCountsForWeek");
		s.on("GET,POST", q -> { // POST: a text body "gameIDList=<id>,<id>..."
			if (q.method.equals("GET")) return starters(d, GameDetails.sport(d, q.i("gameId"), 1));
			String body = q.body.trim();
			return SportsDataServer.idList(body.startsWith("gameIDList=") ? body.substring(11) : q.so("gameIDList")).stream()
					.map(d.games::get).filter(g -> g != null && g.league == 1).map(g -> starters(d, g)).toList();
		}, "getStartingPitchers");
		s.get(q -> {
			Game g = d.game(q.i("gameId"));
			return d.league(g.league).sport == 1 && g.day <= 0 && g.status != 5;
		}, "getLineupAvailable");
		s.get(q -> lineups(d, GameDetails.sport(d, q.i("gameId"), 1)), "getBaseballGameLineups");

		// Tennis
		s.get(q -> {
			int league = q.i("leagueId"), day = day(d, q);
			boolean live = q.flag("liveOnly");
			return matches(d, m -> m.league == league && (live ? m.status == 2 : m.day == day), q.flag("includeOdds"), null);
		}, "getTennisMatches");
		s.get(q -> {
			int league = q.i("leagueId"), day = day(d, q);
			return matches(d, m -> m.league == league && m.day == day && m.status != 3, true, q.ids("sportsBooks"));
		}, "getTennisMatchesOdds");
		s.get(q -> {
			List<Integer> ids = q.ids("playerIDList");
			List<J> list = new ArrayList<>(matches(d, m -> ids.stream().allMatch(id -> m.p1 == id || m.p2 == id), false, null));
			Collections.reverse(list);
			return list;
		}, "getTennisMatchesWithPlayers");
		s.get(q -> tennisStats(must(d.matches.get(q.i("matchId")), "Match")), "getTennisMatchStats");
		s.get(q -> Json.tennisMatch(d, must(d.matches.get(q.i("matchId")), "Match"), q.flag("includeOdds")), "getTennisMatch");
		s.get(q -> {
			int league = q.i("leagueId");
			return counts(d, d.matches.values().stream().filter(m -> m.league == league).map(m -> m.day).toList());
		}, "getTennisMatchCounts");
		s.get(q -> {
			int t = q.i("tournamentId");
			return matches(d, m -> m.event == t, q.flag("includeOdds"), null);
		}, "getTennisMatchesForTournament");
		s.get(q -> history(Json.matchOdds(d, must(d.matches.get(q.i("matchId")), "Match"), q.i("sportbookId")), q.i("matchId")), "getTennisMatchOdds");

		// Combat sports
		s.get(q -> {
			int league = q.i("leagueId");
			boolean done = q.flag("completed");
			List<J> list = new ArrayList<>();
			for (Event e : d.cards.values()) if (e.league == league && (e.status == 3) == done) list.add(done ? 0 : list.size(), Json.event(d, e, true));
			for (J e : list) for (Object m : (List<?>) e.get("Matches")) books((J) m, q.ids("sportsBooks"));
			return list;
		}, "getCombatEventsMatchesOdds");
		s.get(q -> Json.fight(d, must(d.fights.get(q.i("matchId")), "Match"), q.flag("includeOdds")), "getCombatMatch");
		s.get(q -> history(Json.matchOdds(d, must(d.fights.get(q.i("matchId")), "Match"), q.i("sportbookId")), q.i("matchId")), "getCombatMatchOdds");
		s.get(q -> {
			int league = q.i("leagueId");
			return d.fights.values().stream().filter(m -> m.league == league && m.status != 3).map(m -> Json.fight(d, m, true)).toList();
		}, "getUpcomingCombatMatchesOdds");
	}

	/** The day offset a request names: its date (MM/dd/yyyy and like forms), else its day (or date) offset, else today. */
	static int day(Data d, Req q) {
		String date = q.so("date");
		if (date == null) return q.io("dayOffset") != null ? q.i("dayOffset") : q.i("dateOffset", 0);
		for (String f : new String[]{"M/d/yyyy", "yyyy-MM-dd", "M-d-yy", "M/d/yy"}) {
			try {
				return d.dayOf(LocalDate.parse(date, DateTimeFormatter.ofPattern(f, Locale.US)));
			} catch (RuntimeException ignored) {
				// next form
			}
		}
		throw new SportsDataServer.Http(400, "Bad date " + date);
	}

	static List<J> json(Data d, List<Game> games, boolean details) { return games.stream().map(g -> Json.game(d, g, details)).toList(); }

	/** EventCount items: Key M/d/yyyy, Value the number of events that day. */
	static List<J> counts(Data d, List<Integer> days) {
		TreeMap<Integer, Integer> byDay = new TreeMap<>();
		for (int day : days) byDay.merge(day, 1, Integer::sum);
		List<J> list = new ArrayList<>();
		byDay.forEach((day, n) -> list.add(o("Key", d.date(day).format(DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US)), "Value", n)));
		return list;
	}

	/**
	 * The games a list request names: live ones with liveOnly, a football week (the current one
	 * without week or date), else a day; conferenceId: a conference, 0 the Top 25 (NCAA), -1 all of
	 * division 1, -2 FCS (none here), -3/-4 tournaments.
	 */
	private static Predicate<Game> filter(Data d, Req q) {
		League l = d.league(q.i("leagueId"));
		if (l == null) return g -> false;
		boolean live = q.flag("liveOnly"), byWeek = l.sport == 2 && q.so("date") == null && q.so("dayOffset") == null;
		Integer conf = q.io("conferenceId");
		int day = day(d, q), week = q.i("week", l.week);
		return g -> {
			Team a = d.team(g.away), h = d.team(g.home);
			boolean inConf = conf == null || conf == -1 || conf == 0 && !l.ncaa() || (conf == 0 ? a.rank > 0 || h.rank > 0
					: conf < 0 ? conf != -2 && g.playoff : a.conf == conf || h.conf == conf);
			return g.league == l.id && inConf && (live ? Data.live(g.status) : byWeek ? g.week == week && !g.playoff : g.day == day);
		};
	}

	/** Games with an Odds list, filtered by sportsBooks, lineTypes, includeOpeningLines (book 0), inGameOddsSelected (type 3) and lastUpdate. */
	private static List<J> withOdds(Data d, Req q, Predicate<Game> test) {
		Integer lineType = q.io("lineTypes");
		String last = q.so("lastUpdate");
		if (last != null && !last.contains("T")) last = d.iso(java.time.LocalDateTime.parse(last, Data.DT).atZone(java.time.ZoneOffset.UTC));
		List<J> list = new ArrayList<>();
		for (Game g : d.games(test)) {
			List<J> odds = new ArrayList<>();
			for (int b = q.flag("includeOpeningLines") ? 0 : 1; b < Data.SPORTSBOOKS.length; b++) {
				for (int lt = 1; lt <= 3; lt++) {
					if (lt == 3 && !(Data.live(g.status) && q.flag("inGameOddsSelected")) || lineType != null && lineType != lt) continue;
					J od = Sim.odds(d, g, b, lt);
					if (last == null || ((String) od.get("LastPointsUpdate")).compareTo(last) > 0) odds.add(od);
				}
			}
			J m = Json.game(d, g, false);
			m.put("Odds", odds);
			if (last == null || !odds.isEmpty()) list.add(books(m, q.ids("sportsBooks")));
		}
		return list;
	}

	/** Keeps only the asked sportsbooks' odds (and the opening line). */
	private static J books(J event, List<Integer> books) {
		if (!books.isEmpty() && event.get("Odds") instanceof List<?> odds) {
			event.put("Odds", odds.stream().filter(od -> books.contains((Integer) ((J) od).get("SportsbookID")) || ((J) od).get("SportsbookID").equals(0)).toList());
		}
		return event;
	}

	/** How each line got where it is: three earlier values, then the current one. */
	private static List<J> history(List<J> current, int seed) {
		List<J> list = new ArrayList<>();
		for (J od : current) {
			for (int k = 3; k >= 0; k--) {
				J step = new J();
				step.putAll(od);
				int drift = k * r(seed, k, -1, 1);
				for (String key : new String[]{"AwayPoints", "HomePoints", "OverUnder"}) {
					if (step.get(key) instanceof Double v) step.put(key, v + (key.equals("HomePoints") ? -0.5 : 0.5) * drift);
				}
				for (String key : new String[]{"AwayLine", "HomeLine"}) if (step.get(key) instanceof Integer v) step.put(key, v + 5 * drift);
				list.add(step);
			}
		}
		return list;
	}

	private static List<Game> upcomingProps(Data d, int league) {
		return d.games(g -> g.league == league && g.status == 1 && g.day >= 0 && g.day <= 2 && !g.playoff);
	}

	/** Players of a game at the positions (* for all); of the pitchers only the starters. */
	private static List<Player> propPlayers(Data d, Game g, String positions) {
		List<Player> list = new ArrayList<>();
		for (int t : new int[]{g.away, g.home}) {
			List<Player> ro = d.roster(t);
			for (Player p : ro) {
				if ((positions.equals("*") || Arrays.asList(positions.split(",")).contains(p.pos))
						&& (!"SP".equals(p.pos) || ro.indexOf(p) == 9 + Math.floorMod(t == g.home ? g.day + 1 : g.day, 2))) list.add(p);
			}
		}
		return list;
	}

	/** Player props of a game not yet started: one stat type (or, for one player, all of them), the line near the season average. */
	private static List<J> props(Data d, Game g, int type, Player only) {
		League l = d.league(g.league);
		List<J> list = new ArrayList<>();
		if (g.status != 1 || l.sport > 5) return list;
		for (String spec : PROPS[l.sport].split(" (?=\\d)")) {
			String[] p = spec.split(":");
			if (only == null && Integer.parseInt(p[0]) != type) continue;
			for (Player pl : propPlayers(d, g, p[2])) {
				if (only != null && pl != only) continue;
				Map<String, J> season = Stats.season(d, pl);
				J c = season.get(p[1].startsWith("Rec") ? "Receiving" : p[1].startsWith("Rush") ? "Rushing" : season.keySet().iterator().next());
				String key = p[1].contains("Yards") ? "Yards" : p[1].startsWith("Shots") ? "ShotsOnGoal" : p[1].startsWith("Any") ? "Goals" : p[1];
				double perGame = Stats.num(c, key) / (l.sport == 3 ? 1 : Math.max(1, Stats.num(c, "Games")));
				List<J> lines = new ArrayList<>();
				for (int b = 1; b <= 3; b++) {
					int v = r(g.id * 1000L + pl.id, b, -8, 8);
					lines.add(o("SportsbookID", b, "SportsbookName", Data.SPORTSBOOKS[b], "StatValue", (float) (Math.floor(perGame) + 0.5), "OverLine", -110 + v, "UnderLine", -110 - v));
				}
				list.add(o("Player", Json.playerLite(d, pl), "StatTypeName", p[1], "OddsList", lines, "GameID", g.id));
			}
		}
		return list;
	}

	/** Futures: 1 champion (teams), 2 MVP or tour champion (players), 3 season wins (teams, over/under). */
	private static List<Integer> futureTypes(League l) { return l.sport >= 6 ? List.of(2) : l.ncaa() ? List.of(1) : List.of(1, 2, 3); }

	private static List<J> futures(Data d, League l, int type) {
		List<J> list = new ArrayList<>();
		if (l == null || !futureTypes(l).contains(type)) return list;
		List<Integer> ids = new ArrayList<>(type == 2 ? l.players : l.teams);
		if (type == 2) {
			ids.sort(Comparator.comparingInt(p -> -d.player(p).strength));
			ids = ids.subList(0, 8);
		}
		for (int id : ids) {
			int strength = type == 2 ? d.player(id).strength : d.team(id).strength;
			List<J> odds = new ArrayList<>();
			for (int b = 1; b <= 3; b++) {
				int v = r(id, b, -20, 20);
				odds.add(type == 3 ? o("SportsbookID", b, "StatValue", (float) Sim.half(4 + strength / 10.0), "YesOverLine", -110 + v / 4, "NoUnderLine", -110 - v / 4)
						: o("SportsbookID", b, "YesOverLine", Math.max(150, (100 - strength) * 40 + v * 5)));
			}
			Team t = d.team(id);
			list.add(o("Team", type == 2 ? null : o("TeamID", id, "TeamName", t.name(), "League", l.id), "Player", type == 2 ? Json.playerLite(d, d.player(id)) : null, "Odds", odds));
		}
		return list;
	}

	/** Inside Edge reasons to like each team of a game (batting/pitching for baseball, offense/defense otherwise). */
	static List<J> reasons(Data d, Game g) {
		boolean baseball = g.league == 1;
		List<J> list = new ArrayList<>();
		for (int tid : new int[]{g.away, g.home}) {
			int a = r(g.id, tid, 0, 6), b = r(g.id, tid + 1, 0, 5), c = r(g.id, tid + 2, 0, 3);
			list.add(o("TeamID", tid, "Nickname", d.team(tid).nick, "TotalReasons", a + b + c, "GameID", g.id, "BattingReasons", baseball ? a : 0,
					"PitchingReasons", baseball ? b : 0, "OffenseReasons", baseball ? 0 : a, "DefenseReasons", baseball ? 0 : b, "OtherReasons", c));
		}
		return list;
	}

	private static List<J> reasonsFor(Data d, Predicate<Game> test) {
		List<J> list = new ArrayList<>();
		for (Game g : d.games(test)) if (!g.playoff && d.league(g.league).sport <= 3) list.addAll(reasons(d, g));
		return list;
	}

	private static J pitcher(Data d, Player p) {
		J st = Stats.season(d, p).get("Pitching");
		return o("PlayerID", p.id, "JerseyNumber", p.jersey, "FirstName", p.first, "LastName", p.last, "ThrowsHand", p.hand,
				"Wins", st.get("Wins"), "Losses", st.get("Losses"), "EarnedRunAvg", st.get("EarnedRunAvg"));
	}

	private static J starters(Data d, Game g) {
		J out = o("GameID", g.id);
		Json.game(d, g, false).forEach((k, v) -> { if (k.contains("StartingPitcher")) out.put(k, v); });
		out.put("AwayPitcher", pitcher(d, d.player((Integer) out.get("AwayStartingPitcherID"))));
		out.put("HomePitcher", pitcher(d, d.player((Integer) out.get("HomeStartingPitcherID"))));
		return out;
	}

	/** Batting orders from game day on; the starting pitchers from the day before. */
	private static J lineups(Data d, Game g) {
		J m = new J(), st = starters(d, g);
		for (boolean home : new boolean[]{false, true}) {
			List<J> bats = new ArrayList<>();
			List<Player> ro = d.roster(home ? g.home : g.away);
			for (int i = 0; i < 9 && g.day <= 0 && g.status != 5; i++) {
				Player p = ro.get(i);
				J b = Stats.season(d, p).get("Batting");
				bats.add(o("PlayerID", p.id, "BattingOrder", i + 1, "FirstName", p.first, "LastName", p.last, "Position", p.pos, "BatsHand", p.hand,
						"Homeruns", b.get("Homeruns"), "RBIs", b.get("Rbi"), "BattingAvg", b.get("BattingAvg")));
			}
			m.put(GameDetails.side(home) + "Batters", bats);
			m.put(GameDetails.side(home) + "Pitcher", g.day <= 1 ? st.get(GameDetails.side(home) + "Pitcher") : null);
		}
		return m;
	}

	private static List<J> matches(Data d, Predicate<Match> test, boolean odds, List<Integer> books) {
		return d.matches.values().stream().filter(test).sorted(Comparator.comparing((Match m) -> m.start).thenComparingInt(m -> m.id))
				.map(m -> books(Json.tennisMatch(d, m, odds), books == null ? List.of() : books)).toList();
	}

	private static J tennisStats(Match m) {
		double pr = m.status == 3 ? 1 : m.status == 2 ? 0.5 : 0;
		J out = o("MatchID", m.id);
		List<J> stats = new ArrayList<>();
		for (String f : "Aces:2:14 DoubleFaults:0:6 FirstServePct:55:72 FirstServePointsWonPct:60:82 BreakPointsWon:0:5 Winners:12:40 UnforcedErrors:8:35".split(" ")) {
			String name = f.split(":")[0];
			J one = new J();
			for (int p = 1; p <= 2; p++) Sim.rand(one, m.id * 10L + p, name.endsWith("Pct") && pr > 0 ? 1 : pr, f.replace(name, "Player" + p + name));
			out.putAll(one);
			String unit = name.endsWith("Pct") ? "%" : "";
			stats.add(o("StatTitle", name.replaceAll("([a-z])([A-Z])", "$1 $2").replace(" Pct", " %"),
					"Player1Stat", one.get("Player1" + name) + unit, "Player2Stat", one.get("Player2" + name) + unit));
		}
		out.put("Stats", stats);
		return out;
	}

}
