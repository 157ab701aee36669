/*
 * Shows offerwall tasks built from AppState items, each with a level and a done flag, in a
 * RecyclerView with pull-to-refresh. afterInit refills the shared tasks list and passes it to one
 * adapter. Claim taps go to the view model, and wallet updates come back through walletLiveData to
 * mark matching tasks done and show a collect dialog.
 */
package com.altarel.cash.free.icash.ui.module.offerwall

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import app.audio.Analytics
import app.audio.markDailyCheckIn
import app.catalog.AppState
import app.scene.DataRecord
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseActivity
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.FyberTaskHelperDialog
import strings.StringDecoder
import kotlinx.android.synthetic.main.fyber_task_activity.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FyberTaskActivity : BaseActivity<OfferWallViewModel>() {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val tasks = mutableListOf<DataRecord>()
    private var adapter: OfferwallTaskAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.fyber_task_activity
    }


    override fun bindBackButton() {
        backIv.setOnClickListener {
            finish()
        }
    }


    override fun initData() {
        // Each wallet emission marks tasks whose level equals wallet.balance, then shows a dialog
        // for wallet.credit.
        observeLiveData(viewModel.walletLiveData, { wallet ->
            markTaskDone(wallet.balance)

            val dialog = CollectDialog().apply {
                coin = wallet.credit
            }
            dialog.show(this)

        })
    }

    /**
     * Every task with a matching level is marked, so duplicate levels all change. If none match,
     * only the redraw happens.
     */
    private fun markTaskDone(level: Int) {
        for (it in tasks) {
            if (it.level == level) {
                it.isDone = true
            }
        }
        adapter?.notifyDataSetChanged()

    }

    override fun initView() {
        super.initView()

        Analytics.trackEvent(this, StringDecoder.decode(byteArrayOf(), ""))

        markDailyCheckIn()

        fyberTaskRsv.isNestedScrollingEnabled = false
        fyberTaskRsv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)


        refreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_light, android.R.color.holo_red_light,
            android.R.color.holo_orange_light
        )
        // The 3-second sleep runs off the UI thread. afterInit and clearing the spinner run back
        // on the UI thread because they touch views.
        refreshLayout.setOnRefreshListener {
            // Wait in the background before reloading the task list on the UI thread
            doAsync {
                Thread.sleep(3000L)
                uiThread {
                    afterInit()
                    refreshLayout.isRefreshing = false

                }
            }
        }


    }

    override fun initListeners() {
        super.initListeners()
        fyberHelperIv.setOnClickListener {
            Analytics.trackEvent(this, StringDecoder.decode(byteArrayOf(), ""))
            FyberTaskHelperDialog().show(this)
        }
    }

    override fun afterInit() {
        super.afterInit()
        tasks.clear()
        for (dataRecord in AppState.items) {
            // A null session wallet gives balance 0. Resetting isDone first stops a refresh from
            // keeping stale flags, and a null levels list leaves every task undone.
            dataRecord.updateLevel(AppState.session.wallet?.balance ?: 0)
            dataRecord.isDone = false

            val levels = AppState.wallet.levels
            levels?.forEach {
                if (dataRecord.level == it) {
                    dataRecord.isDone = true
                }
            }
            tasks.add(dataRecord)
        }


        updateAdapter()


        viewModel.requestOfferwallConfig()
    }


    private fun updateAdapter() {
        loadingView.visibility = View.GONE
        // The first call creates the adapter. Later calls only redraw, since the adapter already
        // holds the tasks list.
        if (adapter == null) {
            adapter = OfferwallTaskAdapter(this, tasks).apply {
                clickListener = object : OfferwallTaskAdapter.OnTaskClickListener {
                    override fun onTaskClick(view: View, position: Int, isClaim: Boolean) {
                        if (isClaim) {
                            // position indexes tasks directly, so this assumes the adapter shows
                            // tasks in list order.
                            viewModel.claimTaskReward(tasks[position].level)
                        } else {
                            finish()
                        }
                    }

                }
            }
            fyberTaskRsv.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }

    }


}
