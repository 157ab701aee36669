// Stand-in for IronSource's offerwall listener (package callbacks), not in the tree.
package callbacks

import errors.AdError

interface OfferwallListener {
    fun onAvailabilityChanged(isAvailable: Boolean)
    fun onShowFailed(error: AdError?)
    fun onOpened()
    fun onClosed()
    fun onCredited(credits: Int, totalCredits: Int, totalCreditsFlag: Boolean): Boolean
    fun onCreditsFailed(error: AdError?)
}
