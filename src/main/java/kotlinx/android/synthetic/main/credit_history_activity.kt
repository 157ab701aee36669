// The views of layout/credit_history_activity, by id, for `import kotlinx.android.synthetic.main.credit_history_activity.*`
package kotlinx.android.synthetic.main.credit_history_activity

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ProgressBar
import android.widget.TextView
import com.altarel.cash.free.icash.R

/**
 * These read through the fragment's root view, which is null before onCreateView returns and after
 * onDestroyView, so a read outside that span throws at !!.
 */
val Fragment.titleTv: TextView get() = view!!.findViewById(R.id.titleTv)
val Fragment.valueTv: TextView get() = view!!.findViewById(R.id.valueTv)
val Fragment.amountTv: TextView get() = view!!.findViewById(R.id.amountTv)
val Fragment.cashTv: TextView get() = view!!.findViewById(R.id.cashTv)
val Fragment.statusTv: TextView get() = view!!.findViewById(R.id.statusTv)
val Fragment.historyRsv: RecyclerView get() = view!!.findViewById(R.id.historyRsv)
val Fragment.emptyTv: TextView get() = view!!.findViewById(R.id.emptyTv)
/**
 * fyber_task_activity declares an Activity loadingView; only this one works on a Fragment.
 */
val Fragment.loadingView: ProgressBar get() = view!!.findViewById(R.id.loadingView)
