/*
 * Gives a ViewPager the four main tabs, creating a new fragment each time the pager asks for a
 * position.
 */
package com.altarel.cash.free.icash.ui.module.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.altarel.cash.free.icash.ui.module.game.GameFragment
import com.altarel.cash.free.icash.ui.module.mine.MyFragment
import com.altarel.cash.free.icash.ui.module.offerwall.OfferWallFragment
import com.altarel.cash.free.icash.ui.module.redeem.RedeemFragment

class MainPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {

    /**
     * Positions 0, 1 and 2 give game, offer wall and redeem; any other position gives MyFragment,
     * which with a count of 4 means position 3.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> GameFragment()
            1 -> OfferWallFragment()
            2 -> RedeemFragment()
            else -> MyFragment()
        }
    }

    /**
     * Must match the branches in getItem, or pages go missing or repeat MyFragment.
     */
    override fun getCount(): Int {
        return 4
    }
}
