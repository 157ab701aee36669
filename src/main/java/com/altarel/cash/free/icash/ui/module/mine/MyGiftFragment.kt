/*
 * Shows the user's redeemed gifts in a lazily loaded tab, using the same layout as the balance
 * history. A visibility check shows the spinner and requests the redeem history from MyInfoModel.
 * redeemLiveData then passes each result to showItems, which updates one shared list behind a
 * RedeemAdapter or shows the empty gifts message.
 */
package com.altarel.cash.free.icash.ui.module.mine

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseLazyFragment
import kotlinx.android.synthetic.main.credit_history_activity.*
import app.model.ExchangeRate

class MyGiftFragment : BaseLazyFragment<MyInfoModel>() {

    override fun onVisibilityChecked() {
        // Runs on every visibility check, so each one sends a new redeem history request.
        showLoading()
        viewModel.requestRedeemHistory()
    }

    override fun initViews() {
        // Each value from redeemLiveData replaces what is shown.
        observeData(viewModel.redeemLiveData, {
            showItems(it)
        })
    }

    override fun initListeners() {
        super.initListeners()

        // Hides the title, amount and value views of the shared layout, which this tab does not
        // need.
        titleTv.visibility = View.GONE
        amountTv.visibility = View.GONE
        valueTv.visibility = View.GONE
    }

    override fun loadLazyData() {

    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    /**
     * The adapter is built around this list object, so it must be changed in place rather than
     * reassigned, or the adapter would keep showing the old data.
     */
    private var items: MutableList<ExchangeRate> = ArrayList()
    private var adapter: RedeemAdapter?=null
    private fun showItems(list: List<ExchangeRate>) {
        hideLoading()
        items.clear()
        items.addAll(list)
        // Only the first result creates the adapter and layout manager; after that the filled list
        // just triggers notifyDataSetChanged.
        if (adapter==null) {
            historyRsv.layoutManager= LinearLayoutManager(context)
            adapter= RedeemAdapter(context!!,items)
            historyRsv.adapter=adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
        // An empty result shows the empty gifts text; otherwise the empty text is hidden and the
        // view scrolls back to the first item.
        if (list.size==0) {
            emptyTv.text=getString(R.string.empty_gifts)
            emptyTv.visibility=View.VISIBLE
        } else {
            historyRsv.scrollToPosition(0)
            emptyTv.visibility=View.GONE
        }
    }

    override val layoutId: Int get() {
        return R.layout.credit_history_activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
