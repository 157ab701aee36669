// Stand-in for IronSource's rewarded-interstitial listener (obfuscated as cs.o_2), not in the tree.
package cs

interface o_2 {
    /** The user earned the reward. */
    fun Fk()
}
