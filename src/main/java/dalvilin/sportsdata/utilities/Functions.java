package dalvilin.sportsdata.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

import dalvilin.sportsdata.network.ApiConfig;

public class Functions {

    /** Nav item of the games list; favorite games are offered there. */
    private static final int NAV_ITEM_GAMES = 0;

    /** Nav item of the teams list; favorite teams are offered there. */
    private static final int NAV_ITEM_TEAMS = 1;

    // region manifest meta-data

    private static Bundle getMetaData(final Context context) {
        if (context == null) {
            return null;
        }
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The application meta-data value under key, or 0 when it is missing or not a number.
     */
    public static int getMetaIntValue(final Context context, final String key) {
        final Bundle metaData = getMetaData(context);
        final Object value = metaData != null ? metaData.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The application meta-data value under key as text, or null when it is missing. Numeric
     * values (which the manifest parser stores as numbers) are returned as their text.
     */
    public static String getMetaStringValue(final Context context, final String key) {
        final Bundle metaData = getMetaData(context);
        final Object value = metaData != null ? metaData.get(key) : null;
        return value != null ? String.valueOf(value) : null;
    }

    // endregion

    // region odds

    /**
     * Converts a US (moneyline) line to decimal odds: +150 gives 2.50, -200 gives 1.50.
     */
    public static double decimalLineFromUS(final int line) {
        if (line < 0) {
            return 1.0 + 100.0 / -line;
        }
        return 1.0 + line / 100.0;
    }

    // endregion

    // region device and navigation

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The favorites entry is offered for the games and teams nav items only.
     */
    public static boolean isFavoriteValidInNavItem(final int navItem) {
        return navItem == NAV_ITEM_GAMES || navItem == NAV_ITEM_TEAMS;
    }

    // endregion

    // region image URLs

    /**
     * Images are served from the same host as the data services.
     */
    public static String getImageBaseUrl() {
        return ApiConfig.getHostUrl() + "/sportsdata/images";
    }

    private static String imageUrl(final String format, final int id) {
        return getImageBaseUrl() + String.format(Locale.US, format, id);
    }

    public static String getTeamLogoURL(final Context context, final int teamId) {
        return imageUrl("/teams/logos/team_%d.png", teamId);
    }

    /**
     * The logo variant drawn for dark backgrounds.
     */
    public static String getTeamDarkLogoURL(final Context context, final int teamId) {
        return imageUrl("/teams/logos_dark/team_%d.png", teamId);
    }

    public static String getTeamLogoUrlForTheme(final Context context, final int teamId, final boolean darkTheme) {
        return darkTheme ? getTeamDarkLogoURL(context, teamId) : getTeamLogoURL(context, teamId);
    }

    /**
     * The large, full-resolution logo.
     */
    public static String getTeamLogoFullUrl(final Context context, final int teamId) {
        return imageUrl("/teams/logos_full/team_%d.png", teamId);
    }

    public static String getTeamAltImageURL(final Context context, final int teamId) {
        return imageUrl("/teams/alt/team_%d.png", teamId);
    }

    public static String getTeamJerseyURL(final Context context, final int teamId) {
        return imageUrl("/teams/jerseys/jersey_%d.png", teamId);
    }

    /**
     * Null when no player id is given.
     * @param thumbnail the small head shot for lists, else the full picture
     */
    public static String getPlayerURL(final Context context, final Integer playerId, final boolean thumbnail) {
        if (playerId == null) {
            return null;
        }
        return imageUrl(thumbnail ? "/players/thumbs/player_%d.png" : "/players/player_%d.png", playerId);
    }

    /**
     * The country's flag; null when no country id is given.
     */
    public static String getCountryLogo(final Context context, final Integer countryId) {
        if (countryId == null) {
            return null;
        }
        return imageUrl("/flags/flag_%d.png", countryId);
    }

    // endregion
}
