package dalvilin.sportsdata.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * A tennis match. Player 1 is shown on the away side and player 2 on the home side; the "A"
 * player is the singles player (or the first player of a doubles team).
 */
public class TennisMatch extends Event {

    public int MatchID;
    public int TournamentID;
    public String TournamentName;
    public String RoundTitle;

    /** For a completed match: 1 retired, 2 walkover. */
    public Integer SubStatus;
    /** 1 when player 1 won, 2 when player 2 won. */
    public int WinnerCode;
    /** 1 when player 1 serves, 2 when player 2 serves. */
    public int ServingCode;

    public Integer Player1AID;
    public String Player1AFirstName;
    public String Player1ALastName;
    public Integer Player1ACountryID;
    public Integer Player2AID;
    public String Player2AFirstName;
    public String Player2ALastName;
    public Integer Player2ACountryID;

    /** The points of the current game as shown ("15", "40", "AD"). */
    public String Player1GameScore;
    public String Player2GameScore;

    public int Player1SetsWon;
    public int Player2SetsWon;

    public List<TennisMatchSet> Sets;

    public static TennisMatch fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, TennisMatch.class);
    }

    /** The games of one set, with the tie-break points as sub scores. */
    public static class TennisMatchSet {
        public int Player1Score;
        public int Player2Score;
        public Integer Player1SubScore;
        public Integer Player2SubScore;

        /** The tie-break points, 0 when the set had no tie-break. */
        public int getPlayer1SubScore() {
            return Player1SubScore == null ? 0 : Player1SubScore;
        }

        public int getPlayer2SubScore() {
            return Player2SubScore == null ? 0 : Player2SubScore;
        }
    }
}
