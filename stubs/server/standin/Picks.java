// Stand-in for the app's sports data server: touts, their picks and pick packages, the purchases the app
// reports, and the web pages the app opens.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.*;

import standin.Data.*;
import standin.SportsDataServer.Http;
import standin.SportsDataServer.J;
import standin.SportsDataServer.Req;

import static standin.SportsDataServer.must;
import static standin.SportsDataServer.o;

/**
 * Purchases are recorded only from what the app reports (the Play purchase JSON and signature):
 * the JSON must name the product sold, and a purchase token serves one user and one item only.
 * Credits come only from reported credit-product purchases ("dalvilin.credits.N").
 */
final class Picks {

	static void register(SportsDataServer s, Data d) {
		s.get(q -> d.touts.values().stream().map(t -> tout(d, t)).toList(), "getAllTouts");
		s.get(q -> d.touts.values().stream().filter(t -> t.leagues.contains(q.i("leagueId"))).map(t -> tout(d, t)).toList(), "getTouts");
		s.get(q -> tout(d, tout(d, q.i("toutId"))), "getTout");
		s.get(q -> { // today's and later picks
			Tout t = tout(d, q.i("toutId"));
			Integer league = q.io("leagueId");
			return d.picks.values().stream().filter(p -> p.tout == t.id && (league == null || p.league == league) && d.games.get(p.game).day >= 0).map(p -> pick(d, p, false)).toList();
		}, "getPicksForTout");
		s.get(q -> {
			Game g = d.game(q.i("gameId"));
			return d.picks.values().stream().filter(p -> p.game == g.id && (!p.external || q.flag("includeExternal"))).map(p -> pick(d, p, false)).toList();
		}, "getToutPicksForGame");
		s.get(q -> {
			Tout t = tout(d, q.i("toutId"));
			return packages(d, t.id, null).stream().map(p -> p.league).distinct().map(l -> o("League", l,
					"PromoText", t.name + " picks for " + (l == 0 ? "every league" : d.league(l).name) + ": save with the 30-day package")).toList();
		}, "getToutPickPackagesPromoText");
		s.get(q -> { // per league, today (0) and tomorrow (1); header Game-Date names today
			Tout t = tout(d, q.i("toutId"));
			List<J> list = new ArrayList<>();
			for (int day = 0; day <= 1; day++) {
				for (int league : t.leagues) {
					int dd = day;
					long n = d.picks.values().stream().filter(p -> p.tout == t.id && p.league == league && d.games.get(p.game).day == dd).count();
					if (n > 0) list.add(o("DayOffset", day, "TotalPicks", n, "League", league));
				}
			}
			q.header("Game-Date", d.ymd(0));
			return list;
		}, "getToutPickCountsTodayTomorrow");
		s.get(q -> { // Key: game id, Value: the tout's picks on it
			Tout t = tout(d, q.i("toutId"));
			Map<Integer, Integer> counts = new LinkedHashMap<>();
			d.picks.values().stream().filter(p -> p.tout == t.id && d.games.get(p.game).day >= 0).forEach(p -> counts.merge(p.game, 1, Integer::sum));
			return counts.entrySet().stream().map(e -> o("Key", String.valueOf(e.getKey()), "Value", String.valueOf(e.getValue()))).toList();
		}, "getToutPickCounts");
		s.get(q -> !packages(d, tout(d, q.i("toutId")).id, null).isEmpty(), "getHasActivePickPackages");
		s.get(q -> packages(d, tout(d, q.i("toutId")).id, q.io("leagueId")).stream()
				.map(p -> o("PackageID", p.id, "ToutID", p.tout, "LeagueID", p.league, "Duration", p.duration, "ProductID", p.productId, "Price", p.price)).toList(), "getToutPicksPackages");

		// What the user owns
		s.get(q -> d.users.containsKey(q.s("userUId")) ? d.users.get(q.s("userUId")).credits : 0, "getToutPickCredits");
		s.get(q -> {
			User u = d.users.get(q.s("userUId"));
			return u == null ? List.of() : u.picks.stream().map(id -> pick(d, d.picks.get(id), true)).toList();
		}, "getPurchasedPicks");
		s.get(q -> { // picks of the tout (and league) a package covers, on its days
			String uid = q.s("userUId");
			return d.picks.values().stream().filter(p -> d.purchases.stream().anyMatch(pp -> {
				Pkg pkg = d.pkgs.get(pp.pkg);
				LocalDate day = d.date(d.games.get(p.game).day);
				return owns(pp, uid) && pkg.tout == p.tout && (pkg.league == 0 || pkg.league == p.league) && !day.isBefore(pp.start) && !day.isAfter(pp.end);
			})).map(p -> pick(d, p, true)).toList();
		}, "getPicksInActivePackages");
		s.get(q -> d.purchases.stream().filter(pp -> owns(pp, q.s("userUId"))).map(pp -> purchase(d, pp)).toList(), "getPurchasedPickPackages");

		// Getting picks
		s.post(q -> {
			Pick p = pick(d, q.i("toutPickId"));
			if (p.platform) throw new Http(403, "Pick " + p.id + " is not free");
			d.user(q.s("userUId")).picks.add(p.id);
			return pick(d, p, true);
		}, "activateFreePick");
		s.post(q -> { // the price in credits is the product id's last three digits
			Pick p = pick(d, q.i("toutPickId"));
			User u = d.user(q.s("userUId"));
			if (!p.platform) throw new Http(400, "Pick " + p.id + " is not sold for credits");
			if (!u.picks.contains(p.id)) {
				if (u.credits < p.credits) throw new Http(402, "Not enough credits");
				u.credits -= p.credits;
				u.picks.add(p.id);
			}
			return pick(d, p, true);
		}, "purchasePickUsingCredits");
		s.post(q -> {
			Pick p = pick(d, q.i("toutPickId"));
			String uid = q.s("userUID");
			if (!p.platform) throw new Http(400, "Pick " + p.id + " is not sold in the store");
			if (receipt(d, q, uid, p.productId, "pick:" + p.id)) d.user(uid).picks.add(p.id);
			return pick(d, p, true);
		}, "completeTipPurchase");
		s.post(q -> {
			String uid = q.s("userUID"), product = product(q);
			if (!product.matches("dalvilin\\.credits\\.\\d+")) throw new Http(400, "Unknown product " + product);
			if (receipt(d, q, uid, product, product)) d.user(uid).credits += Integer.parseInt(product.substring(17));
			return null;
		}, "completeProductPurchase");
		s.post(q -> { // a retry of the same purchase answers the purchase already recorded
			Pkg pkg = must(d.pkgs.get(q.i("toutPickPackageId")), "Package");
			String uid = q.s("userUId"), token = token(q);
			for (PkgPurchase pp : d.purchases) if (pp.token.equals(token) && pp.user.equals(uid)) return purchase(d, pp);
			LocalDate start;
			try {
				start = q.so("startDateStr") == null ? d.today : LocalDate.parse(q.so("startDateStr"), Data.D);
			} catch (RuntimeException e) {
				throw new Http(400, "Bad startDateStr");
			}
			receipt(d, q, uid, pkg.productId, "pkg:" + pkg.id);
			PkgPurchase pp = new PkgPurchase();
			pp.pkg = pkg.id;
			pp.user = uid;
			pp.token = token;
			pp.start = start;
			pp.end = start.plusDays(pkg.duration - 1);
			pp.code = Long.toString(Math.abs(Data.mix(token.hashCode())), 36).substring(0, 8).toUpperCase(Locale.ROOT);
			d.purchases.add(pp);
			return purchase(d, pp);
		}, "completePickPackagePurchase");
		s.post(q -> { // another device with the buyer's user key (first 8 of the uid) and code; header Activation-Status 1, -1 unknown, -2 five devices already
			String device = q.s("deviceId"), key = q.s("userKey");
			PkgPurchase pp = d.purchases.stream().filter(x -> x.code.equalsIgnoreCase(q.s("activationCode")) && x.user.startsWith(key)).findFirst().orElse(null);
			boolean full = pp != null && !owns(pp, device) && pp.devices.size() >= 5;
			q.header("Activation-Status", pp == null ? "-1" : full ? "-2" : "1");
			if (pp == null || full) return o();
			if (!pp.user.equals(device)) pp.devices.add(d.user(device).uid);
			return purchase(d, pp);
		}, "activatePickPackagePurchase");
	}

	static Tout tout(Data d, int id) { return must(d.touts.get(id), "Tout " + id); }

	private static Pick pick(Data d, int id) { return must(d.picks.get(id), "Pick " + id); }

	private static boolean owns(PkgPurchase pp, String uid) { return pp.user.equals(uid) || pp.devices.contains(uid); }

	/** A tout's packages for a league (with those for all leagues, league 0), or all of them. */
	private static List<Pkg> packages(Data d, int tout, Integer league) {
		return d.pkgs.values().stream().filter(p -> p.tout == tout && (league == null || p.league == league || p.league == 0)).toList();
	}

	private static J tout(Data d, Tout t) {
		return o("ToutID", t.id, "ToutName", t.name, "ToutShortName", t.shortName, "ToutWebsiteURL", t.site,
				"ActivePicksCount", d.picks.values().stream().filter(p -> p.tout == t.id && d.games.get(p.game).status == 1).count(),
				"PickPackageCount", packages(d, t.id, null).size());
	}

	/** A pick; the pick itself (PickText, ToutPickUID) only for one the user has got. */
	static J pick(Data d, Pick p, boolean owned) {
		Tout t = d.touts.get(p.tout);
		Game g = d.games.get(p.game);
		Team a = d.team(g.away), h = d.team(g.home);
		return o("ToutPickID", p.id, "ToutPickUID", owned ? p.uid : null, "ToutID", t.id, "ToutName", t.name, "ToutShortName", t.shortName,
				"ToutWebsiteURL", p.external ? t.site : null, "ToutLinkButtonTitle", p.external ? "Get this pick at " + t.shortName : null,
				"PromoText", p.stars >= 4 ? p.stars + "-star play" : null, "Title", a.abbrev + " @ " + h.abbrev, "PickText", owned ? p.text : null,
				"IsPurchased", owned, "IsExternal", p.external, "PlatformProduct", p.platform, "ProductID", p.productId, "LeagueID", p.league,
				"GameID", g.id, "LineSubType", p.lineSubType, "StarValue", p.stars, "AwayTeamName", a.nick, "HomeTeamName", h.nick);
	}

	private static J purchase(Data d, PkgPurchase pp) {
		Pkg pkg = d.pkgs.get(pp.pkg);
		return o("PackageID", pkg.id, "ToutID", pkg.tout, "LeagueID", pkg.league, "ActivationCode", pp.code,
				"StartDateStr", pp.start.format(Data.D), "EndDateStr", pp.end.format(Data.D));
	}

	private static JsonObject purchaseJson(Req q) {
		try {
			return JsonParser.parseString(q.s("purchaseData")).getAsJsonObject();
		} catch (IllegalStateException | com.google.gson.JsonParseException e) {
			throw new Http(400, "purchaseData is not a purchase");
		}
	}

	private static String product(Req q) {
		JsonObject j = purchaseJson(q);
		if (j.has("productId")) return j.get("productId").getAsString();
		if (j.has("productIds") && !j.getAsJsonArray("productIds").isEmpty()) return j.getAsJsonArray("productIds").get(0).getAsString();
		throw new Http(400, "purchaseData names no product");
	}

	private static String token(Req q) {
		JsonObject j = purchaseJson(q);
		if (!j.has("purchaseToken")) throw new Http(400, "purchaseData has no purchaseToken");
		if (j.has("purchaseState") && j.get("purchaseState").getAsInt() != 0) throw new Http(400, "Purchase is not complete");
		return j.get("purchaseToken").getAsString();
	}

	/** Records a reported purchase of product for item; false for a retry of one already recorded. A token used for anything else is refused. */
	private static boolean receipt(Data d, Req q, String uid, String product, String item) {
		q.s("signature");
		if (!product.equals(product(q))) throw new Http(400, "purchaseData is for " + product(q) + ", not " + product);
		Object seen = d.cache.putIfAbsent("receipt:" + token(q), uid + "|" + item);
		if (seen != null && !seen.equals(uid + "|" + item)) throw new Http(409, "Purchase token already used");
		d.user(uid);
		return seen == null;
	}

	private static String line(J stats) { return String.join(", ", stats.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).toList()); }

	/** The web pages the app opens: tout bio, pick details, pick history, pick terms, line history, Inside Edge reasons, player and custom team pages, news items, casual games, Fan Wars rules. */
	static Object page(Data d, String path, Req q) {
		String title, body;
		if (path.endsWith("/ToutBio.aspx")) {
			Tout t = tout(d, q.i("toutID"));
			title = t.name;
			body = t.name + " covers " + String.join(", ", t.leagues.stream().map(l -> d.league(l).name).toList()) + ". Picks are graded against the closing line.";
		} else if (path.endsWith("/ToutPickDetails.aspx")) {
			Pick p = must(d.picks.values().stream().filter(x -> x.uid.equals(q.so("toutPickUID"))).findFirst().orElse(null), "Pick");
			Game g = d.games.get(p.game);
			title = d.touts.get(p.tout).name + ": " + d.team(g.away).nick + " @ " + d.team(g.home).nick;
			body = "<b>" + p.text + "</b> (" + p.stars + " stars), game time " + d.utc(g.start) + " UTC";
		} else if (path.endsWith("/ToutPickHistory.aspx")) { // the tout's picks on final games
			Tout t = tout(d, q.i("toutID"));
			title = t.name + ": pick history";
			StringBuilder sb = new StringBuilder("<table><tr><th>Date<th>Game<th>Pick<th>Final");
			d.picks.values().stream().filter(p -> p.tout == t.id && d.games.get(p.game).status == 3).forEach(p -> {
				Game g = d.games.get(p.game);
				sb.append("<tr><td>").append(d.ymd(g.day)).append("<td>").append(d.team(g.away).abbrev).append(" @ ").append(d.team(g.home).abbrev)
						.append("<td>").append(p.text).append("<td>").append(Sim.score(d, g, false)).append('-').append(Sim.score(d, g, true));
			});
			body = sb.append("</table>").toString();
		} else if (path.endsWith("/ToutPickTerms.aspx")) {
			title = "Pick terms";
			body = "Picks are opinions, not guarantees. Purchases are final; credits never expire.";
		} else if (path.endsWith("/LineHistory.aspx")) {
			Game g = d.game(q.i("eventId"));
			title = "Line history: " + d.team(g.away).nick + " @ " + d.team(g.home).nick;
			StringBuilder sb = new StringBuilder("<table><tr><th>Book<th>Spread<th>Money<th>Total");
			for (int b = 0; b < Data.SPORTSBOOKS.length; b++) {
				J od = Sim.odds(d, g, b, q.i("lineType", 1));
				sb.append("<tr><td>").append(od.get("SportsbookName")).append("<td>").append(od.get("HomePoints")).append("<td>").append(od.get("HomeLine")).append("<td>").append(od.get("OverUnder"));
			}
			body = sb.append("</table>").toString();
		} else if (path.endsWith("/InsideEdgeReasons.aspx")) {
			Game g = d.game(q.i("gameID"));
			J r = must(Games.reasons(d, g).stream().filter(x -> x.get("TeamID").equals(q.i("teamID"))).findFirst().orElse(null), "Team");
			title = "Inside Edge: " + r.get("Nickname");
			body = r.get("TotalReasons") + " reasons for the " + r.get("Nickname") + " in " + d.team(g.away).nick + " @ " + d.team(g.home).nick;
		} else if (path.matches(".*/Player(Stats|GameLog|News)\\.aspx")) { // season stats, the team's results, or the player's news
			Player p = must(d.player(q.i("playerID")), "Player");
			title = p.name() + (path.endsWith("Stats.aspx") ? ": season stats" : path.endsWith("News.aspx") ? ": news" : ": game log");
			StringBuilder sb = new StringBuilder("<ul>");
			if (path.endsWith("Stats.aspx")) Stats.season(d, p).forEach((cat, m) -> sb.append("<li>").append(cat).append(": ").append(line(m)));
			else if (path.endsWith("News.aspx")) d.news.stream().filter(n -> n.player == p.id).forEach(n -> sb.append("<li>").append(n.title));
			else d.games(g -> g.status == 3 && (g.home == p.team || g.away == p.team)).forEach(g -> sb.append("<li>").append(d.ymd(g.day)).append(' ')
					.append(d.team(g.away).abbrev).append(' ').append(Sim.score(d, g, false)).append(" @ ").append(d.team(g.home).abbrev).append(' ').append(Sim.score(d, g, true)));
			body = sb.append("</ul>").toString();
		} else if (path.endsWith("/CustomTeamStats.aspx")) {
			CustomTeam t = Users.custom(d, null, q.i("customTeamID"));
			title = t.name;
			StringBuilder sb = new StringBuilder("<ul>");
			t.players.forEach(id -> sb.append("<li>").append(d.player(id).name()).append(": ").append(String.join("; ", Stats.season(d, d.player(id)).values().stream().map(Picks::line).toList())));
			body = sb.append("</ul>").toString();
		} else if (path.matches("/news/\\d+")) {
			long id = Long.parseLong(path.substring(6));
			News n = must(d.news.stream().filter(x -> x.id == id).findFirst().orElse(null), "News item");
			title = n.title;
			body = n.source + ", " + d.utc(n.pub) + " UTC";
		} else if (path.matches("/games/[a-z-]+\\.htm")) {
			title = path.substring(7, path.length() - 4).replace('-', ' ');
			body = "A casual game.";
		} else if (path.endsWith("/FanWarsRules.htm")) {
			title = "Fan Wars rules";
			body = "Pick NFL games against the line: +10 points for a right pick, -5 for a wrong one. Picks lock at kickoff. You may change your team once a season.";
		} else {
			throw SportsDataServer.notFound("Page " + path);
		}
		return new SportsDataServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>");
	}
}
