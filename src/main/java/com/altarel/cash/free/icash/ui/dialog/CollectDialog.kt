/*
 * Shows a reward result dialog with either a coin amount or an empty box, a collect button, and
 * either a double-reward button or a bouncing share view. onActivityCreated builds the views from
 * the public fields coin, hasDoubleBonus, doubleRewardEnabled and showHint, so callers must set
 * these fields before then. The close and collect buttons both go through rollAndDismiss, which
 * draws a number against AppState.rate before it dismisses the dialog and calls onCloseCallback.
 * The double-reward and share paths report back through onResultListener instead: true for double
 * reward, false after the share step.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import com.tbruyelle.rxpermissions2.RxPermissions
import app.audio.Analytics
import app.audio.AppHelper
import app.audio.Logger
import app.audio.ShareHelper
import app.audio.isFirstCheckInToday
import app.catalog.AppState
import strings.StringDecoder
import feature.FeatureChecker
import ads.AdLoader
import io.reactivex.functions.Consumer
import kotlin.random.Random

class CollectDialog : IBaseDialog() {

    /**
     * Holds one entry, which requestCollectPermission checks for emptiness before it asks for
     * anything.
     */
    private val permissions =
            arrayOf(StringDecoder.decode(byteArrayOf(), ""))

    override fun getLayoutResId(): Int {
            // Every layout request also clears backKeyDismissible, a flag held by IBaseDialog.
            backKeyDismissible = false
            return R.layout.collect_dialog
        }

    private fun onCollectAction() {
        // The button is put into its loading state here and is not reset; rollAndDismiss then
        // decides how the dialog closes.
        collectButton?.setLoading(true)
        rollAndDismiss()
    }

    /**
     * Does not dismiss the dialog itself, so closing is left to onCloseCallback; the listener
     * receives true here, while finishDialog always passes false.
     */
    private fun onDoubleRewardAction() {
        onCloseCallback?.invoke()
        onResultListener?.invoke(true)
        activity?.let { Analytics.trackEvent(it, StringDecoder.decode(byteArrayOf(), "")) }
    }

    private fun onShareRewardAction() {
        activity?.let { Analytics.trackEvent(it, StringDecoder.decode(byteArrayOf(), "")) }
        requestCollectPermission()
    }

    private fun requestCollectPermission() {
        if (permissions.isEmpty()) {
            finishDialog()
            return
        }
        // Below API 23 no runtime request is made, and the flow finishes as a success.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finishDialog()
            return
        }

        // The result arrives asynchronously in accept, after the dialog has already handed off
        // control.
        RxPermissions(this)
                .request(StringDecoder.decode(byteArrayOf(), ""))
                .subscribe(object : Consumer<Boolean> {
                    @Throws(Exception::class)
                    override fun accept(granted: Boolean) {
                        onPermissionResult(granted)
                    }

                    // A grant maps to finishDialog(true) and a denial to finishDialog(false); that
                    // flag reaches only ShareHelper.shareGame, and onResultListener gets false in
                    // both cases.
                    fun onPermissionResult(result: Boolean) {
                        if (result) {
                            finishDialog()
                        } else {
                            finishDialog(false)
                        }
                    }
                })
    }


    private var name: String = ""
    var doubleRewardEnabled = false
    var showHint = false
    var collectEnabled = true
    /**
     * Holds the number of collections counted earlier today: 0 on the first check-in of the day,
     * otherwise the stored counter.
     */
    private var dailyCollectCount: Int = 0
    var hasDoubleBonus = false
    private var bounceAnimator: ObjectAnimator? = null
    var coin: Int = 0
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // The event fires only when a hint is shown for a reward that is not already doubled.
            if (showHint && !hasDoubleBonus) {
                Analytics.trackEvent(it, StringDecoder.decode(byteArrayOf(), ""))
            }
        }
        updateRewardView()
        closeIv?.setOnClickListener {
            rollAndDismiss()
        }
        collectButton?.setOnClickListener {
            onCollectAction()
        }
        doubleRewardTv?.setIconVisible(true)
        doubleRewardTv?.setOnClickListener {
            onDoubleRewardAction()
        }
        shareRewardView?.setOnClickListener {
            onShareRewardAction()
        }
    }

    /**
     * If the fragment is detached, activity is null and nothing runs, including both callbacks.
     */
    private fun finishDialog(success: Boolean = true) {
        activity?.let {
            ShareHelper.shareGame(it, success)
            onCloseCallback?.invoke()
            onResultListener?.invoke(false)
        }
    }

    /**
     * Update reward view by coin count
     */
    private fun updateRewardView() {
        // A zero coin count shows the empty-box state and hides the collect container.
        if (coin == 0) {
            coinTv?.visibility = View.GONE
            emptyBoxView?.visibility = View.VISIBLE
            collectContainerView?.visibility = View.GONE
            collectSuccessTv?.text = getString(R.string.nothing)
            collectBgIv?.setImageResource(R.drawable.up_empty_box)
        } else {
            emptyBoxView?.visibility = View.GONE
            coinTv?.visibility = View.VISIBLE
            collectSuccessTv?.text = getString(R.string.video_chest_success)
            collectContainerView?.visibility = View.VISIBLE
            val coinText = StringBuilder()
            // A doubled reward gets a decoded suffix after the "+amount" text.
            if (hasDoubleBonus) {
                coinText.append("+$coin" + StringDecoder.decode(byteArrayOf(), ""))
            } else {
                coinText.append("+$coin")
            }
            coinTv?.text = coinText.toString()

            activity?.let {
                Analytics.trackEvent(it, StringDecoder.decode(byteArrayOf(), ""))
            }
            isFirstCheckInToday()
            dailyCollectCount = if (isFirstCheckInToday()) 0 else
                AppHelper.getInt(CashApp.instance, StringDecoder.decode(byteArrayOf(), ""), 0)

            if (doubleRewardEnabled) {
                doubleRewardTv?.visibility = View.VISIBLE
                // The counter only advances when coin is non-zero and doubleRewardEnabled is true.
                AppHelper.setInt(context, StringDecoder.decode(byteArrayOf(), ""), dailyCollectCount + 1)

                // The share view replaces the double button only when level > 0, the target
                // package is installed, and the count is 1 to 3, or is above 3 with the ad not
                // loaded. Count 0 shows the double button. Count 2 shows share. Count 5 shows
                // share only if the ad has not loaded.
                if (AppState.level > 0
                        && AppHelper.isPackageInstalled(CashApp.instance, ShareHelper.targetPackageName1)
                        && (1 <= dailyCollectCount && 3 >= dailyCollectCount || !AdLoader.isLoaded(StringDecoder.decode(byteArrayOf(), "")) && dailyCollectCount > 3)) {

                    doubleRewardTv?.visibility = View.GONE
                    shareRewardView?.let { startBounceAnimation(it) }
                    shareRewardView?.visibility = View.VISIBLE
                    activity?.let { Analytics.trackEvent(it, StringDecoder.decode(byteArrayOf(), "")) }
                } else {
                    shareRewardView?.visibility = View.GONE
                    doubleRewardTv?.visibility = View.VISIBLE
                }
            } else {
                doubleRewardTv?.visibility = View.GONE
                shareRewardView?.visibility = View.GONE
            }
        }
    }

    private fun startBounceAnimation(target: View) {
        // The keyframes run 1 → 1.1 → 0.9 → 1.1 → 1 over 1000 ms, then play back in reverse,
        // endlessly.
        val animator = ObjectAnimator.ofFloat(target, StringDecoder.decode(byteArrayOf(), ""), 1f, 1.1f, 0.9f, 1.1f, 1f)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 1000
        // On each frame the animated value is copied into scaleY, so the vertical scale follows
        // the keyframes.
        animator.addUpdateListener(ScaleYUpdateListener(target))
        animator.start()
        bounceAnimator = animator
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here keeps the infinite animator from running on after the views are
        // destroyed.
        bounceAnimator?.cancel()
    }

    var onCloseCallback: (() -> Unit)? = null
    var onResultListener: ((Boolean) -> Unit)? = null
    private fun rollAndDismiss() {
        val random = Random.Default
        // result falls in 0..99, and only result < AppState.rate goes on. With a rate of 30, a
        // result of 29 continues and 30 closes. A rate ≤ 0 never continues; a rate ≥ 100 always
        // does.
        val result = random.nextInt(100)
        Logger.d(StringDecoder.decode(byteArrayOf(), ""),
                StringDecoder.decode(byteArrayOf(), "") + result + StringDecoder.decode(byteArrayOf(), "") + AppState.rate)
        if (!collectEnabled || result >= AppState.rate) {
            dismissAllowingStateLoss()
            onCloseCallback?.invoke()
            return
        }
        // Both branches dismiss the dialog and call onCloseCallback; the check only decides
        // whether the analytics event is recorded.
        if (FeatureChecker.check(StringDecoder.decode(byteArrayOf(), ""))) {
            dismissAllowingStateLoss()
            onCloseCallback?.invoke()
            activity?.let { Analytics.trackEvent(it, StringDecoder.decode(byteArrayOf(), "")) }
        } else {
            dismissAllowingStateLoss()
            onCloseCallback?.invoke()
        }
    }

    /**
     * Nested without access to the dialog, so it holds only the animated view.
     */
    private class ScaleYUpdateListener(private val target: View) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            target.scaleY = animation.animatedValue as Float
        }
    }

    /**
     * Each lookup runs once, on first access. If rootView is still null at that point, the null
     * result is cached for the life of the dialog.
     */
    private val collectContainerView: View? by lazy {
        rootView?.findViewById<View>(R.id.collectContainerView)
    }
    private val shareRewardView: View? by lazy {
        rootView?.findViewById<View>(R.id.shareRewardView)
    }
    private val containerView: ConstraintLayout? by lazy {
        rootView?.findViewById<ConstraintLayout>(R.id.containerView)
    }
    private val collectButton: CollectButtonView? by lazy {
        rootView?.findViewById<CollectButtonView>(R.id.collectView)
    }
    private val doubleRewardTv: CollectButtonView? by lazy {
        rootView?.findViewById<CollectButtonView>(R.id.doubleRewardTv)
    }
    private val emptyBoxView: View? by lazy {
        rootView?.findViewById<View>(R.id.emptyBoxView)
    }
    private val collectSuccessTv: TextView? by lazy {
        rootView?.findViewById<TextView>(R.id.collectSuccessTv)
    }
    private val collectBgIv: ImageView? by lazy {
        rootView?.findViewById<ImageView>(R.id.collectBgIv)
    }
    private val coinTv: TextView? by lazy {
        rootView?.findViewById<TextView>(R.id.coinTv)
    }
    private val closeIv: ImageView? by lazy {
        rootView?.findViewById<ImageView>(R.id.closeIv)
    }
}
