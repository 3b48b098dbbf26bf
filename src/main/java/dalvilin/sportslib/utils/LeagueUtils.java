/*
 * Picks a drawable for a league: a per-league logo found by resource name when one exists,
 * otherwise an icon chosen from the league's sport id, otherwise a default.
 */
package dalvilin.sportslib.utils;

import android.content.Context;

import androidx.annotation.DrawableRes;

import java.util.Locale;

import dalvilin.sportsdata.model.League;
import dalvilin.sportslib.R;
import dalvilin.sportslib.SportsLibraryApplication;

public class LeagueUtils {

    /**
     * The league's own logo, a drawable named "ic_league_<leagueId>", when the app has one;
     * otherwise the icon of the league's sport.
     */
    @DrawableRes
    public static int getLeagueLogo(int leagueId) {
        final Context context = SportsLibraryApplication.getContext();
        // Without an application context the name lookup is skipped and the sport icon is used.
        if (context != null) {
            // getIdentifier returns 0 when no drawable has that name, e.g. leagueId 42 looks up
            // "ic_league_42"; Locale.US keeps the digits ASCII whatever the device locale.
            final int logo = context.getResources().getIdentifier(
                    String.format(Locale.US, "ic_league_%d", leagueId), "drawable", context.getPackageName());
            if (logo != 0) {
                return logo;
            }
        }

        switch (League.sportIDFromID(leagueId)) {
            case 1: return R.drawable.ic_sport_baseball;
            case 2: return R.drawable.ic_sport_football;
            case 3: return R.drawable.ic_sport_basketball;
            case 4: return R.drawable.ic_sport_hockey;
            case 5: return R.drawable.ic_sport_soccer;
            case 6: return R.drawable.ic_sport_tennis;
            case 7: return R.drawable.ic_sport_golf;
            // 59 is MMA, 60 boxing
            case 8: return leagueId == 60 ? R.drawable.ic_sport_boxing : R.drawable.ic_sport_mma;
            case 9: return R.drawable.ic_sport_auto_racing;
            // Any sport id outside 1 to 9 falls back to the default league drawable.
            default: return R.drawable.ic_league_default;
        }
    }
}
