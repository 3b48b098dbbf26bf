/*
 * Draws a Material3 Text whose font shrinks until the text fits its height, and hides the text
 * while the size is still changing. Each layout reports back through onTextLayout. If the text
 * overflows in height, the font size held in remembered state drops by ten percent, and the state
 * change forces a new layout. This repeats until the text fits or the size reaches minFontSize. A
 * remembered isReady flag, read inside drawWithContent, holds back drawing until one of those end
 * states is reached.
 */
package dalvilin.sportslib.common.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp

@Composable
fun AutoResizeText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    minFontSize: TextUnit = 10.sp,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) {
    // Keyed on text, so new text restarts from the requested fontSize, while a change of fontSize
    // alone keeps the current shrunk value.
    val currentFontSize = remember(text) {
        mutableStateOf(fontSize)
    }

    // Not keyed on anything, so once set to true it stays true for later texts as well.
    val isReady = remember { mutableStateOf(false) }

    Text(
        // Content stays hidden until the font size has been shrunk to fit
        modifier = modifier
            .drawWithContent {
                if (isReady.value) {
                    drawContent()
                }
            },
        text = text,
        color = color,
        fontSize = currentFontSize.value,
        fontWeight = fontWeight,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = { textLayoutResult ->
            val layoutFontSize = textLayoutResult.layoutInput.style.fontSize
            if (textLayoutResult.didOverflowHeight && layoutFontSize.isSpecified) {
                // For example, 20.sp that overflows becomes 18.sp, then 16.2.sp, with each step
                // taking one more layout pass.
                val newFontSize = layoutFontSize * 0.9
                // With the default 10.sp minimum, 10.5.sp would shrink to 9.45.sp, so the size is
                // clamped to 10.sp and drawing starts even if the text still overflows.
                if (newFontSize <= minFontSize) {
                    currentFontSize.value = minFontSize
                    isReady.value = true
                } else {
                    currentFontSize.value = newFontSize
                }
            } else {
                // Reached when the text fits, or when the layout's font size is unspecified and so
                // cannot be scaled.
                isReady.value = true
            }
        },
    )
}

/**
 * Same shrink-to-fit logic as the String overload, applied to styled text.
 */
@Composable
fun AutoResizeText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    minFontSize: TextUnit = 10.sp,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) {
    val currentFontSize = remember(text) {
        mutableStateOf(fontSize)
    }

    val isReady = remember { mutableStateOf(false) }

    Text(
        // Content stays hidden until the font size has been shrunk to fit
        modifier = modifier
            .drawWithContent {
                if (isReady.value) {
                    drawContent()
                }
            },
        text = text,
        color = color,
        fontSize = currentFontSize.value,
        fontWeight = fontWeight,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = { textLayoutResult ->
            val layoutFontSize = textLayoutResult.layoutInput.style.fontSize
            if (textLayoutResult.didOverflowHeight && layoutFontSize.isSpecified) {
                val newFontSize = layoutFontSize * 0.9
                if (newFontSize <= minFontSize) {
                    currentFontSize.value = minFontSize
                    isReady.value = true
                } else {
                    currentFontSize.value = newFontSize
                }
            } else {
                isReady.value = true
            }
        },
    )
}
