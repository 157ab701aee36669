/*
 * Shows a leave-the-app confirmation dialog with the user's credit, a coin progress bar and a
 * banner ad. onActivityCreated starts the banner load, then reads credit from
 * WelcomeViewModel.welcomeData and builds highlighted text. The accessor decides whether that text
 * shows a converted cash amount or a plain coin count. Only the no button invokes exitCallback
 * before dismissing; yes and close only dismiss. Views come from lazy rootView lookups, while
 * getViewById keeps its own id cache that onDestroyView clears.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CoinProgressBar
import app.audio.AppHelper
import strings.StringDecoder
import adkit.AdBannerHelper
import adkit.AdView
import adkit.AdListener

class ExitDialog: IBaseDialog() {

    // Invoked when the user taps the no button (leave the app), before the dialog is dismissed
    var exitCallback: (() -> Unit)? = null

    /**
     * Each lazy view is looked up in rootView on first access. That result, null included, is then
     * kept for the life of this dialog instance.
     */
    private val progressBar by lazy {
        rootView?.findViewById<CoinProgressBar?>(R.id.progressView)
    }
    private val yesButton by lazy {
        rootView?.findViewById<View?>(R.id.yesButton)
    }
    private val noButton by lazy {
        rootView?.findViewById<View?>(R.id.noButton)
    }
    private val myCoinTextView by lazy {
        rootView?.findViewById<TextView?>(R.id.myCoinTv)
    }
    private val closeButton by lazy {
        rootView?.findViewById<View?>(R.id.closeIv)
    }

    /**
     * The banner is loaded into this container; the listener shows it on load and hides it on
     * failure.
     */
    private val bannerAdView by lazy {
        rootView?.findViewById<FrameLayout?>(R.id.bannerAdView)
    }

    private val adHelper = AdBannerHelper()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The banner request is started before, and independently of, the credit data below.
        initAdHelper()

        val summary = WelcomeViewModel.welcomeData
        // Credit falls back to 0 when the welcome data or its detail is missing, so the text and
        // progress still render.
        val credit = summary?.detail?.credit ?: 0

        // In the enabled branch, the shown amount is credit multiplied by getRatio() and formatted
        // by AppHelper, rather than the raw coin count.
        if (CashApp.accessor.isEnabled()) {
            val cashStr = StringDecoder.decode(byteArrayOf(), "") + AppHelper.formatNumber(credit * CashApp.accessor.getRatio()) + StringDecoder.decode(byteArrayOf(), "")
            val raw = getString(R.string.sign_up_info, cashStr)
            val content = SpannableString(raw)
            val foregroundColorSpan = ForegroundColorSpan(resources.getColor(R.color.exit_coins_highlight))
            content.setSpan(
                foregroundColorSpan, raw.indexOf(StringDecoder.decode(byteArrayOf(), "")), raw.indexOf(StringDecoder.decode(byteArrayOf(), "")) + cashStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            myCoinTextView?.text = content
        } else {
            // The plain branch formats credit into earnings_coins_only, then embeds that in
            // sign_up_info. For example, credit 120 gives a coin string that is placed inside the
            // sentence.
            val coinStr = getString(R.string.earnings_coins_only, credit)
            val raw = getString(R.string.sign_up_info, coinStr)
            val content = SpannableString(raw)
            val foregroundColorSpan = ForegroundColorSpan(resources.getColor(R.color.exit_coins_highlight))
            // The span starts at the first occurrence of coinStr and covers coinStr.length
            // characters. SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the color,
            // but not text inserted at the end.
            content.setSpan(
                foregroundColorSpan, raw.indexOf(coinStr), raw.indexOf(coinStr) + coinStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            myCoinTextView?.text = content
        }

        // The progress bar gets the raw credit in both branches, never the converted amount.
        progressBar?.setProgress(credit)

        yesButton?.setOnClickListener {
            dismiss()
        }

        noButton?.setOnClickListener {
            // The callback runs before dismiss. When no callback is set, this button only
            // dismisses.
            exitCallback?.invoke()
            dismiss()
        }

        closeButton?.setOnClickListener {
            dismiss()
        }
    }

    private fun initAdHelper() {
        // The listener only toggles container visibility; click, impression and dismiss events are
        // ignored.
        adHelper.setListener(object: AdListener {
            override fun onAdLoaded(view: View?, ad: AdView<*>?) {
                bannerAdView?.visibility = View.VISIBLE
            }

            override fun onAdFailed(
                view: View?,
                ad: AdView<*>?,
                error: Any?,
                message: String?
            ) {
                bannerAdView?.visibility = View.GONE
            }

            override fun onAdClicked(view: View?, ad: AdView<*>?) {
            }

            override fun onAdImpression(view: View?, ad: AdView<*>?) {
            }

            override fun onAdDismissed(view: View?, ad: AdView<*>?) {
            }

        })

        // The banner is made closeable and auto-refreshing, then attached to the lazily found
        // container.
        adHelper.load(StringDecoder.decode(byteArrayOf(), ""), false)
            .setCloseable(true)
            .setAutoRefresh(true)
            .into(bannerAdView)
    }

    override fun getLayoutResId(): Int {
        return R.layout.exit_dialog
    }

    // Views looked up in the fragment's view, kept until the view is destroyed
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Empties the map but keeps it allocated, so the next getViewById call refills it.
     */
    override fun clearViews() {
        viewCache?.clear()
    }

    /**
     * Creates the cache on first use and returns a stored entry when present. A miss or a stored
     * null triggers a fresh findViewById on the fragment's view. For example, a second call for
     * closeIv returns the stored view. When the fragment has no view, this returns null without
     * caching.
     */
    override fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super.onDestroyView drops the cached references to the destroyed view
        // hierarchy.
        clearViews()
    }
}
