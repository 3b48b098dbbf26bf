/*
 * Plain fields that Gson fills from the lineup JSON, with no logic of their own; the nested Batter
 * and Pitcher classes are the element types of the lists and the two pitcher fields.
 */
package dalvilin.sportsdata.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Both teams' batting orders and starting pitchers for one game. A pitcher not yet announced is
 * null.
 */
public class BaseballGameLineup {

    /**
     * BattingOrder on each Batter gives its slot; the lists stay in the order they were received.
     */
    public List<Batter> AwayBatters;
    public List<Batter> HomeBatters;
    public Pitcher AwayPitcher;
    public Pitcher HomePitcher;

    public static class Batter {
        public int PlayerID;
        public int BattingOrder;
        public String FirstName;
        public String LastName;
        public String Position;
        /**
         * Gson maps the JSON key BatsHand onto this lowercase field, as it does ThrowsHand below.
         */
        @SerializedName("BatsHand")
        public String batsHand;
        public int Homeruns;
        public int RBIs;
        /**
         * Boxed, so a batter without an average stays null instead of reading 0.
         */
        public Float BattingAvg;
    }

    public static class Pitcher {
        public int PlayerID;
        public Integer JerseyNumber;
        public String FirstName;
        public String LastName;
        @SerializedName("ThrowsHand")
        public String throwsHand;
        public int Wins;
        public int Losses;
        public Float EarnedRunAvg;
    }
}
