package dalvilin.sportslib.common.interfaces;

import android.content.Context;

/**
 * Lets library screens open app screens without depending on the app module. The application
 * class implements it; the defaults do nothing for apps that have no such screens.
 */
public interface NavigationDelegate {

    default void startMainActivity(Context context) { }

    default void startGameActivityWithGameID(Context context, int gameID) { }
}
