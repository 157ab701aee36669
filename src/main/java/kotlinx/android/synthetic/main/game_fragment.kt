// The views of layout/game_fragment, by id, for `import kotlinx.android.synthetic.main.game_fragment.*`
package kotlinx.android.synthetic.main.game_fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.CountDownView

/**
 * Each property searches the fragment's current view on every read and throws at !! before
 * onCreateView has returned or after onDestroyView.
 */
val Fragment.menuIv: View get() = view!!.findViewById(R.id.menuIv)
val Fragment.inviteIv: View get() = view!!.findViewById(R.id.inviteIv)
val Fragment.videoChestView: View get() = view!!.findViewById(R.id.videoChestView)
val Fragment.videoChestMaxTv: TextView get() = view!!.findViewById(R.id.videoChestMaxTv)
val Fragment.gameNumView: TextView get() = view!!.findViewById(R.id.gameNumView)
/**
 * coolingTimeView and luckySpinTimeView must be CountDownView instances in the layout; any other
 * type throws ClassCastException when read.
 */
val Fragment.coolingTimeView: CountDownView get() = view!!.findViewById(R.id.coolingTimeView)
val Fragment.loadMoreView: View get() = view!!.findViewById(R.id.loadMoreView)
val Fragment.luckSpinView: View get() = view!!.findViewById(R.id.luckSpinView)
val Fragment.luckySpinMaxTv: TextView get() = view!!.findViewById(R.id.luckySpinMaxTv)
val Fragment.luckySpinNumView: TextView get() = view!!.findViewById(R.id.luckySpinNumView)
val Fragment.luckySpinTimeView: CountDownView get() = view!!.findViewById(R.id.luckySpinTimeView)
val Fragment.luckySpinCoolingView: View get() = view!!.findViewById(R.id.luckySpinCoolingView)
val Fragment.mpAppWallView: View get() = view!!.findViewById(R.id.mpAppWallView)
val Fragment.mbAppWallView: View get() = view!!.findViewById(R.id.mbAppWallView)
val Fragment.gamesRv: RecyclerView get() = view!!.findViewById(R.id.gamesRv)
/**
 * Typed as FrameLayout so that children, such as a banner view, can be added to it at run time.
 */
val Fragment.bannerAdView: FrameLayout get() = view!!.findViewById(R.id.bannerAdView)
