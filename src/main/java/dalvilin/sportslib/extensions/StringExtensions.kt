package dalvilin.sportslib.extensions

import android.util.Patterns
import java.util.Locale

fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * Upper-cases the first character, e.g. "hockey" gives "Hockey".
 */
fun String.capitalize(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
