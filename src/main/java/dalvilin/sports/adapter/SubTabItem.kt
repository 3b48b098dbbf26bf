/*
 * Holds two integers, id and title, compared by value as a data class.
 */
package dalvilin.sports.adapter

data class SubTabItem(
    val id: Int,
    val title: Int
)
