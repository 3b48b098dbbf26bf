// Stand-in for the non-public LunoApps library (com.lunoapps.*), which no repository serves: nobody is logged in, registration fails.
package com.lunoapps.settings;

import android.content.Context;

public final class Settings {
    private Settings() {}

    /** Nobody can sign in to a LunoApps account here, so no one is logged in. */
    public static boolean isLoggedIn(Context context) {
        return false;
    }
}
