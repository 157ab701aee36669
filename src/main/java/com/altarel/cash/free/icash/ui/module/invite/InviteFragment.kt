/*
 * Shows the user's invite code and link, lets them copy either, and lists share targets in a grid.
 * The targets come from the welcome meta promotions, keeping only names that have an icon. Targets
 * already credited in the welcome detail show zero credit. Tapping a target records its name, and
 * after the fragment stops and resumes, onResume asks the view model to claim that reward. The
 * view model's task LiveData then opens a collect dialog and zeroes that target locally.
 */
package com.altarel.cash.free.icash.ui.module.invite

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.audio.ShareHelper
import app.catalog.AppState
import app.model.InviteTarget
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseFragment
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import strings.StringDecoder
import kotlinx.android.synthetic.main.invite_fragment.*

class InviteFragment : BaseFragment<InviteViewModel>() {

    private var inviteCode: String = ""
    private var shareAdapter: ShareTaskAdapter? = null
    // The adapter shares this list by reference, so it is cleared and refilled in place rather
    // than reassigned.
    private var shareTargets: MutableList<InviteTarget> = ArrayList()
    // Holds the name of the last tapped share target and is cleared on every resume.
    private var pendingCreditName: String? = null
    // Lets onResume tell a return from another screen or app apart from a resume without a stop.
    private var wasStopped = false
    // A promotion whose name is not a key here is left out of the grid, and the value becomes the
    // item's icon.
    private var iconByName: Map<String, Int> = mapOf(
        StringDecoder.decode(byteArrayOf(), "") to R.drawable.whatsapp,
        StringDecoder.decode(byteArrayOf(), "") to R.drawable.messenger,
        StringDecoder.decode(byteArrayOf(), "") to R.drawable.sms,
        StringDecoder.decode(byteArrayOf(), "") to R.drawable.google_plus,
        StringDecoder.decode(byteArrayOf(), "") to R.drawable.snapchat,
        StringDecoder.decode(byteArrayOf(), "") to R.drawable.twitter,
        StringDecoder.decode(byteArrayOf(), "") to R.drawable.more
    )


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.invite_fragment, container, false)
    }

    override fun initData() {
        observeLiveData(viewModel.taskLiveData, { task: InviteTarget ->
            val dialog = CollectDialog()
            dialog.coin = task.credit
            // Zeroes the credit shown for that target before the dialog appears.
            resetCredit(task)
            dialog.show(activity)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        inviteCode = AppState.inviteCode()
        refreshInviteData()
        inviteCodeCopyTv.setOnClickListener {
            ShareHelper.copyToClipboard(activity!!, inviteCode, getString(R.string.invite_code_copy_tips))
        }
        copyLinkTv.setOnClickListener {
            ShareHelper.copyToClipboard(activity!!, buildInviteLink(), getString(R.string.invite_link_copy_tips))
        }
    }


    private fun refreshInviteData() {
        inviteCodeTv.text = inviteCode
        inviteLinkTv.text = buildInviteLink()
        // If the welcome data, its meta or its promotions are null, the previous targets stay as
        // they are.
        WelcomeViewModel.welcomeData?.meta?.promotions?.run {
            shareTargets.clear()
            forEach { t ->
                iconByName[t.name]?.run {
                    t.icon = this
                    shareTargets.add(t)
                }
            }
        }
        // A target that has a nonzero credit in the welcome detail is shown with credit 0.
        shareTargets.forEach { t ->
            WelcomeViewModel.welcomeData?.detail?.promotions?.forEach { t1 ->
                if (t.name == t1.name && t1.credit != 0) {
                    t.credit = 0
                }
            }
        }
        setupShareList()
    }

    private fun resetCredit(t: InviteTarget) {
        shareTargets.forEach { t1 ->
            if (t1.name == t.name) {
                t1.credit = 0
            }
        }
        shareAdapter?.notifyDataSetChanged()
    }


    private fun setupShareList() {
        // The adapter and layout manager are built once per view, and other calls only refresh the
        // list.
        if (shareAdapter == null) {
            shareAdapter = activity?.let { ShareTaskAdapter(it, shareTargets) }
            // With four columns, seven targets fill one row of four and a second row of three.
            shareRsv.layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
            shareRsv.adapter = shareAdapter
        } else
            shareAdapter?.notifyDataSetChanged()

        // Set on every call, so both a new adapter and a reused one get the click handler.
        shareAdapter?.listener = object : ShareTaskAdapter.OnTaskClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Stored before sharing so the claim in onResume knows which target was used.
                pendingCreditName = shareTargets[position].name
                ShareHelper.shareTo(activity!!, shareTargets[position].name, inviteCode)
                if (CashApp.hasShareCallback()) CashApp.shareCallback().onShared()
            }
        }
    }

    private fun buildInviteLink(): String {
        return "${WelcomeViewModel.welcomeData?.meta?.dictionaries?.address}$inviteCode"
    }

    override fun onResume() {
        super.onResume()
        // Back from a share target: claim the reward if it has not been credited yet
        if (pendingCreditName != null && wasStopped) {
            // A claim is requested only while the welcome detail still shows zero credit for that
            // name.
            WelcomeViewModel.welcomeData?.detail?.promotions?.forEach { t ->
                if (pendingCreditName == t.name && t.credit == 0) {
                    viewModel.claimShareReward(pendingCreditName)
                }
            }
        }
        // Reset every time, so a later resume without a new tap makes no claim.
        pendingCreditName = null
        wasStopped = false
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so that setupShareList builds a new adapter for the recreated
        // list.
        shareAdapter = null
    }
}
