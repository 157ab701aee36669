/*
 * Runs the games tab: a list of games plus a video-chest counter, a lucky-spin counter, a banner
 * ad and app wall buttons. Remaining counts and countdown start times come from the static
 * MainViewModel.balanceEntries map. Each welcomeLiveData emission and each onResume copies them
 * into the two counters and into gameItems, and refreshGameList sorts and reorders that list in
 * place for the adapter. onPostCreate routes all clicks to onClick, which opens an activity or
 * drives the host MainActivity's pager and drawer. onActivityCreated builds the app wall manager
 * and starts an offer request.
 */
package com.altarel.cash.free.icash.ui.module.game

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseFragment
import com.altarel.cash.free.icash.ui.base.BaseViewModel
import com.altarel.cash.free.icash.ui.module.AdVideoActivity
import com.altarel.cash.free.icash.ui.module.battleground.BattleGroundActivity
import com.altarel.cash.free.icash.ui.module.bird.CashBirdActivity
import com.altarel.cash.free.icash.ui.module.fishing.GoFishingActivity
import com.altarel.cash.free.icash.ui.module.fruitslot.FruitSlotActivity
import com.altarel.cash.free.icash.ui.module.jumps.JumpingBearActivity
import com.altarel.cash.free.icash.ui.module.luckyspin.LuckySpinActivity
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel

import app.catalog.AppState
import app.scene.LevelInfo
import app.tapjoy.AppwallManager

import ad.adapters.AppLogger

import offers.AdRequestBuilder

import strings.StringDecoder

import navigation.ActivityLauncher

import adkit.AdBannerHelper
import adkit.AdView
import adkit.AdListener

import kotlinx.android.synthetic.main.game_fragment.*

class GameFragment : BaseFragment<BaseViewModel>(), View.OnClickListener {

    private var TAG = StringDecoder.decode(byteArrayOf(), "")
    // One helper serves every resume; setupBannerAd replaces its listener and starts a new load
    // each time.
    private var bannerAdHelper = AdBannerHelper()

    // Resolves the MainViewModel scoped to the host activity, so this fragment shares its state.
    // If the fragment is detached on first access, lazy keeps that null for the fragment's
    // lifetime.
    private val mainViewModelLazy by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(MainViewModel::class.java)
        }
    }
    // Eleven entries. Only the first five name a target activity class. GameAdapter receives this
    // same list instance, so in-place sorting and moving show up after notifyDataSetChanged.
    private val gameItems = arrayListOf(
        LevelInfo(1, StringDecoder.decode(byteArrayOf(), ""), false, R.drawable.crash_birds, CashBirdActivity::class.java),
        LevelInfo(2, StringDecoder.decode(byteArrayOf(), ""), false, R.drawable.jumping_bear, JumpingBearActivity::class.java),
        LevelInfo(3, StringDecoder.decode(byteArrayOf(), ""), true, R.drawable.go_fishing, GoFishingActivity::class.java),
        LevelInfo(4, StringDecoder.decode(byteArrayOf(), ""), true, R.drawable.battle_ground, BattleGroundActivity::class.java),
        LevelInfo(5, StringDecoder.decode(byteArrayOf(), ""), true, R.drawable.christmas_slot, FruitSlotActivity::class.java),
        LevelInfo(6, StringDecoder.decode(byteArrayOf(), ""), false,
            R.drawable.game_scene_desert),
        LevelInfo(7, StringDecoder.decode(byteArrayOf(), ""), false,
            R.drawable.game_scene_forest),
        LevelInfo(8, StringDecoder.decode(byteArrayOf(), ""), false,
            R.drawable.game_scene_beach),
        LevelInfo(9, StringDecoder.decode(byteArrayOf(), ""), false,
            R.drawable.game_scene_city),
        LevelInfo(10, StringDecoder.decode(byteArrayOf(), ""), false,
            R.drawable.game_scene_neon),
        LevelInfo(11, StringDecoder.decode(byteArrayOf(), ""), false,
            R.drawable.game_scene_space)
    )

    // Built on the first refresh that has a context. If context was null then, a later refresh
    // tries again.
    private var adapter: GameAdapter? = null
    // Stays null until setupAdHelper runs with a context, and the click handlers tolerate that
    // with safe calls.
    private var appwallManager: AppwallManager? = null

    // Each welcomeLiveData emission redraws both counters and the list. If the view model or its
    // live data is null, only onResume refreshes them.
    override fun initData() {
        getMainViewModel()?.welcomeLiveData?.let {
            observeLiveData(it, {
                updateChestView()
                updateLuckySpinView()
                refreshGameList()
            })
        }
    }

    @SuppressLint("")
    private fun updateChestView() {
        // If the chest entry is missing from balanceEntries, the chest views keep whatever they
        // showed before.
        MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]?.let {
            coolingTimeView.startCountDown(it.startTime)
            gameNumView.text =
                "${it.left}${StringDecoder.decode(byteArrayOf(), "")}"
            // At zero the overlay appears. Its empty listener makes it clickable, so taps on it
            // are consumed.
            if (it.left == 0) {
                loadMoreView.visibility = View.VISIBLE
                loadMoreView.setOnClickListener {
                }
            } else {
                loadMoreView.visibility = View.GONE
            }
            // The label text depends on the app mode: the money string in cash mode, otherwise the
            // coins string.
            if (CashApp.isCashMode()) {
                videoChestMaxTv.text =
                    context?.getString(
                        R.string.game_add_money,
                        StringDecoder.decode(byteArrayOf(), "")
                    )
            } else {
                videoChestMaxTv.text =
                    context?.getString(
                        R.string.game_add_coins,
                        StringDecoder.decode(byteArrayOf(), "")
                    )
            }
        }
    }

    @SuppressLint("")
    private fun updateLuckySpinView() {
        // Mirrors updateChestView for the lucky-spin entry. The countdown gets an extra true flag.
        MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]?.let {
            luckySpinTimeView.startCountDown(it.startTime, true)
            // Shows the remaining count followed directly by the maximum from the quota
            // preferences.
            luckySpinNumView.text =
                "${it.left}${AppState.preferences.quota.max}"
            if (it.left == 0) {
                luckySpinCoolingView.visibility = View.VISIBLE
                luckySpinCoolingView.setOnClickListener {
                }
            } else {
                luckySpinCoolingView.visibility = View.GONE
            }
            if (CashApp.isCashMode()) {
                luckySpinMaxTv.text =
                    context?.getString(
                        R.string.game_add_money,
                        StringDecoder.decode(byteArrayOf(), "")
                    )
            } else {
                luckySpinMaxTv.text =
                    context?.getString(
                        R.string.game_add_coins,
                        StringDecoder.decode(byteArrayOf(), "")
                    )
            }
        }
    }

    // Runs once, from onActivityCreated. With no uid, no offer request is started. activity!!
    // throws if the fragment is detached.
    private fun setupAdHelper() {
        appwallManager = context?.let { AppwallManager(it) }
        CashApp.uid?.let {
            AdRequestBuilder.create(
                StringDecoder.decode(byteArrayOf(), ""),
                activity!!
            )
                .userId(it)
                .setPlacement(StringDecoder.decode(byteArrayOf(), ""))
                .start()

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.game_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupAdHelper()
    }

    private fun refreshGameList() {
        // Re-sorting by level first means a game whose count comes back above zero returns to its
        // level position.
        if (gameItems.size > 1) {
            gameItems.sortWith(kotlin.Comparator { o1, o2 ->
                return@Comparator compareValues(o1.level, o2.level)
            })
        }
        // games without plays left are moved to the end of the list
        val removeList = mutableListOf<LevelInfo>()
        // Only items with a matching balance entry get new counts. The rest keep their previous
        // left value.
        gameItems.forEach {
            MainViewModel.balanceEntries[it.name]?.let { rg ->
                it.left = rg.left
                it.incTime = rg.startTime
            }
            if (it.left == 0) {
                removeList.add(it)
            }
        }
        // Games at zero move to the end in level order. For example, if levels 2 and 5 are at
        // zero, the order becomes 1, 3, 4, 6…11, 2, 5.
        gameItems.removeAll(removeList)
        gameItems.addAll(removeList)

        // The adapter and the RecyclerView setup happen once; later calls only notify the adapter
        // of changes.
        if (adapter == null) {
            adapter = context?.let {
                GameAdapter(it, gameItems)
            }
            gamesRv.adapter = adapter
            gamesRv.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            gamesRv.isNestedScrollingEnabled = false
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setupBannerAd() {
        // The banner is shown on load and hidden on failure. Clicked, shown and closed events do
        // nothing.
        bannerAdHelper.listener = object : AdListener {
            override fun onLoaded(adView: View?, adItem: AdView<*>?) {
                bannerAdView.visibility = View.VISIBLE
            }

            override fun onFailed(adView: View?, adItem: AdView<*>?, bid: Any?, s: String?) {
                bannerAdView.visibility = View.GONE
            }

            override fun onClicked(adView: View?, adItem: AdView<*>?) {

            }

            override fun onShown(adView: View?, adItem: AdView<*>?) {

            }

            override fun onClosed(adView: View?, adItem: AdView<*>?) {
            }

        }
        // Hidden until onLoaded fires, so a failed or pending load takes no space.
        bannerAdView.visibility = View.GONE
        // Loads with auto-refresh and a close control, rendering into bannerAdView.
        bannerAdHelper.load(StringDecoder.decode(byteArrayOf(), ""), false)
            .setAutoRefresh(true)
            .setCloseable(true)
            .into(bannerAdView)
    }

    // Refreshing on every resume picks up balance changes made while a game or ad activity was in
    // front.
    override fun onResume() {
        super.onResume()
        setupBannerAd()
        refreshGameList()
        updateChestView()
        updateLuckySpinView()
    }

    // Every button goes to this fragment's onClick, which dispatches on view id.
    override fun onPostCreate() {
        super.onPostCreate()
        inviteIv.setOnClickListener(this)
        videoChestView.setOnClickListener(this)
        luckSpinView.setOnClickListener(this)
        menuIv.setOnClickListener(this)
        mpAppWallView.setOnClickListener(this)
        mbAppWallView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // Every click is reported first, including ids that match no branch.
        CashApp.clickNotifier().notifyClick()

        when (v?.id) {
            R.id.luckSpinView -> {
                ActivityLauncher.launch(
                    requireActivity(),
                    LuckySpinActivity::class.java
                )
            }
            // Switches the main pager to page index 3. The cast throws if the host is not a
            // MainActivity.
            R.id.inviteIv -> {
                (activity as MainActivity).findViewById<ViewPager>(R.id.mainViewPager).currentItem = 3
            }
            // Passes a log-tag extra so the video activity receives the source under
            // AppLogger.logTag.
            R.id.videoChestView -> {
                ActivityLauncher.launch(
                    requireActivity(),
                    AdVideoActivity::class.java,
                    AppLogger.logTag to StringDecoder.decode(byteArrayOf(), "")
                )
            }
            // Opens the host's navigation drawer from the start edge, again assuming a
            // MainActivity host.
            R.id.menuIv -> {
                (activity as MainActivity).findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
            }
            // If appwallManager is null, neither app wall button does anything.
            R.id.mpAppWallView -> {
                appwallManager?.showAppwall()
            }
            R.id.mbAppWallView -> {
                appwallManager?.openWall()
            }
        }
    }

    // Returns the cached lazy value, null when the first lookup happened without an activity.
    private fun getMainViewModel(): MainViewModel? {
        return mainViewModelLazy
    }

    // Adds nothing beyond the superclass teardown.
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
