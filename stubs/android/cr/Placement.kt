// Stand-in for IronSource's placement (Placement, package cr here), not in the tree: the reward of a placement.
package cr

class Placement(val placementName: String, val rewardName: String, val rewardAmount: Int)
