package dalvilin.sports.modules.event.pregame

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import dalvilin.sports.R

// Content of the lineups outlined button
internal val lineupsButtonContent: @Composable RowScope.() -> Unit = {
    val resLineupsBtn = stringResource(id = R.string.lineups_btn_title)
    val primaryTextColor = attrColor(R.attr.primaryTextColor)
    Text(
        resLineupsBtn,
        color = primaryTextColor,
        fontSize = 16.sp
    )
}
