/*
 * Shows up to seven named credit cards as rows inflated from the shared redeem_item layout into
 * RedeemItemHolder. Each row gets a label from CardCatalog, its credit as coin text and a VIP
 * icon. A tap calls itemClickListener with the card's name and entry only when the welcome balance
 * is high enough; otherwise it shows a toast.
 */
package com.altarel.cash.free.icash.ui.module.redeem

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.audio.showToast
import app.catalog.CardCatalog
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import app.model.NamedCredit

class RedeemCardAdapter(
	val context: FragmentActivity,
	var itemsList: List<NamedCredit>
) : RecyclerView.Adapter<RedeemItemHolder>() {

	var itemClickListener: ((key: String, value: NamedCredit) -> Unit)? =
			null

	override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RedeemItemHolder {
		return RedeemItemHolder(
				LayoutInflater.from(context).inflate(R.layout.redeem_item, parent, false))
	}

	// At most seven cards are shown.
	override fun getItemCount(): Int {
		val size = itemsList.size
		// For seven or more items the sublist always holds seven, so 10 items give 7 while 4 items
		// give 4.
		if (size >= 7) return itemsList.subList(0, 7).size
		return size
	}

	override fun onBindViewHolder(holder: RedeemItemHolder, position: Int) {
		with(holder) {
			titleView.text = CardCatalog.cardLabels[itemsList[position].name]
			coinsView.text =
					context.getString(R.string.redeem_coins, itemsList[position].credit.toString())
			badgeView.visibility = View.GONE
			// Names missing from vipIcons fall back to vip_1.
			iconView.setImageResource(CardCatalog.vipIcons[itemsList[position].name]
					?: R.drawable.vip_1)
			clickArea.setOnClickListener {
				// The sync call runs on every tap with sound enabled, before the balance check.
				if (CashApp.accessor.soundEnabled) CashApp.accessor.primaryService.sync()
				// Redeeming needs a balance of at least 18000 coins.
				if ((WelcomeViewModel.welcomeData?.detail?.credit ?: 0) < 18000) {
					// Missing welcome data, detail or credit counts as 0 coins, so it also lands
					// here.
					context.getString(R.string.redeem_coin_not_enough).let {
						showToast(it)
					}
				} else itemClickListener?.invoke(itemsList[position].name, itemsList[position])
			}
		}
	}

}
