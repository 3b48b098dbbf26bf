// Stand-in for the app's sports data server: what a user follows (tracked games, favourite and custom teams,
// alert subscriptions and the alerts they produce) and Fan Wars.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.ZonedDateTime;
import java.util.*;

import standin.Data.*;
import standin.SportsDataServer.Http;
import standin.SportsDataServer.J;
import standin.SportsDataServer.Req;

import static standin.SportsDataServer.must;
import static standin.SportsDataServer.o;

final class Users {

	static void register(SportsDataServer s, Data d) {
		s.post(q -> none(d.user(q.s("userId")).tracked.add(d.game(q.i("gameId")).id)), "addUserTrackedGame");
		s.delete(q -> none(d.user(q.s("userId")).tracked.remove(d.game(q.i("gameId")).id)), "deleteUserTrackedGame");

		// Alert subscriptions, kept as "kind:id:type" -> settings
		s.delete(q -> { d.user(q.s("deviceId")).subs.clear(); return null; }, "deleteAllNotifications");
		s.post(q -> {
			Map<String, String> subs = d.user(q.s("deviceId")).subs;
			String game = "G:" + d.game(q.i("gameId")).id + ":";
			subs.keySet().removeIf(k -> k.startsWith(game));
			for (int type : q.ids("notifications")) subs.put(game + type, "");
			return null;
		}, "setGameNotifications");
		String[][] kinds = {{"Game", "G", "deviceId", "gameId"}, {"League", "L", "deviceId", "leagueId"}, {"Team", "T", "deviceId", "teamId"},
				{"CustomTeam", "C", "userId", "customTeamId"}, {"TennisPlayer", "P", "userId", "playerId"}, {"TennisMatch", "M", "userId", "matchId"}};
		for (String[] k : kinds) {
			s.post(q -> sub(d, q, k, 1), "add" + k[0] + "Notification");
			s.delete(q -> sub(d, q, k, 0), "delete" + k[0] + "Notification");
			if (k[1].equals("G") || k[1].equals("T")) s.post(q -> sub(d, q, k, 2), "update" + k[0] + "NotificationSettings");
		}
		s.post(q -> {
			List<Integer> leagues = q.ids("leagueIDList");
			leagues.forEach(d::leagueOr404);
			d.user(q.s("userId")).subs.put("O:" + Picks.tout(d, q.i("toutId")).id + ":0", leagues.toString());
			return null;
		}, "updateToutPickNotification");
		s.delete(q -> none(d.user(q.s("userId")).subs.remove("O:" + Picks.tout(d, q.i("toutId")).id + ":0")), "deleteToutPickNotification");
		s.get(q -> alerts(d, d.users.get(q.s("userId")), q.flag("includeNewsAlerts"), q.flag("includePlayersAlerts")), "getSentNotifications");
		s.post(q -> { d.user(q.s("userId")).seenBefore = d.now; return null; }, "setNotificationsNotNew");
		s.delete(q -> { d.user(q.s("userId")).clearedBefore = d.now; return null; }, "deleteSentNotifications");

		// Teams and custom teams
		s.get(q -> {
			String uid = q.s("userUID");
			List<J> list = new ArrayList<>(favorites(d, uid).stream().map(t -> Json.team(d, d.team(t))).toList());
			d.customTeams.values().stream().filter(t -> t.owner.equals(uid)).forEach(t -> list.add(Json.customTeam(t)));
			return list;
		}, "getTeams");
		s.post(q -> { // with returnTeamId the body is the new team's id
			League l = d.leagueOr404(q.i("leagueId"));
			if (l.sport > 5) throw new Http(400, "Custom teams are for team sports");
			CustomTeam t = new CustomTeam();
			t.id = d.newId();
			t.owner = d.user(q.s("userUID")).uid;
			t.league = l.id;
			t.name = q.s("name");
			d.customTeams.put(t.id, t);
			return q.flag("returnTeamId") ? t.id : null;
		}, "addCustomTeam");
		s.post(q -> { custom(d, q.s("userUID"), q.i("teamId")).name = q.s("teamName"); return null; }, "updateCustomTeamName");
		s.delete(q -> none(d.customTeams.remove(custom(d, q.s("userUID"), q.i("teamId")).id)), "deleteCustomTeam");
		s.get(q -> custom(d, null, q.i("teamId")).players, "getCustomTeamPlayerIDList");
		s.get(q -> custom(d, null, q.i("teamId")).players.stream().map(id -> Json.player(d, d.player(id), true)).toList(), "getCustomTeamPlayers");
		s.post(q -> {
			CustomTeam t = custom(d, q.s("userUID"), q.i("teamId"));
			Player p = must(d.player(q.i("playerId")), "Player");
			if (p.league != t.league) throw new Http(400, "Player is not in the team's league");
			if (!t.players.contains(p.id)) t.players.add(p.id);
			return null;
		}, "addCustomTeamPlayer");
		s.delete(q -> none(custom(d, q.s("userUID"), q.i("teamId")).players.removeAll(q.ids("playerIDList"))), "deleteCustomTeamPlayers");

		FanWars.register(s, d);
	}

	/** Runs a change and answers with an empty body. */
	private static Object none(Object changed) { return null; }

	static int team(Data d, int id) { return must(d.team(id), "Team " + id).id; }

	/** A custom team, which must belong to owner when one is given. */
	static CustomTeam custom(Data d, String owner, int id) {
		CustomTeam t = d.customTeams.get(id);
		return must(t != null && (owner == null || t.owner.equals(owner)) ? t : null, "Custom team " + id);
	}

	/** The user's favourite teams: those with team alerts. */
	static Set<Integer> favorites(Data d, String uid) {
		Set<Integer> set = new LinkedHashSet<>();
		User u = d.users.get(uid);
		if (u == null) return set;
		u.subs.keySet().stream().filter(k -> k.startsWith("T:")).forEach(k -> set.add(Integer.valueOf(k.split(":")[1])));
		return set;
	}

	/** Adds (1), removes (0) or updates the settings of (2, must exist) one subscription; the subject must exist. */
	private static Object sub(Data d, Req q, String[] kind, int op) {
		int id = q.i(kind[3]);
		Object subject = switch (kind[1]) {
			case "G" -> d.games.get(id);
			case "L" -> d.league(id);
			case "T" -> d.team(id);
			case "C" -> { CustomTeam t = d.customTeams.get(id); yield t != null && t.owner.equals(q.s(kind[2])) ? t : null; }
			case "P" -> d.player(id) != null && d.league(d.player(id).league).sport == 6 ? id : null;
			default -> d.matches.get(id);
		};
		must(subject, kind[0] + " " + id);
		Map<String, String> subs = d.user(q.s(kind[2])).subs;
		String key = kind[1] + ":" + id + ":" + q.i("notificationTypeId");
		if (op == 2) must(subs.get(key), "Notification " + key);
		if (op == 0) subs.remove(key);
		else subs.put(key, String.join(";", q.query.entrySet().stream().filter(e -> e.getKey().matches("newssources|linetypes|linesubtypes|remindertimes|sportsbooks|oddsformat"))
				.map(e -> e.getKey() + "=" + e.getValue()).sorted().toList()));
		return null;
	}

	// region Sent alerts

	private record Alert(int league, String text, ZonedDateTime at, int game) {}

	/** The alerts the user's subscriptions have produced so far, newest first; types as in Notification (1 start, 2 score, 3 period end, 4 final, 56 news). */
	private static List<J> alerts(Data d, User u, boolean news, boolean players) {
		if (u == null) return List.of();
		Set<Alert> all = new LinkedHashSet<>();
		for (String key : u.subs.keySet()) {
			String[] k = key.split(":");
			int id = Integer.parseInt(k[1]), type = Integer.parseInt(k[2]);
			switch (k[0]) {
				case "L", "T", "G", "C" -> {
					Set<Integer> teams = k[0].equals("T") ? Set.of(id) : new HashSet<>();
					if (k[0].equals("C") && d.customTeams.containsKey(id)) d.customTeams.get(id).players.forEach(p -> teams.add(d.player(p).team));
					for (Game g : d.games(g -> g.day >= -2 && g.day <= 0 && (k[0].equals("L") ? g.league == id : k[0].equals("G") ? g.id == id : teams.contains(g.home) || teams.contains(g.away)))) {
						gameAlerts(d, g, type, all);
					}
					if (news && type == 56 && k[0].equals("T")) d.news.stream().filter(n -> n.team == id).forEach(n -> all.add(new Alert(n.league, "News: " + n.title, n.pub, 0)));
				}
				case "P", "M" -> {
					if (!players && k[0].equals("P")) break;
					for (Match m : d.matches.values()) {
						if (!(k[0].equals("M") ? m.id == id : m.p1 == id || m.p2 == id) || m.status == 1 || m.day < -3) continue;
						String names = d.player(m.p1).last + " vs. " + d.player(m.p2).last;
						if (type == 1) all.add(new Alert(m.league, names + " has started", m.start, 0));
						if (type == 4 && m.status == 3) all.add(new Alert(m.league, "Final: " + d.player(m.winner == 1 ? m.p1 : m.p2).name() + " wins " + names, cap(d, m.start.plusHours(2)), 0));
					}
				}
				default -> { }
			}
		}
		return all.stream().filter(a -> !a.at.isAfter(d.now) && (u.clearedBefore == null || a.at.isAfter(u.clearedBefore)))
				.sorted(Comparator.comparing(Alert::at).reversed()).limit(100)
				.map(a -> o("LeagueID", a.league, "AlertText", a.text, "NewAlert", u.seenBefore == null || a.at.isAfter(u.seenBefore), "AlertDateStr", d.utc(a.at),
						"GameID", a.game == 0 ? null : a.game)).toList();
	}

	private static ZonedDateTime cap(Data d, ZonedDateTime t) { return t.isAfter(d.now) ? d.now : t; }

	private static void gameAlerts(Data d, Game g, int type, Set<Alert> out) {
		League l = d.league(g.league);
		Team a = d.team(g.away), h = d.team(g.home);
		String score = String.format(Locale.US, "%s %d, %s %d", a.abbrev, Sim.score(d, g, false), h.abbrev, Sim.score(d, g, true));
		if (type == 1 && g.status != 1) out.add(new Alert(l.id, a.nick + " at " + h.nick + " has started", g.start, g.id));
		if (type == 4 && g.status == 3) out.add(new Alert(l.id, "Final: " + score, cap(d, g.start.plusHours(3)), g.id));
		int as = 0, hs = 0, minutes = Math.max(20, Sim.periodLength(l) / 40);
		for (Sim.Ev e : Sim.events(d, g)) { // basketball scores only when the lead changes
			int before = Integer.signum(as - hs);
			if (e.home) hs += e.pts; else as += e.pts;
			if (type == 2 && e.pts > 0 && (l.sport != 3 || before != Integer.signum(as - hs))) {
				out.add(new Alert(l.id, (e.home ? h : a).nick + " score: " + a.abbrev + " " + as + ", " + h.abbrev + " " + hs, cap(d, g.start.plusMinutes((e.period - 1L) * minutes + e.t / 60)), g.id));
			}
		}
		if (type == 3) for (int p = 1; p < Sim.lastPeriod(d, g) || p == Sim.lastPeriod(d, g) && g.status == 3; p++) {
			out.add(new Alert(l.id, "End of " + Sim.periodName(l, p, false).replace("Bottom ", "") + ": " + score, cap(d, g.start.plusMinutes((long) p * minutes)), g.id));
		}
	}

	// endregion

	/** Fan Wars (NFL pick'em): users, their teams, picks against the line (+10 right, -5 wrong), leaders. */
	static final class FanWars {

		static void register(SportsDataServer s, Data d) {
			s.get(q -> {
				FwUser u = user(d, q.s("authUserId"));
				if (u.team == 0 || q.i("leagueId") != 2) throw SportsDataServer.notFound("Fan Wars team of " + u.id);
				return leaders(d, 2, true, null).stream().filter(m -> m.get("TeamID").equals(u.team)).findFirst().orElseThrow();
			}, "getTeamForUser");
			s.get(q -> userJson(d, user(d, q.s("authUserId"))), "getAuthUser");
			s.get(q -> {
				FwUser u = user(d, q.s("authUserId"));
				List<Game> week = d.games(g -> g.league == 2 && g.week == Data.FOOTBALL_WEEK);
				return o("PicksMade", week.stream().filter(g -> u.picks.containsKey(g.id)).count(), "TotalGames", week.size(),
						"UpcomingGames", week.stream().filter(g -> g.status == 1).count());
			}, "getUserGamePickTotals");
			for (String kind : new String[]{"Teams", "Users"}) {
				s.get(q -> leaders(d, q.i("leagueId"), kind.equals("Teams"), null), "get" + kind + "SeasonLeaders");
				s.get(q -> { // header Week-Offset -1 when the list is last week's
					if (weekWithResults(d) != Data.FOOTBALL_WEEK) q.header("Week-Offset", "-1");
					return leaders(d, q.i("leagueId"), kind.equals("Teams"), weekWithResults(d));
				}, "get" + kind + "WeeklyLeaders");
			}
			s.get(q -> pick(d, d.fwUsers.get(q.s("userId")), d.game(q.i("gameId"))), "getFWUserGamePick");
			s.post(q -> { // body: the JSON object {gameID: pickTeamId}; picks lock at kickoff
				FwUser u = user(d, q.s("userId"));
				if (!u.id.equals(q.so("authToken"))) throw new Http(401, "Bad auth token");
				must(q.i("leagueId") == 2 ? u : null, "Fan Wars league " + q.i("leagueId"));
				JsonObject body;
				try {
					body = JsonParser.parseString(q.body).getAsJsonObject();
				} catch (RuntimeException e) {
					throw new Http(400, "Body must be a JSON object {gameID: teamID}");
				}
				for (String key : body.keySet()) {
					Game g = d.game(Integer.parseInt(key.trim()));
					int team = body.get(key).getAsInt(); // 0 clears the pick
					if (g.league != 2 || team != 0 && g.home != team && g.away != team) throw new Http(400, "Team " + team + " is not in game " + g.id);
					if (g.status != 1) throw new Http(409, "Game " + g.id + " has started; picks are locked");
					if (team == 0) u.picks.remove(g.id); else u.picks.put(g.id, team);
				}
				return null;
			}, "setFWUserGamePick");
			s.post(q -> signup(d, q), "createAuthUser");
			s.post(q -> login(d, q), "validateAuthUser");
			s.post(q -> { // the first team is free; one change a season, after that 204
				FwUser u = user(d, q.s("authUserId"));
				Team t = d.team(team(d, q.i("teamId")));
				if (t.league != 2 || q.i("leagueId") != 2) throw new Http(400, "Not a Fan Wars team");
				if (u.team != 0 && u.team != t.id && u.teamChanges++ >= 1) return refuse(q, "Error-Message", "The team was already changed this season");
				u.team = t.id;
				u.location = t.city;
				return leaders(d, 2, true, null).stream().filter(m -> m.get("TeamID").equals(t.id)).findFirst().orElseThrow();
			}, "setUserTeam");
			s.post(q -> {
				FwUser u = user(d, q.s("authUserId"));
				u.name = q.s("userName");
				u.image = q.so("imageURL");
				return userJson(d, u);
			}, "updateAuthUser");
			s.get(q -> { // the team's fans by TeamRank
				Team t = d.team(team(d, q.i("teamId")));
				if (t.league != q.i("leagueId")) return List.of();
				return d.fwUsers.values().stream().filter(u -> u.active && u.team == t.id).map(u -> userJson(d, u))
						.sorted(Comparator.comparingLong(m -> ((Number) m.get("TeamRank")).longValue())).toList();
			}, "getTeamFans");
			s.get(q -> { // per week with picks, latest first
				FwUser u = user(d, q.s("authUserId"));
				if (q.i("leagueId") != 2) return List.of();
				return new TreeSet<>(u.picks.keySet().stream().map(g -> d.games.get(g).week).toList()).descendingSet().stream().map(w -> {
					int[] t = totals(d, u, w);
					return o("DisplayWeek", w, "CorrectGamePicks", t[2], "IncorrectGamePicks", t[1] - t[2], "TotalPoints", t[0],
							"GamePicksPct", t[1] == 0 ? null : SportsDataServer.r3((double) t[2] / t[1]));
				}).toList();
			}, "getUserWeeklyTotals");
			s.get(q -> { // the week's games (the current week by default) with the user's picks
				FwUser u = user(d, q.s("authUserId"));
				int week = q.i("week", Data.FOOTBALL_WEEK);
				if (q.i("leagueId") != 2) return List.of();
				return d.games(g -> g.league == 2 && g.week == week).stream().map(g -> pick(d, u, g)).toList();
			}, "getUserGamePicks");
		}

		static FwUser user(Data d, String id) {
			FwUser u = d.fwUsers.get(id);
			return must(u != null && u.active ? u : null, "User " + id);
		}

		/** Whether a pick covered the line; null until the game is final, and on a push. */
		static Boolean correct(Data d, Game g, int team) {
			double margin = Sim.score(d, g, true) - Sim.score(d, g, false) + Sim.spread(d, g);
			return g.status != 3 || margin == 0 ? null : (margin > 0) == (team == g.home);
		}

		/** Points, graded picks and right picks of a user, over the season or one week. */
		static int[] totals(Data d, FwUser u, Integer week) {
			int[] t = new int[3];
			u.picks.forEach((gid, team) -> {
				Boolean ok = week == null || d.games.get(gid).week == week ? correct(d, d.games.get(gid), team) : null;
				if (ok != null) { t[0] += ok ? 10 : -5; t[1]++; t[2] += ok ? 1 : 0; }
			});
			return t;
		}

		static J userJson(Data d, FwUser u) {
			int[] t = totals(d, u, null);
			long rank = 1 + d.fwUsers.values().stream().filter(x -> x.active && x.team == u.team && totals(d, x, null)[0] > t[0]).count();
			return o("AuthUserID", u.id, "AuthToken", u.id, "UserName", u.name, "ImageURL", u.image, "TeamRank", u.team == 0 ? 0 : rank,
					"Team", u.team == 0 ? null : Json.team(d, d.team(u.team)), "TotalPoints", t[0], "GamePicksPct", t[1] == 0 ? null : SportsDataServer.r3((double) t[2] / t[1]),
					"Location", u.location);
		}

		/** This week when any of its games is final, else last week. */
		static int weekWithResults(Data d) {
			return d.games(g -> g.league == 2 && g.week == Data.FOOTBALL_WEEK && g.status == 3).isEmpty() ? Data.FOOTBALL_WEEK - 1 : Data.FOOTBALL_WEEK;
		}

		/** Teams (all, with their fans' totals) or users (the first ten) by points of the season or a week, with SeasonRank and SeasonRankTied. */
		private static List<J> leaders(Data d, int league, boolean teams, Integer week) {
			List<J> list = new ArrayList<>();
			if (league != 2) return list;
			for (int tid : teams ? d.league(2).teams : List.<Integer>of()) {
				Team team = d.team(tid);
				int[] sum = new int[4];
				d.fwUsers.values().stream().filter(u -> u.active && u.team == tid).forEach(u -> {
					int[] t = totals(d, u, week);
					sum[0] += t[0]; sum[1]++; sum[2] += t[1]; sum[3] += t[2];
				});
				list.add(o("TeamID", tid, "TeamName", team.name(), "Nickname", team.nick, "TeamAbbrev", team.abbrev, "TotalPoints", sum[0], "TotalFans", sum[1],
						"GamePicksPct", sum[2] == 0 ? null : SportsDataServer.r3((double) sum[3] / sum[2])));
			}
			for (FwUser u : teams ? List.<FwUser>of() : d.fwUsers.values()) {
				if (!u.active || u.team == 0) continue;
				J m = userJson(d, u);
				m.put("TotalPoints", totals(d, u, week)[0]);
				list.add(m);
			}
			list.sort(Comparator.comparingInt(m -> -(Integer) m.get("TotalPoints")));
			for (int i = 0; i < list.size(); i++) {
				Object pts = list.get(i).get("TotalPoints");
				int rank = i + 1;
				while (rank > 1 && list.get(rank - 2).get("TotalPoints").equals(pts)) rank--;
				list.get(i).putAll(o("SeasonRank", rank, "SeasonRankTied", rank < i + 1 || i + 1 < list.size() && list.get(i + 1).get("TotalPoints").equals(pts)));
			}
			return teams ? list : list.subList(0, Math.min(10, list.size()));
		}

		static J pick(Data d, FwUser u, Game g) {
			must(g.league == 2 ? g : null, "Fan Wars game " + g.id);
			Team a = d.team(g.away), h = d.team(g.home);
			int team = u == null ? 0 : u.picks.getOrDefault(g.id, 0);
			return o("GameID", g.id, "AwayTeamID", a.id, "HomeTeamID", h.id, "PickTeamID", team, "AwayTeamName", a.nick, "HomeTeamName", h.nick,
					"AwayTeamAbbrev", a.abbrev, "HomeTeamAbbrev", h.abbrev, "AwayScore", Sim.score(d, g, false), "HomeScore", Sim.score(d, g, true),
					"Status", g.status, "StartTimeStr", d.utc(g.start), "Favorite", Sim.favorite(d, g), "Line", (float) (0 - Math.abs(Sim.spread(d, g))),
					"IsCorrect", team == 0 ? null : correct(d, g, team), "Week", g.week);
		}

		/** Sign-up by e-mail and password, or Google / Apple id; an existing account answers 204 with User-Active. */
		private static Object signup(Data d, Req q) {
			String email = q.so("email"), google = q.so("googleId"), apple = q.so("appleId");
			if (email == null && google == null && apple == null || email != null && q.so("password") == null) throw new Http(400, "An e-mail and password, or a Google or Apple id, is required");
			for (FwUser u : d.fwUsers.values()) {
				if (email != null && email.equalsIgnoreCase(u.email) || google != null && google.equals(u.google) || apple != null && apple.equals(u.apple)) {
					return refuse(q, "User-Active", String.valueOf(u.active));
				}
			}
			FwUser u = new FwUser();
			u.id = "fw-" + Long.toHexString(Data.mix(d.newId())).substring(0, 10);
			u.name = q.s("name");
			u.email = email != null ? email.toLowerCase(Locale.ROOT) : q.so(google != null ? "googleEmail" : "appleEmail");
			u.password = q.so("password");
			u.google = google;
			u.apple = apple;
			u.image = q.so("imageURL");
			d.fwUsers.put(u.id, u);
			return userJson(d, u);
		}

		/** Login by e-mail and password or by Google / Apple id; a refusal answers 204 with Error-Message. */
		private static Object login(Data d, Req q) {
			String email = q.so("email"), google = q.so("googleId"), apple = q.so("appleId");
			for (FwUser u : d.fwUsers.values()) {
				boolean byId = google != null && google.equals(u.google) || apple != null && apple.equals(u.apple), byEmail = email != null && email.equalsIgnoreCase(u.email);
				if (!byId && !byEmail) continue;
				if (!u.active) return refuse(q, "Error-Message", "This account has been deleted");
				return byId || u.password.equals(q.so("password")) ? userJson(d, u) : refuse(q, "Error-Message", "incorrect password");
			}
			return refuse(q, "Error-Message", email != null ? "No account was found for this e-mail address" : "No Fan Wars login was found");
		}

		private static Object refuse(Req q, String header, String value) {
			q.status = 204;
			q.header(header, value);
			return null;
		}
	}
}
