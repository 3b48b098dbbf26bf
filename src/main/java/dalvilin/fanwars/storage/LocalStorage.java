/*
 * Keeps the signed-in user's id in the app's private shared preferences, behind one process-wide
 * instance that the first call to from creates. Reads return the last value written. Writes go
 * through apply, which updates the in-memory preferences at once and saves to disk in the
 * background.
 */
package dalvilin.fanwars.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Fan Wars values: the signed-in Fan Wars user's id.
 */
public class LocalStorage {

    private static final String PREFERENCES_NAME = "fanwars_local_storage";
    private static final String KEY_AUTH_USER_ID = "auth_user_id";

    /**
     * Set once under the class lock in from. Later calls return it and ignore their context
     * argument.
     */
    private static LocalStorage instance;

    private final SharedPreferences preferences;

    private LocalStorage(final Context context) {
        // The application context is used, so the singleton keeps no reference to the activity
        // that first asked for it.
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocalStorage from(final Context context) {
        if (instance == null) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * Null while no Fan Wars user is signed in.
     */
    public String getAuthUserId() {
        return preferences.getString(KEY_AUTH_USER_ID, null);
    }

    /**
     * Null signs the user out.
     */
    public void setAuthUserId(final String authUserId) {
        // Removing the key, rather than storing a marker value, makes getAuthUserId fall back to
        // its null default.
        if (authUserId == null) {
            preferences.edit().remove(KEY_AUTH_USER_ID).apply();
        } else {
            preferences.edit().putString(KEY_AUTH_USER_ID, authUserId).apply();
        }
    }
}
