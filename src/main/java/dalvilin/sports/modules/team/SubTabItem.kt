/*
 * Pairs an integer id with a text value, both plain Ints.
 */
package dalvilin.sports.modules.team

internal data class SubTabItem(
    val id: Int,
    val text: Int,
)
