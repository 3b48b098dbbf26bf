/*
 * Hilt-enabled application class; Hilt generates its base class on top of SportsApplication.
 */
package dalvilin.mlbscores

import dagger.hilt.android.HiltAndroidApp
import dalvilin.sports.SportsApplication

@HiltAndroidApp(SportsApplication::class)
class MyApplication : Hilt_MyApplication()
