/*
 * Builds the app's theme from two Material colour schemes and two matching sets of app-specific
 * colours and drawables, one light and one dark. AppTheme reads the league id once per context
 * through Functions.getMetaIntValue and builds the light or dark AppResources for that league. It
 * provides that set through LocalAppResources and wraps the content in MaterialTheme with the
 * scheme of the same mode. Composables inside AppTheme read both the Material roles and
 * LocalAppResources. Outside AppTheme, LocalAppResources falls back to the light set built for
 * league 0, which carries the white app logo.
 */
package dalvilin.sports.theme

import androidx.annotation.DrawableRes
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import dalvilin.sports.R
import dalvilin.sportsdata.utilities.Functions

/**
 * Colours and images of the app that the Material colour scheme has no role for.
 */
@Immutable
data class AppResources(
    val appBarBgColor: Color,
    val dashboardHeaderBgColor: Color,
    val dashboardHeaderTextColor: Color,
    val headerBackgroundColor: Color,
    val headerTitleColor: Color,
    val headerTitleSelectedColor: Color,
    val headerImageTintColor: Color,
    val segmentedControlBgColor: Color,
    val primaryTintColor: Color,
    val nativeAdBgColor: Color,
    val splashBgColor: Color,
    val blueTextColor: Color,
    val greenTextColor: Color,
    val redTextColor: Color,
    @DrawableRes val splashIcon: Int,
    @DrawableRes val insideEdgeReasonsLogo: Int,
    @DrawableRes val footballPossessionIcon: Int,
)

/**
 * Only these roles are set here. lightColorScheme fills every other role, such as tertiary, error
 * and outline, with Material's baseline light defaults.
 */
private val LightColors = lightColorScheme(
    primary = md_theme_light_primary,
    onPrimary = md_theme_light_onPrimary,
    primaryContainer = md_theme_light_primaryContainer,
    onPrimaryContainer = md_theme_light_onPrimaryContainer,
    secondary = md_theme_light_secondary,
    onSecondary = md_theme_light_onSecondary,
    secondaryContainer = md_theme_light_secondaryContainer,
    onSecondaryContainer = md_theme_light_onSecondaryContainer,
    tertiaryContainer = md_theme_light_tertiaryContainer,
    onTertiaryContainer = md_theme_light_onTertiaryContainer,
    background = md_theme_light_background,
    onBackground = md_theme_light_onBackground,
    surface = md_theme_light_surface,
    onSurface = md_theme_light_onSurface,
    outlineVariant = md_theme_light_outlineVariant,
)

/**
 * Sets the same roles as LightColors. A role added to only one of the two schemes would show a
 * baseline default in the other mode.
 */
private val DarkColors = darkColorScheme(
    primary = md_theme_dark_primary,
    onPrimary = md_theme_dark_onPrimary,
    primaryContainer = md_theme_dark_primaryContainer,
    onPrimaryContainer = md_theme_dark_onPrimaryContainer,
    secondary = md_theme_dark_secondary,
    onSecondary = md_theme_dark_onSecondary,
    secondaryContainer = md_theme_dark_secondaryContainer,
    onSecondaryContainer = md_theme_dark_onSecondaryContainer,
    tertiaryContainer = md_theme_dark_tertiaryContainer,
    onTertiaryContainer = md_theme_dark_onTertiaryContainer,
    background = md_theme_dark_background,
    onBackground = md_theme_dark_onBackground,
    surface = md_theme_dark_surface,
    onSurface = md_theme_dark_onSurface,
    outlineVariant = md_theme_dark_outlineVariant,
)

/**
 * The inside edge logo follows the app's league (meta-data "leagueID"): baseball and football apps
 * have their own, the others use the app logo.
 */
@DrawableRes
private fun insideEdgeLogo(leagueId: Int, darkTheme: Boolean): Int = when (leagueId) {
    // Each sport's logo depends on the theme: for example, insideEdgeLogo(1, true) gives
    // inside_edge_logo_baseball_dark, and insideEdgeLogo(1, false) gives the light variant.
    1 -> if (darkTheme) R.drawable.inside_edge_logo_baseball_dark else R.drawable.inside_edge_logo_baseball_light
    // Any id other than 1 or 2 ignores darkTheme and falls to the white app logo. This includes 0,
    // which the LocalAppResources default passes.
    2 -> if (darkTheme) R.drawable.inside_edge_logo_football_dark else R.drawable.inside_edge_logo_football_light
    else -> R.drawable.img_app_logo_white
}

/**
 * In the light set, the header, dashboard header and splash all share brand_header with white text
 * and tint. The selected header title also takes brand_header.
 */
private fun lightAppResources(leagueId: Int) = AppResources(
    appBarBgColor = md_theme_light_primaryContainer,
    dashboardHeaderBgColor = brand_header,
    dashboardHeaderTextColor = Color.White,
    headerBackgroundColor = brand_header,
    headerTitleColor = Color.White,
    headerTitleSelectedColor = brand_header,
    headerImageTintColor = Color.White,
    segmentedControlBgColor = md_theme_light_tertiaryContainer,
    primaryTintColor = md_theme_light_primary,
    nativeAdBgColor = md_theme_light_secondaryContainer,
    splashBgColor = brand_header,
    blueTextColor = md_theme_light_blue_text,
    greenTextColor = md_theme_light_green_text,
    redTextColor = md_theme_light_red_text,
    splashIcon = R.drawable.ic_app_image,
    insideEdgeReasonsLogo = insideEdgeLogo(leagueId, false),
    footballPossessionIcon = R.drawable.ic_sport_football,
)

/**
 * The dark set uses the dark primaryContainer for the header backgrounds and on-container colours
 * for text and tint. Only splashBgColor keeps brand_header, so the splash background is the same
 * in both modes.
 */
private fun darkAppResources(leagueId: Int) = AppResources(
    appBarBgColor = md_theme_dark_primaryContainer,
    dashboardHeaderBgColor = md_theme_dark_primaryContainer,
    dashboardHeaderTextColor = md_theme_dark_onPrimaryContainer,
    headerBackgroundColor = md_theme_dark_primaryContainer,
    headerTitleColor = md_theme_dark_onSecondaryContainer,
    headerTitleSelectedColor = md_theme_dark_primary,
    headerImageTintColor = md_theme_dark_onSecondaryContainer,
    segmentedControlBgColor = md_theme_dark_tertiaryContainer,
    primaryTintColor = md_theme_dark_primary,
    nativeAdBgColor = md_theme_dark_secondaryContainer,
    splashBgColor = brand_header,
    blueTextColor = md_theme_dark_blue_text,
    greenTextColor = md_theme_dark_green_text,
    redTextColor = md_theme_dark_red_text,
    splashIcon = R.drawable.ic_app_image,
    insideEdgeReasonsLogo = insideEdgeLogo(leagueId, true),
    footballPossessionIcon = R.drawable.ic_sport_football,
)

/**
 * Read inside AppTheme, which provides the light or dark set.
 */
val LocalAppResources = staticCompositionLocalOf { lightAppResources(0) }

/**
 * useDarkTheme defaults to the system setting, and a caller can pass it to force a mode.
 */
@Composable
fun AppTheme(
    useDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on context, so the meta-data lookup runs again only when the context changes, not on
    // every recomposition.
    val leagueId = remember(context) { Functions.getMetaIntValue(context, "leagueID") }
    // Keyed on both inputs, so the same instance is reused until the mode or league changes.
    // Because LocalAppResources is a static composition local, a new value recomposes the whole
    // content.
    val appResources = remember(useDarkTheme, leagueId) {
        if (useDarkTheme) darkAppResources(leagueId) else lightAppResources(leagueId)
    }

    CompositionLocalProvider(LocalAppResources provides appResources) {
        // The colour scheme is chosen from the same flag as appResources, which keeps the Material
        // roles and the app colours in one mode.
        MaterialTheme(
            colorScheme = if (useDarkTheme) DarkColors else LightColors,
            content = content,
        )
    }
}
