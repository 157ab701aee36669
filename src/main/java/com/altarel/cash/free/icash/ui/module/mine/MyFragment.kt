/*
 * Shows the user area of the profile screen and hosts a three-tab pager. Once the activity is
 * created, the fragment sets click listeners, builds the signed-in or signed-out layout from a
 * stored JSON profile, shows the VIP icon and builds the pager. The listeners pass this fragment
 * on, and the sign-in and sign-out callbacks call refreshUserInfo to redraw afterwards. Invite
 * rewards from the view model update the shared invite state in CashApp.accessor and open a coin
 * dialog. Sticky RefreshEvent posts redraw the VIP icon.
 */
package com.altarel.cash.free.icash.ui.module.mine

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.audio.AppHelper
import app.audio.ImageHelper
import app.audio.checkTagged
import app.catalog.CardCatalog
import app.model2.RefreshEvent
import app.request.UserProfile
import com.google.gson.JsonSyntaxException
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseFragment
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.module.invite.InviteFragment
import com.altarel.cash.free.icash.ui.module.invite.InviteViewModel
import com.altarel.cash.free.icash.ui.module.main.TabPagerAdapter
import com.altarel.cash.free.icash.ui.view.CircleImageView
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import strings.StringDecoder
import org.greenrobot.eventbus.Subscribe

class MyFragment : BaseFragment<InviteViewModel>() {
    companion object {
        // Lets the dialog callbacks reload the signed-in user's info.
        fun refreshUserInfo(fragment: MyFragment) {
            fragment.updateUserInfo()
        }
    }

    override fun initData() {
        // Each reward stores its count as the new invite state. A state of 1 then hides the
        // invite-code button and the reward text, and the credit is shown in a collect dialog.
        observeLiveData(viewModel.rewardLiveData, { reward ->
            CashApp.accessor.updateInviteState(reward.count)
            requireView().findViewById<CollectButtonView>(R.id.inputInviteCodeTv).visibility =
                if (CashApp.accessor.inviteState() == 1) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.inviteRewardTv).visibility =
                if (CashApp.accessor.inviteState() == 1) View.GONE else View.VISIBLE
            CollectDialog().also { dialog -> dialog.coin = reward.credit }.show(activity)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Super runs first. The view lookups below work because onCreateView has already returned
        // the inflated layout. Listeners are set before updateUserInfo picks which controls are
        // visible.
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<CollectButtonView>(R.id.signInView).setOnClickListener(SignInClickListener(this))
        updateUserInfo()
        refreshVipIcon()
        initViewPager()
        requireView().findViewById<CardView>(R.id.userNameCardView).setOnClickListener(UserNameClickListener(this))
    }

    private fun updateUserInfo() {
        // The stored string is parsed as UserProfile JSON. A null result or a syntax error both
        // lead to the signed-out layout below.
        val userInfoStr = AppHelper.getString(context, StringDecoder.decode(byteArrayOf(), ""), "")
        // the (emptied) key may hold another value than a profile: then no one is signed in
        val userProfile = try {
            CashApp.accessor.gson.fromJson<UserProfile>(userInfoStr, UserProfile::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }

        // Invite visibility is recomputed on every redraw, so it matches any state that initData
        // changed.
        requireView().findViewById<CollectButtonView>(R.id.inputInviteCodeTv).visibility =
            if (CashApp.accessor.inviteState() == 1) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.inviteRewardTv).visibility =
            if (CashApp.accessor.inviteState() == 1) View.GONE else View.VISIBLE
        if (userProfile != null) {
            // INVISIBLE rather than GONE keeps the sign-in button's space in the layout.
            requireView().findViewById<CollectButtonView>(R.id.signInView).visibility = View.INVISIBLE
            requireView().findViewById<CardView>(R.id.userNameCardView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.userNameTv).text = userProfile.nickname
            // context!! throws if the fragment is not attached when this runs.
            ImageHelper.loadUrl(
                context!!,
                userProfile.icon,
                requireView().findViewById<CircleImageView>(R.id.circleImageView)
            )
            // The login type picks the platform badge: 0 and 1 each select an image, and any other
            // value hides the badge.
            when (userProfile.type) {
                0 -> {
                    requireView().findViewById<ImageView>(R.id.loginPlatformIv).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.loginPlatformIv).setImageResource(R.drawable.image_google)
                }
                1 -> {
                    requireView().findViewById<ImageView>(R.id.loginPlatformIv).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.loginPlatformIv).setImageResource(R.drawable.image_facebook)
                }
                else -> {
                    requireView().findViewById<ImageView>(R.id.loginPlatformIv).visibility = View.GONE
                }
            }
        } else {
            // Signed out: the name card and the badge are removed, and the sign-in button comes
            // back.
            requireView().findViewById<CardView>(R.id.userNameCardView).visibility = View.GONE
            requireView().findViewById<CollectButtonView>(R.id.signInView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.loginPlatformIv).visibility = View.GONE
        }
        // setOnClickListener replaces the previous listener, so repeated redraws never stack
        // listeners.
        requireView().findViewById<CollectButtonView>(R.id.inputInviteCodeTv).setOnClickListener(
            InviteClickListener(
                this
            )
        )
    }

    private fun updateVipIcon() {
        // The hide flag wins over any VIP level.
        if (CashApp.accessor.isVipIconHidden()) {
            requireView().findViewById<ImageView>(R.id.userVipIconIv).visibility = View.GONE
        } else {
            // If the level is empty or has no entry in CardCatalog.vipImages, the icon is left
            // untouched and keeps its earlier visibility.
            if (CashApp.accessor.vipLevel().isNotEmpty()) {
                CardCatalog.vipImages[CashApp.accessor.vipLevel()]?.let { iconId ->
                    requireView().findViewById<ImageView>(R.id.userVipIconIv).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.userVipIconIv).setImageResource(iconId)
                }
            }
        }
    }

    /**
     * Used both at start-up and by the RefreshEvent subscriber.
     */
    private fun refreshVipIcon() {
        updateVipIcon()
    }

    private fun initViewPager() {
        val tabPagerAdapter = TabPagerAdapter(childFragmentManager)
        // The order of these calls is the page order. Invite is index 0, the page
        // setUserVisibleHint returns to.
        tabPagerAdapter.addFragment(InviteFragment(), getString(R.string.invite_title))
        tabPagerAdapter.addFragment(MyBalanceFragment(), getString(R.string.balance))
        tabPagerAdapter.addFragment(MyGiftFragment(), getString(R.string.my_gift))
        requireView().findViewById<ViewPager>(R.id.meViewPager).also { pager ->
            pager.adapter = tabPagerAdapter
            // With three pages, a limit of 3 keeps all of them alive while the user swipes.
            pager.offscreenPageLimit = 3
        }.addOnPageChangeListener(PageChangeListener())
        requireView().findViewById<TabLayout>(R.id.meTabLayout).also { tabLayout ->
            tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.meViewPager))
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkTagged(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + isVisibleToUser)
        if (isVisibleToUser) {
            // When the fragment becomes visible, the pager jumps back to the first tab. The check
            // skips a redundant set.
            if (requireView().findViewById<ViewPager>(R.id.meViewPager).currentItem != 0) {
                requireView().findViewById<ViewPager>(R.id.meViewPager).currentItem = 0
            }
        }
    }

    /**
     * Because the subscription is sticky, on registration it also receives the latest RefreshEvent
     * posted earlier, then each new one. It only redraws the VIP icon.
     */
    @Subscribe(sticky = true)
    fun coinInfoTips(refreshEvent: RefreshEvent) {
        refreshVipIcon()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
