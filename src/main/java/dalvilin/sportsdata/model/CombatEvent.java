package dalvilin.sportsdata.model;

import java.util.List;

/** A boxing or MMA event (a fight card). */
public class CombatEvent extends Event {

    public int EventID;
    public String Name;
    public String Location;
    public int TotalMatches;
    public List<CombatMatch> Matches;
}
