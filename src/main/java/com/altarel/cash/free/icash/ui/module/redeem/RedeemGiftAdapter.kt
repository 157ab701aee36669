/*
 * Binds each provider group to a redeem_item row. The provider name is the title and the first
 * currency's credit is the coin text. Each currency fills one row view, up to the number of
 * rowViews, tinted with the provider's card colour. Tapping a row passes its group to
 * giftClickListener, calling the primary service's sync first when sound is enabled.
 */
package com.altarel.cash.free.icash.ui.module.redeem

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.catalog.CardCatalog
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import app.model.ItemList
import org.jetbrains.anko.backgroundColorResource

class RedeemGiftAdapter(
	val context: FragmentActivity,
	var giftList: List<ItemList.ProviderGroup>
) : RecyclerView.Adapter<RedeemItemHolder>() {

	var giftClickListener: ((ItemList.ProviderGroup) -> Unit)? = null

	override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RedeemItemHolder {
		return RedeemItemHolder(
				LayoutInflater.from(context).inflate(R.layout.redeem_item, parent, false))
	}

	override fun getItemCount(): Int = giftList.size

	override fun onBindViewHolder(holder: RedeemItemHolder, position: Int) {
		with(holder) {
			titleView.text = giftList[position].provider
			coinsView.text =
					context.getString(R.string.redeem_coins, giftList[position].currencies?.firstOrNull()?.credit.toString())
			giftList[position].currencies.let { currencies ->
				val size = if (null != currencies) currencies.size else 0
				// Currencies beyond rowViews.size are dropped, so 5 currencies with 3 row views
				// show 3, and 2 currencies show 2.
				val viewSize = if (size > rowViews.size) rowViews.size else size
				// Holders are recycled, so views past viewSize must be hidden again or they would
				// keep a previous group's rows.
				for (index in viewSize until rowViews.size) {
					rowViews[index].visibility = View.GONE
				}
				for (index in 0 until viewSize) {
					rowViews[index].visibility = View.VISIBLE
					rowViews[index].also { rowView ->
						if (rowView is TextView) {
							// Only TextView rows get text, which is the currency followed directly
							// by the amount with no separator.
							rowView.text = giftList[position].currencies?.get(index)?.currency +
									giftList[position].currencies?.get(index)?.amount
							rowView.backgroundColorResource =
									CardCatalog.cardColors[giftList[position].provider] ?: R.color.card1
						}
					}
				}
			}
			// Providers missing from brandDrawables fall back to card_amazon.
			iconView.setImageResource(CardCatalog.brandDrawables[giftList[position].provider]
					?: R.drawable.card_amazon)
			clickArea.setOnClickListener {
				if (CashApp.accessor.soundEnabled) CashApp.accessor.primaryService.sync()
				giftClickListener?.invoke(giftList[position])
			}
		}
	}

}
