// Stand-in for the interstitial network's error type (package errors), not in the tree.
package errors

class AdError(val code: Int, val message: String) {
    override fun toString() = "AdError($code, $message)"

    companion object {
        const val NO_FILL = 509
    }
}
