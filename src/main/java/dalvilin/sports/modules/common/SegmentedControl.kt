/*
 * Draws a two-option toggle: a rounded elevated card holding two icon buttons side by side, one
 * per drawable. The function keeps no state. It highlights the button whose index equals selected
 * and reports taps through onSelect, so the caller must store the index and pass it back in.
 */
package dalvilin.sports.modules.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import dalvilin.sports.theme.LocalAppResources

@Composable
fun SegmentedControl(@DrawableRes icon1: Int, @DrawableRes icon2:Int, selected:Int, onSelect:(Int)->Unit){
    // Reads the app resource set from the composition for the card background and the selected
    // icon's tint.
    val res = LocalAppResources.current
    ElevatedCard(
        colors= CardDefaults.cardColors(containerColor = res.segmentedControlBgColor),
        shape= RoundedCornerShape(6.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(2.dp)
        ) {

            // Index 0 is icon1 and index 1 is icon2; a selected value outside 0..1 leaves both
            // buttons unhighlighted.
            for(i in arrayOf(icon1, icon2).withIndex()){
                // Tapping calls onSelect even for the already selected index, so the callback can
                // receive the same value again.
                Button(
                    onClick = {onSelect(i.index)} ,
                    modifier = Modifier
                        .width(40.dp)
                        .height(32.dp),
                    shape= RoundedCornerShape(6.dp),
                    colors= ButtonDefaults.buttonColors(containerColor = if(selected==i.index)MaterialTheme.colorScheme.primaryContainer else Color.Transparent),
                    contentPadding = PaddingValues(2.dp)
                ) {
                    // contentDescription is null, so screen readers get no label for either
                    // option.
                    Icon(painterResource(id = i.value), contentDescription = null, modifier = Modifier.width(20.dp), tint =  if(selected==i.index) res.primaryTintColor else MaterialTheme.colorScheme.onPrimaryContainer)
                }
            }
        }
    }
}
