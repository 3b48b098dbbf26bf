// Stand-in for the app's sports data server: how games play out (scoring events, line scores, odds).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Data.r;
import static standin.SportsDataServer.o;

/**
 * A game is a list of scoring events (and cards / penalties) fixed by its id; scores, line
 * scores, plays and box scores are all read from it. A live game shows the events up to the
 * middle of its current period.
 */
final class Sim {

    static final class Ev {
        int period, t, pts, player, assist, yards;
        boolean home;
        String kind;
    }

    private static final int[] SHOOTERS = {0, 1, 2, 3, 4, 0, 1, 2, 5, 6};

    static int periodLength(Data.League l) {
        return switch (l.sport) {
            case 2 -> 900;
            case 3 -> l.id == 5 ? 1200 : 720;
            case 4 -> 1200;
            case 5 -> 2700;
            default -> 1;
        };
    }

    static int curPeriod(Data.League l) { return l.periods / 2 + 1; }

    static int curT(Data.League l) { return l.sport == 1 ? 0 : periodLength(l) * 2 / 5; }

    private static List<Ev> all(Data d, Data.Game g) {
        if (g.events != null) return g.events;
        Data.League l = d.league(g.league);
        List<Ev> list = new ArrayList<>();
        for (int p = 1; p <= l.periods; p++) {
            period(d, g, l, p, false, list, -1);
            period(d, g, l, p, true, list, -1);
        }
        if (l.sport != 5 && sum(list, true) == sum(list, false)) {
            boolean homeWins = r(g.id, 99, 0, 1) == 1;
            int ot = l.periods + 1;
            if (l.sport == 3) {
                int win = r(g.id, 98, 8, 14);
                period(d, g, l, ot, homeWins, list, win);
                period(d, g, l, ot, !homeWins, list, r(g.id, 97, 2, win - 2));
            } else {
                period(d, g, l, ot, homeWins, list, 0);
            }
        }
        list.sort(Comparator.comparingInt((Ev e) -> e.period).thenComparingInt(e -> e.t).thenComparing(e -> e.home));
        g.events = list;
        return list;
    }

    /** The events of one side in one period; ot >= 0 marks overtime (for basketball, the points to score). */
    private static void period(Data d, Data.Game g, Data.League l, int p, boolean home, List<Ev> list, int ot) {
        List<Data.Player> ro = d.roster(home ? g.home : g.away);
        long s = g.id * 100L + p * 2L + (home ? 1 : 0);
        int len = periodLength(l), w = r(s, 1, 0, 99);
        switch (l.sport) {
            case 1 -> {
                int runs = ot >= 0 ? 1 : w < 68 ? 0 : w < 85 ? 1 : w < 94 ? 2 : 3;
                if (runs > 0) add(list, p, home ? 1 : 0, home, runs, ro.get(r(s, 2, 0, 8)).id, 0,
                        runs >= 2 && r(s, 3, 0, 2) == 0 ? "homer" : "hit", r(s, 4, 1, 9));
            }
            case 2 -> {
                int n = ot >= 0 ? 1 : r(s, 1, 0, 2);
                for (int i = 0; i < n; i++) {
                    boolean td = ot < 0 && r(s, 10 + i, 0, 9) < 6;
                    int who = td ? r(s, 20 + i, 1, 4) : 5;
                    add(list, p, r(s, 30 + i, 30, 870), home, td ? 7 : 3, ro.get(who).id,
                            td && who >= 2 ? ro.get(0).id : 0, td ? "td" : "fg", r(s, 40 + i, 1, 55));
                }
            }
            case 3 -> {
                int target = ot >= 0 ? ot : l.id == 5 ? r(s, 1, 28, 42) : r(s, 1, 20, 32);
                int lenP = ot >= 0 ? 300 : len;
                for (int i = 0, sum = 0; sum < target; i++) {
                    int k = r(s, 100 + i, 0, 99);
                    int pts = Math.min(k < 60 ? 2 : k < 85 ? 3 : 1, target - sum);
                    sum += pts;
                    add(list, p, r(s, 300 + i, 1, lenP - 1), home, pts, ro.get(SHOOTERS[r(s, 200 + i, 0, 9)]).id,
                            0, pts == 1 ? "ft" : "fg", 0);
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
                if (ot < 0 && r(s, 5, 0, 2) != 0) { // a penalty (hockey) or a booking (soccer), worth no points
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

    private static int sum(List<Ev> list, boolean home) {
        int s = 0;
        for (Ev e : list) if (e.home == home) s += e.pts;
        return s;
    }

    /** The events that have happened: all for a final game, up to now for a live one. */
    static List<Ev> events(Data d, Data.Game g) {
        if (g.status != 3 && !Data.live(g.status)) return List.of();
        List<Ev> all = all(d, g);
        if (g.status == 3) return all;
        Data.League l = d.league(g.league);
        int cp = curPeriod(l), ct = curT(l);
        List<Ev> seen = new ArrayList<>();
        for (Ev e : all) if (e.period < cp || e.period == cp && e.t <= ct) seen.add(e);
        return seen;
    }

    static int score(Data d, Data.Game g, boolean home) { return sum(events(d, g), home); }

    static int lastPeriod(Data d, Data.Game g) {
        Data.League l = d.league(g.league);
        if (Data.live(g.status)) return curPeriod(l);
        int p = l.periods;
        for (Ev e : events(d, g)) p = Math.max(p, e.period);
        return p;
    }

    static String ordinal(int n) {
        String suffix = n % 100 >= 11 && n % 100 <= 13 ? "th" : switch (n % 10) {
            case 1 -> "st";
            case 2 -> "nd";
            case 3 -> "rd";
            default -> "th";
        };
        return n + suffix;
    }

    /** The name of a period as the app shows it ("Top 5th", "3rd", "2nd Half", "OT"). */
    static String periodName(Data.League l, int p, boolean top) {
        if (l.sport == 1) return (top ? "Top " : "Bottom ") + ordinal(p);
        if (p > l.periods) return l.sport == 4 && p > l.periods + 1 ? "SO" : "OT";
        return ordinal(p) + (l.periods == 2 ? " Half" : "");
    }

    /** Game.Period: null before the start, the current period while live, "Final" (or "Final/OT", "F/10") after. */
    static String gamePeriod(Data d, Data.Game g) {
        Data.League l = d.league(g.league);
        if (g.status == 5) return "Postponed";
        if (Data.live(g.status)) return periodName(l, curPeriod(l), true);
        if (g.status != 3) return null;
        int last = lastPeriod(d, g);
        return last <= l.periods ? "Final" : l.sport == 1 ? "F/" + last : "Final/OT";
    }

    static List<Map<String, Object>> lineScores(Data d, Data.Game g) {
        Data.League l = d.league(g.league);
        List<Ev> evs = events(d, g);
        int cp = curPeriod(l);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int p = 1; p <= Math.max(l.periods, lastPeriod(d, g)); p++) {
            int a = 0, h = 0;
            for (Ev e : evs) if (e.period == p) { if (e.home) h += e.pts; else a += e.pts; }
            String played = g.status == 3 ? "Y" : !Data.live(g.status) || p > cp ? "N" : p == cp && l.sport == 1 ? "A" : "Y";
            list.add(o("Period", p <= l.periods || l.sport == 1 ? String.valueOf(p) : "OT", "Played", played,
                    "AwayScore", a, "HomeScore", h));
        }
        return list;
    }

    // region Odds

    static double half(double v) { return Math.round(v * 2) / 2.0; }

    /** Home edge in strength points; positive favours the home side. */
    static int edge(Data d, Data.Game g) { return d.team(g.home).strength - d.team(g.away).strength + 5; }

    /** The home side's spread (negative when home is favoured). */
    static double spread(Data d, Data.Game g) {
        int e = edge(d, g);
        return switch (d.league(g.league).sport) {
            case 2 -> -half(e / 4.0);
            case 3 -> -half(e / 3.5);
            case 5 -> -half(e / 40.0);
            default -> e >= 0 ? -1.5 : 1.5;
        };
    }

    static double total(Data d, Data.Game g) {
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
    static int money(Data d, Data.Game g, boolean home) {
        int e = edge(d, g), fav = -(105 + Math.abs(e) * 4), dog = Math.max(100, 90 + Math.abs(e) * 4);
        return (e >= 0) == home ? fav : dog;
    }

    static String favorite(Data d, Data.Game g) {
        double s = spread(d, g);
        int sport = d.league(g.league).sport;
        if (sport == 1 || sport == 4) return edge(d, g) >= 0 ? "H" : "A";
        return s < 0 ? "H" : s > 0 ? "A" : "N";
    }

    /** The flat line fields every game carries. */
    static void lineFields(Data d, Data.Game g, Map<String, Object> m) {
        int sport = d.league(g.league).sport;
        String fav = favorite(d, g);
        double line = sport == 1 || sport == 4 ? money(d, g, fav.equals("H")) : -Math.abs(spread(d, g));
        m.put("Favorite", fav);
        m.put("Line", line);
        m.put("OverUnder", total(d, g));
        m.put("HalftimeFavorite", fav);
        m.put("HalftimeLine", sport == 1 || sport == 4 ? line : half(line / 2));
        m.put("HalftimeOverUnder", half(total(d, g) / 2));
    }

    /** One sportsbook's odds (id 0: the opening line) for line type 1 (game), 2 (first half) or 3 (live). */
    static Map<String, Object> odds(Data d, Data.Game g, int book, int lineType) {
        int sport = d.league(g.league).sport;
        int v = book == 0 ? 0 : r(g.id, book * 10 + lineType, -1, 1);
        double factor = lineType == 2 ? 0.5 : 1;
        double homePts = sport == 1 || sport == 4 ? spread(d, g) : half(spread(d, g) * factor + v * 0.5);
        if (lineType == 3) homePts = half(homePts + (score(d, g, false) - score(d, g, true)) * 0.5);
        int swing = v * 5;
        Map<String, Object> m = o("LineType", lineType, "SportsbookID", book,
                "SportsbookName", book == 0 ? "Opening" : Data.SPORTSBOOKS[book],
                "AwayPoints", -homePts, "AwayPointsLine", -110 + swing, "HomePoints", homePts, "HomePointsLine", -110 - swing,
                "AwayLine", money(d, g, false) + swing, "HomeLine", money(d, g, true) - swing,
                "DrawLine", sport == 5 ? 230 + r(g.id, book, 0, 40) : null,
                "OverUnder", half(total(d, g) * factor) + (lineType == 2 ? 0 : v * 0.5), "OverLine", -110 + swing, "UnderLine", -110 - swing);
        var upd = g.start.minusHours(r(g.id, book + 40, 1, 30));
        if (upd.isAfter(d.now)) upd = d.now.minusMinutes(r(g.id, book + 41, 1, 50));
        m.put("LastPointsUpdate", d.iso(upd));
        m.put("LastMoneyUpdate", d.iso(upd.minusMinutes(7)));
        m.put("LastOverUnderUpdate", d.iso(upd.minusMinutes(13)));
        m.put("PointsUpdateDirection", v);
        m.put("MoneyUpdateDirection", -v);
        m.put("OverUnderUpdateDirection", r(g.id, book + 42, -1, 1));
        return m;
    }

    /** The text of a tout's pick: spread (1), money line (2) or total (3). */
    static String pickText(Data d, Data.Game g, int lineSubType, boolean favourite) {
        boolean homeFav = favorite(d, g).equals("H");
        boolean home = favourite == homeFav;
        Data.Team t = d.team(home ? g.home : g.away);
        double hs = spread(d, g);
        return switch (lineSubType) {
            case 1 -> String.format(Locale.US, "%s %+.1f", t.nick, home ? hs : -hs);
            case 2 -> String.format(Locale.US, "%s ML %+d", t.nick, money(d, g, home));
            default -> (favourite ? "Over " : "Under ") + total(d, g);
        };
    }

    /** Whether a tout's pick on a final game won (the fav flag picks the favourite, or the over). */
    static boolean pickWon(Data d, Data.Game g, Data.Pick p) {
        int a = score(d, g, false), h = score(d, g, true);
        boolean home = p.fav == favorite(d, g).equals("H");
        return switch (p.lineSubType) {
            case 1 -> (home ? h - a + spread(d, g) : a - h - spread(d, g)) > 0;
            case 2 -> home ? h > a : a > h;
            default -> p.fav ? a + h > total(d, g) : a + h < total(d, g);
        };
    }

    // endregion

    /** Sets of a tennis match; a live match has one set done and the second under way. */
    static void tennisSets(Data.Match m, int s1, int s2) {
        if (m.status == 1) return;
        if (m.status == 2) {
            m.sets.add(new int[]{6, r(m.id, 1, 2, 4)});
            m.sets.add(new int[]{r(m.id, 2, 1, 4), r(m.id, 3, 1, 4)});
            return;
        }
        m.winner = s1 + r(m.id, 4, 0, 40) >= s2 + r(m.id, 5, 0, 40) ? 1 : 2;
        boolean three = r(m.id, 6, 0, 9) < 3;
        for (int i = 0; i < (three ? 3 : 2); i++) {
            boolean winnerTakes = !three || i != 1;
            int k = r(m.id, 10 + i, 0, 9);
            int[] set = k < 6 ? new int[]{6, r(m.id, 20 + i, 0, 4)} : k < 8 ? new int[]{7, 5} : new int[]{7, 6, 7, r(m.id, 30 + i, 0, 5)};
            boolean p1Takes = winnerTakes == (m.winner == 1);
            m.sets.add(p1Takes ? set : set.length == 4 ? new int[]{6, 7, set[3], 7} : new int[]{set[1], set[0]});
        }
    }
}
