// Stand-in for the app's sports data server: leagues, standings, playoffs, leaders, season stats, players,
// tours (golf, tennis, fights, races), news, trivia and ads.
package standin;

import java.util.*;

import standin.Data.*;
import standin.SportsDataServer.J;

import static standin.Data.r;
import static standin.SportsDataServer.must;
import static standin.SportsDataServer.o;

final class Leagues {

	/** One team's standings row, computed from the season's final games. */
	static final class Row {
		int team, w, l, t, otw, otl, pf, pa, cw, cl, place;
		final StringBuilder results = new StringBuilder();
		double gb;

		double pct() { return w + l + t + otl == 0 ? 0 : (w + t / 2.0) / (w + l + t + otl); }

		String streak() {
			int n = results.length(), k = n;
			while (k > 0 && results.charAt(k - 1) == results.charAt(n - 1)) k--;
			return n == 0 ? null : "" + results.charAt(n - 1) + (n - k);
		}

		String last10() {
			String s = results.substring(Math.max(0, results.length() - 10));
			long w10 = s.chars().filter(ch -> ch == 'W').count(), l10 = s.chars().filter(ch -> ch == 'L').count();
			return w10 + "-" + l10 + (s.length() > w10 + l10 ? "-" + (s.length() - w10 - l10) : "");
		}
	}

	static void register(SportsDataServer s, Data d) {
		s.get(q -> d.leagues.values().stream().map(l -> league(d, l)).toList(), "getLeagues");
		s.get(q -> league(d, d.leagueOr404(q.i("leagueId"))), "getLeague");
		s.get(q -> {
			League l = d.league(q.i("leagueId"));
			return l == null ? List.of() : l.confs.stream().map(c -> o("ConferenceID", c.id, "ConferenceName", c.name, "Abbreviation", c.abbrev)).toList();
		}, "getConferences");
		s.get(q -> {
			League l = d.league(q.i("leagueId"));
			int conf = q.i("conferenceId"); // 0 or below: all the league's teams
			return l == null ? List.of() : l.teams.stream().map(d::team).filter(t -> conf <= 0 || t.conf == conf).map(t -> Json.team(d, t)).toList();
		}, "getConferenceTeams");
		s.get(q -> standings(d, d.league(q.i("leagueId")), q.so("season"), q.io("conferenceId")), "getStandings");
		s.get(q -> series(d, q.i("leagueId"), q.so("playoffSeason")).stream().map(x -> serie(d, x)).toList(), "getPlayoffSeriesForLeague");
		s.get(q -> { // regions (NCAA) and the dates of each round
			d.leagueOr404(q.i("leagueId"));
			List<J> regions = new ArrayList<>(), rounds = new ArrayList<>();
			Map<Integer, int[]> days = new TreeMap<>();
			for (Series x : series(d, q.i("leagueId"), q.so("playoffSeason"))) {
				if (x.region != null) regions.add(o("RegionID", x.section, "Title", x.region, "Location", d.team(x.t1).city));
				for (int gid : x.games) days.merge(x.round, new int[]{d.games.get(gid).day, d.games.get(gid).day}, (a, b) -> new int[]{Math.min(a[0], b[0]), Math.max(a[1], b[1])});
			}
			days.forEach((round, span) -> rounds.add(o("RoundNumber", round, "StartDateStr", d.ymd(span[0]), "EndDateStr", d.ymd(span[1]))));
			return o("Regions", regions, "Rounds", rounds);
		}, "getPlayoffSettings");

		// The team page and team news alerts
		s.get(q -> Json.team(d, team(d, q.i("teamId"), q.i("leagueId"))), "getTeam");
		s.get(q -> { // the season's games, or one month's
			Team t = team(d, q.i("teamId"), q.i("leagueId"));
			String season = q.so("season") == null ? d.season : q.so("season");
			Integer year = q.io("year"), month = q.io("month");
			return Games.json(d, d.games(g -> (g.home == t.id || g.away == t.id) && g.season.equals(season)
					&& (year == null || g.start.getYear() == year) && (month == null || g.start.getMonthValue() == month)), false);
		}, "getTeamSchedule");
		s.get(q -> { // the live or last game, then the next one
			Team t = team(d, q.i("teamId"), null);
			List<Game> all = d.games(g -> g.home == t.id || g.away == t.id);
			List<Game> out = new ArrayList<>();
			all.stream().filter(g -> g.status != 1).reduce((a, b) -> b).ifPresent(out::add);
			all.stream().filter(g -> g.status == 1).findFirst().ifPresent(out::add);
			return Games.json(d, out, false);
		}, "getPrevNextGamesForTeam");
		s.get(q -> {
			Team t = team(d, q.i("teamId"), null);
			List<Game> done = new ArrayList<>(d.games(g -> g.status == 3 && (g.home == t.id || g.away == t.id)));
			Collections.reverse(done);
			return Games.json(d, done.subList(0, Math.min(q.i("count"), done.size())), false);
		}, "getRecentGamesForTeam");
		s.get(q -> { // notes from the standings row
			Team t = team(d, q.i("teamId"), null);
			Row r = rows(d, d.league(t.league)).get(t.id);
			if (r.results.length() == 0) return List.of();
			return List.of(t.nick + " are " + r.last10() + " in their last " + Math.min(10, r.results.length()) + " games",
					"Streak: " + r.streak(), String.format(Locale.US, "Scoring %.1f and allowing %.1f a game", (double) r.pf / r.results.length(), (double) r.pa / r.results.length()));
		}, "getTeamInsideEdgeNotes");
		s.get(q -> { // newest first
			Team t = team(d, q.i("teamId"), null);
			List<J> list = new ArrayList<>();
			for (int i = d.news.size() - 1; i >= 0 && list.size() < q.i("count", 20); i--) if (d.news.get(i).team == t.id) list.add(news(d, d.news.get(i), q.host));
			return list;
		}, "getTeamNewsItems");
		s.get(q -> { // the roster by position, in roster order
			Team t = team(d, q.i("teamId"), q.i("leagueId"));
			Map<String, List<J>> byPos = new LinkedHashMap<>();
			d.roster(t.id).forEach(p -> byPos.computeIfAbsent(p.pos, k -> new ArrayList<>()).add(Json.player(d, p, false)));
			return byPos.entrySet().stream().map(e -> o("Position", e.getKey(), "Players", e.getValue())).toList();
		}, "getTeamPositionPlayers");
		s.get(q -> d.roster(must(d.team(q.i("teamId")), "Team").id).stream().map(p -> Json.player(d, p, true)).toList(), "getTeamPlayers");
		s.get(q -> d.league(q.i("leagueId")) == null ? List.of()
				: Data.NEWS_SOURCES.stream().skip(1).map(n -> o("NewsSourceID", Data.NEWS_SOURCES.indexOf(n), "Name", n)).toList(), "getNewsSources");

		// Leaders and season stats
		s.get(q -> {
			League l = d.league(q.i("leagueId"));
			String season = q.so("statsSeason");
			return l == null || season != null && !season.equals(d.season) ? List.of() : Stats.leaders(d, l, q.i("leaderStatType"), 10);
		}, "getLeagueStatLeaders");
		s.get(q -> {
			League l = d.league(q.i("leagueId"));
			return l == null || l.sport != 5 ? List.of() : Stats.leaders(d, l, q.i("leaderStatType"), 10);
		}, "getSoccerLeagueStatLeaders");
		s.get(q -> {
			League l = d.league(q.i("leagueId"));
			return l == null ? List.of() : Stats.teamLeaders(d, l, q.i("leaderStatType"));
		}, "getLeagueTeamStatLeaders");
		String[] sports = {"", "Baseball", "Football", "Basketball", "Hockey"};
		for (int sp = 1; sp <= 4; sp++) {
			int sport = sp;
			s.get(q -> {
				League l = d.league(q.i("leagueID"));
				List<Integer> ids = q.ids("teamIds");
				if (l == null || l.sport != sport) return List.of();
				return Stats.teamStats(d, l).values().stream().filter(m -> ids.isEmpty() || ids.contains((Integer) m.get("TeamID"))).toList();
			}, "get" + sports[sp] + "SeasonTeamStats");
			s.get(q -> seasonStats(d, q.i("teamId"), q.so("statsSeason"), sport), "get" + sports[sp] + "SeasonStats");
		}

		// Players
		s.get(q -> player(d, q.i("playerId"), q.i("leagueId"), false), "getPlayer");
		s.get(q -> player(d, q.i("playerId"), q.i("leagueId"), true), "getSoccerPlayer");
		s.get(q -> search(d, q.s("text"), 0), "searchPlayers");
		s.get(q -> search(d, q.s("name"), q.i("leagueId")), "getPlayersByName");
		s.get(q -> { // tennis, golf and driver rankings; fighters by weight class (rankingType, 0 pound-for-pound)
			League l = d.league(q.i("leagueId"));
			int type = q.i("rankingType", 0), from = q.i("offset", 0);
			if (l == null || l.sport < 6) return List.of();
			List<Player> list = new ArrayList<>(l.players.stream().map(d::player).filter(p -> type == 0 || p.weightClass == type).toList());
			list.sort(Comparator.comparingInt(p -> -p.strength));
			List<J> out = new ArrayList<>();
			for (int i = from; i < Math.min(list.size(), from + q.i("count", 50)); i++) {
				J m = Json.player(d, list.get(i), false);
				if (l.sport == 8 && type == 0) m.put("Rank", i + 1);
				out.add(m);
			}
			return out;
		}, "getPlayersByRank");

		// Tours: golf, tennis, fights, races
		s.get(q -> {
			List<Tourney> ts = d.tourneys.values().stream().filter(t -> t.league == q.i("leagueId")).toList();
			Tourney pick = ts.stream().filter(t -> t.startDay + t.rounds > 0).findFirst().orElse(ts.isEmpty() ? null : ts.get(ts.size() - 1));
			return Json.tourney(d, must(pick, "Golf tournament"));
		}, "getDefaultGolfTournament");
		s.get(q -> tours(d, q.i("leagueId"), q.flag("upcoming"), 7), "getGolfTournaments");
		s.get(q -> tours(d, q.i("leagueId"), q.flag("upcoming"), 6), "getTennisTournaments");
		s.get(q -> golf(d, d.tourneys.get(q.i("tournamentId")), q.i("count", 100), q.i("minPlace", 0)), "getGolfTournamentPlayers");
		s.get(q -> events(d, d.cards, q.i("leagueId"), q.flag("upcoming")), "getCombatEvents");
		s.get(q -> events(d, d.races, q.i("leagueId"), q.flag("upcoming")), "getAutoRacingEvents");
		s.get(q -> Json.event(d, must(d.races.get(q.i("eventId")), "Event"), false), "getAutoRacingEvent");
		s.get(q -> racers(d, must(d.races.get(q.i("eventId")), "Event")), "getAutoRacingEventPlayers");

		// News, trivia, casual games, ads
		s.get(q -> { // newest first, paged by item id
			List<Integer> leagues = q.ids("leagueIds");
			long before = q.so("beforeItemId") == null ? Long.MAX_VALUE : Long.parseLong(q.so("beforeItemId"));
			long after = q.so("afterItemId") == null ? 0 : Long.parseLong(q.so("afterItemId"));
			List<J> list = new ArrayList<>();
			for (int i = d.news.size() - 1; i >= 0 && list.size() < q.i("count", 20); i--) {
				News n = d.news.get(i);
				if ((leagues.isEmpty() || leagues.contains(n.league)) && n.id < before && n.id > after) list.add(news(d, n, q.host));
			}
			return list;
		}, "getLeaguesNews");
		s.get(q -> trivia(d), "getRandomJeopardyTriviaQuestion");
		s.get(q -> Arrays.stream("Penalty Shootout,Hoop Shot,Home Run Derby,Slap Shot".split(",")).map(n -> {
			String code = n.toLowerCase(Locale.ROOT).replace(' ', '-');
			return o("Code", code, "Name", n, "URL", "http://" + q.host + "/games/" + code + ".htm", "Category", "Sports");
		}).toList(), "getGamezopGames");
		// The region by the caller's address: this machine 1, a local network 2, anywhere else 3.
		s.get(q -> q.remote.isLoopbackAddress() ? 1 : q.remote.isSiteLocalAddress() ? 2 : 3, "getRegionAdSegment");
		s.get(q -> {
			int seg = q.i("segmentId");
			if (seg < 1 || seg > 3) return null; // no ad: an empty answer
			return o("AdID", 100 + seg, "AdType", seg == 1 ? 3 : 1, "AdTitle", "Inside Edge", "AdText", seg == 1 ? "" : "Today's five-star pick is in",
					"AdLink", "http://" + q.host + "/Touts/ToutBio.aspx?toutID=9", "ImageURL", seg == 1 ? "http://" + q.host + "/ads/header-1.png" : null,
					"BackgroundColor", seg == 1 ? 0x1B3A5C : null);
		}, "getGamesHeaderAd");
	}

	/** A team, which must be in the league when one is given. */
	private static Team team(Data d, int id, Integer league) {
		Team t = d.team(id);
		return must(t != null && (league == null || t.league == league) ? t : null, "Team " + id);
	}

	static J league(Data d, League l) {
		J m = o("LeagueID", l.id, "SportID", l.sport, "Name", l.name, "DisplayName", l.display, "CountryID", l.sport == 5 ? 6 : 0,
				"DefaultSeason", d.season, "StatsSeason", d.season, "PlayoffSeason", d.prevSeason, "DefaultWeek", l.sport == 2 ? l.week : null,
				"StartDateStr", d.ymd(-60), "EndDateStr", d.ymd(120), "Settings", o("SeriesTitles", l.series, "HasConferences", !l.confs.isEmpty()));
		if (l.sport == 5) { // table zones of the six-team league
			for (String k : "ChampionsLeague EuropaLeague Relegation".split(" ")) m.put(k + "Count", 1);
			for (String k : "ChampionsQualifying Promotion PromotionQualifying KnockoutStage KnockoutStagePossible EuropaQualifying RelegationPlayoff".split(" ")) m.put(k + "Count", 0);
		}
		return m;
	}

	/** Standings rows of a league's teams (places within each conference), cached as final games never change. */
	@SuppressWarnings("unchecked")
	static Map<Integer, Row> rows(Data d, League l) {
		return (Map<Integer, Row>) d.cache.computeIfAbsent("rows" + l.id, k -> {
			Map<Integer, Row> rows = new LinkedHashMap<>();
			for (int tid : l.teams) rows.computeIfAbsent(tid, t -> new Row()).team = tid;
			for (Game g : d.games(g -> g.league == l.id && g.status == 3 && !g.playoff)) {
				int a = Sim.score(d, g, false), h = Sim.score(d, g, true);
				boolean ot = Sim.lastPeriod(d, g) > l.periods, conf = d.team(g.away).conf == d.team(g.home).conf;
				for (boolean home : new boolean[]{false, true}) {
					Row r = rows.get(home ? g.home : g.away);
					int mine = home ? h : a, theirs = home ? a : h;
					r.pf += mine;
					r.pa += theirs;
					r.results.append(mine == theirs ? 'T' : mine > theirs ? 'W' : 'L');
					if (mine == theirs) r.t++;
					else if (mine > theirs) { r.w++; if (ot) r.otw++; if (conf) r.cw++; }
					else { if (ot && l.sport == 4) r.otl++; else r.l++; if (conf) r.cl++; }
				}
			}
			for (Conf c : l.confs) { // hockey and soccer by points, others by winning percentage
				List<Row> table = new ArrayList<>(rows.values().stream().filter(r -> d.team(r.team).conf == c.id).toList());
				table.sort(Comparator.comparingDouble((Row r) -> l.sport == 5 ? -(3 * r.w + r.t) : l.sport == 4 ? -(2 * r.w + r.otl) : -r.pct()).thenComparingInt(r -> r.pa - r.pf));
				for (int i = 0; i < table.size(); i++) {
					table.get(i).place = i + 1;
					table.get(i).gb = ((table.get(0).w - table.get(i).w) + (table.get(i).l - table.get(0).l)) / 2.0;
				}
			}
			return rows;
		});
	}

	/** One item per conference (a positive conferenceId: only that one); another season has none. */
	static List<J> standings(Data d, League l, String season, Integer conf) {
		List<J> list = new ArrayList<>();
		if (l == null || season != null && !season.equals(d.season)) return list;
		boolean hockey = l.sport == 4, soccer = l.sport == 5;
		for (Conf c : l.confs) {
			if (conf != null && conf > 0 && conf != c.id) continue;
			List<Row> table = new ArrayList<>(rows(d, l).values().stream().filter(r -> d.team(r.team).conf == c.id).toList());
			table.sort(Comparator.comparingInt(r -> r.place));
			List<J> teams = new ArrayList<>();
			for (Row r : table) {
				Integer status = r.place == 1 && r.w - table.get(1).w >= 3 ? Integer.valueOf(2) : r.gb >= 4 ? Integer.valueOf(-1) : null;
				teams.add(o("TeamID", r.team, "TeamName", d.team(r.team).name(), "DisplayPlace", r.place, "Wins", r.w, "Losses", r.l, "Ties", r.t,
						"OvertimeWins", hockey ? r.otw : null, "OvertimeLosses", hockey ? r.otl : null, "RegulationWins", hockey ? r.w - r.otw : null,
						"RegulationOvertimeWins", hockey ? r.w : null, "Points", hockey ? Integer.valueOf(2 * r.w + r.otl) : soccer ? Integer.valueOf(3 * r.w + r.t) : null,
						"PointsFor", r.pf, "PointsAgainst", r.pa, "GamesBack", r.gb, "ConferenceWins", r.cw, "ConferenceLosses", r.cl,
						"Streak", r.streak(), "Last10", r.last10(), "PlayoffStatus", status));
			}
			list.add(o("ConferenceID", c.id, "ConferenceName", c.name, "Teams", teams));
		}
		return list;
	}

	/** The playoff series of a league (only last season's exist). */
	private static List<Series> series(Data d, int league, String season) {
		return d.series.values().stream().filter(x -> x.league == league && (season == null || season.equals(d.prevSeason))).toList();
	}

	static String seriesText(Data d, Series s) {
		String lead = d.team(s.wins1 > s.wins2 ? s.t1 : s.t2).nick;
		return lead + " win series " + Math.max(s.wins1, s.wins2) + "-" + Math.min(s.wins1, s.wins2);
	}

	private static J serie(Data d, Series s) {
		Team a = d.team(s.t1), b = d.team(s.t2);
		return o("SeriesID", s.id, "Round", s.round, "DisplaySection", s.section, "Team1ID", a.id, "Team1Name", a.name(), "Team1Nickname", a.nick,
				"Team1Seed", s.seed1, "Team1SubSeed", s.region, "Team1Wins", s.wins1, "Team2ID", b.id, "Team2Name", b.name(), "Team2Nickname", b.nick,
				"Team2Seed", s.seed2, "Team2SubSeed", s.region, "Team2Wins", s.wins2, "WinningTeamID", s.winner, "SeriesText", seriesText(d, s),
				"Game", s.games.size() == 1 ? Json.game(d, d.games.get(s.games.get(0)), false) : null); // a longer series' games are asked for apart
	}

	/** A team's (or custom team's) season stats of one sport, in that sport's collection shape (basketball: a list). */
	private static Object seasonStats(Data d, int teamId, String season, int sport) {
		CustomTeam ct = d.customTeams.get(teamId);
		List<Player> players = d.team(teamId) != null ? d.roster(teamId) : must(ct, "Team " + teamId).players.stream().map(d::player).toList();
		String[] cats = {"", "Batting:BattingStats Pitching:PitchingStats",
				"Passing:PassingStats Rushing:RushingStats Receiving:ReceivingStats Kicking:KickingStats Punting:PuntingStats Defensive:DefensiveStats",
				"Basketball:List", "Skater:PlayerStats Goaltender:GoaltenderStats"};
		J out = new J();
		for (String cat : cats[sport].split(" ")) {
			String c = cat.split(":")[0];
			out.put(cat.split(":")[1], players.stream().filter(p -> (season == null || season.equals(d.season)) && d.league(p.league).sport == sport
					&& Stats.season(d, p).containsKey(c)).map(p -> Stats.line(d, p, c)).toList());
		}
		return sport == 3 ? out.get("List") : out;
	}

	private static Object player(Data d, int id, int league, boolean soccer) {
		Player p = d.player(id);
		return Json.player(d, must(p != null && p.league == league && soccer == (d.league(league).sport == 5) ? p : null, "Player " + id), true);
	}

	private static List<J> search(Data d, String text, int league) {
		String needle = text.trim().toLowerCase(Locale.ROOT);
		return needle.length() < 2 ? List.of() : d.players.values().stream()
				.filter(p -> (league == 0 || p.league == league) && p.name().toLowerCase(Locale.ROOT).contains(needle)).limit(50).map(p -> Json.player(d, p, false)).toList();
	}

	/** Tournaments not over (upcoming) or over (latest first). */
	private static List<J> tours(Data d, int league, boolean upcoming, int sport) {
		List<J> list = new ArrayList<>();
		for (Tourney t : d.tourneys.values()) {
			J m = Json.tourney(d, t);
			if (t.league == league && d.league(league).sport == sport && ((Integer) m.get("Status") != 3) == upcoming) list.add(upcoming ? list.size() : 0, m);
		}
		return list;
	}

	private static List<J> events(Data d, Map<Integer, Event> all, int league, boolean upcoming) {
		List<J> list = new ArrayList<>();
		for (Event e : all.values()) if (e.league == league && (e.status != 3) == upcoming) list.add(upcoming ? list.size() : 0, Json.event(d, e, false));
		return list;
	}

	/** A race's field: the order is fixed by strength and the race; points by finishing place. */
	private static List<J> racers(Data d, Event race) {
		List<Player> field = new ArrayList<>(d.league(race.league).players.stream().map(d::player).toList());
		field.sort(Comparator.comparingInt(p -> -(p.strength + r(race.id, p.id, 0, 40))));
		List<J> list = new ArrayList<>();
		for (int i = 0; i < field.size(); i++) {
			J m = Json.player(d, field.get(i), false);
			m.putAll(o("StartingPosition", 1 + Math.floorMod(i * 5 + race.id, field.size()), "CurrentPosition", race.status == 1 ? 0 : i + 1,
					"Points", race.status == 3 ? Math.max(25, 40 - i - (i > 0 ? 4 : 0)) : 0,
					"LapsCompleted", race.status == 3 ? race.laps - (i > 9 ? 1 : 0) : race.status == 2 ? race.laps / 2 : 0));
			list.add(m);
		}
		if (race.status == 1) list.sort(Comparator.comparingInt(m -> (Integer) m.get("StartingPosition")));
		return list;
	}

	static J news(Data d, News n, String host) {
		return o("NewsItemID", n.id, "SourceID", Data.NEWS_SOURCES.indexOf(n.source), "PlayerID", n.player == 0 ? null : n.player, "TeamID", n.team,
				"LeagueID", n.league, "Title", n.title, "Link", "http://" + host + "/news/" + n.id, "ThumbnailURL", "http://" + host + "/news/" + n.id + ".jpg",
				"SourceName", n.source, "PubDateStr", d.utc(n.pub));
	}

	/** A clue made from the data set: a team's nickname, city or league. */
	private static J trivia(Data d) {
		Random rnd = new Random();
		Team t = new ArrayList<>(d.teams.values()).get(rnd.nextInt(d.teams.size()));
		League l = d.league(t.league);
		String[] c = new String[][]{{"NICKNAMES", "This " + l.name + " team calls " + t.city + " home", "the " + t.nick},
				{"HOME CITIES", "The " + t.nick + " of the " + l.name + " play their home games here", t.city},
				{"LEAGUES", "The " + t.name() + " compete in this league", l.display}}[rnd.nextInt(3)];
		return o("Category", c[0], "QuestionText", c[1], "AnswerText", c[2], "ShowDateStr", d.today.minusDays(rnd.nextInt(3000)).format(Data.D), "Value", 200 * (1 + rnd.nextInt(5)));
	}

	/** The leaderboard: strokes per round fixed by golfer and round, a cut of the last five after round 2, places with ties. */
	private static List<J> golf(Data d, Tourney t, int count, int minPlace) {
		if (t == null || d.league(t.league).sport != 7) return List.of();
		int status = (Integer) Json.tourney(d, t).get("Status"), current = status == 1 ? 0 : status == 3 ? t.rounds + 1 : 1 - t.startDay;
		List<Player> golfers = new ArrayList<>(d.league(t.league).players.stream().map(d::player).toList());
		golfers.sort(Comparator.comparingInt(p -> strokes(t, p, 1) + strokes(t, p, 2)));
		List<J> board = new ArrayList<>();
		for (int i = 0; i < golfers.size(); i++) {
			Player p = golfers.get(i);
			int holes = r(t.id, p.id, 1, 18), total = 0, all = 0;
			boolean cut = current > 2 && i >= golfers.size() - 5;
			List<J> rounds = new ArrayList<>();
			for (int k = 1; k <= t.rounds && k < current && !(cut && k > 2); k++) {
				total += strokes(t, p, k) - t.par;
				all += strokes(t, p, k);
				rounds.add(o("RoundNumber", k, "Strokes", strokes(t, p, k)));
			}
			Integer now = current > 0 && current <= t.rounds && !cut ? (strokes(t, p, current) - t.par) * holes / 18 : null;
			if (now != null) {
				total += now;
				all += t.par * holes / 18 + now;
				rounds.add(o("RoundNumber", current, "Strokes", null));
			}
			J m = Json.player(d, p, false);
			m.putAll(o("TotalScore", current == 0 ? null : total, "TotalStrokes", current == 0 ? null : all, "CurrentRoundScore", now,
					"CurrentHole", now == null ? null : holes, "Rounds", rounds, "MadeCut", !cut, "CutReason", cut ? 1 : null,
					"NextRoundTeeTimeStr", current <= t.rounds && !cut ? d.utc(d.date(Math.max(t.startDay, 1)).atTime(8, 0).atZone(d.zone).plusMinutes(10L * i)) : null));
			board.add(m);
		}
		board.sort(Comparator.comparingInt((J m) -> m.get("CutReason") == null ? 0 : 1).thenComparingInt(m -> m.get("TotalScore") == null ? 0 : (Integer) m.get("TotalScore")));
		for (int i = 0; i < board.size(); i++) {
			Object score = board.get(i).get("TotalScore");
			if (score == null || board.get(i).get("CutReason") != null) continue;
			int place = i + 1;
			while (place > 1 && score.equals(board.get(place - 2).get("TotalScore"))) place--;
			boolean next = i + 1 < board.size() && score.equals(board.get(i + 1).get("TotalScore")) && board.get(i + 1).get("CutReason") == null;
			board.get(i).putAll(o("Place", place, "PlaceTied", place < i + 1 || next));
		}
		return board.stream().filter(m -> m.get("Place") == null || (Integer) m.get("Place") >= minPlace).limit(count).toList();
	}

	private static int strokes(Tourney t, Player p, int round) { return t.par + (55 - p.strength) / 12 + r(t.id * 10L + round, p.id, -4, 3); }
}
