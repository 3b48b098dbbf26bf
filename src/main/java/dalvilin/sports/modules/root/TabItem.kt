package dalvilin.sports.modules.root

import androidx.annotation.DrawableRes

/**
 * One tab of the footer bar.
 */
data class TabItem(
    val type: MainTabType,
    @DrawableRes val icon: Int,
    val title: String,
)
