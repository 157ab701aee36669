/*
 * Robolectric tests of the app's ads: they open the main screen through MainTabs, drive it with
 * runUntil until a condition holds, and check interstitials, banners, the native ad screen and the
 * app wall buttons. MobileAds.testFill and AppLovinSdk.testFill switch whether test ad loads fill.
 * displayed registers an AdSdk listener that records each adapter shown, so a test counts displays
 * from the moment it asks.
 */
package com.altarel.cash.free.icash

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import ads.interstitial.AdMobInterstitial
import ads.interstitial.AppLovinInterstitial
import app.catalog.AppState
import com.altarel.cash.free.icash.ui.module.NativeAdActivity
import com.altarel.cash.free.icash.ui.module.game.GameFragment
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeActivity
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import mediation.AdAdapter
import mediation.AdEventListener
import mediation.AdSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import requests.OfferWallActivity

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val tabs = MainTabs(waitSeconds = 10)

    @After
    fun stop() {
        // Restores both fill switches after each test, so a no-fill setting from one test doesn't
        // carry into the next.
        MobileAds.testFill = true
        AppLovinSdk.testFill = false
        tabs.stop()
    }

    private fun runUntil(done: () -> Boolean) = tabs.runUntil(done)

    /**
     * Counts AdView instances in the subtree, for example a FrameLayout holding one AdView and one
     * TextView gives 1 + 0 = 1; an AdView is counted without looking inside it.
     */
    private fun View.banners(): Int = when (this) {
        is AdView -> 1
        is ViewGroup -> (0 until childCount).sumOf { getChildAt(it).banners() }
        else -> 0
    }

    /** The interstitials displayed from now on. */
    private fun displayed() = mutableListOf<AdAdapter?>().also { shown ->
        AdSdk.addEventListener(object : AdEventListener {
            // Only displays are recorded; the other events are ignored.
            override fun onAdLoaded(adapter: AdAdapter?) {}
            override fun onAdFailedToLoad(adapter: AdAdapter?) {}
            override fun onAdDisplayed(adapter: AdAdapter?) { shown.add(adapter) }
            override fun onAdClicked(adapter: AdAdapter?) {}
            override fun onAdHidden(adapter: AdAdapter?) {}
            override fun onAdClosed(adapter: AdAdapter?) {}
        })
    }

    @Test
    fun interstitialShowsThroughTheFactorysAdapterAtTheStartAndOnTheReturnFromALevel() {
        // Listening starts before the main screen opens, so the ad shown at start is counted as
        // the first display.
        val shown = displayed()
        val main = tabs.main()
        runUntil { shown.size == 1 }
        assertTrue(shown[0] is AdMobInterstitial)

        val games = main.findViewById<RecyclerView>(R.id.gamesRv)
        // Waits until the sixth row (position 5) is laid out before clicking it, and the click
        // starts a level for a result.
        runUntil { games.findViewHolderForAdapterPosition(5) != null }
        games.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val level = shadowOf(main).nextStartedActivityForResult
        // An ad must be cached before the level returns, so that one is ready to show on the
        // return.
        runUntil { AdSdk.adapters.values.flatten().any { it.hasCachedAd() } }
        AppState.rate = 100.0
        // Delivers RESULT_OK for the started level as if it had finished, after which a second
        // display is awaited.
        shadowOf(main).receiveResult(level.intent, Activity.RESULT_OK, null)
        runUntil { shown.size == 2 }
    }

    @Test
    fun appLovinInterstitialShowsAFreshAdAfterOneWasShown() {
        AppLovinSdk.testFill = true
        val shown = displayed()
        val ad = AppLovinInterstitial(RuntimeEnvironment.getApplication(), "")
        ad.loadAd()
        // loadAd is called once, so the second pass needs the adapter to cache a fresh ad by
        // itself after the first show; both displays report the same adapter.
        repeat(2) {
            runUntil { ad.hasCachedAd() }
            ad.show()
        }
        assertEquals(listOf(ad, ad), shown)
    }

    @Test
    fun gamesTabBannerShowsAfterALoadAndHidesAfterAFailure() {
        val main = tabs.main()
        val place = main.findViewById<View>(R.id.bannerAdView)
        // After the load, the place must be visible with exactly one AdView inside.
        runUntil { place.visibility == View.VISIBLE && place.banners() == 1 }

        MobileAds.testFill = false
        // With fill off, a pause and resume of the latest controller must end with the place gone
        // and no AdView left.
        tabs.controllers.last().pause().resume()
        runUntil { place.visibility == View.GONE && place.banners() == 0 }
    }

    @Test
    fun mainOpensTheNativeAdScreenWhoseHolderFillsItsViews() {
        // The launch extra set to 1 makes MainActivity start NativeAdActivity, as the next two
        // lines check.
        val main = tabs.main(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(WelcomeActivity.launchExtraKey, 1))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(NativeAdActivity::class.java.name, opened.component!!.className)

        // The same intent starts the screen twice, first with fill and then without.
        val screen = tabs.start(NativeAdActivity::class.java, opened)
        runUntil { screen.findViewById<View>(R.id.ad_loading_view).visibility == View.GONE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ad_view).visibility)
        assertEquals(1, screen.findViewById<View>(R.id.ad_banner_view).banners())

        MobileAds.testFill = false
        val empty = tabs.start(NativeAdActivity::class.java, opened)
        runUntil { empty.findViewById<View>(R.id.ad_loading_view).visibility == View.GONE }
        // With no fill the ad view is INVISIBLE rather than GONE, so it keeps its layout space.
        assertEquals(View.INVISIBLE, empty.findViewById<View>(R.id.ad_view).visibility)
        assertEquals(0, empty.findViewById<View>(R.id.ad_banner_view).banners())
    }

    @Test
    fun gamesTabAppWallButtonsOpenTheirWall() {
        // Opens tab 0, whose GameFragment holds both app wall buttons.
        val main = tabs.open(0)
        for (button in listOf(R.id.mpAppWallView, R.id.mbAppWallView)) {
            // nextStartedActivity removes the record it returns, so each button's check sees only
            // the start caused by its own click.
            tabs.find<GameFragment>()!!.view!!.findViewById<View>(button).performClick()
            assertEquals(OfferWallActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        }
    }
}
