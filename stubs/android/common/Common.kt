// Stand-in for the interstitial mediation library's placement config (package common), not in the tree.
package common

class AdConfig {
    var types: IntArray = IntArray(0)
    var enabled: Boolean = false
}
