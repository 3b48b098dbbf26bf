/*
 * Static helpers that work out the current process name and whether it is the main process, read
 * the package version, pick leagues and conferences for the configured app, and format odds.
 * Several of them take their context from SportsLibraryApplication.getContext() instead of a
 * parameter. App type comes from manifest metadata read through Functions: a "leagueID" of 0 marks
 * an all-sports app, and the "appID" value marks the odds app.
 */
package dalvilin.sportslib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dalvilin.sportsdata.data.Conference;
import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportsdata.utilities.Functions;
import dalvilin.sportslib.R;
import dalvilin.sportslib.SportsLibraryApplication;

public class ApplicationUtils {

    /**
     * True when the FLAG_DEBUGGABLE bit is set in the application's flags.
     */
    public static boolean isDebugBuild() {
        return (SportsLibraryApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Tries three sources in turn and returns the first that works: Application.getProcessName()
     * on Android P and later, then the running-process entry whose pid matches this process, then
     * the first line of /proc/self/cmdline with NUL characters removed; returns null if all fail.
     */
    public static String getCurrentProcessName(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        final int pid = Process.myPid();

        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (final ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid && process.processName != null) {
                        return process.processName;
                    }
                }
            }
        }

        // 上述代码无法获取进程名称的情况下，尝试直接读取命令行参数
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            // 命令行参数的第一部分就是进程名称
            String cmdline = reader.readLine();
            if (cmdline != null) {
                return cmdline.trim().replace("\0", ""); // 去掉空字符
            }
        } catch (IOException e) {
            // 命令行参数读取失败时忽略
        }

        return null;
    }

    /**
     * A null or empty name counts as the main process; otherwise the name must equal the package
     * name exactly, so a "pkg:remote" process is not main.
     */
    public static boolean isMainProcess(Context context) {
        final String processName = getCurrentProcessName(context);
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the manifest versionCode, or 0 when the package lookup fails.
     */
    public static int getAppBuild(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * In a single-league app the list and id are ignored and the application's configured league
     * is returned; in an all-sports app the first league with a matching LeagueID is returned, or
     * null for a null or empty list or no match.
     */
    public static League getLeagueById(List<League> leagueList, int leagueId) {

        if (!isAllSportsApp()) {
            return SportsLibraryApplication.getLeague();
        }

        if (leagueList != null && !leagueList.isEmpty()) {
            for (League league : leagueList) {
                if (league.LeagueID == leagueId) {
                    return league;
                }
            }
        }

        return null;
    }

    public static boolean isAllSportsApp() {
        return Functions.getMetaIntValue(SportsLibraryApplication.getContext(), "leagueID") == 0;
    }

    /**
     * Calling equals on the literal makes a null appID value give false instead of throwing.
     */
    public static boolean isOddsApp(Context context) {
        return "android.scoresandodds".equals(Functions.getMetaStringValue(context, "appID"));
    }

    public static String formatOdds(Context context, Integer odds) {
        if (odds == null) {
            return "";
        }

        // 1 is the US odds format
        if (LocalStorage.from(context).getOddsFormat() == 1) {
            // US format keeps the integer and adds a plus sign only for positive values, e.g. 150
            // gives "+150", -110 gives "-110", 0 gives "0".
            return String.format(Locale.getDefault(), (odds > 0 ? "+" : "") + "%d", odds);
        } else {
            // Any other format setting converts the US line with Functions.decimalLineFromUS and
            // shows two decimals; the default locale picks the decimal separator.
            return String.format(Locale.getDefault(), "%.2f", Functions.decimalLineFromUS(odds));
        }
    }

    /**
     * Copies the non-null input list and puts a top-25 entry with id 0 at index 0, then
     * league-specific entries with negative ids from index 1. For leagueID 3 and conferences [A,
     * B] the result is [top 25 (0), all-FBS (-1), all-FCS (-2), A, B]; any unlisted leagueID gets
     * only the top-25 entry.
     */
    public static List<Conference> getUpdatedConferencesWithDefault(int leagueID, List<Conference> conferences) {
        Context context = SportsLibraryApplication.getContext();

        List<Conference> listWithDefault = new ArrayList<>(conferences);
        listWithDefault.add(0, new Conference(0, context.getString(R.string.startup_activity_conference_top_25), context.getString(R.string.startup_activity_conference_top_25)));
        switch (leagueID) {
            case 5:
                listWithDefault.add(1, new Conference(-1, context.getString(R.string.startup_activity_conference_all_division_1), context.getString(R.string.startup_activity_conference_all_div_1)));
                listWithDefault.add(2, new Conference(-3, context.getString(R.string.startup_activity_conference_ncaa_tournament), context.getString(R.string.startup_activity_conference_ncaa_tour)));
                listWithDefault.add(3, new Conference(-4, context.getString(R.string.startup_activity_conference_nit_tournament), context.getString(R.string.startup_activity_conference_nit_tour)));
                break;
            case 10:

                listWithDefault.add(1, new Conference(-1, context.getString(R.string.startup_activity_conference_all_division_1), context.getString(R.string.startup_activity_conference_all_div_1)));

                break;
            case 3:

                listWithDefault.add(1, new Conference(-1, context.getString(R.string.startup_activity_conference_all_fbs_1a), context.getString(R.string.startup_activity_conference_all_fbs)));
                listWithDefault.add(2, new Conference(-2, context.getString(R.string.startup_activity_conference_all_fcs_1aa), context.getString(R.string.startup_activity_conference_all_fcs)));

                break;

            default:
                break;
        }

        return listWithDefault;
    }


}
