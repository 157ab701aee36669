/*
 * Holds shared app-wide configuration in one singleton: mutable pending items and counters, lookup
 * maps built on first read, and resource-id arrays for backgrounds, scenes and colors. The
 * eleven-entry arrays bgDrawableIds, gameSceneDrawableIds and levelColorIds are parallel, so one
 * index selects matching entries and an edit to one needs the same position changed in the others.
 */
package app.catalog

import app.model.Rate
import com.altarel.cash.free.icash.R
import strings.StringDecoder

object GameConfig {

    /**
     * Nullable, so callers can tell "not set yet" apart from an empty list.
     */
    var pendingItems: List<Rate>? = null
    /**
     * Read-only list, so updating a counter means assigning a new list; its four slots match the
     * indices 0–3 in valueToIndex, for example key 20 maps to slot 2.
     */
    var counts = listOf(0, 0, 0, 0)
    /**
     * Built once on first access. Reading a key not in the map, such as 15, yields null.
     */
    val valueToIndex by lazy { mapOf(30 to 0, 5 to 1, 20 to 2, 10 to 3) }
    /**
     * Maps 20→7, 40→5, 60→1 and 100→3; any other key yields null.
     */
    val valueToWeight by lazy { mapOf(20 to 7, 40 to 5, 60 to 1, 100 to 3) }

    // Decoded string constants
    @JvmField val s1 = StringDecoder.decode(byteArrayOf(), "")
    /**
     * Each value is decoded once, when the object is first initialized.
     */
    @JvmField val s2 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s3 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s4 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s5 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s6 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s7 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s8 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s9 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s10 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s11 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s12 = StringDecoder.decode(byteArrayOf(), "")
    @JvmField val s13 = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Six entries, indices 0–5, fewer than the eleven in the arrays below.
     */
    val bgArrayIds = arrayOf(
        R.array.desert_bg,
        R.array.forest_bg,
        R.array.beach_bg,
        R.array.city_bg,
        R.array.neon_bg,
        R.array.space_bg
    )

    // Map each background to a drawable resource

    val bgDrawableIds = arrayOf(
        R.drawable.bg_crash_birds,
        R.drawable.bg_jumping_bear,
        R.drawable.bg_go_fishing,
        R.drawable.bg_battle_ground,
        R.drawable.bg_christmas_slot,

        R.drawable.desert_bg,
        R.drawable.forest_bg,
        R.drawable.beach_bg,
        R.drawable.city_bg,
        R.drawable.neon_bg,
        R.drawable.space_bg
    )

    // Map each game to a drawable resource
    val gameSceneDrawableIds = arrayOf(
        R.drawable.crash_birds,
        R.drawable.jumping_bear,
        R.drawable.go_fishing,
        R.drawable.battle_ground,
        R.drawable.christmas_slot,
        R.drawable.game_scene_desert,
        R.drawable.game_scene_forest,
        R.drawable.game_scene_beach,
        R.drawable.game_scene_city,
        R.drawable.game_scene_neon,
        R.drawable.game_scene_space
    )

    /**
     * Index 0 reuses R.color.level3, the same color as index 7.
     */
    val levelColorIds = arrayOf(
        R.color.level3,
        R.color.jumping_bear,
        R.color.go_fishing,
        R.color.battle_ground,
        R.color.bg_slot,

        R.color.level1,
        R.color.level2,
        R.color.level3,
        R.color.level4,
        R.color.level5,
        R.color.level6
    )
}
