/*
 * Runs the main screen: a ViewPager of tabs paired with a bottom navigation bar, a side drawer of
 * settings switches, and dialogs raised by the view model's LiveData. initListeners builds the
 * status bar, pager, drawer and bottom bar in that order, and afterInit then handles the push
 * token and the launch extra. The pager and the bottom bar stay in step both ways: picking a tab
 * sets the page, and settling on a page checks the menu item at the same index. The floating view
 * is shown only for page 1, whether that page is reached by the nav_fyber tab or by request code
 * 1009.
 */
package com.altarel.cash.free.icash.ui.module.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseActivity
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.DailyCheckInDialog
import com.altarel.cash.free.icash.ui.dialog.ExitDialog
import com.altarel.cash.free.icash.ui.dialog.RatingStarDialog
import com.altarel.cash.free.icash.ui.module.NativeAdActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CoinCountdownView
import com.altarel.cash.free.icash.ui.view.FyberFloatView
import ads.interstitial.AdManager
import ad.adapters.AdsSettings
import app.request.UserProfile
import app.catalog.AppState
import app.audio.Analytics
import app.audio.AppHelper
import app.audio.BottomNavHelper
import app.audio.checkNotNullValue
import app.audio.checkTagged
import app.audio.checkTaggedNonNull
import app.audio.syncAccount
import navigation.ActivityLauncher
import feature.FeatureChecker
import sdk.InterstitialHelper
import unnamed.WebSocketHub
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.random.Random
import org.jetbrains.anko.dip

class MainActivity : BaseActivity<MainViewModel>() {

    /**
     * Maps view ids to views found earlier; it is created on first use by getViewCached.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var coinCountdownView: CoinCountdownView? = null
    private var fyberFloatView: FyberFloatView? = null
    /**
     * Stays null until initViewPager runs, and after that it points at mainViewPager for outside
     * readers.
     */
    var viewPager: ViewPager? = null
        private set
    /**
     * Kept so that the check-in result observer can dismiss this dialog once the reward is shown.
     */
    private var dailyCheckInDialog: DailyCheckInDialog? = null

    companion object {
        private var TAG = ""

        init {
            TAG = f.a_2.c(byteArrayOf(), "")
            TAG = f.a_2.c(byteArrayOf(), "")
        }

        fun getLogTag() = TAG
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

        // The bonus and credits streams react in the same way, showing a CollectDialog loaded with
        // the credit amount they carry.
        observeLiveData(viewModel.bonusLiveData, {
            val dialog = CollectDialog()
            dialog.coin = it.credit
            dialog.show(this@MainActivity)
        })

        observeLiveData(viewModel.welcomeLiveData, {
            // Does nothing while coinCountdownView is null.
            refreshCoinCountdown()
        })

        observeLiveData(viewModel.creditsLiveData, {
            val dialog = CollectDialog()
            dialog.coin = it.credit
            dialog.show(this@MainActivity)
        })

        observeLiveData(viewModel.checkInLiveData, {
            // Days are stored in AppState before the reward dialog opens, and only then is the
            // check-in dialog closed; dismissAllowingStateLoss lets that close still go through if
            // the activity state has already been saved.
            AppState.days = it.days
            val dialog = CollectDialog()
            dialog.coin = it.credit
            dialog.show(this@MainActivity)

            dailyCheckInDialog?.dismissAllowingStateLoss()
        })
    }

    private fun refreshCoinCountdown() {
        coinCountdownView?.refreshCountdown()
    }

    override fun initListeners() {
        super.initListeners()

        // Ads are started first, and then the views are built; initViewPager must run before
        // setupBottomNavigation, whose listener drives the pager.
        AdManager.starter.showInterstitial(this@MainActivity)

        AdsSettings.start(this@MainActivity)

        setupStatusBar()
        initViewPager()
        setupDrawer()
        setupBottomNavigation()

        // Starts hidden because page 0 is the first page; only page 1 makes it visible.
        fyberFloatView = FyberFloatView(this@MainActivity)
        fyberFloatView?.visibility = View.GONE

        // shows the daily check-in dialog when the welcome data carries a check-in
        WelcomeViewModel.welcomeData?.dailyCheckIn?.days?.let {
            // The let block runs only when days is non-null, and the days value itself is not
            // used.
            dailyCheckInDialog = DailyCheckInDialog()
            dailyCheckInDialog?.show(this@MainActivity)
        }

    }

    private fun setupBottomNavigation() {
        // adds a badge view to the second tab of the bottom navigation
        val secondTab = (navigation.getChildAt(0) as BottomNavigationMenuView).getChildAt(1) as BottomNavigationItemView
        val layoutInflater = LayoutInflater.from(this)
        val badgeView = layoutInflater.inflate(
            R.layout.ad_item,
            secondTab,
            false
        )

        // Places the badge at the tab's top-end corner; dip converts the 4 and 8 dp margins to
        // pixels for this screen.
        val layoutParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.END
            topMargin = this@MainActivity.dip(4)
            marginEnd = this@MainActivity.dip(8)
        }

        badgeView.layoutParams = layoutParam
        secondTab.addView(badgeView)

        // Checks the first tab so that the bar matches the pager's starting page 0.
        navigation.menu.getItem(0).isChecked = true

        // A null tint list lets each icon show its own colours instead of a tint.
        navigation.itemIconTintList = null
        navigation.setOnNavigationItemSelectedListener(navigationListener)
    }

    /**
     * Maps the four menu ids to pages 0 to 3 and returns true so that the tapped item shows as
     * selected. An unknown id returns false and leaves the selection as it was. syncAccount runs
     * on every tap, before the id is checked.
     */
    private val navigationListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            syncAccount()
            when (item.itemId) {
                R.id.nav_game -> {
                    mainViewPager.setCurrentItem(0)
                    fyberFloatView?.visibility = View.GONE
                    return true
                }
                R.id.nav_fyber -> {
                    mainViewPager.setCurrentItem(1)
                    fyberFloatView?.visibility = View.VISIBLE
                    return true
                }
                R.id.nav_redeem -> {
                    mainViewPager.setCurrentItem(2)
                    fyberFloatView?.visibility = View.GONE
                    return true
                }
                R.id.nav_mine -> {
                    mainViewPager.setCurrentItem(3)
                    fyberFloatView?.visibility = View.GONE
                    return true
                }
            }

            return false
        }
    }

    override fun afterInit() {
        // Pending events are flushed before the token request and the launch handling start.
        viewModel.flushPendingEvent()
        // uploads the Firebase instance id token when it differs from the stored one
        val instanceId = FirebaseInstanceId.getInstance()

        // Tying the listener to this activity drops the callback once the activity stops.
        instanceId.instanceId.addOnSuccessListener(this, object : OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(instanceIdResult: InstanceIdResult) {
                val token = instanceIdResult.token
                checkTagged(getLogTag(), f.a_2.c(byteArrayOf(), "") + token)

                // TextUtils.equals treats two nulls as equal, so the token is sent only when it
                // differs from the stored pushToken.
                if (!TextUtils.equals(CashApp.accessor.pushToken, token)) {
                    viewModel.sendPushToken(
                        UserProfile().apply {
                            setSignature(token)
                        }
                    )
                }
            }
        })

        // A missing extra reads as 0, which matches neither branch, so nothing happens.
        val launchExtra = intent.getIntExtra(WelcomeActivity.launchExtraKey, 0)

        if (launchExtra == 1) {
            ActivityLauncher.launch(this@MainActivity, NativeAdActivity::class.java)
        } else if (launchExtra == 2) {
            // For value 2, the analytics event is recorded only when the feature check passes.
            if (FeatureChecker.check(f.a_2.c(byteArrayOf(), ""))) {
                Analytics.trackEvent(this@MainActivity, f.a_2.c(byteArrayOf(), ""))
            }
        }
    }

    private fun initViewPager() {
        //disable shift mode in bottom view
        BottomNavHelper.disableShiftMode(navigation)
        //view pager
        mainViewPager.adapter = MainPagerAdapter(supportFragmentManager)
        // Keeps up to four pages on each side alive, so switching tabs does not rebuild their
        // fragments.
        mainViewPager.offscreenPageLimit = 4
        mainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The page position is used directly as the menu index, so the adapter's page
                // order must match the menu order.
                navigation.menu.getItem(position).isChecked = true
            }
        })

        viewPager = mainViewPager
    }


    //侧边菜单
    private fun setupDrawer() {
        // Header 0 holds the three settings switches, the rate link, the version text and the
        // privacy link.
        val menuNavigation = mainLeftMenu.getHeaderView(0)
        val bgMusicSwitch = menuNavigation.findViewById<SwitchCompat>(R.id.bgMusicSwitch)
        val soundSwitch = menuNavigation.findViewById<SwitchCompat>(R.id.soundSwitch)
        val notifySwitch = menuNavigation.findViewById<SwitchCompat>(R.id.notifySwitch)
        // Each switch updates the live flag on CashApp.accessor and also saves it through
        // AppHelper.setBoolean; the music switch additionally starts or stops the player at once.
        bgMusicSwitch.setOnCheckedChangeListener { _, isChecked ->
            CashApp.accessor.bgMusicEnabled = isChecked
            AppHelper.setBoolean(this@MainActivity, f.a_2.c(byteArrayOf(), ""), isChecked)

            if (isChecked)
                CashApp.accessor.musicPlayer.play()
            else
                CashApp.accessor.musicPlayer.stop()
        }

        soundSwitch.setOnCheckedChangeListener { _, isChecked ->
            CashApp.accessor.soundEnabled = isChecked
            AppHelper.setBoolean(this@MainActivity, f.a_2.c(byteArrayOf(), ""), isChecked)
        }

        notifySwitch.setOnCheckedChangeListener { _, isChecked ->
            CashApp.accessor.notifyEnabled = isChecked
            AppHelper.setBoolean(this@MainActivity, f.a_2.c(byteArrayOf(), ""), isChecked)
        }

        val rateUs = menuNavigation.findViewById<TextView>(R.id.rateUs)
        rateUs.setOnClickListener {
            syncAccount()
            drawerLayout.closeDrawers()
            val dialog = RatingStarDialog()
            dialog.show(this@MainActivity)
        }

        // Reloads the switches from CashApp.accessor each time the drawer opens. Setting isChecked
        // fires the listeners above only when the value actually changes.
        drawerLayout.addDrawerListener(
            SwitchSyncDrawerListener(
                notifySwitch,
                soundSwitch,
                bgMusicSwitch
            )
        )

        menuNavigation.findViewById<TextView>(R.id.versionNameTv).text = getString(
            R.string.version_name,
            f.a_2.c(byteArrayOf(), "")
        )
        menuNavigation.findViewById<TextView>(R.id.privacyTv).setOnClickListener {
            AppHelper.openBrowser(this@MainActivity, f.a_2.c(byteArrayOf(), ""))
        }
    }

    private fun setupStatusBar() {
        // The translucent status flag is applied only on KitKat (API 19) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first; otherwise it opens ExitDialog, whose exit callback
        // ends the process.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers()
        } else {
            val dialog = ExitDialog()
            dialog.exitCallback = ExitAppAction
            dialog.show(this@MainActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.trackEvent(this@MainActivity, f.a_2.c(byteArrayOf(), ""))
    }

    override fun onResume() {
        super.onResume()

        // An empty balanceEntries list is taken to mean the initial data has not loaded yet, so
        // every resume reconnects and asks again until entries arrive.
        if (MainViewModel.balanceEntries.isEmpty()) {
            checkNotNullValue(f.a_2.c(byteArrayOf(), ""))
            WebSocketHub.connect()
            viewModel.requestInitialData()
        }

        // Paired with the call in onPause, so the interstitial helper sees each resume and pause.
        InterstitialHelper.onResume(this@MainActivity)

        // Rechecks the floating view's visibility on every resume.
        fyberFloatView?.refreshVisibility()
    }

    override fun onPause() {
        super.onPause()
        InterstitialHelper.onPause(this@MainActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1001) {
            // triggers by percentage against the configured rate
            val randomPercent = Random.nextInt(100)
            checkTaggedNonNull(
                f.a_2.c(byteArrayOf(), ""),
                f.a_2.c(byteArrayOf(), "") + randomPercent + f.a_2.c(byteArrayOf(), "") + AppState.rate
            )
            if (randomPercent < AppState.rate) {
                FeatureChecker.check(f.a_2.c(byteArrayOf(), ""))
            }
        } else if (requestCode == 1009) {
            // Moving to page 1 fires onPageSelected, which checks the matching tab, so only the
            // floating view needs setting here.
            mainViewPager.setCurrentItem(1)
            fyberFloatView?.visibility = View.VISIBLE
        }
    }

    /**
     * Looks in the lazily created map first; on a miss it calls findViewById and stores the
     * result, so later calls with the same id skip the lookup.
     */
    fun getViewCached(i: Int): View {
        if (viewCache == null)
            viewCache = HashMap()
        var result = viewCache!![i]
        if (result == null) {
            result = findViewById(i)
            viewCache!![i] = result
        }
        return result
    }
}
