// Stand-in for IronSource's rewarded-video listener provider (package cs here), not in the tree: the SDK
// asks it for the listener that its rewarded-video events go to.
package cs

interface RewardedVideoListenerProvider {
    /** The listener of the rewarded-video events. */
    fun getListener(): RewardedVideoListener?
}
