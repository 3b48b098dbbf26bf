// Stand-in for the app's sports data server: the JSON shapes of teams, players and events.
package standin;

import java.util.*;

import standin.Data.*;
import standin.SportsDataServer.J;

import static standin.Data.r;
import static standin.SportsDataServer.o;

/** Field names as the app's model classes (Gson) read them. */
final class Json {

	static final String[] COUNTRIES = ",USA,Canada,Mexico,Brazil,Argentina,England,France,Spain,Germany,Italy,Serbia,Russia,Japan,Australia,South Africa,Nigeria,Sweden,Norway,Poland,Croatia".split(",");

	static J team(Data d, Team t) {
		Leagues.Row row = Leagues.rows(d, d.league(t.league)).get(t.id);
		Conf c = d.league(t.league).confs.stream().filter(x -> x.id == t.conf).findFirst().orElseThrow();
		return o("TeamID", t.id, "TeamName", t.name(), "Nickname", t.nick, "Location", t.city, "TeamAbbrev", t.abbrev, "League", t.league,
				"DefaultTeam", true, "ConferenceID", t.conf, "ConferenceName", c.name, "ConferenceAbbrev", c.abbrev, "DivisionName", t.division,
				"Wins", row.w, "Losses", row.l, "Ties", row.t, "ConferencePlace", row.place, "DisplayPlace", row.place, "Rank", t.rank > 0 ? t.rank : null);
	}

	static J customTeam(CustomTeam t) {
		return o("TeamID", t.id, "TeamName", t.name, "Nickname", t.name, "League", t.league, "DefaultTeam", false, "TotalPlayers", t.players.size());
	}

	/** The rank of an individual athlete in the league (within the weight class for fighters). */
	static int rank(Data d, Player p) {
		return 1 + (int) d.league(p.league).players.stream().map(d::player)
				.filter(o -> o.weightClass == p.weightClass && (o.strength > p.strength || o.strength == p.strength && o.id < p.id)).count();
	}

	/** A player (with the sport's ranking fields); full adds the season stats, nested by category and the first one flat. */
	static J player(Data d, Player p, boolean full) {
		int sport = d.league(p.league).sport, rank = sport >= 6 ? rank(d, p) : 0;
		J m = o("PlayerID", p.id, "FirstName", p.first, "LastName", p.last, "PlayerName", p.name(), "Position", p.pos,
				"PositionGroup", sport <= 5 ? p.group : null, "JerseyNumber", sport <= 5 ? p.jersey : null, "Team", p.team > 0 ? team(d, d.team(p.team)) : o("TeamID", 0, "TeamName", COUNTRIES[p.country], "League", p.league), // individual sports: their country
				"BirthDateStr", p.birth.format(Data.D), "BirthLocation", Data.CITIES[p.id % Data.CITIES.length], "Country", COUNTRIES[p.country], "CountryID", p.country,
				"College", sport <= 3 ? Data.CITIES[p.id % 7] + " State" : null, "YearsOfExperience", sport <= 5 ? p.birth.until(d.today).getYears() - 21 : null,
				"Height", (5 + r(p.id, 13, 0, 1)) + "-" + r(p.id, 14, 0, 11), "Weight", String.valueOf(r(p.id, 15, 160, 260)),
				"BatsHand", sport == 1 ? p.hand : null, "ThrowsHand", sport == 1 ? p.hand : null, "InjuryStatus", p.injury);
		switch (sport) {
			case 6 -> m.putAll(o("SinglesRank", rank, "BestRank", Math.max(1, rank - r(p.id, 16, 0, 5)), "SinglesPoints", 9000 / rank + r(p.id, 17, 0, 99),
					"TournamentsPlayed", r(p.id, 18, 8, 20), "PlayingHand", p.hand, "Gender", p.league == 56 ? "F" : "M",
					"BestRankDateStr", d.today.minusDays(r(p.id, 19, 30, 900)).format(Data.D)));
			case 7 -> m.putAll(o("CupRank", rank, "CupPoints", 3000 / rank + r(p.id, 16, 0, 99), "CupEvents", r(p.id, 17, 5, 15)));
			case 8 -> m.putAll(o("Rank", rank, "Record", (10 + p.strength / 5) + "-" + r(p.id, 16, 0, 6) + "-" + r(p.id, 17, 0, 1),
					"WeightClass", Data.WEIGHT_CLASSES[p.weightClass], "WeightClassID", p.weightClass));
			case 9 -> m.putAll(o("Rank", rank, "CarNumber", p.jersey, "Points", 800 / rank + r(p.id, 16, 0, 40)));
			default -> { }
		}
		if (full && sport <= 5) {
			Map<String, J> stats = Stats.season(d, p);
			m.putAll(stats.values().iterator().next());
			m.put("SeasonStats", stats);
		}
		return m;
	}

	/** A player as the futures and props lists send it (FuturePlayerLite). */
	static J playerLite(Data d, Player p) {
		Team t = d.team(p.team);
		return o("PlayerID", p.id, "FirstName", p.first, "LastName", p.last, "CountryID", p.country,
				"Team", t == null ? null : o("TeamID", t.id, "TeamName", t.name(), "League", t.league));
	}

	/** A game: the list fields, plus the pitch-by-pitch and in-depth details when asked (gamesDetails, getGame). */
	static J game(Data d, Game g, boolean details) {
		League l = d.league(g.league);
		Team a = d.team(g.away), h = d.team(g.home);
		Leagues.Row ar = Leagues.rows(d, l).get(a.id), hr = Leagues.rows(d, l).get(h.id);
		boolean live = Data.live(g.status);
		int cp = Sim.curPeriod(l), len = Sim.periodLength(l);
		int time = live && l.sport != 1 ? (l.sport == 5 ? (cp - 1) * len + Sim.curT(l) : len - Sim.curT(l)) : 0; // soccer counts up
		J m = o("GameID", g.id, "League", g.league, "Status", g.status, "StartTimeStr", d.utc(g.start), "StartTimeTBD", false,
				"DisplayDateStr", d.ymd(g.day), "Period", Sim.gamePeriod(d, g), "PeriodNumber", live || g.status == 3 ? Sim.lastPeriod(d, g) : 0,
				"GameTime", time, "GameTimeFrac", (float) time, "AwayScore", Sim.score(d, g, false), "HomeScore", Sim.score(d, g, true),
				"AwayTeamID", a.id, "HomeTeamID", h.id, "AwayTeamName", a.nick, "HomeTeamName", h.nick, "AwayTeamFullName", a.name(), "HomeTeamFullName", h.name(),
				"AwayTeamAbbrev", a.abbrev, "HomeTeamAbbrev", h.abbrev, "AwayTeamDivisionName", a.division, "HomeTeamDivisionName", h.division,
				"AwayTeamWins", ar.w, "AwayTeamLosses", ar.l, "HomeTeamWins", hr.w, "HomeTeamLosses", hr.l,
				"AwayTeamTies", l.sport == 5 ? ar.t : null, "HomeTeamTies", l.sport == 5 ? hr.t : null, "AwayWinPct", (float) ar.pct(), "HomeWinPct", (float) hr.pct(),
				"AwayTeamRank", a.rank, "HomeTeamRank", h.rank, "AwayTeamColor", a.color, "HomeTeamColor", h.color,
				"Venue", h.city + (l.sport == 1 ? " Ballpark" : l.sport == 5 ? " Stadium" : " Arena"), "Location", h.city,
				"TVStations", "ESPN FOX NBC CBS TNT".split(" ")[g.id % 5], "Week", g.week, "SeasonType", g.playoff ? 3 : 2, "IsPlayoffGame", g.playoff,
				"HasGameTracker", l.sport <= 4, "Title", g.playoff ? "Game " + (d.series.get(g.series).games.indexOf(g.id) + 1) : null,
				"ToutPicksCount", d.picks.values().stream().filter(p -> p.game == g.id).count(), "PeriodScores", Sim.lineScores(d, g));
		Sim.lineFields(d, g, m);
		switch (l.sport) {
			case 1 -> baseball(d, g, m, live, details);
			case 2 -> football(d, g, m, live);
			case 3 -> {
				if (details && g.status != 1) {
					m.put("AwayScoringLeaders", GameDetails.topScorers(d, g, false, 3));
					m.put("HomeScoringLeaders", GameDetails.topScorers(d, g, true, 3));
				}
			}
			case 4 -> hockey(d, g, m, live);
			default -> m.put("SoccerData", o());
		}
		if (details) {
			m.putAll(o("Notes", g.playoff ? Leagues.seriesText(d, d.series.get(g.series)) : null, "AwayLineID", g.id * 10 + 1, "HomeLineID", g.id * 10 + 2,
					"AwayInjuries", injuries(d, a.id), "HomeInjuries", injuries(d, h.id),
					"Weather", l.sport == 3 || l.sport == 4 ? null : o("Temperature", r(g.id, 80, 45, 85), "Condition", "Clear")));
		}
		return m;
	}

	static List<J> injuries(Data d, int team) {
		return d.roster(team).stream().filter(p -> p.injury != null).map(p -> o("PlayerID", p.id, "PlayerName", p.name(), "Position", p.pos, "Status", p.injury)).toList();
	}

	/** Starting pitchers (roster 9 or 10 by day); live: count, runners, batter and pitcher, pitches; final: decisions. */
	private static void baseball(Data d, Game g, J m, boolean live, boolean details) {
		List<Player> ar = d.roster(g.away), hr = d.roster(g.home);
		Player asp = ar.get(9 + Math.floorMod(g.day, 2)), hsp = hr.get(9 + Math.floorMod(g.day + 1, 2));
		for (Player sp : List.of(asp, hsp)) {
			J st = Stats.season(d, sp).get("Pitching");
			String k = sp == asp ? "AwayStartingPitcher" : "HomeStartingPitcher";
			m.putAll(o(k + "ID", sp.id, k + "Name", sp.shortName(), k + "ERA", st.get("EarnedRunAvg"), k + "Wins", st.get("Wins"), k + "Losses", st.get("Losses")));
		}
		if (g.status == 1 || g.status == 5) return;
		int aRuns = Sim.score(d, g, false), hRuns = Sim.score(d, g, true);
		m.putAll(o("AwayHits", aRuns + r(g.id, 81, 2, 7), "HomeHits", hRuns + r(g.id, 82, 2, 7), "AwayErrors", r(g.id, 83, 0, 2), "HomeErrors", r(g.id, 84, 0, 2)));
		if (live) { // top of the inning: the away side bats against the home starter
			int k = r(g.id, 85, 0, 8), outs = r(g.id, 86, 0, 2);
			Player b = ar.get(k), n1 = ar.get((k + 1) % 9), n2 = ar.get((k + 2) % 9);
			String runners = "/1/2/13/12/123".split("/", -1)[r(g.id, 89, 0, 5)];
			m.putAll(o("Balls", r(g.id, 87, 0, 3), "Strikes", r(g.id, 88, 0, 2), "Outs", outs, "BaseballData", o("Outs", outs), "RunnersOnBase", runners,
					"CurrentBatterID", b.id, "CurrentBatterName", b.shortName(), "CurrentBatterJerseyNumber", String.valueOf(b.jersey), "CurrentBatterHand", b.hand,
					"CurrentBatterHits", r(g.id, 90, 0, 2), "CurrentBatterAtBats", 2, "CurrentPitcherID", hsp.id, "CurrentPitcherName", hsp.shortName(),
					"CurrentPitcherPitchCount", r(g.id, 91, 60, 95), "NextBatter1ID", n1.id, "NextBatter1Name", n1.shortName(), "NextBatter1Hits", r(g.id, 92, 0, 2),
					"NextBatter1AtBats", 2, "NextBatter2ID", n2.id, "NextBatter2Name", n2.shortName(), "NextBatter2Hits", r(g.id, 93, 0, 1), "NextBatter2AtBats", 2));
			if (!details) return;
			List<J> pitches = new ArrayList<>();
			for (int i = 1, balls = 0, strikes = 0; i <= 4; i++) {
				boolean ball = r(g.id, 100 + i, 0, 1) == 0;
				if (ball) balls++; else strikes = Math.min(2, strikes + 1);
				pitches.add(o("PitchNumber", i, "Result", ball ? "Ball" : "Strike", "PitchType", "Fastball Slider Curveball Changeup".split(" ")[r(g.id, 110 + i, 0, 3)],
						"Velocity", 80f + r(g.id, 120 + i, 0, 18), "Balls", balls, "Strikes", strikes,
						"LocationX", r(g.id, 130 + i, -12, 12) / 10f, "LocationY", r(g.id, 140 + i, -12, 12) / 10f));
			}
			m.put("Pitches", pitches);
			if (runners.contains("1")) m.put("RunnerOnFirst", GameDetails.battingLine(d, g, ar.get((k + 8) % 9)));
		} else {
			boolean homeWon = hRuns > aRuns;
			Player w = homeWon ? hsp : asp, lo = homeWon ? asp : hsp, sv = (homeWon ? hr : ar).get(11);
			J ws = Stats.season(d, w).get("Pitching"), ls = Stats.season(d, lo).get("Pitching");
			m.putAll(o("WinningPitcherID", w.id, "WinningPitcherName", w.shortName(), "WinningPitcherWins", ws.get("Wins"), "WinningPitcherLosses", ws.get("Losses"),
					"LosingPitcherID", lo.id, "LosingPitcherName", lo.shortName(), "LosingPitcherWins", ls.get("Wins"), "LosingPitcherLosses", ls.get("Losses")));
			if (Math.abs(hRuns - aRuns) <= 3) m.putAll(o("SavePitcherID", sv.id, "SavePitcherName", sv.shortName(), "SavePitcherSaves", Stats.season(d, sv).get("Pitching").get("Saves")));
		}
	}

	/** Total yards; live: down, distance and ball spot from the last play. */
	private static void football(Data d, Game g, J m, boolean live) {
		if (g.status == 1) return;
		m.putAll(o("AwayTotalYards", 250 + r(g.id, 81, 0, 180), "HomeTotalYards", 250 + r(g.id, 82, 0, 180)));
		if (!live) return;
		List<GameDetails.Play> plays = GameDetails.footballPlays(d, g);
		GameDetails.Play last = plays.get(plays.size() - 1);
		m.putAll(o("Possession", last.side, "Down", last.down, "YardsToGo", last.toGo, "BallSpotField", last.field, "BallSpotYard", last.yard,
				"AwayTimeoutsRemaining", r(g.id, 83, 1, 3), "HomeTimeoutsRemaining", r(g.id, 84, 1, 3), "LastPlay", last.text, "StatusIndicator", 0,
				"FootballData", o("Possession", last.side, "StatusIndicator", 0)));
	}

	/** Starting goaltenders, shots, power play and the three stars. */
	private static void hockey(Data d, Game g, J m, boolean live) {
		for (boolean home : new boolean[]{false, true}) {
			Player goalie = d.roster(home ? g.home : g.away).get(5 + Math.floorMod(g.day, 2));
			J gm = player(d, goalie, false);
			gm.putAll(Stats.season(d, goalie).get("Goaltender"));
			m.put(GameDetails.side(home) + "StartingGoaltender", gm);
			m.put(GameDetails.side(home) + "GoaltenderConfirmed", g.status != 1 || g.day == 0);
			if (g.status != 1) m.put(GameDetails.side(home) + "ShotsOnGoal", Sim.score(d, g, home) * 3 + r(g.id, home ? 82 : 81, 12, 24) * (live ? 1 : 2) / 2 + 4);
		}
		if (live) m.put("PowerPlay", r(g.id, 83, 0, 2) == 0 ? "H" : "");
		if (g.status != 3) return;
		List<J> lines = new ArrayList<>(GameDetails.hockeyLines(d, g, false));
		lines.addAll(GameDetails.hockeyLines(d, g, true));
		lines.sort(Comparator.comparingInt(x -> -((int) x.get("Goals") * 2 + (int) x.get("Assists"))));
		for (int i = 0; i < 3; i++) {
			J s = lines.get(i);
			String k = "Star" + (i + 1);
			m.putAll(o(k + "PlayerID", s.get("PlayerID"), k + "PlayerName", s.get("PlayerName"), k + "Goals", s.get("Goals"), k + "Assists", s.get("Assists"),
					k + "PlusMinus", s.get("PlusMinus"), k + "Saves", s.get("Saves")));
		}
	}

	static J tennisMatch(Data d, Match m, boolean odds) {
		Player p1 = d.player(m.p1), p2 = d.player(m.p2);
		Tourney t = d.tourneys.get(m.event);
		int w1 = 0, w2 = 0;
		List<J> sets = new ArrayList<>();
		for (int i = 0; i < m.sets.size(); i++) {
			int[] s = m.sets.get(i);
			if (m.status == 3 || i < m.sets.size() - 1) { if (s[0] > s[1]) w1++; else w2++; }
			sets.add(o("Player1Score", s[0], "Player2Score", s[1], "Player1SubScore", s.length > 2 ? s[2] : null, "Player2SubScore", s.length > 2 ? s[3] : null));
		}
		boolean live = m.status == 2;
		String[] points = {"0", "15", "30", "40"};
		return o("MatchID", m.id, "League", m.league, "Status", m.status, "StartTimeStr", d.utc(m.start), "StartTimeTBD", false,
				"TournamentID", t.id, "TournamentName", t.name, "RoundTitle", m.roundTitle, "WinnerCode", m.winner, "ServingCode", live ? 1 + r(m.id, 7, 0, 1) : 0,
				"Player1AID", p1.id, "Player1AFirstName", p1.first, "Player1ALastName", p1.last, "Player1ACountryID", p1.country, "Player1ARank", rank(d, p1),
				"Player2AID", p2.id, "Player2AFirstName", p2.first, "Player2ALastName", p2.last, "Player2ACountryID", p2.country, "Player2ARank", rank(d, p2),
				"Player1GameScore", live ? points[r(m.id, 8, 0, 3)] : null, "Player2GameScore", live ? points[r(m.id, 9, 0, 3)] : null,
				"Player1SetsWon", w1, "Player2SetsWon", w2, "Sets", m.status == 1 ? null : sets, "Odds", odds ? matchOdds(d, m, 0) : null);
	}

	/** Money lines of a tennis match or fight (player 1 away, player 2 home), per sportsbook or only the one asked for. */
	static List<J> matchOdds(Data d, Match m, int onlyBook) {
		int e = d.player(m.p2).strength - d.player(m.p1).strength;
		List<J> list = new ArrayList<>();
		for (int b = 1; b < Data.SPORTSBOOKS.length; b++) {
			if (onlyBook > 0 && b != onlyBook) continue;
			int v = r(m.id, b, -10, 10), fav = -(110 + Math.abs(e) * 6) + v, dog = Math.max(100, 95 + Math.abs(e) * 6) + v;
			list.add(o("LineType", 1, "SportsbookID", b, "SportsbookName", Data.SPORTSBOOKS[b], "AwayLine", e > 0 ? dog : fav, "HomeLine", e > 0 ? fav : dog,
					"LastMoneyUpdate", d.iso((m.start.isAfter(d.now) ? d.now : m.start).minusHours(r(m.id, b + 20, 1, 20))), "MoneyUpdateDirection", Integer.signum(v)));
		}
		return list;
	}

	static J fight(Data d, Match m, boolean odds) {
		J p1 = player(d, d.player(m.p1), false), p2 = player(d, d.player(m.p2), false);
		boolean done = m.status == 3;
		return o("MatchID", m.id, "EventID", m.event, "League", m.league, "Status", m.status, "StartTimeStr", d.utc(m.start), "StartTimeTBD", false,
				"CardType", m.slot >= 2 ? 1 : 2, "WeightClass", m.weightClass, "Player1", p1, "Player2", p2, "WinnerCode", m.winner,
				"VictoryType", done ? (m.method.equals("Decision") ? "Decision" : "Stoppage") : null, "VictoryMethod", m.method,
				"VictoryRound", done ? m.endRound : null, "VictoryRoundTime", done ? m.endTime : null,
				"Scorecard", "Decision".equals(m.method) ? "29-28, 29-28, 30-27" : null, "Odds", odds ? matchOdds(d, m, 0) : null);
	}

	/** A fight card (with its fights and odds when asked) or a race. */
	static J event(Data d, Event e, boolean withFights) {
		J m = o("EventID", e.id, "League", e.league, "Name", e.name, "Location", e.location, "Status", e.status, "StartTimeStr", d.utc(e.start), "StartTimeTBD", false);
		if (e.track == null) {
			m.putAll(o("TotalMatches", e.fights.size(), "Matches", withFights ? e.fights.stream().map(id -> fight(d, d.fights.get(id), true)).toList() : null));
		} else {
			m.putAll(o("TrackName", e.track, "CupName", e.cup, "Laps", e.laps, "LapsCompleted", e.status == 3 ? e.laps : e.status == 2 ? e.laps / 2 : 0,
					"Miles", (float) e.miles, "TVStations", e.league == 62 ? "ESPN" : "FOX"));
		}
		return m;
	}

	static J tourney(Data d, Tourney t) {
		int status = t.startDay > 0 ? 1 : t.startDay + t.rounds - 1 < 0 ? 3 : 2;
		boolean tennis = d.league(t.league).sport == 6;
		J m = o("TournamentID", t.id, "Name", t.name, "Status", status, "StartDateStr", d.ymd(t.startDay),
				"EndDateStr", d.ymd(t.startDay + (tennis ? 6 : t.rounds - 1)), "Location", t.location);
		if (tennis) m.putAll(o("UUID", "trn-" + t.id, "CourtType", t.surface, "ParticipantCount", 16));
		else m.putAll(o("Par", t.par, "TotalRounds", t.rounds, "PlayoffRounds", 0, "ScoringType", 1, "CurrentRound", status == 1 ? null : status == 3 ? t.rounds : 1 - t.startDay,
				"CurrentRoundStatus", status == 1 ? null : status == 3 ? 3 : 2));
		return m;
	}
}
