// Stand-in for IronSource's rewarded-video listener (obfuscated as cs.r_2), not in the tree.
package cs

import cr.k_2
import errors.AdError

interface r_2 {
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoAdRewarded(reward: k_2?)
    fun onRewardedVideoAvailabilityChanged(amAdAvailable: Boolean)
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdClicked(reward: k_2?)
    fun onRewardedVideoAdShowFailed(adError: AdError?)
}
