package dalvilin.sports.modules.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ThemeSettingsMenu(cardColor: Int, onChangeTheme:(theme:Int)->Unit) {
    val expanded = remember { mutableStateOf(false) }
    // Read straight from AppCompatDelegate on every composition. It is not Compose state, so a
    // mode change shows up only after the next recomposition or activity recreation.
    val currentTheme = AppCompatDelegate.getDefaultNightMode()
    Row(modifier = Modifier
        .background(Color(cardColor))
        .padding(0.dp, 8.dp, 0.dp, 8.dp)
        .clickable {
            expanded.value = true
        }
        .padding(0.dp, 4.dp, 0.dp, 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // Any mode other than NO or YES, such as FOLLOW_SYSTEM or UNSPECIFIED, is shown as
        // "Default".
        val themStringId = when (currentTheme) {
            AppCompatDelegate.MODE_NIGHT_NO -> "Light"
            AppCompatDelegate.MODE_NIGHT_YES -> "Dark"
            else -> "Default"
        }
        // A fixed 64dp width keeps the unfold icon in the same place for all three labels.
        Text(themStringId, modifier = Modifier
            .padding(0.dp, 0.dp, 6.dp, 0.dp)
            .width(64.dp), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp, textAlign = TextAlign.Center)
        Icon(painterResource(dalvilin.sports.R.drawable.baseline_unfold_more_24), contentDescription = null)
        if (expanded.value){
            DropdownMenu(true, onDismissRequest = {expanded.value = false}, modifier = Modifier.width(200.dp).background(MaterialTheme.colorScheme.primaryContainer)) {
                // Checked for any mode other than YES or NO, so exactly one item always carries
                // the check.
                DropdownMenuItem(text = { ThemeMenuItem("System default",null, currentTheme != AppCompatDelegate.MODE_NIGHT_YES && currentTheme != AppCompatDelegate.MODE_NIGHT_NO) }, onClick = {onSelectTheme(onChangeTheme, expanded, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) })
                HorizontalDivider()
                DropdownMenuItem(text = {ThemeMenuItem("Light",dalvilin.sports.R.drawable.phone_light, currentTheme == AppCompatDelegate.MODE_NIGHT_NO) }, onClick = {onSelectTheme(onChangeTheme, expanded, AppCompatDelegate.MODE_NIGHT_NO) })
                HorizontalDivider()
                DropdownMenuItem(text = {ThemeMenuItem("Dark",dalvilin.sports.R.drawable.phone_dark, currentTheme == AppCompatDelegate.MODE_NIGHT_YES) }, onClick = {onSelectTheme(onChangeTheme, expanded, AppCompatDelegate.MODE_NIGHT_YES) })
            }
        }
    }
}
/**
 * Applies the mode globally and closes the menu before telling the caller, which receives the same
 * mode constant.
 */
private fun onSelectTheme(onChangeTheme:(theme:Int)->Unit, expanded:MutableState<Boolean>, theme:Int){
    AppCompatDelegate.setDefaultNightMode(theme)
    expanded.value = false
    onChangeTheme(theme)
}

@Composable
fun ThemeMenuItem(title: String, icon: Int?, isActive: Boolean){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 4.dp, 0.dp, 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 16dp slot keeps titles aligned whether or not the check is drawn.
        Box(modifier = Modifier
            .padding(0.dp, 0.dp, 4.dp, 0.dp)
            .size(16.dp), contentAlignment = Alignment.TopStart){
            if (isActive)
                Icon(painterResource(dalvilin.sports.R.drawable.baseline_check_black_24), contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onPrimaryContainer)
        }
        Text(
            title, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 16.sp
        )
        // A null icon leaves the row without a trailing image, as in the system default item.
        if (icon != null)
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.width(24.dp))
    }
}
