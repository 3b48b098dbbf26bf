package dalvilin.mlbscores

import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt generates Hilt_MyApplication from this annotation, so the superclass exists only because of
 * it.
 */
@HiltAndroidApp
class MyApplication : Hilt_MyApplication()
