// Stand-in for IronSource's rewarded-video listener (RewardedVideoListener, package cs here), not in the tree.
package cs

import cr.Placement
import errors.AdError

interface RewardedVideoListener {
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoAdRewarded(reward: Placement?)
    fun onRewardedVideoAvailabilityChanged(available: Boolean)
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdClicked(reward: Placement?)
    fun onRewardedVideoAdShowFailed(adError: AdError?)
}
