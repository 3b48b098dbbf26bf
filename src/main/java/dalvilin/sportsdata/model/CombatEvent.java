package dalvilin.sportsdata.model;

/** A boxing or MMA event (a fight card). */
public class CombatEvent extends Event {

    public int EventID;
    public String Name;
    public String Location;
    public int TotalMatches;
}
