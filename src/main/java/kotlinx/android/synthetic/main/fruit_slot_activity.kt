// The views of layout/fruit_slot_activity, by id, for `import kotlinx.android.synthetic.main.fruit_slot_activity.*`
package kotlinx.android.synthetic.main.fruit_slot_activity

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.AutoScrollRecyclerView
import com.altarel.cash.free.icash.ui.view.CustomImageView

/**
 * Each getter searches the activity's content on every read; keep a view in a local when it is
 * used many times, such as in a scroll loop.
 */
val Activity.appbar: FrameLayout get() = findViewById(R.id.appbar)
/**
 * credit_history_activity declares a Fragment titleTv; the receiver and the import decide which
 * one applies.
 */
val Activity.titleTv: TextView get() = findViewById(R.id.titleTv)
val Activity.startCiv: CustomImageView get() = findViewById(R.id.startCiv)
/**
 * The three scrolling lists share a type but have separate ids, so each property finds its own
 * list.
 */
val Activity.autoScrollRsv: AutoScrollRecyclerView get() = findViewById(R.id.autoScrollRsv)
val Activity.autoScrollRsv1: AutoScrollRecyclerView get() = findViewById(R.id.autoScrollRsv1)
val Activity.autoScrollRsv2: AutoScrollRecyclerView get() = findViewById(R.id.autoScrollRsv2)
