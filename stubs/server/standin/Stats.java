// Stand-in for the app's sports data server: season stats of players and teams, and their leaders.
package standin;

import java.util.*;

import standin.Data.*;
import standin.SportsDataServer.J;

import static standin.Data.r;
import static standin.SportsDataServer.o;

/**
 * Season figures grow with each player's or team's strength (plus a part fixed by its id); ranks
 * are computed across the league. Specs read "Name:low:high[:factor][:decimals]": a factor g
 * multiplies by games played, *Field by a field already set; =Field copies it; a name ending in -
 * falls as strength rises.
 */
final class Stats {

	/** Team stats per sport. */
	static final String[] TEAM = {"",
			"RunsPerGame:3.5:6:2 Homeruns:90:240 BattingAvg:.23:.28:3 OnBasePct:.3:.35:3 SluggingPct:.37:.47:3 StolenBases:40:150 EarnedRunAvg-:3.2:5.2:2 Whip-:1.1:1.5:2",
			"PointsPerGame:16:32:1 OffenseTotalYards:290:410:1 OffensePassingYards:180:290:1 OffenseRushingYards:85:160:1 ThirdDownPct:32:48:1 FourthDownPct:40:65:1 "
					+ "TimeOfPossession:1680:1920 PointsAllowedPerGame-:16:30:1 DefenseTotalYards-:290:400:1 DefensePassingYards-:180:270:1 DefenseRushingYards-:85:150:1",
			"PointsPerGame:70:122:1 ReboundsPerGame:32:48:1 AssistsPerGame:13:30:1 TurnoversPerGame-:11:16:1 StealsPerGame:6:9.5:1 BlocksPerGame:3.5:6.5:1 "
					+ "PointsAllowedPerGame-:70:122:1 FieldGoalPct:43:50:1 ThreePointerPct:33:39:1 FreeThrowPct:72:83:1",
			"GoalsPerGame:2.5:3.8:2 ShotsPerGame:27:34:1 PowerPlayPct:15:27:1 ShortHandedGoals:2:12 FaceoffPct:46:54:1 GoalsAllowedPerGame-:2.5:3.8:2 "
					+ "ShotsAllowedPerGame-:27:34:1 PenaltyKillPct:74:86:1",
			"GoalsPerGame:.8:2.4:2 GoalsAllowedPerGame-:.8:2.4:2"};

	/** Team leader stat types (LeaderStatType ids) -> team stat, per sport. */
	static final String[] TEAM_LEADERS = {"", "1=BattingAvg 5=RunsPerGame 2=Homeruns 7=OnBasePct 8=SluggingPct 6=StolenBases 11=EarnedRunAvg 15=Whip",
			"17=PointsPerGame 18=PointsAllowedPerGame 19=OffenseTotalYards 20=DefenseTotalYards 1=OffensePassingYards 5=OffenseRushingYards 21=ThirdDownPct "
					+ "22=FourthDownPct 23=TimeOfPossession",
			"1=PointsPerGame 2=ReboundsPerGame 3=AssistsPerGame 4=StealsPerGame 5=BlocksPerGame 6=TurnoversPerGame 7=FieldGoalPct 8=ThreePointerPct "
					+ "9=FreeThrowPct 10=PointsAllowedPerGame",
			"1=GoalsPerGame 5=ShotsPerGame 9=ShortHandedGoals 14=GoalsAllowedPerGame 15=PowerPlayPct 16=PenaltyKillPct 17=FaceoffPct",
			"1=GoalsPerGame 2=GoalsAllowedPerGame"};

	/** Player leader stat types 1, 2, ... -> Category:Field (a name ending in - ranks lowest first), per sport. */
	static final String[] PLAYER_LEADERS = {"",
			"Batting:BattingAvg Batting:Homeruns Batting:Rbi Batting:Hits Batting:Runs Batting:StolenBases Batting:OnBasePct Batting:SluggingPct Pitching:Wins "
					+ "Pitching:Losses Pitching:EarnedRunAvg- Pitching:Strikeouts Pitching:Saves Pitching:InningsPitched Pitching:Whip-",
			"Passing:Yards Passing:Touchdowns Passing:Completions Passing:Rating Rushing:Yards Rushing:Touchdowns Rushing:YardsPerCarry Receiving:Receptions "
					+ "Receiving:Yards Receiving:Touchdowns Receiving:YardsPerCatch Defensive:Tackles Defensive:Sacks Defensive:Interceptions Kicking:FieldGoalPct Punting:AvgPunt",
			"Basketball:Points Basketball:Rebounds Basketball:Assists Basketball:Steals Basketball:Blocks Basketball:Turnovers Basketball:FieldGoalPct "
					+ "Basketball:ThreePointerPct Basketball:FreeThrowPct",
			"Skater:Goals Skater:Assists Skater:Points Skater:PlusMinus Skater:ShotsOnGoal Skater:Hits Skater:PenaltyMinutes Skater:PowerPlayGoals "
					+ "Skater:ShortHandedGoals Goaltender:Wins Goaltender:Shutouts Goaltender:SavePct Goaltender:GoalsAgainstAvg-",
			"Soccer:Goals Soccer:Assists Soccer:YellowCards Soccer:RedCards"};

	private static final String PITCHING = " InningsPitched:%s:*Games:1 CompleteGames:0:%d Shutouts:0:0 Walks:.3:.4:*InningsPitched "
			+ "Strikeouts:.7:1.2:*InningsPitched Homeruns-:.08:.15:*InningsPitched EarnedRunAvg-:2.4:5.5:2 Whip-:1:1.5:2";
	private static final String RECEIVING = "Receiving|Receptions:%s:g Yards:8:15:*Receptions Touchdowns:0:.8:g LongPlay:20:75 Fumbles-:0:1";
	private static final String BASKETBALL = "Basketball|PlayTime:%s Points:%s:1 Rebounds:2:9:1 Assists:1:7:1 Blocks:0:2:1 Steals:.3:1.8:1 Turnovers-:.8:3.5:1 "
			+ "FieldGoalPct:40:56:1 ThreePointerPct:28:42:1 FreeThrowPct:65:92:1";

	/** Season specs by sport:position (sport:* for the rest); categories are separated by ";". */
	static final Map<String, String> SEASON = Map.ofEntries(
			Map.entry("1:*", "Batting|AtBats:3:4:g Hits:.21:.32:*AtBats Doubles:.15:.25:*Hits Triples:0:.04:*Hits Homeruns:.02:.3:g Runs:.3:.8:g "
					+ "Rbi:.3:.9:g Walks:.2:.6:g Strikeouts-:.12:.3:*AtBats StolenBases:0:.4:g CaughtStealing:0:.1:g"),
			Map.entry("1:SP", "Pitching|Games:.18:.22:g GamesStarted:=Games Wins:2:9 Losses-:1:6 Saves:0:0" + Stats.fmt(PITCHING, "4.5:6.5", 2)),
			Map.entry("1:RP", "Pitching|Games:.4:.6:g GamesStarted:0:0 Wins:0:3 Losses-:1:5 Saves:0:20" + Stats.fmt(PITCHING, ".8:1.2", 0)),
			Map.entry("2:QB", "Passing|Attempts:28:38:g Completions:.58:.7:*Attempts Yards:10:12.5:*Completions Touchdowns:1:2.6:g Interceptions-:.2:1.5:g "
					+ "LongPlay:35:75;Rushing|Attempts:2:5:g Yards:2.5:4.5:*Attempts Touchdowns:0:.3:g LongPlay:12:40 Fumbles-:0:2"),
			Map.entry("2:RB", "Rushing|Attempts:12:22:g Yards:3.4:5.4:*Attempts Touchdowns:.2:1:g LongPlay:12:60 Fumbles-:0:2;" + Stats.fmt(RECEIVING, "1:4")),
			Map.entry("2:WR", Stats.fmt(RECEIVING, "3:8")), Map.entry("2:TE", Stats.fmt(RECEIVING, "2:5")),
			Map.entry("2:K", "Kicking|FieldGoalAttempts:1:3:g FieldGoals:.75:.95:*FieldGoalAttempts FieldGoalLong:45:58 ExtraPointAttempts:2:4:g "
					+ "ExtraPoints:.9:1:*ExtraPointAttempts"),
			Map.entry("2:P", "Punting|Punts:3:5:g AvgPunt:42:50:1 LongPunt:58:70 Touchbacks:0:4 Inside20:3:10"),
			Map.entry("2:*", "Defensive|Tackles:3:8:g Assists:1:3:g Sacks:0:6:1 Interceptions:0:3 InterceptionYards:0:60 InterceptionTouchdowns:0:1"),
			Map.entry("3:*", Stats.fmt(BASKETBALL, "1680:2160", "11:28")), Map.entry("3:G", Stats.fmt(BASKETBALL, "720:1320", "4:11")),
			Map.entry("3:F", Stats.fmt(BASKETBALL, "720:1320", "4:11")),
			Map.entry("4:*", "Skater|Goals:.05:.5:g Assists:.1:.7:g ShotsOnGoal:1:3.5:g PlusMinus:-10:15 PowerPlayGoals:0:6 PowerPlayAssists:0:8 "
					+ "ShortHandedGoals:0:1 ShortHandedAssists:0:0 PenaltyMinutes:2:30 Hits:.5:3:g FaceoffsWon:0:10:g FaceoffsLost-:0:9:g"),
			Map.entry("4:G", "Goaltender|Games:.3:.7:g ShotsAgainst:26:32:*Games SavePct:.89:.925:3 Wins:.35:.65:*Games Shutouts:0:3"),
			Map.entry("5:*", "Soccer|Minutes:60:90:g Goals:0:12 Assists:0:9 YellowCards-:0:6 RedCards-:0:1"));

	/** A value between lo and hi that grows with strength. */
	static double q(int id, int strength, int k, double lo, double hi) { return lo + (hi - lo) * (0.6 * strength / 100.0 + 0.4 * r(id, k, 0, 1000) / 1000.0); }

	static double round(double v, int decimals) { return Math.round(v * Math.pow(10, decimals)) / Math.pow(10, decimals); }

	static double num(J m, String key) { return ((Number) m.get(key)).doubleValue(); }

	/** Fills m from a spec (see the class comment) for id with the given strength and games. */
	static J fill(J m, int id, int strength, double games, String spec) {
		int k = 0;
		for (String f : spec.split(" ")) {
			String[] p = f.split(":");
			boolean down = p[0].endsWith("-");
			String name = down ? p[0].substring(0, p[0].length() - 1) : p[0];
			if (p[1].startsWith("=")) { m.put(name, m.get(p[1].substring(1))); continue; }
			double v = q(id, down ? 100 - strength : strength, 40 + k++, Double.parseDouble(p[1]), Double.parseDouble(p[2]));
			String factor = p.length > 3 && !Character.isDigit(p[3].charAt(0)) ? p[3] : null, dec = p.length > 3 && factor == null ? p[3] : p.length > 4 ? p[4] : null;
			if (factor != null) v *= factor.equals("g") ? games : num(m, factor.substring(1));
			m.put(name, dec == null ? (Object) (int) Math.round(v) : round(v, dec.charAt(0) - '0'));
		}
		return m;
	}

	/** Season stats of each team of a league with its rank in each (1 is best). */
	static Map<Integer, J> teamStats(Data d, League l) {
		Map<Integer, J> all = new LinkedHashMap<>();
		for (int tid : l.teams) all.put(tid, fill(o("TeamID", tid), tid, d.team(tid).strength, 1, TEAM[l.sport]));
		for (String f : TEAM[l.sport].split(" ")) {
			boolean down = f.split(":")[0].endsWith("-");
			String name = f.split(":")[0].replace("-", "");
			List<Integer> order = new ArrayList<>(l.teams);
			order.sort(Comparator.comparingDouble(t -> (down ? 1 : -1) * num(all.get(t), name)));
			for (int i = 0; i < order.size(); i++) all.get(order.get(i)).put(name + "Rank", i + 1);
		}
		return all;
	}

	/** A player's season stats by category (Batting, Pitching, Passing, ..., Basketball, Skater, Goaltender, Soccer). */
	@SuppressWarnings("unchecked")
	static Map<String, J> season(Data d, Player p) {
		return (Map<String, J>) d.cache.computeIfAbsent("season" + p.id, key -> {
			int sport = d.league(p.league).sport, g = sport == 1 ? r(p.id, 20, 40, 60) : sport == 2 ? Data.FOOTBALL_WEEK - 1 : sport == 5 ? r(p.id, 20, 10, 14) : r(p.id, 20, 25, 35);
			Map<String, J> c = new LinkedHashMap<>();
			String spec = sport > 5 ? "" : SEASON.getOrDefault(sport + ":" + p.pos, SEASON.get(sport + ":*"));
			for (String cat : spec.isEmpty() ? new String[0] : spec.split(";")) {
				J m = fill(o("Games", g), p.id, p.strength, g, cat.split("\\|")[1]);
				String name = cat.split("\\|")[0];
				switch (name) { // derived figures
					case "Batting" -> m.putAll(o("BattingAvg", round(num(m, "Hits") / num(m, "AtBats"), 3),
							"OnBasePct", round((num(m, "Hits") + num(m, "Walks")) / (num(m, "AtBats") + num(m, "Walks")), 3),
							"SluggingPct", round((num(m, "Hits") + num(m, "Doubles") + 2 * num(m, "Triples") + 3 * num(m, "Homeruns")) / num(m, "AtBats"), 3)));
					case "Passing" -> m.put("Rating", round(Math.min(158.3, 40 + 60 * num(m, "Completions") / num(m, "Attempts") + 4 * num(m, "Touchdowns") / g * 4), 1));
					case "Rushing" -> m.put("YardsPerCarry", round(num(m, "Yards") / Math.max(1, num(m, "Attempts")), 1));
					case "Receiving" -> m.put("YardsPerCatch", round(num(m, "Yards") / Math.max(1, num(m, "Receptions")), 1));
					case "Kicking" -> m.put("FieldGoalPct", round(100 * num(m, "FieldGoals") / Math.max(1, num(m, "FieldGoalAttempts")), 1));
					case "Skater" -> m.put("Points", (int) num(m, "Goals") + (int) num(m, "Assists"));
					case "Goaltender" -> {
						int gp = (int) num(m, "Games"), ga = (int) Math.round(num(m, "ShotsAgainst") * (1 - num(m, "SavePct"))), lost = gp - (int) num(m, "Wins");
						m.putAll(o("Losses", lost * 2 / 3, "OvertimeLosses", lost - lost * 2 / 3, "GoalsAgainst", ga, "Saves", (int) num(m, "ShotsAgainst") - ga,
								"GoalsAgainstAvg", round((double) ga / Math.max(1, gp), 2)));
					}
					default -> { }
				}
				c.put(name, m);
			}
			return c;
		});
	}

	/** A player's fields merged with one category of stats, as the season stats lists send them. */
	static J line(Data d, Player p, String category) {
		J m = Json.player(d, p, false);
		m.putAll(season(d, p).getOrDefault(category, o()));
		return m;
	}

	/** Players of the league ranked by one leader stat type (StatValue, StatValue2 = games); empty for an unknown type. */
	static List<J> leaders(Data d, League l, int statType, int count) {
		String[] specs = l.sport <= 5 ? PLAYER_LEADERS[l.sport].split(" ") : new String[0];
		if (statType <= 0 || statType > specs.length) return List.of();
		String cat = specs[statType - 1].split(":")[0], field = specs[statType - 1].split(":")[1].replace("-", "");
		boolean asc = specs[statType - 1].endsWith("-");
		List<J> list = new ArrayList<>();
		for (int pid : l.players) {
			J c = season(d, d.player(pid)).get(cat);
			if (c == null || asc && num(c, "Games") < 3) continue;
			J m = Json.player(d, d.player(pid), false);
			m.putAll(o("StatValue", num(c, field), "StatValue2", c.get("Games")));
			list.add(m);
		}
		list.sort(Comparator.comparingDouble(m -> (asc ? 1 : -1) * num(m, "StatValue")));
		return list.subList(0, Math.min(count, list.size()));
	}

	/** Teams ranked by one team leader stat type, with Place ("1", "T3") and StatValue. */
	static List<J> teamLeaders(Data d, League l, int statType) {
		String key = null;
		for (String kv : l.sport <= 5 ? TEAM_LEADERS[l.sport].split(" ") : new String[0]) if (kv.startsWith(statType + "=")) key = kv.split("=")[1];
		if (key == null) return List.of();
		Map<Integer, J> all = teamStats(d, l);
		List<J> list = new ArrayList<>();
		for (int tid : l.teams) list.add(Json.team(d, d.team(tid)));
		String k = key;
		list.sort(Comparator.comparingInt(m -> (int) all.get((Integer) m.get("TeamID")).get(k + "Rank")));
		for (int i = 0; i < list.size(); i++) {
			Object v = all.get((Integer) list.get(i).get("TeamID")).get(key);
			boolean tied = i > 0 && v.equals(list.get(i - 1).get("StatValue"));
			list.get(i).putAll(o("Place", (tied ? "T" : "") + (i + 1), "StatValue", v));
		}
		return list;
	}

	static String fmt(String pattern, Object... args) { return String.format(Locale.US, pattern, args); }
}
