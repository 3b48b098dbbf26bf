/*
 * Static pass-throughs to the library's ApplicationUtils. Each method returns whatever the
 * matching library call returns.
 */
package dalvilin.sports.utilities;

import android.content.Context;

import java.util.List;

import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.utils.ApplicationUtils;

/**
 * The app's entry to the library's application helpers.
 */
public class SportsApplicationUtils {

    public static boolean isAllSportsApp() {
        return ApplicationUtils.isAllSportsApp();
    }

    public static League getLeagueById(final List<League> leagues, final int leagueId) {
        return ApplicationUtils.getLeagueById(leagues, leagueId);
    }

    /**
     * A null odds value is passed on unchanged; the library decides how it is formatted.
     */
    public static String formatOdds(final Context context, final Integer odds) {
        return ApplicationUtils.formatOdds(context, odds);
    }
}
