package dalvilin.sportsdata.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Common part of the scheduled events the server sends (games, tennis matches, combat and auto
 * racing events).
 */
public class Event {

    /**
     * The event status: 1 scheduled, 2 in progress, 3 final, 4 delayed, 5 postponed,
     * 6 cancelled, 7 to be finished.
     */
    public Integer Status;

    /** The start time as the server sends it; read through {@link #getStartTime()}. */
    public String StartTimeStr;

    /** True when only the day of the event is known. */
    public boolean StartTimeTBD;

    /** The league ID of the event. */
    @SerializedName("League")
    public int League_2;

    /** Set by Game.updateFromGame when a refresh changed a shown value. */
    public boolean HasChanges;

    private transient String parsedStartTimeStr;
    private transient Date startTime;

    /** The parsed start time, or null when the server sent none. */
    public Date getStartTime() {
        // StartTimeStr can be replaced by a refresh, so the cache is keyed on the string.
        if (StartTimeStr == null) {
            return null;
        }
        if (!StartTimeStr.equals(parsedStartTimeStr)) {
            startTime = ModelDates.parse(StartTimeStr);
            parsedStartTimeStr = StartTimeStr;
        }
        return startTime;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
