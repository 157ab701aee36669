// Stand-in for IronSource's rewarded-video listener provider (obfuscated as cs.o_2), not in the tree: the SDK
// asks it for the listener that its rewarded-video events go to.
package cs

interface o_2 {
    /** The listener of the rewarded-video events. */
    fun Fk(): r_2?
}
