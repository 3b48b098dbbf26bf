/*
 * Holds a soccer match's event feed as parsed by Gson: one list of plays and one of substitutions,
 * each filled from the JSON keys given in @SerializedName. Nothing here sorts, merges or validates
 * the entries; the getters only return what was parsed.
 */
package dalvilin.sportsdata.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The plays (goals, cards) and substitutions of a soccer match.
 */
public class MatchEvents {

    /**
     * Stays null, not empty, when the response has no Plays key, so callers must check for null
     * before iterating.
     */
    @SerializedName("Plays")
    private List<Play> plays;

    @SerializedName("Substitutions")
    private List<Substitution> substitutions;

    public List<Play> getPlays() {
        return plays;
    }

    public List<Substitution> getSubstitutions() {
        return substitutions;
    }

    /**
     * One goal or card event, with playType saying which. ownGoal and penaltyKick are false
     * whenever the JSON leaves them out.
     */
    public static class Play {

        /** "A" away or "H" home. */
        @SerializedName("AwayHome")
        private String awayHome;

        /** 1 goal, 2 yellow card, 3 red card. */
        @SerializedName("PlayType")
        private int playType;

        @SerializedName("PlayerName")
        private String playerName;

        @SerializedName("OwnGoal")
        private boolean ownGoal;

        @SerializedName("PenaltyKick")
        private boolean penaltyKick;

        /** Match time in seconds. */
        @SerializedName("PlayTime")
        private int playTime;

        /** Added time in seconds. */
        @SerializedName("ExtraTime")
        private int extraTime;

        public String getAwayHome() {
            return awayHome;
        }

        public int getPlayType() {
            return playType;
        }

        public String getPlayerName() {
            return playerName;
        }

        public boolean isOwnGoal() {
            return ownGoal;
        }

        public boolean isPenaltyKick() {
            return penaltyKick;
        }

        /**
         * Regular match time only. The added-time part is kept apart in getExtraTime, so placing
         * an event in stoppage time needs both values.
         */
        public int getPlayTime() {
            return playTime;
        }

        public int getExtraTime() {
            return extraTime;
        }
    }

    /**
     * One player swap. It has no type field, since every entry in this list is a substitution, and
     * players are named by plain strings with no IDs.
     */
    public static class Substitution {

        /** "A" away or "H" home. */
        @SerializedName("AwayHome")
        private String awayHome;

        @SerializedName("InPlayerName")
        private String inPlayerName;

        @SerializedName("OutPlayerName")
        private String outPlayerName;

        /** Match time in seconds. */
        @SerializedName("PlayTime")
        private int playTime;

        /** Added time in seconds. */
        @SerializedName("ExtraTime")
        private int extraTime;

        public String getAwayHome() {
            return awayHome;
        }

        public String getInPlayerName() {
            return inPlayerName;
        }

        public String getOutPlayerName() {
            return outPlayerName;
        }

        public int getPlayTime() {
            return playTime;
        }

        public int getExtraTime() {
            return extraTime;
        }
    }
}
