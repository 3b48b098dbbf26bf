/*
 * Application subclass that keeps a static reference to itself, set in onCreate, so code without a
 * context can reach one, and that caches the last chosen league. getLeague reads it from
 * LocalStorage on first use, and setLeague writes it to storage before updating the cache. Both
 * need onCreate to have run, since getContext returns null before then.
 */
package dalvilin.sportslib;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import dalvilin.sportsdata.model.League;
import dalvilin.sportsdata.storage.LocalStorage;
import dalvilin.sportslib.common.interfaces.NavigationDelegate;
import dalvilin.sportslib.utils.ApplicationUtils;

import timber.log.Timber;

public class SportsLibraryApplication extends MultiDexApplication implements NavigationDelegate {

    private static SportsLibraryApplication instance;
    private static League league;

    public static SportsLibraryApplication getContext() {
        return instance;
    }

    public static League getLeague() {
        if(league == null) {
            league = LocalStorage.from(getContext()).getLastLeague();
        }
        return league;
    }

    public static void setLeague(final League league) {
        LocalStorage.from(getContext()).setLastLeague(league);
        SportsLibraryApplication.league = league;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        if(ApplicationUtils.isDebugBuild()) {
            Timber.plant(new Timber.DebugTree());
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

}
