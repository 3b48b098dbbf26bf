package dalvilin.sports.utilities

/**
 * A notification channel the app creates; category is the push payload's "category" value it
 * serves, and allSportsOnly channels exist only in the all-sports app.
 */
data class NotificationChannelMeta(
    val id: String,
    val name: String,
    val description: String,
    val category: String,
    val allSportsOnly: Boolean,
)
