package fm

/** The catch values that GoFishingActivity draws a new fish's value from. */
object CatchValues {
    /** One value per kind of fish, as GoFishingView.setCashNum shows them: 1 (+1), 2 (+2), any other value (-2). */
    fun all(): List<Int> = listOf(1, 2, -2)
}
