package fm

/** The catch values that GoFishingActivity draws a new fish's value from. */
object h_2 {
    /** One value per kind of fish, as GoFishingView.setCashNum shows them: 1 (+1), 2 (+2), any other value (-2). */
    fun h(): List<Int> = listOf(1, 2, -2)
}
