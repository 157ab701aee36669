// Stand-in for the interstitial network's listener type (package listeners), not in the tree.
package listeners

import errors.AdError

interface InterstitialListener {
    fun onInterstitialAdLoadFailed(error: AdError?)
    fun onInterstitialAdReady()
    fun onInterstitialAdShowSucceeded()
    fun onInterstitialAdShowFailed(error: AdError?)
    fun onInterstitialAdOpened()
    fun onInterstitialAdClosed()
    fun onInterstitialAdClicked()
}
