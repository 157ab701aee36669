// The views of layout/battle_ground_activity, by id, for `import kotlinx.android.synthetic.main.battle_ground_activity.*`
package kotlinx.android.synthetic.main.battle_ground_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.BattlegroundView
import com.altarel.cash.free.icash.ui.view.GameHeaderView

/**
 * Every read repeats the lookup in the activity's current content view; nothing is cached.
 */
val Activity.startIv: ImageView get() = findViewById(R.id.startIv)
/**
 * The go_fishing_activity package declares a property of the same name; a file that star-imports
 * both gets an ambiguity error when it uses it.
 */
val Activity.countDownTimeTv: TextView get() = findViewById(R.id.countDownTimeTv)
val Activity.gameBgIv: ImageView get() = findViewById(R.id.gameBgIv)
/**
 * The view with this id must be a BattlegroundView, or the cast throws when read.
 */
val Activity.battleView: BattlegroundView get() = findViewById(R.id.battleView)
val Activity.gameHeaderView: GameHeaderView get() = findViewById(R.id.gameHeaderView)
