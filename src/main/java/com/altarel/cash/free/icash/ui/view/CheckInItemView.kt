/*
 * Shows one day of a seven-day check-in strip by inflating the check_in_item layout into itself
 * and filling its child views. bind picks the title and icon for a day from two parallel lists by
 * index and shows the credit amount. For the current day it calls showStatus, which shows the
 * status text and swaps in the check icon. Indices 1 and 6 also get a checked and activated
 * highlight with a special credit colour. Child views are looked up through a lazy id-to-view
 * cache.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import com.altarel.cash.free.icash.R
import java.util.HashMap
import org.jetbrains.anko.imageResource

class CheckInItemView : FrameLayout {
    /**
     * Map from view id to the child found for it; created on first lookup, so it stays null until
     * findCachedView runs.
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private var inflatedView: View? = null
    /**
     * Indexed by the same day index as dayTitles; both lists hold seven entries, so bind accepts
     * only indices 0 to 6.
     */
    private val dayIcons =
        listOf(
            R.drawable.check_1,
            R.drawable.check_2,
            R.drawable.check_3,
            R.drawable.check_4,
            R.drawable.check_5,
            R.drawable.check_6,
            R.drawable.check_2
        )

    private val dayTitles =
        listOf(
            R.string.day1,
            R.string.day2,
            R.string.day3,
            R.string.day4,
            R.string.day5,
            R.string.day6,
            R.string.day7
        )

    private fun init() {
        // Passing this as root attaches the layout's children to this view, so findViewById on
        // this view reaches them.
        inflatedView = View.inflate(context, R.layout.check_in_item, this)
    }

    /**
     * Any index outside 0..6 makes the list lookup throw before any view is changed.
     */
    fun bind(index: Int, credits: Int, isCurrentDay: Boolean) {
        findCachedView(R.id.checkDayTv)!!.apply {
            this as CheckedTextView
            text = context.getString(dayTitles[index])
        }
        findCachedView(R.id.checkCreditTv)!!.apply {
            this as CheckedTextView
            text = "$credits"
        }
        findCachedView(R.id.checkDayIv)!!.apply {
            this as ImageView
            imageResource = dayIcons[index]
        }
        when {
            // Runs after the day icon is set, so the check icon from showStatus replaces it; the
            // other order would leave the day icon showing.
            isCurrentDay -> {
                showStatus()
            }
        }

        // For index 1 or 6 the status, container, day title and credit views all get the
        // highlighted state, whether or not it is the current day.
        when (index) {
            1, 6 -> findCachedView(R.id.checkStatusTv)!!.apply {
                this as CheckedTextView
                isChecked = true
            }
        }
        when (index) {
            1, 6 -> findCachedView(R.id.checkContainer)!!.apply {
                this as ConstraintLayout
                isActivated = true
            }
        }
        when (index) {
            1, 6 -> findCachedView(R.id.checkDayTv)!!.apply {
                this as CheckedTextView
                isChecked = true
            }
        }
        when (index) {
            1, 6 -> findCachedView(R.id.checkCreditTv)!!.apply {
                this as CheckedTextView
                setTextColor(resources.getColor(R.color.check_in_special_credit))
            }
        }
    }

    fun showStatus() {
        findCachedView(R.id.checkStatusTv)!!.apply {
            this as CheckedTextView
            visibility = View.VISIBLE
        }

        findCachedView(R.id.checkDayIv)!!.apply {
            this as ImageView
            imageResource = R.drawable.check
        }
    }

    /**
     * A null result is stored but still counts as a miss, so a missing id is searched again on
     * every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }
}
