package com.altarel.cash.free.icash.ui.module.mine

import android.support.v4.view.ViewPager

/** Listens to the Me tab's inner pages. */
internal class PageChangeListener : ViewPager.SimpleOnPageChangeListener()
