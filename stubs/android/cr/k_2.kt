// Stand-in for IronSource's placement (obfuscated as cr.k_2), not in the tree: the reward of a placement.
package cr

class k_2(val placementName: String, val rewardName: String, val rewardAmount: Int)
