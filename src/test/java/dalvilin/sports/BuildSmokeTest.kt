package dalvilin.sports

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.Assert.assertEquals

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @Test
    fun loadsAppResources() {
        val context = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().targetContext
        assertEquals("Sports Alerts", context.getString(R.string.app_name))
    }
}
