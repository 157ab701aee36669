/*
 * Shows the user's credit in a label inflated from a layout, set first from the welcome data and
 * then updated through setCredit. In cash mode the text is a coloured converted amount followed by
 * the raw credit; otherwise it is just the credit. Each instance is in MainViewModel.coinViews
 * only while it is attached to a window.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import util.formatNumber

class CoinTextView : FrameLayout {
    private var rootView: View? = null

    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // Inflating into this frame first means iconCountTv exists before setCredit looks it up;
        // missing welcome data shows as 0.
        rootView = View.inflate(context, R.layout.icon_text_view, this)
        setCredit(WelcomeViewModel.welcomeData?.detail?.credit ?: 0)
    }

    fun setCredit(credit: Int) {
        if (CashApp.accessor.isCashMode()) {
            val grantTotal = f.a_2.c(byteArrayOf(), "") + (credit * CashApp.accessor.getCashRate()).formatNumber()
            val ss = SpannableString(grantTotal + f.a_2.c(byteArrayOf(), "") + credit)
            // Only the converted prefix gets the cash colour; the span ends at grantTotal.length,
            // leaving the separator and raw credit in the default colour.
            ss.setSpan(ForegroundColorSpan(resources.getColor(R.color.coin_text_cash))
                    , 0, grantTotal.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            (findCachedViewById(R.id.iconCountTv) as TextView).text = ss
        } else {
            (findCachedViewById(R.id.iconCountTv) as TextView).text = "$credit"
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal on detach, so the shared list holds no detached instance of this
        // view.
        MainViewModel.coinViews.add(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MainViewModel.coinViews.remove(this)
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Looks each id up once and reuses the result; a null result is stored but still reads back as
     * a miss, so an absent id is searched again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
