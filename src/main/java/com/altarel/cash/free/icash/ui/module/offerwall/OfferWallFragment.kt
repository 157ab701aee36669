/*
 * Shows an offer wall in two lists: a two-column grid of big-win tasks that the fragment builds
 * itself from AppState, and a linear list of top tasks that arrive through the view model. Heavy
 * setup waits until the fragment is first shown to the user. At that point setUserVisibleHint sets
 * up the views, loads the big-win tasks and creates the package receiver, once only. Tapjoy and
 * Supersonic helpers are created in onActivityCreated, each only when its tag is in AppState.tags.
 * Big-win clicks are routed by banner title. LiveData observers fill the top-task list and open a
 * collect dialog for a big-win banner whose matching item reaches state 2.
 */
package com.altarel.cash.free.icash.ui.module.offerwall

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.receiver.PackageReceiver
import com.altarel.cash.free.icash.ui.base.BaseFragment
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.OfferTaskDialog
import com.altarel.cash.free.icash.ui.module.AdVideoTaskActivity
import com.altarel.cash.free.icash.ui.view.ItemSpaceDecoration
import com.tapjoy.Tapjoy

import app.audio.AppHelper
import app.audio.Analytics
import app.audio.checkTagged
import app.audio.markDailyCheckIn
import app.catalog.AppState
import app.model.Banner
import app.scene.OfferInfo
import app.tapjoy.AdLauncher
import app.tapjoy.SupersonicOfferwall
import app.tapjoy.TapjoyProvider

import strings.StringDecoder
import navigation.ActivityLauncher

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.dip

class OfferWallFragment : BaseFragment<OfferWallViewModel>() {

    /**
     * Created on the first updateBigWinList call with bigWinTasks. Later changes to that list are
     * shown only through notifyDataSetChanged.
     */
    private var bigWinAdapter: FyberWallAdapter? = null
    private var topTaskAdapter: LinearOfferAdapter? = null

    /**
     * Stays null unless the tag check in onActivityCreated passed. onStop uses this null check to
     * decide whether to call Tapjoy.onActivityStop.
     */
    var tapjoyOfferHelper: TapjoyProvider? = null
        private set
    var supersonicOfferwall: SupersonicOfferwall? = null
        private set

    private var packageReceiver: PackageReceiver? = null


    /**
     * Rebuilt by loadBigWinTasks. The click listener and the collect dialog index or match into
     * it, so its order must match what the adapter shows.
     */
    private val bigWinTasks: MutableList<Banner> = ArrayList()
    /**
     * Holds a copy of the latest response's offers. TopTaskClickListener reads it by position when
     * an item is clicked.
     */
    private val topTasks: MutableList<OfferInfo> = ArrayList()

    /**
     * Comes from the latest response header. It stays null until the first response, and until
     * then dismissing a top-task dialog opens nothing.
     */
    private var offerUrl: String? = null

    /**
     * Guards the first-visibility setup so it runs once. Without it, each time the fragment became
     * visible another item decoration and another refresh listener would be added, and the
     * receiver would be recreated.
     */
    private var pendingInit = true


    override fun initData() {
        observeLiveData(viewModel.responseLiveData, {
            offerUrl = it.header.url
            renderTopTasks(it.offers)
        })

        // Any emitted message is rendered as an empty list, which hides topTaskRsv and shows
        // topTaskTipTv.
        observeLiveData(viewModel.messageLiveData, {
            renderTopTasks(arrayListOf())
        })

        // State 2 is the same value that loadBigWinTasks treats as a completed record. Items with
        // any other state are ignored.
        observeLiveData(viewModel.itemLiveData, { item ->
            if (item.state == 2) {

                // The loop walks a copy, so removeBigWinTask changing bigWinTasks later cannot
                // affect this iteration. Every banner whose name matches gets its own dialog.
                val bigWinList = ArrayList<Banner>()
                bigWinList.addAll(bigWinTasks)
                bigWinList.forEach {
                    if (it.name == item.name) {

                        val collectDialog = CollectDialog()
                        // The coin amount shown comes from the banner's sortOrder.
                        collectDialog.coin = it.sortOrder
                        // The banner is removed only when the dialog closes, not when it opens.
                        collectDialog.onCloseCallback = {
                            removeBigWinTask(it)
                        }
                        collectDialog.show(activity)
                    }
                }
            }
        })
    }

    /**
     * Removes the first element equal to banner, then redraws the whole grid.
     */
    private fun removeBigWinTask(banner: Banner) {
        bigWinTasks.remove(banner)
        bigWinAdapter?.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()

        if (AppState.tags.contains(StringDecoder.decode(byteArrayOf(), ""))) Tapjoy.onActivityStart(activity)
    }

    override fun onStop() {
        super.onStop()

        // Pairs with Tapjoy.onActivityStart in onStart. The stop call is skipped when no helper
        // was created.
        if (tapjoyOfferHelper != null) Tapjoy.onActivityStop(activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (AppState.tags.contains(StringDecoder.decode(byteArrayOf(), ""))) {
            // The helper is connected straight away, so the placement can be shown later by the
            // big-win click handler.
            tapjoyOfferHelper = TapjoyProvider(activity as AppCompatActivity, StringDecoder.decode(byteArrayOf(), ""), 0)
            tapjoyOfferHelper?.connect()
        }

        if (AppState.tags.contains(StringDecoder.decode(byteArrayOf(), ""))) {
            supersonicOfferwall = SupersonicOfferwall(activity as AppCompatActivity)
            supersonicOfferwall?.initOfferwall()
        }
    }

    /**
     * Every other view lookup goes through requireView(), which throws IllegalStateException if
     * called before this view exists or after it is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fyber_wall_activity, container, false)
    }

    private fun setupViews() {
        // Records the daily check-in whenever this setup runs, which is at most once per fragment
        // instance.
        markDailyCheckIn()

        requireView().findViewById<RecyclerView>(R.id.bigWinRsv).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.topTaskRsv).isNestedScrollingEnabled = false

        requireView().findViewById<RecyclerView>(R.id.bigWinRsv).layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.topTaskRsv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The 8dp gap is converted to pixels. The 2 passed to the decoration matches the grid's
        // two spans.
        val gapSize = requireActivity().dip(8)
        requireView().findViewById<RecyclerView>(R.id.bigWinRsv).addItemDecoration(ItemSpaceDecoration(gapSize, 2))
        requireView().findViewById<RecyclerView>(R.id.topTaskRsv).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light)
        // A pull waits 3 seconds on a background thread, then reloads the big-win tasks on the UI
        // thread and stops the spinner. Top tasks refresh only if loadBigWinTasks requests the
        // offerwall config.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            doAsync {
                Thread.sleep(3000)
                uiThread {
                    loadBigWinTasks()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                }
            }
        }
    }

    private fun loadBigWinTasks() {
        // The list is cleared first, so each load fully replaces the previous contents.
        bigWinTasks.clear()

        // Up to three provider entries are added first, each only when its tag is present. Their
        // titles are matched again in the click listener.
        if (AppState.tags.contains(StringDecoder.decode(byteArrayOf(), ""))) bigWinTasks.add(Banner().apply { title = StringDecoder.decode(byteArrayOf(), "") })
        if (AppState.tags.contains(StringDecoder.decode(byteArrayOf(), ""))) bigWinTasks.add(Banner().apply { title = StringDecoder.decode(byteArrayOf(), "") })
        if (AppState.tags.contains(StringDecoder.decode(byteArrayOf(), ""))) bigWinTasks.add(Banner().apply { title = StringDecoder.decode(byteArrayOf(), "") })

        // An AppState offer is kept only if the package named by its linkType is not installed and
        // no record with the same name has state 2. For example, an uninstalled offer with a
        // record in state 2 is skipped, while one with no record at all is added.
        AppState.offers.forEach { option ->
            var completed = false

            if (!AppHelper.isPackageInstalled(context, option.linkType)) {
                AppState.records.forEach {
                    if (it.name == option.name && it.state == 2) completed = true
                }

                if (!completed) {
                    bigWinTasks.add(option)
                }
            }
        }

        updateBigWinList()

        // The result returns asynchronously through responseLiveData or, on failure,
        // messageLiveData.
        if (AppState.tags.contains(StringDecoder.decode(byteArrayOf(), ""))) viewModel.requestOfferwallConfig()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Reports each visibility change through checkTagged, with the boolean appended to the
        // second decoded string.
        checkTagged(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + isVisibleToUser)

        if (isVisibleToUser && pendingInit) {
            pendingInit = false

            setupViews()

            loadBigWinTasks()

            registerPackageReceiver()
        }
    }

    private fun renderTopTasks(offers: List<OfferInfo>) {
        // The size check only passes for an empty list, since a size can't be negative. An empty
        // list shows the tip text instead of the list.
        if (offers.size <= 0) {
            requireView().findViewById<RecyclerView>(R.id.topTaskRsv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.topTaskTipTv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.topTaskRsv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.topTaskTipTv).visibility = View.GONE

            // The offers are copied into topTasks rather than kept as given, so the click listener
            // indexes the list the adapter was built with.
            topTasks.clear()
            topTasks.addAll(offers)
            updateTopTaskAdapter(topTasks)
        }
    }

    private fun updateBigWinList() {
        // Loading is hidden as soon as any list is ready, even an empty one.
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.bigWinView).visibility = View.VISIBLE

        if (bigWinAdapter == null) {
            // If the fragment has no activity, the adapter stays null and the next call tries to
            // create it again.
            bigWinAdapter = activity?.let { FyberWallAdapter(it, bigWinTasks) }


            bigWinAdapter?.listener = object : OfferClickListener {
                override fun onClick(view: View, position: Int) {

                    context?.let {
                        Analytics.trackEventWithValue(it, StringDecoder.decode(byteArrayOf(), ""), bigWinTasks[position].title)
                    }

                    // Titles are compared in order. The first three branches match the provider
                    // entries added in loadBigWinTasks, and a fourth title opens
                    // AdVideoTaskActivity. Every other banner is treated as a regular offer.
                    if (bigWinTasks[position].title == StringDecoder.decode(byteArrayOf(), "")) {

                        AdLauncher(activity as AppCompatActivity).showAd()
                    } else if (bigWinTasks[position].title == StringDecoder.decode(byteArrayOf(), "")) {

                        tapjoyOfferHelper?.showPlacement()
                    } else if (bigWinTasks[position].title == StringDecoder.decode(byteArrayOf(), "")) {

                        supersonicOfferwall?.launch()
                    } else if (bigWinTasks[position].title == StringDecoder.decode(byteArrayOf(), "")) {

                        ActivityLauncher.launch(requireActivity(), AdVideoTaskActivity::class.java)
                    } else {

                        // The view model is told about the click before the task dialog opens for
                        // the same banner.
                        viewModel.onOfferClicked(bigWinTasks[position])
                        val offerTaskDialog = OfferTaskDialog()
                        offerTaskDialog.topTitleText = getString(R.string.big_win)
                        offerTaskDialog.taskInfo = bigWinTasks[position]
                        offerTaskDialog.show(activity)
                    }
                }
            }

            requireView().findViewById<RecyclerView>(R.id.bigWinRsv).adapter = bigWinAdapter
        } else {
            bigWinAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * items is used only when the adapter is first created. Later calls just notify, relying on
     * the caller having updated topTasks.
     */
    private fun updateTopTaskAdapter(items: List<OfferInfo>) {
        if (topTaskAdapter == null) {
            topTaskAdapter = activity?.let { LinearOfferAdapter(it, items) }
            topTaskAdapter?.listener = TopTaskClickListener(this)
            requireView().findViewById<RecyclerView>(R.id.topTaskRsv).adapter = topTaskAdapter
        } else {
            topTaskAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Declared as a nested class, so it keeps an explicit fragment reference instead of an
     * implicit one.
     */
    class TopTaskClickListener(private val fragment: OfferWallFragment) : OfferClickListener {
        override fun onClick(view: View, position: Int) {
            val offerTaskDialog = OfferTaskDialog()
            offerTaskDialog.topTitleText = fragment.getString(R.string.top_task)
            offerTaskDialog.offerInfo = fragment.topTasks[position]
            // The browser opens only when the dialog is dismissed and offerUrl has been set.
            offerTaskDialog.dismissCallback = {
                fragment.offerUrl?.let { AppHelper.openBrowser(offerTaskDialog.context, it) }
            }
            offerTaskDialog.show(fragment.activity)
        }
    }


    private fun registerPackageReceiver() {
        // Stays null when the fragment is detached.
        packageReceiver = context?.let { PackageReceiver(it) }
    }


    override fun onDestroy() {
        super.onDestroy()

        // The receiver is unregistered only if one was created.
        if (packageReceiver != null) activity?.unregisterReceiver(packageReceiver)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
