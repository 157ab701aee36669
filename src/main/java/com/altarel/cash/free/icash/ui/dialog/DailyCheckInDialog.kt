/*
 * Shows a seven-slot daily check-in dialog built from the schedule held in
 * WelcomeViewModel.welcomeData. On creation it logs an analytics event and copies the schedule's
 * day count into the shared AppState.days. It then binds one item view per day offset, and items
 * below that count are marked done. Clicking the current day's item, or an extra-day label whose
 * flag matches AppState.days, calls reportCheckIn. reportCheckIn runs a tagged check, sends a
 * message through WebSocketHub and logs another event; tapping the root view dismisses the dialog.
 */
package com.altarel.cash.free.icash.ui.dialog

import app.audio.Analytics
import app.audio.checkTaggedNonNull
import android.os.Bundle
import android.view.View
import app.catalog.AppState
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CheckInItemView
import kotlinx.android.synthetic.main.daily_sign_in_dialog.*
import strings.StringDecoder
import unnamed.WebSocketHub

class DailyCheckInDialog : IBaseDialog() {

    /**
     * Holds exactly seven slots, indexed by day from 0 to 6. The lookups run on first access and
     * each entry is null if rootView or that id is missing.
     */
    private val checkViews: List<CheckInItemView?> by lazy {
        listOf(
            rootView?.findViewById(R.id.checkView1),
            rootView?.findViewById(R.id.checkView2),
            rootView?.findViewById(R.id.checkView3),
            rootView?.findViewById(R.id.checkView4),
            rootView?.findViewById(R.id.checkView5),
            rootView?.findViewById(R.id.checkView6),
            rootView?.findViewById(R.id.checkView7)
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            Analytics.trackEvent(it, StringDecoder.decode(byteArrayOf(), ""))
        }
        val dates = WelcomeViewModel.welcomeData?.schedule?.dayOffsets
        // Defaults to 0 when no schedule is loaded. The click handlers below read AppState.days
        // when clicked, not the value set here.
        AppState.days = WelcomeViewModel.welcomeData?.schedule?.days ?: 0

        progressBar.progress = AppState.days

        // For example, with days = 3, items 0 to 2 are bound as checked and only item 3 reacts to
        // a click.
        for (i in 0 until (dates?.size ?: 0)) {
            checkViews[i]?.apply {
                bind(i, dates?.get(i) ?: 0, i < AppState.days)
            }
            checkViews[i]?.setOnClickListener {
                // Only the item of the current day can be checked in
                if (i == AppState.days) {
                    checkViews[i]?.showStatus()
                    reportCheckIn(isBonus = false, isSupplyDay = false)
                }
            }
        }

        rootView?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        extra2DayTv.apply {
            // The label is visible only when the first day code equals 0, so a missing schedule or
            // day code hides it.
            visibility = if (WelcomeViewModel.welcomeData?.schedule?.dayCodes?.get(0) == 0) View.VISIBLE else View.GONE
            setOnClickListener {
                val flags = WelcomeViewModel.welcomeData?.schedule?.dayFlags
                if (flags.isNullOrEmpty()) return@setOnClickListener

                // With flags [2, 7], this label counts only while days is 2; the seven-day label
                // below checks the second flag the same way.
                if (AppState.days != flags[0]) return@setOnClickListener
                reportCheckIn(isBonus = false, isSupplyDay = true)
            }
        }

        extra7DayTv.apply {
            visibility = if (WelcomeViewModel.welcomeData?.schedule?.dayCodes?.get(1) == 0) View.VISIBLE else View.GONE
            setOnClickListener {
                val flags = WelcomeViewModel.welcomeData?.schedule?.dayFlags
                if (flags.isNullOrEmpty()) return@setOnClickListener

                if (AppState.days != flags[1]) return@setOnClickListener
                reportCheckIn(isBonus = false, isSupplyDay = true)
            }
        }
    }

    override fun getLayoutResId() = R.layout.daily_sign_in_dialog

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * isBonus reaches only the tagged check string, while the socket map carries a fixed false
     * plus isSupplyDay.
     */
    private fun reportCheckIn(isBonus: Boolean, isSupplyDay: Boolean) {
        checkTaggedNonNull(
            StringDecoder.decode(byteArrayOf(), ""),
            "${AppState.days}${StringDecoder.decode(byteArrayOf(), "")}$isBonus"
        )
        WebSocketHub.send(
            StringDecoder.decode(byteArrayOf(), ""),
            mapOf(
                StringDecoder.decode(byteArrayOf(), "") to false,
                StringDecoder.decode(byteArrayOf(), "") to isSupplyDay
            )
        )
        activity?.let {
            Analytics.trackEvent(it, StringDecoder.decode(byteArrayOf(), ""))
        }
    }
}
