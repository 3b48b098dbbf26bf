/*
 * Totals for one game, with each figure held twice: once in an Away field and once in a Home
 * field.
 */
package dalvilin.sportsdata.model;

/**
 * Team totals for one football game. Possession time is in seconds.
 */
public class FootballGameTeamStats {

    public int AwayFirstDowns;
    public int HomeFirstDowns;
    public int AwayTotalYards;
    public int HomeTotalYards;
    public int AwayPassingYards;
    public int HomePassingYards;
    public int AwayRushingYards;
    public int HomeRushingYards;
    /**
     * Downs come as made and attempted counts, so a conversion rate is made over attempts (5 of 12
     * is about 41.7%); when there are no attempts, there is no rate.
     */
    public int AwayThirdDownsMade;
    public int AwayThirdDownAttempts;
    public int HomeThirdDownsMade;
    public int HomeThirdDownAttempts;
    public int AwayFourthDownsMade;
    public int AwayFourthDownAttempts;
    public int HomeFourthDownsMade;
    public int HomeFourthDownAttempts;
    public int AwayPenalties;
    public int AwayPenaltyYards;
    public int HomePenalties;
    public int HomePenaltyYards;
    public int AwayTimesSacked;
    public int AwaySackYardsLost;
    public int HomeTimesSacked;
    public int HomeSackYardsLost;
    public int AwayFumblesLost;
    public int HomeFumblesLost;
    public int AwayInterceptionsThrown;
    public int HomeInterceptionsThrown;
    public int AwayPunts;
    public int HomePunts;
    public float AwayAvgPunt;
    public float HomeAvgPunt;
    /**
     * Seconds, so 1845 is shown as 30:45 by dividing by 60 and keeping the remainder.
     */
    public int AwayPossessionTime;
    public int HomePossessionTime;
}
