// The views of layout/invite_fragment, by id, for `import kotlinx.android.synthetic.main.invite_fragment.*`
package kotlinx.android.synthetic.main.invite_fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.altarel.cash.free.icash.R

/**
 * These read through view!!, so use them only while the fragment's view exists; the code and the
 * link each have their own copy TextView.
 */
val Fragment.inviteCodeTv: TextView get() = view!!.findViewById(R.id.inviteCodeTv)
val Fragment.inviteCodeCopyTv: TextView get() = view!!.findViewById(R.id.inviteCodeCopyTv)
val Fragment.inviteLinkTv: TextView get() = view!!.findViewById(R.id.inviteLinkTv)
val Fragment.copyLinkTv: TextView get() = view!!.findViewById(R.id.copyLinkTv)
val Fragment.shareRsv: RecyclerView get() = view!!.findViewById(R.id.shareRsv)
