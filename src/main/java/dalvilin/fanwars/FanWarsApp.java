package dalvilin.fanwars;

import dalvilin.sportslib.SportsLibraryApplication;

/**
 * Application base of the apps that include Fan Wars. Everything shared (app context, current
 * league, logging) comes from SportsLibraryApplication; the app class extends this one.
 */
public class FanWarsApp extends SportsLibraryApplication {
}
