package dalvilin.sportsdata.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the date strings of the server models. Values with a time of day are read as UTC, the
 * way GameOdds and the news feed read theirs; plain dates are read in the device zone, like
 * Game.getDisplayDate().
 */
final class ModelDates {

    private static final String[] DATE_TIME_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss",
            "M/d/yyyy h:mm:ss a",
            "M/d/yyyy H:mm:ss",
            "M/d/yyyy H:mm"
    };

    private static final String[] DATE_PATTERNS = {
            "M/d/yyyy",
            "yyyy-MM-dd"
    };

    private ModelDates() {
    }

    /** Returns null for a null, empty or unreadable string. */
    static Date parse(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String text = value.trim();
        for (String pattern : DATE_TIME_PATTERNS) {
            Date date = parse(text, pattern, TimeZone.getTimeZone("UTC"));
            if (date != null) {
                return date;
            }
        }
        for (String pattern : DATE_PATTERNS) {
            Date date = parse(text, pattern, TimeZone.getDefault());
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parse(String text, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
