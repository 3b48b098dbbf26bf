package dalvilin.sportsdata.model;

/** A race. */
public class AutoRacingEvent extends Event {

    public int EventID;
    public String Name;
    public String Location;
    public String TrackName;
    /** The cup (series) of the race, matched against the league's series titles. */
    public String CupName;
    public int Laps;
    public int LapsCompleted;
    public float Miles;
    public String TVStations;
}
