package dalvilin.sportsdata.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An alert the server has sent to this device.
 */
public class SentNotification {

    public int LeagueID;
    public String AlertText;
    /** Not yet seen by the user. */
    public boolean NewAlert;
    /** Time sent in UTC (M/d/yyyy H:mm). */
    public String AlertDateStr;
    /** The game the alert is about; null for alerts not about one game. */
    public Integer GameID;

    /** The time sent, or null when missing or unparseable. */
    public Date getAlertDate() {
        if (AlertDateStr == null) return null;
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy H:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(AlertDateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
