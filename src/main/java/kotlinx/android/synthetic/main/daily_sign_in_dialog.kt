// The views of layout/daily_sign_in_dialog, by id, for `import kotlinx.android.synthetic.main.daily_sign_in_dialog.*`
package kotlinx.android.synthetic.main.daily_sign_in_dialog

import android.support.v4.app.Fragment
import android.widget.ProgressBar
import android.widget.TextView
import com.altarel.cash.free.icash.R

/**
 * The lookups go through the fragment's view, so the dialog must have created it; a read before
 * that, or after it is destroyed, throws at !!.
 */
val Fragment.progressBar: ProgressBar get() = view!!.findViewById(R.id.progressBar)
val Fragment.extra2DayTv: TextView get() = view!!.findViewById(R.id.extra2DayTv)
val Fragment.extra7DayTv: TextView get() = view!!.findViewById(R.id.extra7DayTv)
