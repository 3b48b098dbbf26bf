// Stand-in for the non-public LunoApps library (com.lunoapps.*), which no repository serves: nobody is logged in, registration fails.
package com.lunoapps.settings;

import java.util.regex.Pattern;

public final class Utils {
    /** Separates the status from the message in a LunoApps service response, e.g. "OK|message". */
    public static final String SEPARATOR = "|";

    private Utils() {}

    /** Splits text at every SEPARATOR; null when there is no separator (or no text). */
    public static String[] explode(String text) {
        if (text == null || !text.contains(SEPARATOR)) {
            return null;
        }
        return text.split(Pattern.quote(SEPARATOR), -1);
    }
}
