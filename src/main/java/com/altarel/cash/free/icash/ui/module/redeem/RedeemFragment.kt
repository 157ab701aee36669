/*
 * Shows the redeemable rewards as a two-column grid, loading them the first time the page becomes
 * visible and again whenever the VIP data changes. Logged-in users get remote provider groups
 * through RedeemViewModel.requestGifts, which come back via giftLiveData. Other users get the
 * local welcome items straight away. Tapping an entry opens a RedeemDialog that sends the request
 * through the view model. redeemResultLiveData then closes that dialog and shows a toast.
 */
package com.altarel.cash.free.icash.ui.module.redeem

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import strings.StringDecoder
import app.model.ItemList
import app.model.NamedCredit
import app.audio.checkTagged
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseFragment
import com.altarel.cash.free.icash.ui.dialog.RedeemDialog
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel

class RedeemFragment : BaseFragment<RedeemViewModel>() {
    
    /**
     * Created on the first render, then reused; later renders only swap its list.
     */
    private var giftAdapter: RedeemGiftAdapter? = null
    
    private var cardAdapter: RedeemCardAdapter? = null
    
    /**
     * Holds the most recently opened dialog so the result observer can dismiss it.
     */
    private var redeemDialog: RedeemDialog? = null
    
    override fun initData() {
        // A null item list is skipped, so the loading spinner stays visible.
        observeLiveData(viewModel.giftLiveData, {
            it.items?.run { renderRemoteList(this) }
        })
        
        observeLiveData(viewModel.redeemResultLiveData, {
            redeemDialog?.dismiss()
            // Only result code 0 takes this branch; every other value shows the coins toast. The
            // headline from welcome data is used when present, otherwise the default string.
            if (it == 0) { // 兑换成功
                val result = WelcomeViewModel.welcomeData?.meta?.ranking?.headline ?: getString(R.string.redeem_default_time)
                Toast.makeText(requireActivity(), getString(R.string.redeem_success, result), Toast.LENGTH_SHORT).show()
            } else { // 兑换成功，但是系统奖励了金币
                Toast.makeText(requireActivity(), getString(R.string.redeem_success_coins), Toast.LENGTH_SHORT).show()
            }
        })
        
        // Each VIP change reloads whichever list matches the current login state.
        observeLiveData(viewModel.vipLiveData, { requestRedeemData() })
    }
    
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.redeem_fragment, container, false)
    }
    
    /**
     * Makes only the first visible hint trigger a load; later reloads come from the VIP observer.
     */
    private var pendingLoad = true
    
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkTagged(
                StringDecoder.decode(byteArrayOf(), ""),
                StringDecoder.decode(byteArrayOf(), "") + isVisibleToUser)
        // requestRedeemData calls requireView, so this path needs the fragment's view to exist by
        // the time the page is shown.
        if (isVisibleToUser && pendingLoad) {
            pendingLoad = false
            requestRedeemData()
        }
    }
    
    private fun requestRedeemData() {
        val loadingView = requireView().findViewById<ProgressBar>(R.id.loadingView)
        loadingView.visibility = View.VISIBLE
        // On the remote path the spinner is hidden later, when giftLiveData emits.
        if (CashApp.accessor.isLoggedIn()) {
            viewModel.requestGifts()
        } else {
            renderLocalList(WelcomeViewModel.welcomeItems)
        }
    }
    
    private fun renderRemoteList(list: List<ItemList.ProviderGroup>) {
        val loadingView = requireView().findViewById<ProgressBar>(R.id.loadingView)
        loadingView.visibility = View.GONE
        if (giftAdapter == null) {
            giftAdapter = RedeemGiftAdapter(activity!!, list).apply {
                giftClickListener = { item ->
                    redeemDialog = RedeemDialog().apply {
                        setItems(item.currencies)
                        setProvider(item.provider)
                        // The dialog gives id, email, phone, but submitRedeem takes them as email,
                        // id, phone.
                        setOnRedeemListener { id, email, phone ->
                            viewModel.submitRedeem(email, id, phone)
                        }
                    }
                    redeemDialog?.show(activity)
                }
            }
            requireView().findViewById<RecyclerView>(R.id.redeemListRv).apply {
                // Two columns, scrolling vertically.
                layoutManager = GridLayoutManager(this@RedeemFragment.context, 2, LinearLayoutManager.VERTICAL, false)
                adapter = giftAdapter
            }
        } else {
            giftAdapter?.giftList = list
            giftAdapter?.notifyDataSetChanged()
        }
    }
    
    private fun renderLocalList(list: List<NamedCredit>) {
        val loadingView = requireView().findViewById<ProgressBar>(R.id.loadingView)
        loadingView.visibility = View.GONE
        // When logged in and no adapter exists yet, the else branch runs with a null adapter and
        // nothing is rendered.
        if (cardAdapter == null && !CashApp.accessor.isLoggedIn()) {
            cardAdapter = activity?.let { act ->
                RedeemCardAdapter(act, list).apply {
                    itemClickListener = { provider, credit ->
                        redeemDialog = RedeemDialog().apply {
                            setProvider(provider)
                            setCredit(credit.credit)
                            // The dialog's id, email and phone are ignored; only the credit's name
                            // is sent.
                            setOnRedeemListener { _, _, _ ->
                                viewModel.requestRedeem(credit.name)
                            }
                        }
                        redeemDialog?.show(activity)
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.redeemListRv).apply {
                layoutManager = GridLayoutManager(this@RedeemFragment.context, 2, LinearLayoutManager.VERTICAL, false)
                adapter = cardAdapter
            }
        } else {
            cardAdapter?.itemsList = list
            cardAdapter?.notifyDataSetChanged()
        }
    }
    
    /**
     * Only delegates to the superclass; the adapter and dialog references are kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
