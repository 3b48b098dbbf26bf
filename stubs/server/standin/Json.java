// Stand-in for the app's sports data server: the JSON shapes of teams, players and events.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Data.r;
import static standin.SportsDataServer.o;

/** Field names as the app's model classes (Gson) read them. */
final class Json {

    static final String[] COUNTRIES = {"", "USA", "Canada", "Mexico", "Brazil", "Argentina", "England", "France", "Spain",
            "Germany", "Italy", "Serbia", "Russia", "Japan", "Australia", "South Africa", "Nigeria", "Sweden", "Norway",
            "Poland", "Croatia"};
    static final String[] COLLEGES = {"Riverton State", "Summit University", "Lakeside College", "Bayview Tech", "Granite A&M"};

    static Map<String, Object> team(Data d, Data.Team t) {
        Leagues.Row row = Leagues.rows(d, d.league(t.league)).get(t.id);
        Data.Conf c = null;
        for (Data.Conf x : d.league(t.league).confs) if (x.id == t.conf) c = x;
        return o("TeamID", t.id, "TeamName", t.name(), "Nickname", t.nick, "Location", t.city, "TeamAbbrev", t.abbrev,
                "League", t.league, "DefaultTeam", true, "ConferenceID", t.conf, "ConferenceName", c == null ? null : c.name,
                "ConferenceAbbrev", c == null ? null : c.abbrev, "DivisionName", t.division,
                "Wins", row.w, "Losses", row.l, "Ties", row.t, "ConferencePlace", row.place, "DisplayPlace", row.place,
                "Rank", t.rank > 0 ? t.rank : null, "TeamColor", t.color);
    }

    static Map<String, Object> customTeam(Data.CustomTeam t) {
        return o("TeamID", t.id, "TeamName", t.name, "Nickname", t.name, "League", t.league, "DefaultTeam", false,
                "TotalPlayers", t.players.size());
    }

    static String country(int id) { return COUNTRIES[id % COUNTRIES.length]; }

    /** The rank of an individual athlete in the league (within the weight class for fighters). */
    static int rank(Data d, Data.Player p) {
        int rank = 1;
        for (int id : d.league(p.league).players) {
            Data.Player o = d.player(id);
            if (o.weightClass == p.weightClass && (o.strength > p.strength || o.strength == p.strength && o.id < p.id)) rank++;
        }
        return rank;
    }

    /** A player; full adds the season stats (nested by category, the first one also flat). */
    static Map<String, Object> player(Data d, Data.Player p, boolean full) {
        Data.League l = d.league(p.league);
        int sport = l.sport;
        Map<String, Object> m = o("PlayerID", p.id, "FirstName", p.first, "LastName", p.last, "PlayerName", p.name(),
                "Position", p.pos, "PositionGroup", sport <= 5 ? p.group : null, "JerseyNumber", sport <= 5 ? p.jersey : null,
                "Team", p.team > 0 ? team(d, d.team(p.team)) : null, "BirthDateStr", p.birth.format(Data.D),
                "BirthLocation", Data.CITIES[p.id % Data.CITIES.length], "Country", country(p.country), "CountryID", p.country,
                "College", sport <= 3 ? COLLEGES[p.id % COLLEGES.length] : null,
                "YearsOfExperience", sport <= 5 ? (int) (p.birth.until(d.today).toTotalMonths() / 12) - 21 : null,
                "Height", (5 + r(p.id, 13, 0, 1)) + "-" + r(p.id, 14, 0, 11), "Weight", String.valueOf(r(p.id, 15, 160, 260)),
                "BatsHand", sport == 1 ? p.hand : null, "ThrowsHand", sport == 1 ? p.hand : null, "InjuryStatus", p.injury);
        int rank = sport >= 6 ? rank(d, p) : 0;
        switch (sport) {
            case 6 -> {
                m.putAll(o("SinglesRank", rank, "BestRank", Math.max(1, rank - r(p.id, 16, 0, 5)),
                        "SinglesPoints", 9000 / rank + r(p.id, 17, 0, 99), "TournamentsPlayed", r(p.id, 18, 8, 20),
                        "PlayingHand", p.hand, "BestRankDateStr", d.today.minusDays(r(p.id, 19, 30, 900)).format(Data.D),
                        "Gender", p.league == 56 ? "F" : "M"));
            }
            case 7 -> m.putAll(o("CupRank", rank, "CupPoints", 3000 / rank + r(p.id, 16, 0, 99), "CupEvents", r(p.id, 17, 5, 15)));
            case 8 -> {
                int wins = 10 + p.strength / 5;
                m.putAll(o("Rank", rank, "Record", wins + "-" + r(p.id, 16, 0, 6) + "-" + r(p.id, 17, 0, 1),
                        "WeightClass", Data.WEIGHT_CLASSES[p.weightClass], "WeightClassID", p.weightClass));
            }
            case 9 -> m.putAll(o("Rank", rank, "CarNumber", p.jersey, "Points", 800 / rank + r(p.id, 16, 0, 40)));
            default -> { }
        }
        if (full && sport <= 5) {
            Map<String, Map<String, Object>> stats = Stats.season(d, p);
            if (!stats.isEmpty()) m.putAll(stats.values().iterator().next());
            m.put("SeasonStats", stats);
        }
        return m;
    }

    /** A player as the futures and props lists send it (FuturePlayerLite). */
    static Map<String, Object> playerLite(Data d, Data.Player p) {
        Data.Team t = d.team(p.team);
        return o("PlayerID", p.id, "FirstName", p.first, "LastName", p.last, "CountryID", p.country,
                "Team", t == null ? null : o("TeamID", t.id, "TeamName", t.name(), "League", t.league));
    }

    static String venue(Data.Team t) { return t.city + (t.league == 1 ? " Ballpark" : t.league == 8 ? " Stadium" : " Arena"); }

    /** A game: the list fields, plus the live and in-depth details when asked (gamesDetails, getGame). */
    static Map<String, Object> game(Data d, Data.Game g, boolean details) {
        Data.League l = d.league(g.league);
        Data.Team a = d.team(g.away), h = d.team(g.home);
        Leagues.Row ar = Leagues.rows(d, l).get(a.id), hr = Leagues.rows(d, l).get(h.id);
        boolean live = Data.live(g.status);
        int cp = Sim.curPeriod(l), len = Sim.periodLength(l);
        int picks = 0;
        for (Data.Pick p : d.picks.values()) if (p.game == g.id) picks++;
        Map<String, Object> m = o("GameID", g.id, "League", g.league, "Status", g.status, "StartTimeStr", d.utc(g.start),
                "StartTimeTBD", false, "DisplayDateStr", d.ymd(g.day), "Period", Sim.gamePeriod(d, g),
                "PeriodNumber", live ? cp : g.status == 3 ? Sim.lastPeriod(d, g) : 0,
                "GameTime", live ? (l.sport == 5 ? (cp - 1) * len + Sim.curT(l) : len - Sim.curT(l)) : 0,
                "AwayScore", Sim.score(d, g, false), "HomeScore", Sim.score(d, g, true),
                "AwayTeamID", a.id, "HomeTeamID", h.id, "AwayTeamName", a.nick, "HomeTeamName", h.nick,
                "AwayTeamFullName", a.name(), "HomeTeamFullName", h.name(), "AwayTeamAbbrev", a.abbrev, "HomeTeamAbbrev", h.abbrev,
                "AwayTeamDivisionName", a.division, "HomeTeamDivisionName", h.division,
                "AwayTeamWins", ar.w, "AwayTeamLosses", ar.l, "HomeTeamWins", hr.w, "HomeTeamLosses", hr.l,
                "AwayTeamTies", l.sport == 5 ? ar.t : null, "HomeTeamTies", l.sport == 5 ? hr.t : null,
                "AwayWinPct", (float) ar.pct(), "HomeWinPct", (float) hr.pct(), "AwayTeamRank", a.rank, "HomeTeamRank", h.rank,
                "AwayTeamColor", a.color, "HomeTeamColor", h.color, "Venue", venue(h), "Location", h.city,
                "TVStations", new String[]{"ESPN", "FOX", "NBC", "CBS", "TNT"}[g.id % 5], "Week", g.week,
                "SeasonType", g.playoff ? 3 : 2, "IsPlayoffGame", g.playoff, "HasGameTracker", l.sport <= 4,
                "Title", g.playoff ? "Game " + (d.series.get(g.series).games.indexOf(g.id) + 1) : null,
                "ToutPicksCount", picks, "PeriodScores", Sim.lineScores(d, g));
        m.put("GameTimeFrac", ((Number) m.get("GameTime")).floatValue());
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
            case 5 -> {
                m.put("ExtraTime", live ? 0 : null);
                m.put("SoccerData", o());
            }
            default -> { }
        }
        if (details) {
            m.put("Notes", g.playoff ? "Series: " + Leagues.seriesText(d, d.series.get(g.series)) : null);
            m.put("AwayLineID", g.id * 10 + 1);
            m.put("HomeLineID", g.id * 10 + 2);
            m.put("AwayInjuries", injuries(d, a.id));
            m.put("HomeInjuries", injuries(d, h.id));
            if (l.sport == 2 || l.sport == 1 || l.sport == 5) m.put("Weather", o("Temperature", r(g.id, 80, 45, 85), "Condition", "Clear"));
        }
        return m;
    }

    static List<Map<String, Object>> injuries(Data d, int team) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Player p : d.roster(team)) {
            if (p.injury != null) list.add(o("PlayerID", p.id, "PlayerName", p.name(), "Position", p.pos, "Status", p.injury));
        }
        return list;
    }

    private static void baseball(Data d, Data.Game g, Map<String, Object> m, boolean live, boolean details) {
        List<Data.Player> ar = d.roster(g.away), hr = d.roster(g.home);
        Data.Player asp = ar.get(9 + Math.floorMod(g.day, 2)), hsp = hr.get(9 + Math.floorMod(g.day + 1, 2));
        for (String side : new String[]{"Away", "Home"}) {
            Data.Player sp = side.equals("Away") ? asp : hsp;
            Map<String, Object> st = Stats.season(d, sp).get("Pitching");
            m.put(side + "StartingPitcherID", sp.id);
            m.put(side + "StartingPitcherName", sp.shortName());
            m.put(side + "StartingPitcherERA", st.get("EarnedRunAvg"));
            m.put(side + "StartingPitcherWins", st.get("Wins"));
            m.put(side + "StartingPitcherLosses", st.get("Losses"));
        }
        if (g.status == 1) return;
        int aRuns = Sim.score(d, g, false), hRuns = Sim.score(d, g, true);
        m.put("AwayHits", aRuns + r(g.id, 81, 2, 7));
        m.put("HomeHits", hRuns + r(g.id, 82, 2, 7));
        m.put("AwayErrors", r(g.id, 83, 0, 2));
        m.put("HomeErrors", r(g.id, 84, 0, 2));
        if (live) {
            // Top of the inning: the away side bats against the home starter.
            int k = r(g.id, 85, 0, 8);
            Data.Player batter = ar.get(k), next1 = ar.get((k + 1) % 9), next2 = ar.get((k + 2) % 9);
            int outs = r(g.id, 86, 0, 2);
            m.putAll(o("Balls", r(g.id, 87, 0, 3), "Strikes", r(g.id, 88, 0, 2), "Outs", outs, "BaseballData", o("Outs", outs),
                    "RunnersOnBase", new String[]{"", "1", "2", "13", "12", "123"}[r(g.id, 89, 0, 5)],
                    "CurrentBatterID", batter.id, "CurrentBatterName", batter.shortName(), "CurrentBatterJerseyNumber", String.valueOf(batter.jersey),
                    "CurrentBatterHits", r(g.id, 90, 0, 2), "CurrentBatterAtBats", 2, "CurrentBatterHand", batter.hand,
                    "CurrentPitcherID", hsp.id, "CurrentPitcherName", hsp.shortName(), "CurrentPitcherPitchCount", r(g.id, 91, 60, 95),
                    "NextBatter1ID", next1.id, "NextBatter1Name", next1.shortName(), "NextBatter1Hits", r(g.id, 92, 0, 2), "NextBatter1AtBats", 2,
                    "NextBatter2ID", next2.id, "NextBatter2Name", next2.shortName(), "NextBatter2Hits", r(g.id, 93, 0, 1), "NextBatter2AtBats", 2));
            if (details) {
                List<Map<String, Object>> pitches = new ArrayList<>();
                int balls = 0, strikes = 0;
                for (int i = 1; i <= 4; i++) {
                    boolean ball = r(g.id, 100 + i, 0, 1) == 0;
                    if (ball) balls++; else strikes = Math.min(2, strikes + 1);
                    pitches.add(o("PitchNumber", i, "Result", ball ? "Ball" : "Strike", "PitchType",
                            new String[]{"Fastball", "Slider", "Curveball", "Changeup"}[r(g.id, 110 + i, 0, 3)],
                            "Velocity", 80f + r(g.id, 120 + i, 0, 18), "Balls", balls, "Strikes", strikes,
                            "LocationX", r(g.id, 130 + i, -12, 12) / 10f, "LocationY", r(g.id, 140 + i, -12, 12) / 10f));
                }
                m.put("Pitches", pitches);
                if (((String) m.get("RunnersOnBase")).contains("1")) m.put("RunnerOnFirst", GameDetails.battingLine(d, g, ar.get((k + 8) % 9)));
            }
        } else if (g.status == 3) {
            boolean homeWon = hRuns > aRuns;
            Data.Player w = homeWon ? hsp : asp, lo = homeWon ? asp : hsp, sv = (homeWon ? hr : ar).get(11);
            Map<String, Object> ws = Stats.season(d, w).get("Pitching"), ls = Stats.season(d, lo).get("Pitching");
            m.putAll(o("WinningPitcherID", w.id, "WinningPitcherName", w.shortName(), "WinningPitcherWins", ws.get("Wins"),
                    "WinningPitcherLosses", ws.get("Losses"), "LosingPitcherID", lo.id, "LosingPitcherName", lo.shortName(),
                    "LosingPitcherWins", ls.get("Wins"), "LosingPitcherLosses", ls.get("Losses")));
            if (Math.abs(hRuns - aRuns) <= 3) {
                m.putAll(o("SavePitcherID", sv.id, "SavePitcherName", sv.shortName(), "SavePitcherSaves", Stats.season(d, sv).get("Pitching").get("Saves")));
            }
        }
    }

    private static void football(Data d, Data.Game g, Map<String, Object> m, boolean live) {
        if (g.status == 1) return;
        m.put("AwayTotalYards", 250 + r(g.id, 81, 0, 180));
        m.put("HomeTotalYards", 250 + r(g.id, 82, 0, 180));
        if (!live) return;
        List<GameDetails.Play> plays = GameDetails.footballPlays(d, g);
        GameDetails.Play last = plays.get(plays.size() - 1);
        String poss = last.side;
        m.putAll(o("Possession", poss, "Down", last.down, "YardsToGo", last.toGo, "BallSpotField", last.field, "BallSpotYard", last.yard,
                "AwayTimeoutsRemaining", r(g.id, 83, 1, 3), "HomeTimeoutsRemaining", r(g.id, 84, 1, 3), "LastPlay", last.text,
                "StatusIndicator", 0, "FootballData", o("Possession", poss, "StatusIndicator", 0)));
    }

    private static void hockey(Data d, Data.Game g, Map<String, Object> m, boolean live) {
        for (boolean home : new boolean[]{false, true}) {
            Data.Player goalie = d.roster(home ? g.home : g.away).get(5 + Math.floorMod(g.day, 2));
            Map<String, Object> gm = player(d, goalie, false);
            gm.putAll(Stats.season(d, goalie).get("Goaltender"));
            m.put(home ? "HomeStartingGoaltender" : "AwayStartingGoaltender", gm);
            m.put(home ? "HomeGoaltenderConfirmed" : "AwayGoaltenderConfirmed", g.status != 1 || g.day == 0);
        }
        if (g.status == 1) return;
        m.put("AwayShotsOnGoal", Sim.score(d, g, false) * 3 + r(g.id, 81, 12, 24) * (live ? 1 : 2) / 2 + 4);
        m.put("HomeShotsOnGoal", Sim.score(d, g, true) * 3 + r(g.id, 82, 12, 24) * (live ? 1 : 2) / 2 + 4);
        if (live) m.put("PowerPlay", r(g.id, 83, 0, 2) == 0 ? "H" : "");
        if (g.status == 3) {
            List<Map<String, Object>> lines = GameDetails.hockeyLines(d, g, false);
            lines.addAll(GameDetails.hockeyLines(d, g, true));
            lines.sort((x, y) -> Integer.compare((int) y.get("Goals") * 2 + (int) y.get("Assists"), (int) x.get("Goals") * 2 + (int) x.get("Assists")));
            for (int i = 0; i < 3; i++) {
                Map<String, Object> s = lines.get(i);
                String k = "Star" + (i + 1);
                m.putAll(o(k + "PlayerID", s.get("PlayerID"), k + "PlayerName", s.get("FirstName") + " " + s.get("LastName"),
                        k + "Goals", s.get("Goals"), k + "Assists", s.get("Assists"), k + "PlusMinus", s.get("PlusMinus"), k + "Saves", s.get("Saves")));
            }
        }
    }

    static Map<String, Object> tennisMatch(Data d, Data.Match m, boolean odds) {
        Data.Player p1 = d.player(m.p1), p2 = d.player(m.p2);
        Data.Tourney t = d.tourneys.get(m.event);
        int w1 = 0, w2 = 0;
        List<Map<String, Object>> sets = new ArrayList<>();
        for (int i = 0; i < m.sets.size(); i++) {
            int[] s = m.sets.get(i);
            boolean done = m.status == 3 || i < m.sets.size() - 1;
            if (done) { if (s[0] > s[1]) w1++; else w2++; }
            sets.add(o("Player1Score", s[0], "Player2Score", s[1], "Player1SubScore", s.length > 2 ? s[2] : null,
                    "Player2SubScore", s.length > 2 ? s[3] : null));
        }
        boolean live = m.status == 2;
        Map<String, Object> j = o("MatchID", m.id, "League", m.league, "Status", m.status, "StartTimeStr", d.utc(m.start),
                "StartTimeTBD", false, "TournamentID", t.id, "TournamentName", t.name, "RoundTitle", m.roundTitle,
                "WinnerCode", m.winner, "ServingCode", live ? 1 + r(m.id, 7, 0, 1) : 0,
                "Player1AID", p1.id, "Player1AFirstName", p1.first, "Player1ALastName", p1.last, "Player1ACountryID", p1.country,
                "Player1ARank", rank(d, p1), "Player2AID", p2.id, "Player2AFirstName", p2.first, "Player2ALastName", p2.last,
                "Player2ACountryID", p2.country, "Player2ARank", rank(d, p2),
                "Player1GameScore", live ? new String[]{"0", "15", "30", "40"}[r(m.id, 8, 0, 3)] : null,
                "Player2GameScore", live ? new String[]{"0", "15", "30", "40"}[r(m.id, 9, 0, 3)] : null,
                "Player1SetsWon", w1, "Player2SetsWon", w2, "Sets", m.status == 1 ? null : sets, "Court", "Court " + (m.slot + 1));
        if (odds) j.put("Odds", matchOdds(d, m, 0));
        return j;
    }

    /** Money lines of a tennis match or fight, one per sportsbook (or only the one asked for). */
    static List<Map<String, Object>> matchOdds(Data d, Data.Match m, int onlyBook) {
        int e = d.player(m.p2).strength - d.player(m.p1).strength;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int b = 1; b < Data.SPORTSBOOKS.length; b++) {
            if (onlyBook > 0 && b != onlyBook) continue;
            int v = r(m.id, b, -10, 10), fav = -(110 + Math.abs(e) * 6) + v, dog = Math.max(100, 95 + Math.abs(e) * 6) + v;
            list.add(o("LineType", 1, "SportsbookID", b, "SportsbookName", Data.SPORTSBOOKS[b],
                    "AwayLine", e > 0 ? dog : fav, "HomeLine", e > 0 ? fav : dog,
                    "LastMoneyUpdate", d.iso((m.start.isAfter(d.now) ? d.now : m.start).minusHours(r(m.id, b + 20, 1, 20))),
                    "MoneyUpdateDirection", Integer.signum(v)));
        }
        return list;
    }

    static Map<String, Object> fighter(Data d, int id) {
        Map<String, Object> m = player(d, d.player(id), false);
        m.remove("Team");
        return m;
    }

    static Map<String, Object> fight(Data d, Data.Match m, boolean odds) {
        boolean main = m.slot >= 2;
        return o("MatchID", m.id, "EventID", m.event, "League", m.league, "Status", m.status, "StartTimeStr", d.utc(m.start),
                "StartTimeTBD", false, "CardType", main ? 1 : 2, "WeightClass", m.weightClass,
                "Player1", fighter(d, m.p1), "Player2", fighter(d, m.p2), "WinnerCode", m.winner,
                "VictoryType", m.method == null ? null : m.method.equals("Decision") ? "Decision" : "Stoppage",
                "VictoryMethod", m.method, "VictoryRound", m.status == 3 ? m.endRound : null,
                "VictoryRoundTime", m.status == 3 ? m.endTime : null,
                "Scorecard", "Decision".equals(m.method) ? "29-28, 29-28, 30-27" : null,
                "Odds", odds ? matchOdds(d, m, 0) : null);
    }

    static Map<String, Object> combatEvent(Data d, Data.CombatEvent e, boolean withFights) {
        List<Map<String, Object>> fights = new ArrayList<>();
        if (withFights) for (int id : e.fights) fights.add(fight(d, d.fights.get(id), true));
        return o("EventID", e.id, "League", e.league, "Name", e.name, "Location", e.location, "Status", e.status,
                "StartTimeStr", d.utc(e.start), "StartTimeTBD", false, "TotalMatches", e.fights.size(),
                "Matches", withFights ? fights : null);
    }

    static Map<String, Object> race(Data d, Data.Race race) {
        return o("EventID", race.id, "League", race.league, "Name", race.name, "Location", race.location, "TrackName", race.track,
                "CupName", race.cup, "Laps", race.laps, "LapsCompleted", race.status == 3 ? race.laps : race.status == 2 ? race.laps / 2 : 0,
                "Miles", (float) race.miles, "TVStations", race.tv, "Status", race.status, "StartTimeStr", d.utc(race.start),
                "StartTimeTBD", false);
    }

    static Map<String, Object> tourney(Data d, Data.Tourney t) {
        int status = t.startDay > 0 ? 1 : t.startDay + t.rounds - 1 < 0 ? 3 : 2;
        Map<String, Object> m = o("TournamentID", t.id, "Name", t.name, "Status", status, "StartDateStr", d.ymd(t.startDay),
                "EndDateStr", d.ymd(t.startDay + (d.league(t.league).sport == 6 ? 6 : t.rounds - 1)), "Location", t.location);
        if (d.league(t.league).sport == 6) {
            m.putAll(o("UUID", "trn-" + t.id, "CourtType", t.surface, "ParticipantCount", 16));
        } else {
            Integer round = status == 1 ? null : status == 3 ? t.rounds : -t.startDay + 1;
            m.putAll(o("Par", t.par, "TotalRounds", t.rounds, "PlayoffRounds", 0, "ScoringType", 1, "CurrentRound", round,
                    "CurrentRoundStatus", status == 1 ? null : status == 3 ? 3 : 2));
        }
        return m;
    }
}
