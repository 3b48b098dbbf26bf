package dalvilin.sportsdata.model;

import java.util.Date;

/**
 * A tournament of a tour sport (tennis, golf). Also used as is when only the common part is
 * needed.
 */
public class Tournament {

    public int TournamentID;
    public String Name;
    /** 1 scheduled, 2 in progress, 3 final, 4 delayed, 5 postponed, 6 cancelled, 7 suspended. */
    public Integer Status;

    public String StartDateStr;
    public String EndDateStr;

    public Date getStartDate() {
        return ModelDates.parse(StartDateStr);
    }

    public Date getEndDate() {
        return ModelDates.parse(EndDateStr);
    }
}
