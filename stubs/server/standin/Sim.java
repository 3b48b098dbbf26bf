// Stand-in for the app's sports data server: how games play out (scoring events, line scores, odds).
package standin;

import java.util.*;

import standin.SportsDataServer.J;
import standin.Data.*;
import static standin.Data.r;
import static standin.SportsDataServer.o;

/**
 * A game is a list of scoring events (plus penalties and cards) fixed by its id; scores, line
 * scores, plays and box scores are all read from it. A live game shows the events up to 40 % of
 * its current period (the top of the inning in baseball).
 */
final class Sim {

	static final class Ev {
		int period, t, pts, player, assist, yards;
		boolean home;
		String kind;
	}

	private static final int[] SHOOTERS = {0, 1, 2, 3, 4, 0, 1, 2, 5, 6};

	static int periodLength(League l) { return new int[]{1, 1, 900, l.id == 5 ? 1200 : 720, 1200, 2700}[Math.min(l.sport, 5)]; }
	static int curPeriod(League l) { return l.periods / 2 + 1; }
	static int curT(League l) { return l.sport == 1 ? 0 : periodLength(l) * 2 / 5; }

	private static List<Ev> all(Data d, Game g) {
		if (g.events != null) return g.events;
		League l = d.league(g.league);
		List<Ev> list = new ArrayList<>();
		for (int p = 1; p <= l.periods; p++) {
			period(d, g, l, p, false, list, -1);
			period(d, g, l, p, true, list, -1);
		}
		if (l.sport != 5 && sum(list, true) == sum(list, false)) { // overtime (extra inning) decides
			boolean homeWins = r(g.id, 99, 0, 1) == 1;
			int win = l.sport == 3 ? r(g.id, 98, 8, 14) : 0;
			period(d, g, l, l.periods + 1, homeWins, list, win);
			if (l.sport == 3) period(d, g, l, l.periods + 1, !homeWins, list, r(g.id, 97, 2, win - 2));
		}
		list.sort(Comparator.comparingInt((Ev e) -> e.period).thenComparingInt(e -> e.t).thenComparing(e -> e.home));
		return g.events = list;
	}

	/** The events of one side in one period; ot >= 0 marks overtime (for basketball, the points to score). */
	private static void period(Data d, Game g, League l, int p, boolean home, List<Ev> list, int ot) {
		List<Player> ro = d.roster(home ? g.home : g.away);
		long s = g.id * 100L + p * 2L + (home ? 1 : 0);
		int len = periodLength(l), w = r(s, 1, 0, 99);
		switch (l.sport) {
			case 1 -> {
				int runs = ot >= 0 ? 1 : w < 68 ? 0 : w < 85 ? 1 : w < 94 ? 2 : 3;
				if (runs > 0) add(list, p, home ? 1 : 0, home, runs, ro.get(r(s, 2, 0, 8)).id, 0, runs >= 2 && r(s, 3, 0, 2) == 0 ? "homer" : "hit", 0);
			}
			case 2 -> {
				for (int i = 0, n = ot >= 0 ? 1 : r(s, 1, 0, 2); i < n; i++) {
					boolean td = ot < 0 && r(s, 10 + i, 0, 9) < 6;
					int who = td ? r(s, 20 + i, 1, 4) : 5;
					add(list, p, r(s, 30 + i, 30, 870), home, td ? 7 : 3, ro.get(who).id, td && who >= 2 ? ro.get(0).id : 0, td ? "td" : "fg", r(s, 40 + i, 1, 55));
				}
			}
			case 3 -> {
				int target = ot >= 0 ? ot : l.id == 5 ? r(s, 1, 28, 42) : r(s, 1, 20, 32);
				for (int i = 0, sum = 0; sum < target; i++) {
					int k = r(s, 100 + i, 0, 99), pts = Math.min(k < 60 ? 2 : k < 85 ? 3 : 1, target - sum);
					sum += pts;
					add(list, p, r(s, 300 + i, 1, (ot >= 0 ? 300 : len) - 1), home, pts, ro.get(SHOOTERS[r(s, 200 + i, 0, 9)]).id, 0, pts == 1 ? "ft" : "fg", 0);
				}
			}
			case 4, 5 -> {
				boolean hockey = l.sport == 4;
				int goals = ot >= 0 ? 1 : hockey ? (w < 50 ? 0 : w < 85 ? 1 : 2) : (w < 58 ? 0 : w < 88 ? 1 : 2);
				for (int i = 0; i < goals; i++) {
					int who = hockey ? r(s, 10 + i, 0, 4) : r(s, 10 + i, 1, 6);
					int mate = hockey ? (who + 1 + r(s, 15 + i, 0, 3)) % 5 : 1 + (who + r(s, 15 + i, 0, 4)) % 6;
					add(list, p, r(s, 20 + i, 30, ot >= 0 ? 290 : len - 30), home, 1, ro.get(who).id, ro.get(mate).id,
							r(s, 30 + i, 0, 4) == 0 ? (hockey ? "ppg" : "penalty") : "goal", 0);
				}
				if (ot < 0 && r(s, 5, 0, 2) != 0) { // a penalty (2 minutes) or a booking, worth no points
					add(list, p, r(s, 6, 30, len - 30), home, 0, ro.get(r(s, 7, hockey ? 0 : 1, hockey ? 4 : 6)).id, 0,
							hockey ? "pim" : r(s, 8, 0, 9) == 0 ? "red" : "yellow", hockey ? 2 : 0);
				}
			}
			default -> { }
		}
	}

	private static void add(List<Ev> list, int period, int t, boolean home, int pts, int player, int assist, String kind, int yards) {
		Ev e = new Ev();
		e.period = period;
		e.t = t;
		e.home = home;
		e.pts = pts;
		e.player = player;
		e.assist = assist;
		e.kind = kind;
		e.yards = yards;
		list.add(e);
	}

	private static int sum(List<Ev> list, boolean home) { return list.stream().filter(e -> e.home == home).mapToInt(e -> e.pts).sum(); }

	/** The events that have happened: all for a final game, up to now for a live one, none otherwise. */
	static List<Ev> events(Data d, Game g) {
		if (g.status != 3 && !Data.live(g.status)) return List.of();
		List<Ev> all = all(d, g);
		if (g.status == 3) return all;
		League l = d.league(g.league);
		int cp = curPeriod(l), ct = curT(l);
		return all.stream().filter(e -> e.period < cp || e.period == cp && e.t <= ct).toList();
	}

	static int score(Data d, Game g, boolean home) { return sum(events(d, g), home); }

	static int lastPeriod(Data d, Game g) {
		League l = d.league(g.league);
		return Data.live(g.status) ? curPeriod(l) : events(d, g).stream().mapToInt(e -> e.period).reduce(l.periods, Math::max);
	}

	static String ordinal(int n) {
		return n + (n % 100 >= 11 && n % 100 <= 13 ? "th" : new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"}[n % 10]);
	}

	/** The name of a period as the app shows it ("Top 5th", "Bottom 5th", "3rd", "2nd Half", "OT"). */
	static String periodName(League l, int p, boolean top) {
		if (l.sport == 1) return (top ? "Top " : "Bottom ") + ordinal(p);
		return p > l.periods ? "OT" : ordinal(p) + (l.periods == 2 ? " Half" : "");
	}

	/** Game.Period: null before the start, the current period while live, "Final" (or "Final/OT", "F/10") after. */
	static String gamePeriod(Data d, Game g) {
		League l = d.league(g.league);
		if (g.status == 5) return "Postponed";
		if (Data.live(g.status)) return periodName(l, curPeriod(l), true);
		if (g.status != 3) return null;
		int last = lastPeriod(d, g);
		return last <= l.periods ? "Final" : l.sport == 1 ? "F/" + last : "Final/OT";
	}

	/** PeriodScores; Played is "N" for a period not yet played and "A" when only the away side has batted. */
	static List<J> lineScores(Data d, Game g) {
		League l = d.league(g.league);
		List<Ev> evs = events(d, g);
		int cp = curPeriod(l);
		List<J> list = new ArrayList<>();
		for (int p = 1; p <= Math.max(l.periods, lastPeriod(d, g)); p++) {
			int a = 0, h = 0;
			for (Ev e : evs) if (e.period == p) { if (e.home) h += e.pts; else a += e.pts; }
			String played = g.status == 3 ? "Y" : !Data.live(g.status) || p > cp ? "N" : p == cp && l.sport == 1 ? "A" : "Y";
			list.add(o("Period", p <= l.periods || l.sport == 1 ? String.valueOf(p) : "OT", "Played", played, "AwayScore", a, "HomeScore", h));
		}
		return list;
	}

	// region Odds

	static double half(double v) { return Math.round(v * 2) / 2.0; }

	/** Home edge in strength points; positive favours the home side. */
	static int edge(Data d, Game g) { return d.team(g.home).strength - d.team(g.away).strength + 5; }

	/** The home side's spread (negative when home is favoured); run and puck lines are 1.5. */
	static double spread(Data d, Game g) {
		int e = edge(d, g);
		return switch (d.league(g.league).sport) {
			case 2 -> -half(e / 4.0);
			case 3 -> -half(e / 3.5);
			case 5 -> -half(e / 40.0);
			default -> e >= 0 ? -1.5 : 1.5;
		};
	}

	static double total(Data d, Game g) {
		int k = r(g.id, 70, 0, 25);
		return switch (d.league(g.league).sport) {
			case 1 -> 7.5 + k % 5 * 0.5;
			case 2 -> 38.5 + k % 15;
			case 3 -> g.league == 5 ? 130.5 + k % 20 : 210.5 + k;
			case 4 -> 5.5 + k % 2;
			default -> 2.5 + k % 2;
		};
	}

	/** Money line of the home (true) or away side. */
	static int money(Data d, Game g, boolean home) {
		int e = edge(d, g);
		return (e >= 0) == home ? -(105 + Math.abs(e) * 4) : Math.max(100, 90 + Math.abs(e) * 4);
	}

	static String favorite(Data d, Game g) {
		double s = spread(d, g);
		int sport = d.league(g.league).sport;
		if (sport == 1 || sport == 4) return edge(d, g) >= 0 ? "H" : "A";
		return s < 0 ? "H" : s > 0 ? "A" : "N";
	}

	/** The line fields every game carries; Line is the favourite's spread, or money line for baseball and hockey. */
	static void lineFields(Data d, Game g, J m) {
		int sport = d.league(g.league).sport;
		String fav = favorite(d, g);
		double line = sport == 1 || sport == 4 ? money(d, g, fav.equals("H")) : 0 - Math.abs(spread(d, g));
		m.putAll(o("Favorite", fav, "Line", line, "OverUnder", total(d, g), "HalftimeFavorite", fav,
				"HalftimeLine", sport == 1 || sport == 4 ? line : half(line / 2), "HalftimeOverUnder", half(total(d, g) / 2)));
	}

	/** One sportsbook's odds (book 0: the opening line) for line type 1 (game), 2 (first half) or 3 (live). */
	static J odds(Data d, Game g, int book, int lineType) {
		int sport = d.league(g.league).sport, v = book == 0 ? 0 : r(g.id, book * 10 + lineType, -1, 1), swing = v * 5;
		double factor = lineType == 2 ? 0.5 : 1;
		double homePts = sport == 1 || sport == 4 ? spread(d, g) : half(spread(d, g) * factor + v * 0.5);
		if (lineType == 3) homePts = half(homePts + (score(d, g, false) - score(d, g, true)) * 0.5);
		var upd = g.start.minusHours(r(g.id, book + 40, 1, 30));
		if (upd.isAfter(d.now)) upd = d.now.minusMinutes(r(g.id, book + 41, 1, 50));
		return o("LineType", lineType, "SportsbookID", book, "SportsbookName", book == 0 ? "Opening" : Data.SPORTSBOOKS[book],
				"AwayPoints", 0 - homePts, "AwayPointsLine", -110 + swing, "HomePoints", homePts, "HomePointsLine", -110 - swing,
				"AwayLine", money(d, g, false) + swing, "HomeLine", money(d, g, true) - swing, "DrawLine", sport == 5 ? 230 + r(g.id, book, 0, 40) : null,
				"OverUnder", half(total(d, g) * factor) + (lineType == 2 ? 0 : v * 0.5), "OverLine", -110 + swing, "UnderLine", -110 - swing,
				"LastPointsUpdate", d.iso(upd), "LastMoneyUpdate", d.iso(upd.minusMinutes(7)), "LastOverUnderUpdate", d.iso(upd.minusMinutes(13)),
				"PointsUpdateDirection", v, "MoneyUpdateDirection", -v, "OverUnderUpdateDirection", r(g.id, book + 42, -1, 1));
	}

	/** The text of a tout's pick: spread (1), money line (2) or total (3); fav picks the favourite (or the over). */
	static String pickText(Data d, Game g, int lineSubType, boolean fav) {
		boolean home = fav == favorite(d, g).equals("H");
		Team t = d.team(home ? g.home : g.away);
		double hs = spread(d, g);
		return switch (lineSubType) {
			case 1 -> String.format(Locale.US, "%s %+.1f", t.nick, home ? hs : -hs);
			case 2 -> String.format(Locale.US, "%s ML %+d", t.nick, money(d, g, home));
			default -> (fav ? "Over " : "Under ") + total(d, g);
		};
	}

	/** Whether a tout's pick on a final game won. */
	static boolean pickWon(Data d, Game g, Pick p) {
		int a = score(d, g, false), h = score(d, g, true);
		boolean home = p.fav == favorite(d, g).equals("H");
		return switch (p.lineSubType) {
			case 1 -> (home ? h - a + spread(d, g) : a - h - spread(d, g)) > 0;
			case 2 -> home ? h > a : a > h;
			default -> p.fav ? a + h > total(d, g) : a + h < total(d, g);
		};
	}

	// endregion

	/** Sets of a tennis match (best of three); a live one has one set done and the second under way. */
	static void tennisSets(Match m, int s1, int s2) {
		if (m.status == 1) return;
		if (m.status == 2) {
			m.sets.add(new int[]{6, r(m.id, 1, 2, 4)});
			m.sets.add(new int[]{r(m.id, 2, 1, 4), r(m.id, 3, 1, 4)});
			return;
		}
		m.winner = s1 + r(m.id, 4, 0, 40) >= s2 + r(m.id, 5, 0, 40) ? 1 : 2;
		boolean three = r(m.id, 6, 0, 9) < 3;
		for (int i = 0; i < (three ? 3 : 2); i++) {
			int k = r(m.id, 10 + i, 0, 9);
			int[] set = k < 6 ? new int[]{6, r(m.id, 20 + i, 0, 4)} : k < 8 ? new int[]{7, 5} : new int[]{7, 6, 7, r(m.id, 30 + i, 0, 5)};
			boolean p1Takes = (!three || i != 1) == (m.winner == 1); // in three sets the loser takes the second
			m.sets.add(p1Takes ? set : set.length == 4 ? new int[]{6, 7, set[3], 7} : new int[]{set[1], set[0]});
		}
	}

	/** Random int fields of a box-score line: "Name:lo:hi ..." each scaled by f (the share of the game played). */
	static void rand(J m, long seed, double f, String spec) {
		int k = 0;
		for (String s : spec.split(" ")) {
			String[] p = s.split(":");
			m.put(p[0], (int) Math.round(r(seed, 500 + k++, Integer.parseInt(p[1]), Integer.parseInt(p[2])) * f));
		}
	}
}
