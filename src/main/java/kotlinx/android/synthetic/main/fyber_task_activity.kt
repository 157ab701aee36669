// The views of layout/fyber_task_activity, by id, for `import kotlinx.android.synthetic.main.fyber_task_activity.*`
package kotlinx.android.synthetic.main.fyber_task_activity

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.ProgressBar
import com.altarel.cash.free.icash.R

/**
 * Activity-level lookups return views of whatever content the activity set, so they fit only an
 * activity that shows layout/fyber_task_activity.
 */
val Activity.backIv: ImageView get() = findViewById(R.id.backIv)
val Activity.fyberHelperIv: ImageView get() = findViewById(R.id.fyberHelperIv)
val Activity.refreshLayout: SwipeRefreshLayout get() = findViewById(R.id.refreshLayout)
val Activity.fyberTaskRsv: RecyclerView get() = findViewById(R.id.fyberTaskRsv)
/**
 * loadingView shares its name with the Fragment property in credit_history_activity.
 */
val Activity.loadingView: ProgressBar get() = findViewById(R.id.loadingView)
