/*
 * Builds hash codes and string forms for small value classes such as TeamStatsContent, working
 * from their field values.
 */
package dalvilin.sports.adapter;

import java.util.Objects;

final class RecordHelper {
    /**
     * Folds the values one at a time into a running result that is multiplied by 31 at each step,
     * doubles first. Null objects hash to 0.
     */
    static int hash(final double firstValue, final double secondValue, final Object first, final Object second, final Object third) {
        return (((Double.hashCode(firstValue) * 31 + Double.hashCode(secondValue)) * 31 + Objects.hashCode(first)) * 31
                + Objects.hashCode(second)) * 31 + Objects.hashCode(third);
    }

    /**
     * Pairs the semicolon-separated names with vals by index, giving output like Name[a=1, b=x].
     * An empty names string gives Name[].
     */
    static String describe(final Object[] vals, final Class type, String names) {
        String[] strings = (names.length() == 0) ? new String[0] : names.split(";");
        final StringBuilder sb = new StringBuilder(type.getSimpleName() + "[");
        for (int i = 0; i < strings.length; ++i) {
            sb.append(strings[i]).append("=").append(vals[i]);
            if (i != strings.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
