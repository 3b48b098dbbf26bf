// Stand-in for the app's sports data server: the in-memory data set, built in code at start.
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Everything the stand-in knows. Dates are offsets in days from the day it starts, so "today"
 * always has games: past days are final, today holds a final, a live and a scheduled game per
 * league, later days are scheduled. Values that look random come from a hash of ids, so every
 * run builds the same set for the same day.
 */
final class Data {

    // region Entities

    static final class League {
        int id, sport, periods, week, weeks;
        String name, display, series;
        final List<Conf> confs = new ArrayList<>();
        final List<Integer> teams = new ArrayList<>();
        final List<Integer> players = new ArrayList<>();
        boolean ncaa() { return id == 3 || id == 5; }
    }

    static final class Conf {
        int id, league;
        String name, abbrev;
    }

    static final class Team {
        int id, league, conf, rank, color, strength;
        String city, nick, abbrev, division;
        String name() { return city + " " + nick; }
    }

    static final class Player {
        int id, team, league, jersey, group, country, weightClass, strength;
        String first, last, pos, hand, injury;
        LocalDate birth;
        String name() { return first + " " + last; }
        String shortName() { return first.charAt(0) + ". " + last; }
    }

    static final class Game {
        int id, league, away, home, status, day, week, slot, series;
        String season;
        boolean playoff;
        ZonedDateTime start;
        List<Sim.Ev> events;
    }

    static final class Series {
        int id, league, round, section, t1, t2, seed1, seed2, wins1, wins2, winner;
        String region;
        final List<Integer> games = new ArrayList<>();
    }

    /** A tennis or golf tournament. */
    static final class Tourney {
        int id, league, startDay, rounds, par;
        String name, location, surface;
    }

    /** A tennis match or a fight. */
    static final class Match {
        int id, league, event, p1, p2, day, status, round, winner, slot, endRound, endTime;
        ZonedDateTime start;
        String roundTitle, method, weightClass;
        List<int[]> sets = new ArrayList<>();
    }

    static final class CombatEvent {
        int id, league, day, status;
        String name, location;
        ZonedDateTime start;
        final List<Integer> fights = new ArrayList<>();
    }

    static final class Race {
        int id, league, day, status, laps;
        double miles;
        String name, track, location, cup, tv;
        ZonedDateTime start;
    }

    static final class Tout {
        int id;
        String name, shortName, site;
        final Set<Integer> leagues = new LinkedHashSet<>();
    }

    static final class Pick {
        int id, tout, game, league, lineSubType, stars, credits;
        boolean platform, external, fav;
        String uid, productId, text;
    }

    static final class Pkg {
        int id, tout, league, duration;
        String productId;
        double price;
    }

    static final class PkgPurchase {
        int pkg;
        String user, code, purchaseData;
        LocalDate start, end;
        final Set<String> devices = new LinkedHashSet<>();
    }

    /** A device user (the app's userUID): what it follows, its alerts and its purchases. */
    static final class User {
        String uid;
        final Set<Integer> tracked = new LinkedHashSet<>(), favorites = new LinkedHashSet<>(), picks = new LinkedHashSet<>();
        /** Alert subscriptions, "L|T|G|C|P|M|O:id:type" -> settings text. */
        final Map<String, String> subs = new LinkedHashMap<>();
        final List<String> receipts = new ArrayList<>();
        int credits;
        ZonedDateTime seenBefore, clearedBefore;
    }

    static final class CustomTeam {
        int id, league;
        String owner, name;
        final List<Integer> players = new ArrayList<>();
    }

    static final class FwUser {
        String id, name, email, password, image, google, apple, location;
        int team, teamChanges;
        boolean active = true;
        final Map<Integer, Integer> picks = new LinkedHashMap<>();
    }

    static final class News {
        long id;
        int league, team, player, game;
        String title, source;
        ZonedDateTime pub;
    }

    // endregion

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("M/d/yyyy H:mm", Locale.US);
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    static final int FOOTBALL_WEEK = 5;

    static final String[] CITIES = {"Harbor City", "Riverton", "Lakeside", "Summit", "Granite Falls", "Bayview",
            "Pinecrest", "Ironwood", "Sunvale", "Northgate", "Westfield", "Red Rock"};
    static final String[] FIRST = {"Alex", "Ben", "Carlos", "Dmitri", "Eli", "Felix", "Gabe", "Hugo", "Ivan", "Jonah",
            "Kai", "Leo", "Marco", "Nate", "Omar", "Pavel", "Quinn", "Ravi", "Sam", "Theo"};
    static final String[] FIRST_W = {"Anna", "Bianca", "Clara", "Daria", "Elena", "Freya", "Greta", "Hana", "Iris",
            "Julia", "Kira", "Lena", "Maya", "Nina", "Olga", "Petra"};
    static final String[] LAST = {"Adams", "Brooks", "Castillo", "Dawson", "Ellis", "Fischer", "Garcia", "Hayes", "Ito",
            "Jensen", "Kowalski", "Lopez", "Moreau", "Novak", "Okafor", "Petrov", "Quiroga", "Reyes", "Silva", "Tanaka",
            "Ueda", "Vargas", "Walsh", "Young"};
    static final String[][] ROSTERS = {{},
            {"C", "1B", "2B", "SS", "3B", "LF", "CF", "RF", "DH", "SP", "SP", "RP"},
            {"QB", "RB", "WR", "WR", "TE", "K", "P", "LB", "CB", "DE"},
            {"PG", "SG", "SF", "PF", "C", "G", "F"},
            {"C", "LW", "RW", "D", "D", "G", "G"},
            {"GK", "DF", "DF", "MF", "MF", "FW", "FW"}};
    static final String[] WEIGHT_CLASSES = {"Pound-for-Pound", "Heavyweight", "Light Heavyweight", "Middleweight",
            "Welterweight", "Lightweight", "Featherweight", "Bantamweight", "Flyweight"};
    static final String[] SPORTSBOOKS = {"", "Northstar Book", "Desert Line", "Harbor Sports", "Summit Premium"};

    final ZoneId zone = ZoneId.systemDefault();
    final ZonedDateTime now;
    final LocalDate today;
    final String season, prevSeason;

    final Map<Integer, League> leagues = new LinkedHashMap<>();
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    final Map<Integer, Player> players = new LinkedHashMap<>();
    final Map<Integer, Game> games = new LinkedHashMap<>();
    final Map<Integer, Series> series = new LinkedHashMap<>();
    final Map<Integer, Tourney> tourneys = new LinkedHashMap<>();
    final Map<Integer, Match> matches = new LinkedHashMap<>();
    final Map<Integer, Match> fights = new LinkedHashMap<>();
    final Map<Integer, CombatEvent> combatEvents = new LinkedHashMap<>();
    final Map<Integer, Race> races = new LinkedHashMap<>();
    final Map<Integer, Tout> touts = new LinkedHashMap<>();
    final Map<Integer, Pick> picks = new LinkedHashMap<>();
    final Map<Integer, Pkg> pkgs = new LinkedHashMap<>();
    final List<PkgPurchase> purchases = new ArrayList<>();
    final Map<String, User> users = new HashMap<>();
    final Map<Integer, CustomTeam> customTeams = new LinkedHashMap<>();
    final Map<String, FwUser> fwUsers = new LinkedHashMap<>();
    final List<News> news = new ArrayList<>();
    private int nextId = 10001;

    Data() {
        ZonedDateTime t = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.MINUTES);
        now = t.withMinute(t.getMinute() / 5 * 5);
        today = now.toLocalDate();
        season = String.valueOf(today.getYear());
        prevSeason = String.valueOf(today.getYear() - 1);

        league(1, 1, "MLB", "Major League Baseball", 3, "American League:AL", "National League:NL");
        league(2, 2, "NFL", "National Football League", 3, "American Football Conference:AFC", "National Football Conference:NFC");
        league(3, 2, "NCAAF", "NCAA Football", 4, "Coastal Conference:CST", "Mountain Conference:MTN");
        league(4, 3, "NBA", "National Basketball Association", 3, "Eastern Conference:EAST", "Western Conference:WEST");
        league(5, 3, "NCAAB", "NCAA Men's Basketball", 4, "Atlantic Athletic:AAC", "Pacific Athletic:PAC");
        league(6, 4, "NHL", "National Hockey League", 3, "Eastern Conference:EAST", "Western Conference:WEST");
        league(8, 5, "Premier League", "English Premier League", 6, "Premier League:EPL");
        league(55, 6, "ATP", "ATP Tour", 0);
        league(56, 6, "WTA", "WTA Tour", 0);
        league(102, 7, "PGA Champions", "PGA Tour Champions", 0);
        league(59, 8, "MMA", "Mixed Martial Arts", 0);
        league(60, 8, "Boxing", "Boxing", 0);
        league(61, 9, "NASCAR", "NASCAR", 0).series = "Cup Series,Xfinity Series";
        league(62, 9, "F1", "Formula 1", 0).series = "Formula 1";

        for (League l : leagues.values()) {
            if (l.sport <= 5) schedule(l);
            if (l.id == 1 || l.id == 4 || l.id == 5 || l.id == 6) playoffs(l);
            if (l.sport == 6) tennis(l);
            if (l.sport == 7) golf(l);
            if (l.sport == 8) combat(l);
            if (l.sport == 9) racing(l);
        }
        touts();
        fanWars();
        news();
    }

    // region Helpers

    static long mix(long z) {
        z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
        z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return z ^ (z >>> 33);
    }

    /** A value in lo..hi fixed by the seeds. */
    static int r(long a, long b, int lo, int hi) {
        return lo + (int) Math.floorMod(mix(a * 1_000_003L + b * 7919L + 12345L), (long) (hi - lo + 1));
    }

    static int r(long a, int lo, int hi) { return r(a, 0, lo, hi); }

    int newId() { return nextId++; }

    LocalDate date(int day) { return today.plusDays(day); }

    int dayOf(LocalDate d) { return (int) ChronoUnit.DAYS.between(today, d); }

    String utc(ZonedDateTime t) { return t == null ? null : t.withZoneSameInstant(ZoneOffset.UTC).format(DT); }

    String iso(ZonedDateTime t) { return t.withZoneSameInstant(ZoneOffset.UTC).format(ISO); }

    String ymd(int day) { return date(day).format(D); }

    /** The start of a scheduled event: today's run before and after now, other days from 1 pm. */
    ZonedDateTime startOf(int day, int slot, int status) {
        if (day != 0) return date(day).atTime(13, 0).atZone(zone).plusHours(3L * slot);
        if (status == 3) return now.minusHours(4);
        if (status == 2) return now.minusMinutes(75);
        return now.plusHours(2L * slot);
    }

    /** Status by day and slot: past days final, today final / live / scheduled, later scheduled. */
    static int statusOf(int day, int slot) {
        return day < 0 ? 3 : day > 0 ? 1 : slot == 0 ? 3 : slot == 1 ? 2 : 1;
    }

    static boolean live(int status) { return status == 2 || status == 4 || status == 7; }

    League league(int id) { return leagues.get(id); }

    League leagueOr404(int id) {
        League l = leagues.get(id);
        if (l == null) throw SportsDataServer.notFound("League " + id);
        return l;
    }

    Game game(int id) {
        Game g = games.get(id);
        if (g == null) throw SportsDataServer.notFound("Game " + id);
        return g;
    }

    Team team(int id) { return teams.get(id); }

    Player player(int id) { return players.get(id); }

    private final Map<Integer, List<Player>> rosters = new HashMap<>();

    /** A team's players in roster order (see ROSTERS). */
    List<Player> roster(int teamId) {
        return rosters.computeIfAbsent(teamId, id -> {
            List<Player> list = new ArrayList<>();
            for (Player p : players.values()) if (p.team == id) list.add(p);
            return list;
        });
    }

    List<Game> games(Predicate<Game> test) {
        List<Game> list = new ArrayList<>();
        for (Game g : games.values()) if (test.test(g)) list.add(g);
        list.sort(Comparator.comparing((Game g) -> g.start).thenComparingInt(g -> g.id));
        return list;
    }

    User user(String uid) {
        if (uid == null || uid.isBlank()) throw new SportsDataServer.Http(400, "Missing user id");
        return users.computeIfAbsent(uid, k -> { User u = new User(); u.uid = k; return u; });
    }

    /** The football week a day lies in, counted from the current week. */
    static int weekOfDay(int day) { return FOOTBALL_WEEK + Math.floorDiv(day + 3, 7); }

    // endregion

    // region Leagues, teams and players

    private League league(int id, int sport, String name, String display, int perConf, String... confs) {
        League l = new League();
        l.id = id;
        l.sport = sport;
        l.name = name;
        l.display = display;
        l.periods = new int[]{0, 9, 4, id == 5 ? 2 : 4, 3, 2, 3, 4, 5, 1}[sport];
        if (sport == 2) {
            l.week = FOOTBALL_WEEK;
            l.weeks = id == 2 ? 18 : 15;
        }
        leagues.put(id, l);
        String[] nicks = switch (sport) {
            case 1 -> new String[]{"Comets", "Pilots", "Mariners", "Miners", "Foxes", "Owls"};
            case 2 -> l.ncaa() ? new String[]{"Tigers", "Bears", "Eagles", "Wildcats", "Cougars", "Panthers", "Huskies", "Knights"}
                    : new String[]{"Titans", "Rangers", "Stallions", "Wolves", "Hawks", "Bulldogs"};
            case 3 -> l.ncaa() ? new String[]{"Bobcats", "Gators", "Hornets", "Rams", "Falcons", "Spartans", "Aggies", "Ducks"}
                    : new String[]{"Blaze", "Storm", "Kings", "Rockets", "Thunder", "Stars"};
            case 4 -> new String[]{"Ice Dogs", "Blades", "Glaciers", "Lumberjacks", "Polar Bears", "Frost"};
            default -> new String[]{"United", "City", "Athletic", "Rovers", "Wanderers", "Albion"};
        };
        int n = 0;
        for (int c = 0; c < confs.length; c++) {
            Conf conf = new Conf();
            conf.id = id * 10 + c + 1;
            conf.league = id;
            conf.name = confs[c].split(":")[0];
            conf.abbrev = confs[c].split(":")[1];
            l.confs.add(conf);
            for (int k = 0; k < perConf; k++, n++) {
                Team t = new Team();
                t.id = id * 100 + n + 1;
                t.league = id;
                t.conf = conf.id;
                t.city = CITIES[(n + id * 5) % CITIES.length] + (l.ncaa() ? " State" : "");
                t.nick = nicks[n];
                t.abbrev = t.city.substring(0, 3).toUpperCase(Locale.ROOT);
                t.division = sport == 5 ? conf.name : conf.abbrev + " Central";
                t.color = r(t.id, 7, 0x202020, 0xD0D0D0);
                t.strength = r(t.id, 1, 20, 95);
                teams.put(t.id, t);
                l.teams.add(t.id);
                String[] roster = ROSTERS[sport];
                for (int p = 0; p < roster.length; p++) {
                    Player pl = person(t.id * 100 + p + 1, l, false);
                    pl.team = t.id;
                    pl.pos = roster[p];
                    pl.group = switch (sport) {
                        case 1 -> p < 9 ? 1 : 2;
                        case 2 -> p < 5 ? 1 : p < 7 ? 3 : 2;
                        case 4 -> p < 5 ? 1 : 2;
                        default -> 1;
                    };
                }
            }
        }
        if (l.ncaa()) {
            List<Team> ranked = new ArrayList<>();
            for (int tid : l.teams) ranked.add(teams.get(tid));
            ranked.sort(Comparator.comparingInt((Team t) -> -t.strength));
            for (int i = 0; i < 5; i++) ranked.get(i).rank = i + 1;
        }
        if (sport >= 6) {
            int count = sport == 6 ? 16 : sport == 7 ? 20 : sport == 8 ? 16 : 12;
            for (int k = 0; k < count; k++) {
                Player p = person(id * 1000 + k + 1, l, id == 56);
                p.weightClass = sport == 8 ? 1 + 2 * (k % 4) : 0;
                p.pos = sport == 9 ? "Driver" : sport == 8 ? WEIGHT_CLASSES[p.weightClass] : null;
            }
        }
        return l;
    }

    private Player person(int id, League l, boolean woman) {
        Player p = new Player();
        p.id = id;
        p.league = l.id;
        p.first = woman ? FIRST_W[r(id, 2, 0, FIRST_W.length - 1)] : FIRST[r(id, 2, 0, FIRST.length - 1)];
        p.last = LAST[r(id, 3, 0, LAST.length - 1)];
        p.jersey = r(id, 4, 1, 99);
        p.country = r(id, 5, 1, 20);
        p.hand = r(id, 6, 0, 4) == 0 ? "L" : "R";
        p.strength = r(id, 8, 10, 99);
        p.birth = today.minusYears(r(id, 9, 21, 36)).minusDays(r(id, 10, 0, 364));
        int inj = r(id, 11, 0, 14);
        p.injury = l.sport <= 5 && inj < 3 ? new String[]{"Out", "Questionable", "Day-to-Day"}[inj] : null;
        players.put(id, p);
        l.players.add(id);
        return p;
    }

    // endregion

    // region Schedules

    /** Round robin: the pairs (index into the league's teams) of one round. */
    private static List<int[]> round(int n, int round, boolean swap) {
        List<int[]> pairs = new ArrayList<>();
        for (int i = 0; i < n / 2; i++) {
            int a = i == 0 ? 0 : 1 + Math.floorMod(i - 1 + round, n - 1);
            int b = 1 + Math.floorMod(n - 2 - i + round, n - 1);
            pairs.add(swap ^ (i % 2 == 1) ? new int[]{b, a} : new int[]{a, b});
        }
        return pairs;
    }

    private void schedule(League l) {
        int n = l.teams.size();
        if (l.sport == 2) {
            for (int w = 1; w <= FOOTBALL_WEEK + 4; w++) {
                List<int[]> pairs = round(n, w, w % 2 == 0);
                if (w % 3 == 0) pairs.remove(pairs.size() - 1); // two teams on a bye
                addGames(l, (w - FOOTBALL_WEEK) * 7, w, pairs);
            }
            return;
        }
        for (int d = -10; d <= 10; d++) {
            if (l.sport == 5 && Math.floorMod(d, 3) != 0) continue;
            int rd = l.sport == 5 ? Math.floorDiv(d, 3) : d;
            addGames(l, d, 0, round(n, Math.floorMod(rd, n - 1), Math.floorMod(rd, 2) == 1));
        }
    }

    private void addGames(League l, int day, int week, List<int[]> pairs) {
        for (int s = 0; s < pairs.size(); s++) {
            Game g = new Game();
            g.id = newId();
            g.league = l.id;
            g.away = l.teams.get(pairs.get(s)[0]);
            g.home = l.teams.get(pairs.get(s)[1]);
            g.day = day;
            g.week = week;
            g.slot = s;
            g.season = season;
            g.status = l.id == 1 && day == -2 && s == pairs.size() - 1 ? 5 : statusOf(day, s);
            g.start = startOf(day, s, g.status);
            games.put(g.id, g);
        }
    }

    /** Last season's completed bracket: the best 4 teams (8 for NCAA, by region), best of 7 (NCAA one game). */
    private void playoffs(League l) {
        List<Integer> seeds = new ArrayList<>(l.teams);
        seeds.sort(Comparator.comparingInt(t -> -r(t, 77, 0, 1000)));
        int size = l.ncaa() ? 8 : 4;
        int need = l.ncaa() ? 1 : 4;
        LocalDate begin = LocalDate.of(today.getYear() - 1, l.id == 1 ? 10 : l.id == 5 ? 3 : 4, 15);
        List<Integer> alive = new ArrayList<>(seeds.subList(0, size));
        String[] regions = {"East", "West", "South", "Midwest"};
        for (int round = 1; alive.size() > 1; round++) {
            List<Integer> next = new ArrayList<>();
            for (int sec = 0; sec < alive.size() / 2; sec++) {
                Series s = new Series();
                s.id = l.id * 100 + round * 10 + sec + 1;
                s.league = l.id;
                s.round = round;
                s.section = sec + 1;
                s.t1 = round == 1 ? alive.get(sec) : alive.get(2 * sec);
                s.t2 = round == 1 ? alive.get(alive.size() - 1 - sec) : alive.get(2 * sec + 1);
                s.seed1 = seeds.indexOf(s.t1) + 1;
                s.seed2 = seeds.indexOf(s.t2) + 1;
                s.region = l.ncaa() && round == 1 ? regions[sec] : null;
                for (int g = 0; s.wins1 < need && s.wins2 < need; g++) {
                    Game game = new Game();
                    game.id = newId();
                    game.league = l.id;
                    boolean t1Home = g % 2 == 0;
                    game.home = t1Home ? s.t1 : s.t2;
                    game.away = t1Home ? s.t2 : s.t1;
                    game.day = dayOf(begin.plusDays((round - 1) * 16L + 2L * g));
                    game.season = prevSeason;
                    game.playoff = true;
                    game.series = s.id;
                    game.status = 3;
                    game.start = startOf(game.day, 2, 3);
                    games.put(game.id, game);
                    s.games.add(game.id);
                    if (Sim.score(this, game, true) > Sim.score(this, game, false) == (game.home == s.t1)) s.wins1++;
                    else s.wins2++;
                }
                s.winner = s.wins1 > s.wins2 ? s.t1 : s.t2;
                next.add(s.winner);
                series.put(s.id, s);
            }
            alive = next;
        }
    }

    private void tennis(League l) {
        String[][] names = {{"Harbor City Open", "Hard"}, {"Riverton Masters", "Clay"}, {"Summit Classic", "Grass"}};
        int[] starts = {-14, -2, 7};
        String[] rounds = {"Round of 16", "Quarterfinals", "Semifinals", "Final"};
        for (int k = 0; k < 3; k++) {
            Tourney t = new Tourney();
            t.id = l.id * 10 + k + 1;
            t.league = l.id;
            t.name = (l.id == 56 ? "Women's " : "") + names[k][0];
            t.surface = names[k][1];
            t.location = names[k][0].replace(" Open", "").replace(" Masters", "").replace(" Classic", "");
            t.startDay = starts[k];
            t.rounds = 4;
            tourneys.put(t.id, t);
            List<Integer> draw = new ArrayList<>(l.players);
            draw.sort(Comparator.comparingInt(p -> -players.get(p).strength));
            List<Integer> alive = new ArrayList<>();
            for (int i = 0; i < 8; i++) { alive.add(draw.get(i)); alive.add(draw.get(15 - i)); }
            for (int round = 0; round < 4 && alive.size() > 1; round++) {
                int day = t.startDay + (k == 0 ? 2 * round : round);
                List<Integer> next = new ArrayList<>();
                for (int i = 0; i < alive.size() / 2; i++) {
                    Match m = new Match();
                    m.id = newId();
                    m.league = l.id;
                    m.event = t.id;
                    m.p1 = alive.get(2 * i);
                    m.p2 = alive.get(2 * i + 1);
                    m.day = day;
                    m.round = round + 1;
                    m.slot = i;
                    m.roundTitle = rounds[round];
                    m.status = day < 0 ? 3 : day > 0 ? 1 : i == 0 ? 3 : 2;
                    m.start = startOf(day, i, m.status);
                    Sim.tennisSets(m, players.get(m.p1).strength, players.get(m.p2).strength);
                    matches.put(m.id, m);
                    if (m.status == 3) next.add(m.winner == 1 ? m.p1 : m.p2);
                }
                if (next.size() < alive.size() / 2) break; // later rounds are drawn once every match is over
                alive = next;
            }
        }
    }

    private void golf(League l) {
        String[] names = {"Bayview Invitational", "Pinecrest Championship", "Ironwood Classic", "Sunvale Open", "Northgate Masters"};
        int[] starts = {-21, -14, -2, 5, 12};
        for (int k = 0; k < names.length; k++) {
            Tourney t = new Tourney();
            t.id = l.id * 10 + k + 1;
            t.league = l.id;
            t.name = names[k];
            t.location = names[k].split(" ")[0];
            t.startDay = starts[k];
            t.rounds = 4;
            t.par = 72 - r(t.id, 0, 1);
            tourneys.put(t.id, t);
        }
    }

    private void combat(League l) {
        String[] venues = {"Harbor Arena", "Riverton Garden", "Summit Center", "Bayview Dome", "Granite Hall"};
        int[] days = {-14, -7, 0, 7, 14};
        List<Integer> fighters = l.players;
        for (int k = 0; k < days.length; k++) {
            CombatEvent e = new CombatEvent();
            e.id = l.id * 100 + k + 1;
            e.league = l.id;
            e.day = days[k];
            e.location = venues[k];
            e.status = statusOf(e.day, 1);
            e.start = e.day == 0 ? now.minusHours(2) : date(e.day).atTime(19, 0).atZone(zone);
            combatEvents.put(e.id, e);
            for (int f = 0; f < 4; f++) {
                int cls = f; // four weight classes with four fighters each
                int a = fighters.get(cls + 4 * ((k + f) % 4)), b = fighters.get(cls + 4 * ((k + f + 1) % 4));
                Match m = new Match();
                m.id = newId();
                m.league = l.id;
                m.event = e.id;
                m.p1 = a;
                m.p2 = b;
                m.day = e.day;
                m.slot = f;
                m.weightClass = WEIGHT_CLASSES[players.get(a).weightClass];
                m.status = e.day < 0 ? 3 : e.day > 0 ? 1 : f < 2 ? 3 : f == 2 ? 2 : 1;
                m.start = e.start.plusMinutes(40L * f);
                if (m.status == 3) {
                    m.winner = players.get(a).strength + r(m.id, 0, 30) >= players.get(b).strength + r(m.id, 1, 0, 30) ? 1 : 2;
                    int how = r(m.id, 2, 0, 2);
                    m.method = l.id == 59 ? new String[]{"KO/TKO", "Submission", "Decision"}[how] : new String[]{"KO", "TKO", "Decision"}[how];
                    m.endRound = how == 2 ? (l.id == 59 ? 3 : 12) : r(m.id, 3, 1, 3);
                    m.endTime = how == 2 ? 300 : r(m.id, 4, 20, 290);
                }
                fights.put(m.id, m);
                e.fights.add(m.id);
            }
            Player a = players.get(fights.get(e.fights.get(3)).p1), b = players.get(fights.get(e.fights.get(3)).p2);
            e.name = (l.id == 59 ? "Fight Night " : "Boxing Card ") + (k + 1) + ": " + a.last + " vs. " + b.last;
        }
    }

    private void racing(League l) {
        String[] tracks = {"Harbor Speedway", "Riverton Raceway", "Summit Circuit", "Bayview Motor Park", "Granite Ring", "Lakeside Oval"};
        int[] days = {-21, -14, -7, 0, 7, 14};
        String[] cups = l.series.split(",");
        for (int k = 0; k < days.length; k++) {
            Race race = new Race();
            race.id = l.id * 100 + k + 1;
            race.league = l.id;
            race.day = days[k];
            race.track = tracks[k];
            race.location = tracks[k].split(" ")[0];
            race.name = race.location + (l.id == 62 ? " Grand Prix" : " 400");
            race.cup = cups[k % cups.length];
            race.laps = l.id == 62 ? 57 : 200;
            race.miles = l.id == 62 ? 190.3 : 400.0;
            race.status = statusOf(race.day, 1);
            race.start = race.day == 0 ? now.minusMinutes(75) : date(race.day).atTime(14, 0).atZone(zone);
            race.tv = l.id == 62 ? "ESPN" : "FOX";
            races.put(race.id, race);
        }
    }

    // endregion

    // region Touts, Fan Wars and news

    private void touts() {
        String[][] specs = {{"9", "Inside Edge", "IE"}, {"11", "Sharp Side", "Sharp"}, {"12", "Vegas Vince", "Vince"}};
        for (String[] s : specs) {
            Tout t = new Tout();
            t.id = Integer.parseInt(s[0]);
            t.name = s[1];
            t.shortName = s[2];
            t.site = "https://touts.example/" + s[2].toLowerCase(Locale.ROOT);
            touts.put(t.id, t);
        }
        for (Game g : games.values()) {
            if (g.playoff || g.status == 5 || g.day < -3 || g.day > 2 || leagues.get(g.league).sport > 5) continue;
            for (Tout t : touts.values()) {
                if (r(g.id, t.id, 0, 2) != 0 && !(t.id == 9 && g.slot == 0)) continue;
                Pick p = new Pick();
                p.id = newId();
                p.uid = Long.toHexString(mix(p.id)).substring(0, 12);
                p.tout = t.id;
                p.game = g.id;
                p.league = g.league;
                p.lineSubType = t.id == 9 && g.slot == 0 ? 1 : r(p.id, 1, 1, 3);
                p.stars = t.id == 9 && g.slot == 0 ? 5 : r(p.id, 2, 1, 5);
                p.external = t.id == 12;
                p.platform = !p.external && r(p.id, 3, 0, 3) != 0;
                p.credits = p.platform ? 5 * p.stars : 0;
                p.productId = p.platform ? String.format(Locale.US, "dalvilin.pick.t%d.%03d", t.id, p.credits) : null;
                p.fav = r(p.id, 4, 0, 1) == 0;
                p.text = Sim.pickText(this, g, p.lineSubType, p.fav);
                picks.put(p.id, p);
                t.leagues.add(g.league);
            }
        }
        int[] durations = {1, 7, 30};
        double[] prices = {4.99, 19.99, 49.99};
        for (Tout t : touts.values()) {
            if (t.id == 12) continue; // sells on its own site
            for (int league : new int[]{0, 1, 2, 4}) {
                for (int d = 0; d < 3; d++) {
                    Pkg p = new Pkg();
                    p.id = newId();
                    p.tout = t.id;
                    p.league = league;
                    p.duration = durations[d];
                    p.price = league == 0 ? Math.round(prices[d] * 150) / 100.0 - 0.01 : prices[d];
                    p.productId = "dalvilin.pkg.t" + t.id + ".l" + league + ".d" + p.duration;
                    pkgs.put(p.id, p);
                }
            }
        }
    }

    private void fanWars() {
        League nfl = leagues.get(2);
        for (int k = 1; k <= 12; k++) {
            FwUser u = new FwUser();
            u.id = String.format(Locale.US, "fw-user-%02d", k);
            u.name = FIRST[k] + " " + LAST[k].charAt(0) + ".";
            u.email = String.format(Locale.US, "fan%02d@example.com", k);
            u.password = "password";
            u.team = nfl.teams.get(k % nfl.teams.size());
            u.location = teams.get(u.team).city;
            u.image = "http://127.0.0.1/avatars/" + k + ".png";
            u.active = k != 12;
            for (Game g : games.values()) {
                if (g.league == 2 && g.week <= FOOTBALL_WEEK && g.status != 1 && r(g.id, k, 0, 4) != 0) {
                    u.picks.put(g.id, r(g.id, k + 50, 0, 1) == 0 ? g.away : g.home);
                }
            }
            fwUsers.put(u.id, u);
        }
    }

    private void news() {
        String[] sources = {"", "Stand-in Wire", "Local Desk", "Team Report"};
        long id = 500000;
        List<Game> done = games(g -> g.status == 3 && !g.playoff && g.day >= -10);
        for (Game g : done) {
            boolean homeWon = Sim.score(this, g, true) > Sim.score(this, g, false);
            Team w = teams.get(homeWon ? g.home : g.away), lo = teams.get(homeWon ? g.away : g.home);
            News n = new News();
            n.id = ++id;
            n.league = g.league;
            n.team = w.id;
            n.game = g.id;
            n.source = sources[1 + (int) (n.id % 3)];
            n.pub = g.start.plusHours(3).isAfter(now) ? now.minusMinutes(10) : g.start.plusHours(3);
            n.title = String.format(Locale.US, "%s top %s %d-%d", w.nick, lo.nick,
                    Sim.score(this, g, homeWon), Sim.score(this, g, !homeWon));
            news.add(n);
        }
        for (Player p : players.values()) {
            if (p.injury == null) continue;
            News n = new News();
            n.id = ++id;
            n.league = p.league;
            n.team = p.team;
            n.player = p.id;
            n.source = sources[3];
            n.pub = now.minusHours(r(p.id, 12, 1, 96));
            n.title = p.name() + " (" + p.pos + ") listed as " + p.injury.toLowerCase(Locale.ROOT);
            news.add(n);
        }
        news.sort(Comparator.comparing((News n) -> n.pub));
        for (int i = 0; i < news.size(); i++) news.get(i).id = 500001 + i; // ids rise with time, as the feed pages by id
    }

    // endregion
}
