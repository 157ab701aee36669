/*
 * Pager adapter whose pages and titles are added at runtime. addFragment appends to two parallel
 * lists, and getItem, getCount and getPageTitle all read those lists by the same index.
 */
package com.altarel.cash.free.icash.ui.module.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

class TabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()
    private val pageTitles = ArrayList<String>()

    /**
     * Both lists grow together, so index i always points to a matching page and title. Adding does
     * not notify the pager.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        pageTitles.add(title)
    }

    override fun getItem(i: Int) = fragments[i]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        // Makes the pager recreate its pages whenever the data set changes
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Both lists are still empty here, so the pager starts with zero pages.
     */
    init {
        notifyDataSetChanged()
    }
}
