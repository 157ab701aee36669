/*
 * Shows a five-item rating dialog with four reason checkboxes and a free-text field. When the
 * dialog is created, each rating item gets a click listener and the last item is preselected.
 * Submit does nothing until a rating is chosen. For indices up to 2 it gathers the checked reasons
 * and the typed text and sends them by email. For higher indices it opens RatingStarDialog1 and
 * closes this dialog.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.CheckBox

import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import com.altarel.cash.free.icash.ui.view.RatingItemView

import app.audio.AppHelper

class RatingStarDialog : IBaseDialog() {

    private val feedbackView by lazy { rootView?.findViewById<View>(R.id.feedbackView) }
    private val closeView by lazy { rootView?.findViewById<View>(R.id.closeIv) }
    private val submitView by lazy { rootView?.findViewById<CollectButtonView>(R.id.submitFbView) }
    private val contentEdit by lazy { rootView?.findViewById<AppCompatEditText>(R.id.otherContentEt) }

    /**
     * The list order defines the rating index from 0 to 4, which selectRating stores and
     * sendFeedback uses to pick the item title.
     */
    private val ratingViews by lazy {
        listOf(
                rootView?.findViewById<RatingItemView>(R.id.ratingBar1),
                rootView?.findViewById<RatingItemView>(R.id.ratingBar2),
                rootView?.findViewById<RatingItemView>(R.id.ratingBar3),
                rootView?.findViewById<RatingItemView>(R.id.ratingBar4),
                rootView?.findViewById<RatingItemView>(R.id.ratingBar5)
        )
    }

    private val checkBoxes by lazy {
        listOf(
                rootView?.findViewById<CheckBox>(R.id.checkBox1),
                rootView?.findViewById<CheckBox>(R.id.checkBox2),
                rootView?.findViewById<CheckBox>(R.id.checkBox3),
                rootView?.findViewById<CheckBox>(R.id.checkBox4)
        )
    }

    /**
     * A value of -1 means no item is selected; the preselection in onActivityCreated sets it to 4.
     */
    private var selectedRating = -1
    private var feedbackText = ""
    /**
     * Set only once, in selectRating; the submit listener ignores clicks while it is false.
     */
    private var ratingChosen = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        for (ratingItem in ratingViews) {
            ratingItem?.setOnClickListener { selectRating(it) }
        }
        // Preselecting the last item gives index 4, which hides the feedback view and marks submit
        // as checked.
        ratingViews.last()?.let {

            selectRating(it)
        }
        submitView?.setChecked(true)
        submitView?.setOnClickListener {
            if (ratingChosen) {
                // Indices 0..2 are the low ratings that ask for written feedback
                if (selectedRating <= 2)
                    sendFeedback()
                else
                    showFollowUpDialog()
            }
        }
        closeView?.setOnClickListener { dismiss() }
    }


    private fun showFollowUpDialog() {
        RatingStarDialog1().show(activity)
        dismiss()
    }

    /**
     * Checks the item equal to the view and unchecks the rest, so only one item is ever checked. A
     * view not in the list unchecks every item and keeps the previous index. For example, clicking
     * ratingBar2 gives index 1 and shows the feedback view.
     */
    fun selectRating(view: View) {

        for (i in 0..(ratingViews.size - 1)) {
            if (ratingViews[i] == view) {
                ratingViews[i]?.setCheck(true)
                selectedRating = i
            } else {
                ratingViews[i]?.setCheck(false)
            }
        }
        // Indices 3 and 4 hide the feedback section and 0 to 2 show it.
        feedbackView?.visibility = if (selectedRating > 2) View.GONE else View.VISIBLE
        if (selectedRating != -1 && !ratingChosen) {
            submitView?.setChecked(true)
            ratingChosen = true
        }
    }

    private fun sendFeedback() {
        // Resetting the text stops repeated submits from appending to the earlier text.
        feedbackText = ""
        for (checkBox in checkBoxes) {
            if (checkBox!!.isChecked)
                feedbackText += "${checkBox.text}\n"
        }
        feedbackText += getString(R.string.feedback_more_reason, contentEdit?.text)
        // Passes the selected item's title, the assembled text and the uid from WelcomeViewModel;
        // this dialog stays open afterwards.
        AppHelper.sendFeedbackEmail(activity!!, ratingViews[selectedRating]?.title, feedbackText, WelcomeViewModel.welcomeData?.uid)
    }


    override fun getLayoutResId() = R.layout.rating_star_dialog
}
