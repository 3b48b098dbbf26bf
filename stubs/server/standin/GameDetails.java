// Stand-in for the app's sports data server: box scores, plays, drives, leaders, news and videos of games.
package standin;

import java.util.*;

import standin.SportsDataServer.J;
import standin.Data.*;
import static standin.Data.r;
import static standin.SportsDataServer.must;
import static standin.SportsDataServer.o;

/** Read from each game's scoring events (Sim), so the lines add up to the score. */
final class GameDetails {

	static void register(SportsDataServer s, Data d) {
		s.get(q -> baseballStats(d, sport(d, q.i("gameId"), 1)), "getBaseballGameStats");
		s.get(q -> byCategory(d, sport(d, q.i("gameId"), 2)), "getFootballGameStats");
		s.get(q -> hockeyStats(d, sport(d, q.i("gameId"), 4)), "getHockeyGameStats");
		s.get(q -> {
			Game g = sport(d, q.i("gameId"), 3);
			J m = new J();
			for (boolean home : new boolean[]{false, true}) {
				List<J> l = basketballLines(d, g, home);
				m.put(side(home) + "Starters", l.subList(0, Math.min(5, l.size())));
				m.put(side(home) + "Bench", l.subList(Math.min(5, l.size()), l.size()));
			}
			return m;
		}, "getBasketballGameStats");
		s.get(q -> footballTeamStats(d, sport(d, q.i("gameId"), 2)), "getGameFootballTeamStats");
		s.get(q -> leaders(d, List.of(sport(d, q.i("gameId"), 2)), 1), "getFootballGameStatLeaders");
		s.get(q -> leaders(d, List.of(sport(d, q.i("gameId"), 3)), 1), "getBasketballStatLeaders");
		s.get(q -> {
			Game g = sport(d, q.i("gameId"), 3);
			List<J> all = basketballLines(d, g, false);
			all.addAll(basketballLines(d, g, true));
			return all;
		}, "getBasketballPlayersInGame");
		s.get(q -> {
			Game g = sport(d, q.i("gameId"), 3);
			List<J> top = topScorers(d, g, false, 1);
			top.addAll(topScorers(d, g, true, 1));
			return top;
		}, "getBasketballGamePointsLeaders");
		s.get(q -> daily(d, q, 1), "getBaseballDailyLeaders");
		s.get(q -> daily(d, q, 3), "getBasketballDailyLeaders");
		s.get(q -> {
			League l = d.leagueOr404(q.i("leagueId"));
			int w = q.io("week") != null ? q.i("week") : l.week + q.i("weekOffset", 0);
			List<Game> games = d.games(g -> g.league == l.id && g.week == w && !g.playoff && g.status != 1);
			return games.isEmpty() || l.sport != 2 ? null : leaders(d, games, q.i("count", 5));
		}, "getFootballWeeklyLeaders");
		s.get(q -> drives(d, d.game(q.i("gameId")), q.so("lastGameId")), "getGameDrives");
		s.get(q -> drives(d, d.game(q.i("gameId")), null), "getGamePeriodPlays");
		s.get(q -> {
			List<Play> plays = plays(d, d.game(q.i("gameId")));
			List<J> last = new ArrayList<>();
			for (int i = plays.size() - 1; i >= 0 && last.size() < 5; i--) last.add(plays.get(i).json());
			return last;
		}, "getLatestGamePlays");
		s.get(q -> scoring(d, d.game(q.i("gameId"))), "getGameScoringPlays");
		s.get(q -> latest(scoring(d, d.game(q.i("gameId")))), "getLatestGameScoringPlay");
		s.get(q -> soccerPlays(d, sport(d, q.i("gameId"), 5), true), "getSoccerGamePlays");
		s.get(q -> latest(soccerPlays(d, sport(d, q.i("gameId"), 5), false)), "getLatestSoccerGameScoringPlay");
		s.get(q -> {
			Game g = sport(d, q.i("gameId"), 5);
			return o("Plays", soccerPlays(d, g, true), "Substitutions", substitutions(d, g));
		}, "getSoccerGamePlaysSubstitutions");
		s.get(q -> {
			List<J> goals = new ArrayList<>(), pens = new ArrayList<>();
			for (Play p : plays(d, sport(d, q.i("gameId"), 4))) (p.scoring ? goals : pens).add(p.json());
			// ShootoutPlays is always an empty list in this stub, even for a hockey game that went
			// to a shootout, unlike the real server, which lists the shootout attempts of such
			// games.
			return o("ScoringPlays", goals, "ShootoutPlays", List.of(), "Penalties", pens);
		}, "getHockeyScoringPenaltyShootoutPlays");
		s.get(q -> {
			Game g = d.game(q.i("gameId"));
			Integer type = q.io("newsType"); // 2: player notes only, 1: team news only
			List<J> list = new ArrayList<>();
			for (News n : d.news) {
				if ((n.team == g.home || n.team == g.away) && (type == null || (type == 2) == (n.player != 0))) list.add(0, Leagues.news(d, n, q.host));
			}
			return list;
		}, "getGameNewsItems");
		s.get(q -> videos(d, d.game(q.i("gameId"))), "getVideoItemsForGame", "getVideosForGame");
		s.get(q -> {
			int team = must(d.team(q.i("teamId")), "Team").id;
			List<J> list = new ArrayList<>();
			for (Game g : d.games(g -> (g.home == team || g.away == team) && g.status == 3 && !g.playoff)) list.addAll(0, videos(d, g));
			return list.subList(0, Math.min(10, list.size()));
		}, "getVideosForTeam");
	}

	/** A game of the given sport; another sport's game is as unknown to the call as a missing one. */
	static Game sport(Data d, int id, int sport) {
		Game g = d.game(id);
		return must(d.league(g.league).sport == sport ? g : null, "Game " + id + " of sport " + sport);
	}

	static String side(boolean home) { return home ? "Home" : "Away"; }

	private static Object latest(List<J> plays) { return must(plays.isEmpty() ? null : plays.get(plays.size() - 1), "Scoring play"); }

	/** The share of the game played: 1 final, 0.5 live, 0 not started. */
	private static double progress(Game g) { return g.status == 3 ? 1 : Data.live(g.status) ? 0.5 : 0; }

	private static J base(Player p, boolean home) {
		return o("PlayerID", p.id, "FirstName", p.first, "LastName", p.last, "PlayerName", p.name(), "Position", p.pos, "AwayHome", home ? "H" : "A");
	}

	// region Box scores

	static List<J> basketballLines(Data d, Game g, boolean home) {
		List<J> list = new ArrayList<>();
		if (g.status == 1) return list;
		double pr = progress(g);
		List<Player> ro = d.roster(home ? g.home : g.away);
		for (int i = 0; i < ro.size(); i++) {
			Player p = ro.get(i);
			int[] n = new int[4]; // points, field goals, threes, free throws
			for (Sim.Ev e : Sim.events(d, g)) {
				if (e.player != p.id) continue;
				n[0] += e.pts;
				n[e.pts == 1 ? 3 : 1]++;
				if (e.pts == 3) n[2]++;
			}
			long s = g.id * 1000L + p.id;
			J m = base(p, home);
			m.putAll(o("PlayTime", (float) ((i < 5 ? r(s, 1, 1500, 2200) : r(s, 1, 500, 1100)) * pr), "Points", n[0], "FieldGoalsMade", n[1],
					"FieldGoalAttempts", n[1] + r(s, 2, 0, n[1] + 3), "ThreePointersMade", n[2], "ThreePointerAttempts", n[2] + r(s, 3, 0, 3),
					"FreeThrowsMade", n[3], "FreeThrowAttempts", n[3] + r(s, 4, 0, 2), "Starter", i < 5));
			Sim.rand(m, s, pr, "Rebounds:1:11 Assists:0:9 Steals:0:2 Blocks:0:2 Turnovers:0:3 PersonalFouls:0:4");
			list.add(m);
		}
		return list;
	}

	static List<J> topScorers(Data d, Game g, boolean home, int n) { return top(basketballLines(d, g, home), "Points", n); }

	static List<J> top(List<J> lines, String key, int n) {
		List<J> sorted = new ArrayList<>(lines);
		sorted.sort(Comparator.comparingDouble(m -> -((Number) m.getOrDefault(key, 0)).doubleValue()));
		return new ArrayList<>(sorted.subList(0, Math.min(n, sorted.size())));
	}

	/** Skaters and the starting goalie (roster 5 or 6 by day). */
	static List<J> hockeyLines(Data d, Game g, boolean home) {
		List<J> list = new ArrayList<>();
		if (g.status == 1) return list;
		double pr = progress(g);
		List<Player> ro = d.roster(home ? g.home : g.away);
		int against = Sim.score(d, g, !home), goalie = 5 + Math.floorMod(g.day, 2);
		for (int i = 0; i < ro.size(); i++) {
			if (i >= 5 && i != goalie) continue;
			Player p = ro.get(i);
			int goals = 0, assists = 0, pim = 0;
			for (Sim.Ev e : Sim.events(d, g)) {
				if (e.player == p.id) { if (e.pts > 0) goals++; else pim += e.yards; }
				if (e.assist == p.id) assists++;
			}
			long s = g.id * 1000L + p.id;
			int shots = (int) (r(s, 1, 20, 32) * pr) + against;
			J m = base(p, home);
			m.putAll(o("Goals", goals, "Assists", assists, "PlayTime", (float) ((i >= 5 ? 3600 : r(s, 2, 900, 1300)) * pr), "PenaltyMinutes", pim,
					"GoalsAgainst", i >= 5 ? against : 0, "ShotsAgainst", i >= 5 ? shots : 0, "Saves", i >= 5 ? shots - against : 0));
			Sim.rand(m, s, i >= 5 ? 0 : 1, "PlusMinus:-2:2 Hits:0:4 Blocks:0:3");
			Sim.rand(m, s, p.pos.equals("C") ? 1 : 0, "FaceoffsWon:5:14 FaceoffsLost:4:12");
			m.put("ShotsOnGoal", i >= 5 ? 0 : goals + r(s, 4, 0, 4));
			list.add(m);
		}
		return list;
	}

	private static Object hockeyStats(Data d, Game g) {
		J m = new J();
		for (boolean home : new boolean[]{false, true}) {
			List<J> lines = hockeyLines(d, g, home);
			m.put(side(home) + "PlayerStats", lines.stream().filter(x -> !"G".equals(x.get("Position"))).toList());
			m.put(side(home) + "GoaltenderStats", lines.stream().filter(x -> "G".equals(x.get("Position"))).toList());
		}
		return m;
	}

	/** A batter's game line in the fields of BaseballBattingStats, as the runner fields of Game read it. */
	static J battingLine(Data d, Game g, Player p) {
		J m = Json.player(d, p, false);
		m.putAll(statsLine(baseballLine(d, g, p, g.home == p.team, d.roster(p.team).indexOf(p)), true));
		return m;
	}

	/** A batter's line (runs batted in and scored follow the events) or a pitcher's. */
	private static J baseballLine(Data d, Game g, Player p, boolean home, int idx) {
		long s = g.id * 1000L + p.id;
		J m = base(p, home), season = Stats.season(d, p).values().iterator().next();
		m.put("Started", true);
		if (p.group == 1) {
			int rbi = 0, hits = 0, hr = 0, runs = 0, ab = (int) Math.ceil(r(s, 1, 3, 5) * progress(g));
			List<Player> ro = d.roster(p.team);
			for (Sim.Ev e : Sim.events(d, g)) {
				if (e.home != home) continue;
				int bat = ro.indexOf(d.player(e.player));
				if (bat == idx) { rbi += e.pts; hits++; if (e.kind.equals("homer")) hr++; }
				for (int k = 0; k < e.pts; k++) if (Math.floorMod(bat - k, 9) == idx) runs++;
			}
			hits = Math.min(ab, hits + r(s, 2, 0, 1));
			int doubles = hits > hr && r(s, 3, 0, 3) == 0 ? 1 : 0;
			// Triples is always 0 in this stub, while the real server reports the triples a batter
			// actually hit.
			m.putAll(o("BattingOrder", idx + 1, "AtBats", ab, "Runs", runs, "Hits", hits, "RBIs", rbi, "Doubles", doubles, "Triples", 0, "Homeruns", hr,
					"TotalBases", hits + doubles + 3 * hr, "BattingAvg", ((Number) season.get("BattingAvg")).floatValue()));
			Sim.rand(m, s, 1, "Walks:0:1 Strikeouts:0:2 StolenBases:0:1");
		} else {
			boolean starter = p.pos.equals("SP");
			int innings = Sim.lastPeriod(d, g), allowed = Sim.score(d, g, !home);
			float ip = starter ? Math.min(6, innings) : Math.max(0, innings - 6);
			m.putAll(o("Started", starter, "InningsPitched", ip, "Hits", allowed + r(s, 7, 1, 4), "EarnedRuns", starter ? allowed * 2 / 3 : allowed - allowed * 2 / 3,
					"Strikeouts", (int) (ip * r(s, 9, 6, 13) / 10), "PitchCount", (int) (ip * 16),
					"EarnedRunAvg", ((Number) season.get("EarnedRunAvg")).floatValue(), "WHIP", ((Number) season.get("Whip")).floatValue()));
			Sim.rand(m, s, 1, "Walks:0:3");
		}
		return m;
	}

	/** Both teams' batters and the pitchers used (the closer once the 7th is reached). */
	private static J baseballStats(Data d, Game g) {
		J m = new J();
		for (boolean home : new boolean[]{false, true}) {
			List<J> bat = new ArrayList<>(), pitch = new ArrayList<>();
			List<Player> ro = d.roster(home ? g.home : g.away);
			int sp = 9 + Math.floorMod(home ? g.day + 1 : g.day, 2);
			for (int i = 0; i < ro.size() && g.status != 1 && g.status != 5; i++) {
				if (i < 9) bat.add(baseballLine(d, g, ro.get(i), home, i));
				else if (i == sp || i == 11 && Sim.lastPeriod(d, g) > 6) pitch.add(baseballLine(d, g, ro.get(i), home, i));
			}
			m.put(side(home) + "BattingStats", bat);
			m.put(side(home) + "PitchingStats", pitch);
		}
		return m;
	}

	private static final Map<String, String> FOOTBALL = Map.of("QB", "Passing|Completions:14:25 Attempts:26:40 Interceptions:0:2 LongPlay:20:60",
			"RB", "Rushing|Attempts:12:24 Yards:40:130 LongPlay:8:40 Fumbles:0:1", "WR", "Receiving|Receptions:2:9 Yards:20:120 LongPlay:12:55 Fumbles:0:0",
			"TE", "Receiving|Receptions:1:6 Yards:10:80 LongPlay:8:40 Fumbles:0:0", "K", "Kicking|FieldGoalLong:30:54",
			"P", "Punting|Punts:3:7 AvgPunt:40:50 LongPunt:50:64 Touchbacks:0:1 Inside20:0:3");

	/** Football lines by category (Passing, Rushing, Receiving, Kicking, Punting, Defensive), touchdowns and kicks from the events. */
	static Map<String, List<J>> footballLines(Data d, Game g, boolean home) {
		Map<String, List<J>> c = new LinkedHashMap<>();
		for (String k : "Passing Rushing Receiving Kicking Punting Defensive".split(" ")) c.put(k, new ArrayList<>());
		if (g.status == 1) return c;
		Map<Integer, Integer> tds = new LinkedHashMap<>();
		int passTds = 0, fg = 0, allTds = 0;
		for (Sim.Ev e : Sim.events(d, g)) {
			if (e.home != home) continue;
			if (e.pts == 7) { tds.merge(e.player, 1, Integer::sum); allTds++; if (e.assist != 0) passTds++; }
			if (e.pts == 3) fg++;
		}
		for (Player p : d.roster(home ? g.home : g.away)) {
			long s = g.id * 1000L + p.id;
			J m = base(p, home);
			String[] spec = FOOTBALL.getOrDefault(p.pos, "Defensive|Tackles:2:10 Assists:0:4 Interceptions:0:1").split("\\|");
			Sim.rand(m, s, p.pos.equals("K") ? 1 : progress(g), spec[1]);
			m.put("Touchdowns", p.pos.equals("QB") ? passTds : tds.getOrDefault(p.id, 0));
			switch (p.pos) {
				case "QB" -> m.putAll(o("Yards", (int) m.get("Completions") * r(s, 9, 9, 13),
						"Rating", (float) Stats.round(60 + 40.0 * (int) m.get("Completions") / Math.max(1, (int) m.get("Attempts")) + passTds * 12, 1)));
				case "K" -> m.putAll(o("FieldGoals", fg, "FieldGoalAttempts", fg + r(s, 8, 0, 1), "ExtraPoints", allTds, "ExtraPointAttempts", allTds));
				case "LB", "CB", "DE" -> m.put("Sacks", r(s, 3, 0, 3) / 2f);
				default -> { }
			}
			c.get(spec[0]).add(m);
		}
		return c;
	}

	private static Object byCategory(Data d, Game g) {
		J m = new J();
		for (boolean home : new boolean[]{false, true}) footballLines(d, g, home).forEach((k, v) -> m.put(side(home) + k + "Stats", v));
		return m;
	}

	private static Object footballTeamStats(Data d, Game g) {
		J m = new J();
		for (boolean home : new boolean[]{false, true}) {
			J t = new J();
			Sim.rand(t, g.id * 10L + (home ? 1 : 0), progress(g), "FirstDowns:14:26 PassingYards:150:320 RushingYards:60:170 ThirdDownAttempts:10:16 "
					+ "ThirdDownsMade:3:8 FourthDownAttempts:0:2 FourthDownsMade:0:1 Penalties:2:9 PenaltyYards:15:80 TimesSacked:0:4 SackYardsLost:0:25 "
					+ "FumblesLost:0:1 InterceptionsThrown:0:2 Punts:2:7 AvgPunt:40:50 PossessionTime:1500:2100");
			t.put("TotalYards", (int) t.get("PassingYards") + (int) t.get("RushingYards"));
			t.forEach((k, v) -> m.put(side(home) + k, v));
		}
		return m;
	}

	// endregion

	// region Leaders

	/**
	 * The leaders of some games: per side the best (e.g. PassingAway, PointsHome) and, over several
	 * games, the first count of each (Passing, Points...). Football by yards, basketball by points,
	 * rebounds and assists.
	 */
	private static J leaders(Data d, List<Game> games, int count) {
		boolean football = d.league(games.get(0).league).sport == 2;
		String[][] cats = football ? new String[][]{{"Passing", "Yards"}, {"Rushing", "Yards"}, {"Receiving", "Yards"}}
				: new String[][]{{"Points", "Points"}, {"Rebounds", "Rebounds"}, {"Assists", "Assists"}};
		J m = new J();
		for (String[] c : cats) {
			List<J> all = new ArrayList<>();
			for (boolean home : new boolean[]{false, true}) {
				List<J> mine = new ArrayList<>();
				for (Game g : games) mine.addAll(withTeam(d, g, football ? footballLines(d, g, home).get(c[0]) : basketballLines(d, g, home), home));
				mine.stream().max(Comparator.comparingInt(x -> (int) x.get(c[1]))).ifPresent(x -> m.put(c[0] + side(home), x));
				all.addAll(mine);
			}
			if (games.size() > 1) m.put(c[0], top(all, c[1], count));
		}
		return m;
	}

	private static List<J> withTeam(Data d, Game g, List<J> lines, boolean home) {
		Team t = d.team(home ? g.home : g.away);
		for (J line : lines) line.putAll(o("TeamID", t.id, "TeamAbbrev", t.abbrev, "GameID", g.id));
		return lines;
	}

	/** The leaders of a day's games: basketball as above, baseball lists of batting and pitching lines. */
	@SuppressWarnings("unchecked")
	private static Object daily(Data d, SportsDataServer.Req q, int sport) {
		League l = d.leagueOr404(q.i("leagueId"));
		int day = Games.day(d, q), count = q.i("count", 5);
		List<Game> games = d.games(g -> g.league == l.id && g.day == day && g.status != 1 && g.status != 5 && !g.playoff);
		if (games.isEmpty() || l.sport != sport) return null; // no leaders: an empty answer
		if (sport == 3) return leaders(d, games, count);
		List<J> bat = new ArrayList<>(), pitch = new ArrayList<>();
		for (Game g : games) {
			J box = baseballStats(d, g);
			for (boolean home : new boolean[]{false, true}) {
				bat.addAll(withTeam(d, g, (List<J>) box.get(side(home) + "BattingStats"), home));
				pitch.addAll(withTeam(d, g, (List<J>) box.get(side(home) + "PitchingStats"), home));
			}
		}
		bat.forEach(m -> m.put("Score", (int) m.get("Hits") * 10 + (int) m.get("RBIs") * 3 + (int) m.get("Homeruns") * 5));
		return o("Date", d.ymd(day), "BattingLeaders", top(bat, "Score", count).stream().map(m -> statsLine(m, true)).toList(),
				"PitchingLeaders", top(pitch, "Strikeouts", count).stream().map(m -> statsLine(m, false)).toList());
	}

	/** A box-score line in the fields of BaseballBattingStats / BaseballPitchingStats (runners, daily leaders). */
	private static J statsLine(J line, boolean batting) {
		J m = new J();
		m.putAll(line);
		// CaughtStealing is always 0 in this stub, unlike the real server, which reports the times
		// a runner was caught stealing.
		if (batting) m.putAll(o("Rbi", line.get("RBIs"), "BoxOrder", line.get("BattingOrder"), "CaughtStealing", 0));
		else m.putAll(o("Runs", line.get("EarnedRuns"), "Whip", line.get("WHIP")));
		return m;
	}

	// endregion

	// region Plays and drives

	/** One play: the GameDrivesPlays fields, plus the drive it belongs to. */
	static final class Play {
		String period, side, text, field;
		int periodNo, remaining, down, toGo, yard, away, home, drive, player;
		boolean scoring;

		J json() {
			return o("Period", period, "PeriodNumber", periodNo, "PlayTime", (float) remaining, "AwayHome", side, "PlayDetails", text,
					"ScoringPlay", scoring, "AwayScore", away, "HomeScore", home, "Down", down, "YardsToGo", toGo, "BallSpotField", field,
					"BallSpotYard", yard, "PlayerID", player == 0 ? null : player);
		}
	}

	/** Football plays drive by drive up to now; a scoring drive ends in one of the game's scoring events, others in a punt. */
	static List<Play> footballPlays(Data d, Game g) {
		League l = d.league(g.league);
		List<Play> plays = new ArrayList<>();
		int last = g.status == 1 ? 0 : Sim.lastPeriod(d, g), len = Sim.periodLength(l), drive = 0;
		int[] score = {0, 0};
		for (int p = 1; p <= last; p++) {
			int clock = 0, end = Data.live(g.status) && p == last ? Sim.curT(l) : len;
			boolean homeBall = p % 2 == 0;
			for (Sim.Ev e : Sim.events(d, g)) {
				if (e.period != p) continue;
				if (e.t - clock > 240) drive(d, g, l, plays, ++drive, p, clock, clock + 180, !e.home, null, score);
				drive(d, g, l, plays, ++drive, p, Math.max(clock, e.t - 200), e.t, e.home, e, score);
				clock = e.t + 10;
				homeBall = !e.home;
			}
			for (; end - clock > 150; clock += 160, homeBall = !homeBall) drive(d, g, l, plays, ++drive, p, clock, clock + 150, homeBall, null, score);
		}
		return plays;
	}

	private static void drive(Data d, Game g, League l, List<Play> plays, int id, int period, int from, int to, boolean home, Sim.Ev ev, int[] score) {
		List<Player> ro = d.roster(home ? g.home : g.away);
		long s = g.id * 1000L + id;
		int n = r(s, 1, 3, 6), pos = r(s, 2, 18, 35); // pos: yards from the own goal line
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
			String qb = ro.get(0).shortName(), rb = ro.get(1).shortName();
			Player wr = ro.get(2 + r(s, 20 + k, 0, 2));
			if (lastPlay && ev != null) {
				String who = d.player(ev.player).shortName();
				p.scoring = true;
				p.player = ev.player;
				score[home ? 1 : 0] += ev.pts;
				p.text = ev.pts == 3 ? Stats.fmt("%s %d yd field goal is GOOD", who, 117 - pos)
						: ev.assist != 0 ? Stats.fmt("%s %d yd pass from %s (kick is good) TOUCHDOWN", who, gain, qb) : Stats.fmt("%s %d yd run (kick is good) TOUCHDOWN", who, gain);
			} else if (lastPlay) {
				p.text = Stats.fmt("%s punts %d yards", ro.get(6).shortName(), r(s, 4, 38, 55));
				p.down = 4;
			} else {
				boolean pass = r(s, 30 + k, 0, 1) == 0;
				p.player = pass ? wr.id : ro.get(1).id;
				p.text = pass ? Stats.fmt("%s pass to %s for %d yards", qb, wr.shortName(), gain) : Stats.fmt("%s rush for %d yards", rb, gain);
				pos = Math.min(99, pos + gain);
			}
			p.away = score[0];
			p.home = score[1];
			plays.add(p);
		}
	}

	/** The plays of any game: football drives' plays, or one play per scoring event (and penalty or card). */
	static List<Play> plays(Data d, Game g) {
		League l = d.league(g.league);
		if (l.sport == 2) return footballPlays(d, g);
		List<Play> list = new ArrayList<>();
		int a = 0, h = 0, len = Sim.periodLength(l);
		for (Sim.Ev e : Sim.events(d, g)) {
			if (e.home) h += e.pts; else a += e.pts;
			String who = d.player(e.player).shortName();
			Play p = new Play();
			p.periodNo = e.period;
			p.period = Sim.periodName(l, e.period, !e.home);
			p.side = e.home ? "H" : "A";
			p.remaining = l.sport == 1 ? 0 : l.sport == 5 ? (e.period - 1) * len + e.t : len - e.t;
			p.scoring = e.pts > 0;
			p.player = e.player;
			p.away = a;
			p.home = h;
			p.text = switch (e.kind) {
				case "hit" -> Stats.fmt("%s singles, %d run%s", who, e.pts, e.pts > 1 ? "s score" : " scores");
				case "homer" -> Stats.fmt("%s homers (%d RBI)", who, e.pts);
				case "ft" -> who + " makes free throw";
				case "fg" -> Stats.fmt("%s makes %d-pt shot", who, e.pts);
				case "pim" -> who + " 2 minutes for hooking";
				case "yellow", "red" -> (e.kind.equals("red") ? "Red card: " : "Yellow card: ") + who;
				case "penalty" -> "Goal! " + who + " scores from the penalty spot";
				default -> (l.sport == 5 ? "Goal! " : "") + who + " goal" + (e.assist == 0 ? "" : " (assist " + d.player(e.assist).shortName() + ")")
						+ (e.kind.equals("ppg") ? ", power play" : "");
			};
			list.add(p);
		}
		return list;
	}

	private static List<J> scoring(Data d, Game g) {
		return plays(d, g).stream().filter(p -> p.scoring).map(Play::json).toList();
	}

	/** GameDrive list: football drives (after the drive id lastGameId, when given), else one entry per period (half inning). */
	@SuppressWarnings("unchecked")
	private static List<J> drives(Data d, Game g, String after) {
		int from = after != null && after.matches("\\d+") ? Integer.parseInt(after) : 0;
		boolean football = d.league(g.league).sport == 2;
		Map<Object, J> groups = new LinkedHashMap<>();
		for (Play p : plays(d, g)) {
			if (p.drive <= from && football) continue;
			J dr = groups.computeIfAbsent(football ? p.drive : p.period, k -> o("DriveID", football ? p.drive : groups.size() + 1,
					"StartPeriod", p.period, "Period", p.period, "PeriodNumber", p.periodNo, "StartTime", football ? p.remaining : 0,
					"AwayHome", p.side, "Plays", new ArrayList<>()));
			((List<Object>) dr.get("Plays")).add(p.json());
		}
		return new ArrayList<>(groups.values());
	}

	/** Soccer match events (MatchEvents.Play): type 1 goal, 2 yellow card, 3 red card; goals only when all is false. */
	private static List<J> soccerPlays(Data d, Game g, boolean all) {
		List<J> list = new ArrayList<>();
		for (Sim.Ev e : Sim.events(d, g)) {
			int type = e.pts > 0 ? 1 : e.kind.equals("red") ? 3 : 2;
			if (all || type == 1) {
				// OwnGoal is always false and ExtraTime always 0 in this stub, whereas the real
				// server flags own goals and gives the stoppage time of events in added time.
				list.add(o("AwayHome", e.home ? "H" : "A", "PlayType", type, "PlayerID", e.player, "PlayerName", d.player(e.player).name(),
						"OwnGoal", false, "PenaltyKick", e.kind.equals("penalty"), "PlayTime", (e.period - 1) * 2700 + e.t, "ExtraTime", 0, "Period", e.period));
			}
		}
		return list;
	}

	/** One substitution a side in the second half. */
	private static List<J> substitutions(Data d, Game g) {
		List<J> list = new ArrayList<>();
		if (g.status != 3 && !(Data.live(g.status) && Sim.curPeriod(d.league(g.league)) > 1)) return list;
		for (boolean home : new boolean[]{false, true}) {
			long s = g.id * 10L + (home ? 1 : 0);
			// The player coming on gets a name built from seeded random picks of first and last
			// names, so he matches no roster player, unlike the real server, which names an actual
			// squad member.
			list.add(o("AwayHome", home ? "H" : "A", "InPlayerName", Data.FIRST[r(s, 2, 0, 19)] + " " + Data.LAST[r(s, 3, 0, 23)],
					"OutPlayerName", d.roster(home ? g.home : g.away).get(r(s, 1, 1, 6)).name(), "PlayTime", 2700 + r(s, 4, 60, g.status == 3 ? 2400 : 800), "ExtraTime", 0));
		}
		return list;
	}

	// endregion

	/** Highlights of a game under way or over (two once it is final). */
	static List<J> videos(Data d, Game g) {
		List<J> list = new ArrayList<>();
		Team a = d.team(g.away), h = d.team(g.home);
		String abc = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_";
		for (int k = 0; k < (g.status == 3 ? 2 : Data.live(g.status) ? 1 : 0); k++) {
			StringBuilder yt = new StringBuilder();
			// Each of the 11 characters is a seeded random pick, so the YouTube ID points at no
			// real video, unlike the real server, which returns the ID of an actual highlight
			// video.
			for (int i = 0; i < 11; i++) yt.append(abc.charAt(r(g.id * 10L + k, i, 0, 63)));
			list.add(o("VideoItemID", g.id * 10 + k, "YouTubeID", yt.toString(), "GameID", g.id,
					"Title", k == 0 ? "Highlights: " + a.nick + " at " + h.nick : a.nick + " vs. " + h.nick + ": top plays"));
		}
		return list;
	}
}
