// Stand-in for the app's sports data server: the in-memory data set, built in code at start.
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;

import standin.SportsDataServer.J;
import static standin.SportsDataServer.must;

/**
 * Everything the stand-in knows. Dates are day offsets from the day it starts, so "today" always
 * has games: past days are final, today holds a final, a live and a scheduled game per league,
 * later days are scheduled. Values that look random come from a hash of ids, so every run builds
 * the same set for the same day.
 */
final class Data {

	static final class League {
		int id, sport, periods, week;
		String name, display, series;
		final List<Conf> confs = new ArrayList<>();
		final List<Integer> teams = new ArrayList<>(), players = new ArrayList<>();
		boolean ncaa() { return id == 3 || id == 5; }
	}

	static final class Conf { int id; String name, abbrev; }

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
	static final class Tourney { int id, league, startDay, rounds, par; String name, location, surface; }

	/** A tennis match or a fight. */
	static final class Match {
		int id, league, event, p1, p2, day, status, winner, slot, endRound, endTime;
		ZonedDateTime start;
		String roundTitle, method, weightClass;
		final List<int[]> sets = new ArrayList<>();
	}

	/** A fight card or a race. */
	static final class Event {
		int id, league, day, status, laps;
		double miles;
		String name, location, track, cup;
		ZonedDateTime start;
		final List<Integer> fights = new ArrayList<>();
	}

	static final class Tout { int id; String name, shortName, site; final Set<Integer> leagues = new LinkedHashSet<>(); }

	static final class Pick {
		int id, tout, game, league, lineSubType, stars, credits;
		boolean platform, external, fav;
		String uid, productId, text;
	}

	static final class Pkg { int id, tout, league, duration; String productId; double price; }

	static final class PkgPurchase {
		int pkg;
		String user, code, token;
		LocalDate start, end;
		final Set<String> devices = new LinkedHashSet<>();
	}

	/** A device user (the app's userUID): what it follows, its alerts and its purchases. */
	static final class User {
		String uid;
		final Set<Integer> tracked = new LinkedHashSet<>(), picks = new LinkedHashSet<>();
		/** Alert subscriptions, "kind:id:type" (kind L league, T team, G game, C custom team, P player, M match, O tout) -> settings. */
		final Map<String, String> subs = new LinkedHashMap<>();
		int credits;
		ZonedDateTime seenBefore, clearedBefore;
	}

	static final class CustomTeam { int id, league; String owner, name; final List<Integer> players = new ArrayList<>(); }

	static final class FwUser {
		String id, name, email, password, image, google, apple, location;
		int team, teamChanges;
		boolean active = true;
		final Map<Integer, Integer> picks = new LinkedHashMap<>();
	}

	static final class News { long id; int league, team, player; String title, source; ZonedDateTime pub; }

	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("M/d/yyyy H:mm", Locale.US),
			D = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US), ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	static final int FOOTBALL_WEEK = 5;
	/** News sources by SourceID. */
	static final List<String> NEWS_SOURCES = List.of("", "Stand-in Wire", "Local Desk", "Team Report");
	static final String[] CITIES = "Harbor City,Riverton,Lakeside,Summit,Granite Falls,Bayview,Pinecrest,Ironwood,Sunvale,Northgate,Westfield,Red Rock".split(","),
			FIRST = "Alex,Ben,Carlos,Dmitri,Eli,Felix,Gabe,Hugo,Ivan,Jonah,Kai,Leo,Marco,Nate,Omar,Pavel,Quinn,Ravi,Sam,Theo".split(","),
			FIRST_W = "Anna,Bianca,Clara,Daria,Elena,Freya,Greta,Hana,Iris,Julia,Kira,Lena,Maya,Nina,Olga,Petra".split(","),
			LAST = ("Adams,Brooks,Castillo,Dawson,Ellis,Fischer,Garcia,Hayes,Ito,Jensen,Kowalski,Lopez,Moreau,Novak,Okafor,Petrov,"
					+ "Quiroga,Reyes,Silva,Tanaka,Ueda,Vargas,Walsh,Young").split(","),
			WEIGHT_CLASSES = "Pound-for-Pound,Heavyweight,Light Heavyweight,Middleweight,Welterweight,Lightweight,Featherweight,Bantamweight,Flyweight".split(","),
			SPORTSBOOKS = ",Northstar Book,Desert Line,Harbor Sports,Summit Premium".split(",");
	/** Positions of a team's players by sport; the index in the roster is fixed (e.g. baseball 9, 10 starters, 11 closer). */
	static final String[][] ROSTERS = {{}, "C 1B 2B SS 3B LF CF RF DH SP SP RP".split(" "), "QB RB WR WR TE K P LB CB DE".split(" "),
			"PG SG SF PF C G F".split(" "), "C LW RW D D G G".split(" "), "GK DF DF MF MF FW FW".split(" ")};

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
	final Map<Integer, Match> matches = new LinkedHashMap<>(), fights = new LinkedHashMap<>();
	final Map<Integer, Event> cards = new LinkedHashMap<>(), races = new LinkedHashMap<>();
	final Map<Integer, Tout> touts = new LinkedHashMap<>();
	final Map<Integer, Pick> picks = new LinkedHashMap<>();
	final Map<Integer, Pkg> pkgs = new LinkedHashMap<>();
	final List<PkgPurchase> purchases = new ArrayList<>();
	final Map<String, User> users = new HashMap<>();
	final Map<Integer, CustomTeam> customTeams = new LinkedHashMap<>();
	final Map<String, FwUser> fwUsers = new LinkedHashMap<>();
	final List<News> news = new ArrayList<>();
	/** Values computed once (standings rows, rosters) and the purchase tokens seen. */
	final Map<String, Object> cache = new HashMap<>();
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
			if (l.sport >= 8) events(l);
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
	static int r(long a, long b, int lo, int hi) { return lo + (int) Math.floorMod(mix(a * 1_000_003L + b * 7919L + 12345L), (long) (hi - lo + 1)); }

	int newId() { return nextId++; }
	LocalDate date(int day) { return today.plusDays(day); }
	int dayOf(LocalDate d) { return (int) ChronoUnit.DAYS.between(today, d); }
	String utc(ZonedDateTime t) { return t.withZoneSameInstant(ZoneOffset.UTC).format(DT); }
	String iso(ZonedDateTime t) { return t.withZoneSameInstant(ZoneOffset.UTC).format(ISO); }
	String ymd(int day) { return date(day).format(D); }

	/** The start of an event: today's run before and after now, other days from 1 pm. */
	ZonedDateTime startOf(int day, int slot, int status) {
		if (day != 0) return date(day).atTime(13, 0).atZone(zone).plusHours(3L * slot);
		return status == 3 ? now.minusHours(4) : status == 2 ? now.minusMinutes(75) : now.plusHours(2L * slot);
	}

	/** Past days final; today final, live, then scheduled; later days scheduled. */
	static int statusOf(int day, int slot) { return day < 0 ? 3 : day > 0 ? 1 : slot == 0 ? 3 : slot == 1 ? 2 : 1; }

	static boolean live(int status) { return status == 2 || status == 4 || status == 7; }

	League league(int id) { return leagues.get(id); }
	League leagueOr404(int id) { return must(leagues.get(id), "League " + id); }
	Game game(int id) { return must(games.get(id), "Game " + id); }
	Team team(int id) { return teams.get(id); }
	Player player(int id) { return players.get(id); }

	/** A team's players in roster order (see ROSTERS). */
	@SuppressWarnings("unchecked")
	List<Player> roster(int team) {
		return (List<Player>) cache.computeIfAbsent("roster" + team, k -> players.values().stream().filter(p -> p.team == team).toList());
	}

	List<Game> games(Predicate<Game> test) {
		List<Game> list = new ArrayList<>(games.values().stream().filter(test).toList());
		list.sort(Comparator.comparing((Game g) -> g.start).thenComparingInt(g -> g.id));
		return list;
	}

	User user(String uid) {
		if (uid == null || uid.isBlank()) throw new SportsDataServer.Http(400, "Missing user id");
		return users.computeIfAbsent(uid, k -> { User u = new User(); u.uid = k; return u; });
	}

	// endregion

	// region Leagues, teams and players

	private League league(int id, int sport, String name, String display, int perConf, String... confs) {
		League l = new League();
		l.id = id;
		l.sport = sport;
		l.name = name;
		l.display = display;
		l.periods = new int[]{0, 9, 4, id == 5 ? 2 : 4, 3, 2, 3, 4, 5, 1}[sport];
		l.week = sport == 2 ? FOOTBALL_WEEK : 0;
		leagues.put(id, l);
		String nicks = switch (sport) {
			case 1 -> "Comets,Pilots,Mariners,Miners,Foxes,Owls";
			case 2 -> l.ncaa() ? "Tigers,Bears,Eagles,Wildcats,Cougars,Panthers,Huskies,Knights" : "Titans,Rangers,Stallions,Wolves,Hawks,Bulldogs";
			case 3 -> l.ncaa() ? "Bobcats,Gators,Hornets,Rams,Falcons,Spartans,Aggies,Ducks" : "Blaze,Storm,Kings,Rockets,Thunder,Stars";
			case 4 -> "Ice Dogs,Blades,Glaciers,Lumberjacks,Polar Bears,Frost";
			default -> "United,City,Athletic,Rovers,Wanderers,Albion";
		};
		int n = 0;
		for (int c = 0; c < confs.length; c++) {
			Conf conf = new Conf();
			conf.id = id * 10 + c + 1;
			conf.name = confs[c].split(":")[0];
			conf.abbrev = confs[c].split(":")[1];
			l.confs.add(conf);
			for (int k = 0; k < perConf; k++, n++) {
				Team t = new Team();
				t.id = id * 100 + n + 1;
				t.league = id;
				t.conf = conf.id;
				t.city = CITIES[(n + id * 5) % CITIES.length] + (l.ncaa() ? " State" : "");
				t.nick = nicks.split(",")[n];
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
					pl.group = switch (sport) { // batters/pitchers, offense/defense/special teams, skaters/goalies
						case 1 -> p < 9 ? 1 : 2;
						case 2 -> p < 5 ? 1 : p < 7 ? 3 : 2;
						case 4 -> p < 5 ? 1 : 2;
						default -> 1;
					};
				}
			}
		}
		if (l.ncaa()) { // the Top 25 holds the five strongest teams
			List<Team> ranked = new ArrayList<>(l.teams.stream().map(teams::get).toList());
			ranked.sort(Comparator.comparingInt(t -> -t.strength));
			for (int i = 0; i < 5; i++) ranked.get(i).rank = i + 1;
		}
		int count = new int[]{0, 0, 0, 0, 0, 0, 16, 20, 16, 12}[sport];
		for (int k = 0; k < count; k++) {
			Player p = person(id * 1000 + k + 1, l, id == 56);
			p.weightClass = sport == 8 ? 1 + 2 * (k % 4) : 0;
			p.pos = sport == 9 ? "Driver" : sport == 8 ? WEIGHT_CLASSES[p.weightClass] : null;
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

	/** Round robin (circle method): the pairs of team indexes of one round. */
	private static List<int[]> round(int n, int round, boolean swap) {
		List<int[]> pairs = new ArrayList<>();
		for (int i = 0; i < n / 2; i++) {
			int a = i == 0 ? 0 : 1 + Math.floorMod(i - 1 + round, n - 1), b = 1 + Math.floorMod(n - 2 - i + round, n - 1);
			pairs.add(swap ^ (i % 2 == 1) ? new int[]{b, a} : new int[]{a, b});
		}
		return pairs;
	}

	/** Football: weeks 1 to 9 a week apart (every third week two teams have a bye); others: days -10..10 (soccer every third day). */
	private void schedule(League l) {
		int n = l.teams.size();
		if (l.sport == 2) {
			for (int w = 1; w <= FOOTBALL_WEEK + 4; w++) {
				List<int[]> pairs = round(n, w, w % 2 == 0);
				if (w % 3 == 0) pairs.remove(pairs.size() - 1);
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
			g.status = l.id == 1 && day == -2 && s == pairs.size() - 1 ? 5 : statusOf(day, s); // one postponed game
			g.start = startOf(day, s, g.status);
			games.put(g.id, g);
		}
	}

	/** Last season's completed bracket: the best 4 teams best of 7, or for NCAA 8 teams (one per region) single games. */
	private void playoffs(League l) {
		List<Integer> seeds = new ArrayList<>(l.teams);
		seeds.sort(Comparator.comparingInt(t -> -r(t, 77, 0, 1000)));
		int size = l.ncaa() ? 8 : 4, need = l.ncaa() ? 1 : 4;
		LocalDate begin = LocalDate.of(today.getYear() - 1, l.id == 1 ? 10 : l.id == 5 ? 3 : 4, 15);
		List<Integer> alive = new ArrayList<>(seeds.subList(0, size));
		for (int round = 1; alive.size() > 1; round++) {
			List<Integer> next = new ArrayList<>();
			for (int sec = 0; sec < alive.size() / 2; sec++) {
				Series s = new Series();
				s.id = l.id * 100 + round * 10 + sec + 1;
				s.league = l.id;
				s.round = round;
				s.section = sec + 1;
				s.t1 = alive.get(round == 1 ? sec : 2 * sec);
				s.t2 = alive.get(round == 1 ? alive.size() - 1 - sec : 2 * sec + 1);
				s.seed1 = seeds.indexOf(s.t1) + 1;
				s.seed2 = seeds.indexOf(s.t2) + 1;
				s.region = l.ncaa() && round == 1 ? new String[]{"East", "West", "South", "Midwest"}[sec] : null;
				for (int k = 0; s.wins1 < need && s.wins2 < need; k++) {
					Game g = new Game();
					g.id = newId();
					g.league = l.id;
					g.home = k % 2 == 0 ? s.t1 : s.t2;
					g.away = k % 2 == 0 ? s.t2 : s.t1;
					g.day = dayOf(begin.plusDays((round - 1) * 16L + 2L * k));
					g.season = prevSeason;
					g.playoff = true;
					g.series = s.id;
					g.status = 3;
					g.start = startOf(g.day, 2, 3);
					games.put(g.id, g);
					s.games.add(g.id);
					if (Sim.score(this, g, true) > Sim.score(this, g, false) == (g.home == s.t1)) s.wins1++;
					else s.wins2++;
				}
				s.winner = s.wins1 > s.wins2 ? s.t1 : s.t2;
				next.add(s.winner);
				series.put(s.id, s);
			}
			alive = next;
		}
	}

	/** Three 16-player tournaments: one done, one in its semifinals today, one starting in a week. */
	private void tennis(League l) {
		String[] names = {"Harbor City Open:Hard", "Riverton Masters:Clay", "Summit Classic:Grass"}, rounds = {"Round of 16", "Quarterfinals", "Semifinals", "Final"};
		int[] starts = {-14, -2, 7};
		for (int k = 0; k < 3; k++) {
			Tourney t = new Tourney();
			t.id = l.id * 10 + k + 1;
			t.league = l.id;
			t.name = (l.id == 56 ? "Women's " : "") + names[k].split(":")[0];
			t.surface = names[k].split(":")[1];
			t.location = names[k].split(" ")[0].replace("Harbor", "Harbor City");
			t.startDay = starts[k];
			t.rounds = 4;
			tourneys.put(t.id, t);
			List<Integer> draw = new ArrayList<>(l.players), alive = new ArrayList<>();
			draw.sort(Comparator.comparingInt(p -> -players.get(p).strength));
			for (int i = 0; i < 8; i++) { alive.add(draw.get(i)); alive.add(draw.get(15 - i)); }
			for (int round = 0; round < 4; round++) {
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
					m.slot = i;
					m.roundTitle = rounds[round];
					m.status = day < 0 ? 3 : day > 0 ? 1 : i == 0 ? 3 : 2;
					m.start = startOf(day, i, m.status);
					Sim.tennisSets(m, players.get(m.p1).strength, players.get(m.p2).strength);
					matches.put(m.id, m);
					if (m.status == 3) next.add(m.winner == 1 ? m.p1 : m.p2);
				}
				if (next.size() < alive.size() / 2 || next.size() < 2) break; // a round is drawn once the one before is over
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
			t.par = 72 - r(t.id, 0, 0, 1);
			tourneys.put(t.id, t);
		}
	}

	/** Fight cards (four fights, one per weight class) and races, weekly from two weeks back; today's is under way. */
	private void events(League l) {
		String[] venues = {"Harbor Arena", "Riverton Garden", "Summit Center", "Bayview Dome", "Granite Hall", "Lakeside Oval"};
		boolean fightCards = l.sport == 8;
		int[] days = fightCards ? new int[]{-14, -7, 0, 7, 14} : new int[]{-21, -14, -7, 0, 7, 14};
		for (int k = 0; k < days.length; k++) {
			Event e = new Event();
			e.id = l.id * 100 + k + 1;
			e.league = l.id;
			e.day = days[k];
			e.location = venues[k].split(" ")[0];
			e.status = statusOf(e.day, 1);
			e.start = e.day == 0 ? now.minusMinutes(fightCards ? 120 : 75) : date(e.day).atTime(fightCards ? 19 : 14, 0).atZone(zone);
			if (!fightCards) {
				e.track = e.location + new String[]{" Speedway", " Raceway", " Circuit", " Motor Park", " Ring", " Oval"}[k];
				e.name = e.location + (l.id == 62 ? " Grand Prix" : " 400");
				e.cup = l.series.split(",")[k % l.series.split(",").length];
				e.laps = l.id == 62 ? 57 : 200;
				e.miles = l.id == 62 ? 190.3 : 400.0;
				races.put(e.id, e);
				continue;
			}
			e.location = venues[k];
			cards.put(e.id, e);
			for (int f = 0; f < 4; f++) { // fighter f + 4j is in weight class f
				Match m = new Match();
				m.id = newId();
				m.league = l.id;
				m.event = e.id;
				m.p1 = l.players.get(f + 4 * ((k + f) % 4));
				m.p2 = l.players.get(f + 4 * ((k + f + 1) % 4));
				m.slot = f;
				m.day = e.day;
				m.weightClass = WEIGHT_CLASSES[players.get(m.p1).weightClass];
				m.status = e.day < 0 ? 3 : e.day > 0 ? 1 : f < 2 ? 3 : f == 2 ? 2 : 1;
				m.start = e.start.plusMinutes(40L * f);
				if (m.status == 3) {
					m.winner = players.get(m.p1).strength + r(m.id, 0, 0, 30) >= players.get(m.p2).strength + r(m.id, 1, 0, 30) ? 1 : 2;
					int how = r(m.id, 2, 0, 2);
					m.method = (l.id == 59 ? "KO/TKO,Submission,Decision" : "KO,TKO,Decision").split(",")[how];
					m.endRound = how == 2 ? (l.id == 59 ? 3 : 12) : r(m.id, 3, 1, 3);
					m.endTime = how == 2 ? 300 : r(m.id, 4, 20, 290);
				}
				fights.put(m.id, m);
				e.fights.add(m.id);
			}
			Match main = fights.get(e.fights.get(3));
			e.name = (l.id == 59 ? "Fight Night " : "Boxing Card ") + (k + 1) + ": " + players.get(main.p1).last + " vs. " + players.get(main.p2).last;
		}
	}

	// endregion

	// region Touts, Fan Wars and news

	/** Touts pick some games from three days back to two ahead; tout 1 gives its picks away, tout 12 sells on its own site. */
	private void touts() {
		for (String s : new String[]{"1:Consensus Picks:Consensus", "9:Inside Edge:IE", "11:Sharp Side:Sharp", "12:Vegas Vince:Vince"}) {
			Tout t = new Tout();
			t.id = Integer.parseInt(s.split(":")[0]);
			t.name = s.split(":")[1];
			t.shortName = s.split(":")[2];
			t.site = "https://touts.example/" + t.shortName.toLowerCase(Locale.ROOT);
			touts.put(t.id, t);
		}
		for (Game g : games.values()) {
			if (g.playoff || g.status == 5 || g.day < -3 || g.day > 2) continue;
			for (Tout t : touts.values()) {
				boolean featured = t.id == 9 && g.slot == 0; // Inside Edge's five-star spread pick of each day
				if (r(g.id, t.id, 0, 2) != 0 && !featured) continue;
				Pick p = new Pick();
				p.id = newId();
				p.uid = Long.toHexString(mix(p.id)).substring(0, 12);
				p.tout = t.id;
				p.game = g.id;
				p.league = g.league;
				p.lineSubType = featured ? 1 : r(p.id, 1, 1, 3);
				p.stars = featured ? 5 : r(p.id, 2, 1, 5);
				p.external = t.id == 12;
				p.platform = !p.external && t.id != 1 && r(p.id, 3, 0, 3) != 0;
				p.credits = p.platform ? 5 * p.stars : 0;
				p.productId = p.platform ? String.format(Locale.US, "dalvilin.pick.t%d.%03d", t.id, p.credits) : null;
				p.fav = r(p.id, 4, 0, 1) == 0;
				p.text = Sim.pickText(this, g, p.lineSubType, p.fav);
				picks.put(p.id, p);
				t.leagues.add(g.league);
			}
		}
		double[] prices = {4.99, 19.99, 49.99};
		for (int tout : new int[]{9, 11}) {
			for (int league : new int[]{0, 1, 2, 4}) {
				for (int k = 0; k < 3; k++) {
					Pkg p = new Pkg();
					p.id = newId();
					p.tout = tout;
					p.league = league;
					p.duration = new int[]{1, 7, 30}[k];
					p.price = league == 0 ? Math.round(prices[k] * 150) / 100.0 : prices[k];
					p.productId = "dalvilin.pkg.t" + tout + ".l" + league + ".d" + p.duration;
					pkgs.put(p.id, p);
				}
			}
		}
	}

	/** Twelve NFL fans with picks on most games played so far; the last one's account is deleted. */
	private void fanWars() {
		List<Integer> nfl = leagues.get(2).teams;
		for (int k = 1; k <= 12; k++) {
			FwUser u = new FwUser();
			u.id = String.format(Locale.US, "fw-user-%02d", k);
			u.name = FIRST[k] + " " + LAST[k].charAt(0) + ".";
			u.email = String.format(Locale.US, "fan%02d@example.com", k);
			u.password = "password";
			u.team = nfl.get(k % nfl.size());
			u.location = teams.get(u.team).city;
			u.active = k != 12;
			for (Game g : games.values()) {
				if (g.league == 2 && g.status != 1 && r(g.id, k, 0, 4) != 0) u.picks.put(g.id, r(g.id, k + 50, 0, 1) == 0 ? g.away : g.home);
			}
			fwUsers.put(u.id, u);
		}
	}

	/** A recap of every final game since ten days back, and a note on every injured player. */
	private void news() {
		for (Game g : games(g -> g.status == 3 && !g.playoff && g.day >= -10)) {
			boolean homeWon = Sim.score(this, g, true) > Sim.score(this, g, false);
			Team w = teams.get(homeWon ? g.home : g.away), lo = teams.get(homeWon ? g.away : g.home);
			News n = new News();
			n.league = g.league;
			n.team = w.id;
			n.source = new String[]{"Stand-in Wire", "Local Desk"}[g.id % 2];
			n.pub = g.start.plusHours(3).isAfter(now) ? now.minusMinutes(10) : g.start.plusHours(3);
			n.title = String.format(Locale.US, "%s top %s %d-%d", w.nick, lo.nick, Sim.score(this, g, homeWon), Sim.score(this, g, !homeWon));
			news.add(n);
		}
		for (Player p : players.values()) {
			if (p.injury == null) continue;
			News n = new News();
			n.league = p.league;
			n.team = p.team;
			n.player = p.id;
			n.source = "Team Report";
			n.pub = now.minusHours(r(p.id, 12, 1, 96));
			n.title = p.name() + " (" + p.pos + ") listed as " + p.injury.toLowerCase(Locale.ROOT);
			news.add(n);
		}
		news.sort(Comparator.comparing((News n) -> n.pub));
		for (int i = 0; i < news.size(); i++) news.get(i).id = 500001 + i; // ids rise with time, as the feed pages by id
	}

	// endregion
}
