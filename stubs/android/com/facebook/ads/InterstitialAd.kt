// Stand-in for the Facebook Audience Network interstitial (com.facebook.ads): the members the app calls.
package com.facebook.ads

class InterstitialAd {
    fun destroy() {}
}
