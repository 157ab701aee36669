/*
 * Shows the credit history in a lazily loaded tab. When the base class runs its visibility check,
 * the fragment shows a spinner and asks MyInfoModel for history. The observed historyLiveData then
 * feeds showItems, which fills the RecyclerView or shows an empty message. It reuses the credit
 * history layout and hides two of its views.
 */
package com.altarel.cash.free.icash.ui.module.mine

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseLazyFragment
import kotlinx.android.synthetic.main.credit_history_activity.*
import app.model.Transaction

class MyBalanceFragment : BaseLazyFragment<MyInfoModel>() {

    /**
     * Each check sends a new request, so the list is loaded again every time.
     */
    override fun onVisibilityChecked() {
        showLoading()
        viewModel.requestHistory()
    }

    override fun initViews() {
        // Each value that arrives replaces the whole list on screen.
        observeData(viewModel.historyLiveData, {
            showItems(it)
        })
    }

    override fun initListeners() {
        super.initListeners()

        // Hides the cash and status views of the shared layout, which this tab does not use.
        cashTv.visibility = View.GONE
        statusTv.visibility = View.GONE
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
     * The adapter holds this same list object, so clearing and refilling it and then notifying
     * updates the view without making a new adapter.
     */
    private var items: MutableList<Transaction> = ArrayList()
    private var adapter:HistoryAdapter?=null
    private fun showItems(list:List<Transaction>) {
        hideLoading()
        items.clear()
        items.addAll(list)
        // The first result sets up the layout manager and adapter; later results only notify.
        if (adapter==null) {
            historyRsv.layoutManager= LinearLayoutManager(context)
            adapter= HistoryAdapter(context!!,items)
            historyRsv.adapter=adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
        // If the list is empty, the empty text shows over the blank list; otherwise the view
        // scrolls back to the first item.
        if (list.size==0) {
            emptyTv.text=getString(R.string.empty_balance)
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
