/*
 * Sets up process-wide services when the app starts and implements the navigation delegate by
 * launching the root and game screens. onCreate runs the superclass setup first, then returns
 * early in any process other than the main one after reporting that case to Crashlytics. In the
 * main process it configures the image loader, builds the REST client, applies the stored
 * night-mode theme, registers the Amazon ads SDK and removes a content database by name.
 */
package dalvilin.sports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatDelegate;

import com.amazon.device.ads.AdRegistration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dalvilin.fanwars.FanWarsApp;
import dalvilin.sports.activities.GameActivity;
import dalvilin.sports.modules.root.RootActivity;
import dalvilin.sports.storage.LocalStorage;
import dalvilin.sportsdata.network.RestClient;
import dalvilin.sportslib.common.interfaces.NavigationDelegate;
import dalvilin.sportslib.utils.ApplicationUtils;

import timber.log.Timber;

public class SportsApplication extends FanWarsApp implements NavigationDelegate {

    @Override
    public void onCreate() {
        super.onCreate();

        // Secondary processes return before any of the setup below, so the image loader, REST
        // client, theme and ads are initialized only in the main process.
        if (!ApplicationUtils.isMainProcess(this)) {
            reportNonMainProcessCreation();
            return;
        }

        // RGB_565 uses two bytes per pixel instead of four and drops alpha, halving bitmap memory;
        // EXACTLY scales images down to the target view size; cacheOnDisk keeps downloads across
        // launches.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // init must run before any ImageLoader display call, and these options become the defaults
        // for display calls that pass none.
        ImageLoader.getInstance().init(config);

        // Builds the shared Retrofit client up front.
        RestClient.getRetrofit(this);

        // Set before any activity is created, so the first screen already opens in the stored
        // theme mode.
        AppCompatDelegate.setDefaultNightMode(LocalStorage.from(this).getActiveTheme());

        initializeAmazonAPS();

        // deleteDatabase returns false and changes nothing when no database of that name exists,
        // so launches after the first delete nothing.
        if(getDatabasePath("content.db") != null) {
            deleteDatabase("content.db");
        }
    }

    /**
     * Records a non-fatal exception tagged with the process and package name, so a report shows
     * which process created the application. A failure while reporting is only logged, so onCreate
     * still returns normally.
     */
    private void reportNonMainProcessCreation() {
        String processName = ApplicationUtils.getCurrentProcessName(this);
        Timber.w("SportsApplication.onCreate() invoked in non-main process: %s", processName);
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("app_process_name", processName != null ? processName : "unknown");
            crashlytics.setCustomKey("app_package_name", getPackageName());
            crashlytics.log("SportsApplication.onCreate() invoked in non-main process: " + processName);
            crashlytics.recordException(new IllegalStateException(
                    "SportsApplication.onCreate() ran in non-main process: " + processName));
        } catch (Exception reportingException) {
            Timber.e(reportingException, "Failed to report non-main process onCreate");
        }
    }

    @Override
    public void startMainActivity(Context context) {
        // Starts the root screen with a plain intent from whatever Context the caller passes.
        Intent intent = new Intent(context, RootActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startGameActivityWithGameID(Context context, int gameID) {
        Intent intent = new Intent(context, GameActivity.class);
        // The ID travels in the "gameID" extra, so the receiving screen has to read that same key.
        intent.putExtra("gameID", gameID);
        context.startActivity(intent);
    }

    private void initializeAmazonAPS() {
        // Initialization failures are logged instead of propagated.
        try {
            AdRegistration.getInstance(getString(R.string.amazon_app_key), this);
        } catch (Exception e) {
            Timber.e(e, "Amazon APS initialization failed");
        }
    }
}
