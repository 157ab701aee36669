/*
 * A dialog that lets the user pick a balance item from a list, enter an email and then confirm a
 * phone number through Account Kit before the redeem is handed to a listener. The host sets the
 * items, provider, credit and listener before the dialog is shown, and onActivityCreated then
 * wires the buttons, restores stored values and fills the list. Tapping an item records
 * selectedIndex and switches the view from the list to the email form. The yes button runs its
 * checks in order and only then launches phone verification, whose result supplies the phone
 * number passed to the listener together with the item id and email.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.facebook.accountkit.Account
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.AccountKitCallback
import com.facebook.accountkit.AccountKitError
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.google.firebase.auth.FirebaseAuth
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.redeem.RedeemItemAdapter
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import app.model.ItemList
import app.catalog.AppState
import app.catalog.CardCatalog
import app.audio.AppHelper
import strings.StringDecoder
import org.jetbrains.anko.imageResource

/**
 * Views are found lazily in rootView on first access, so each lookup is cached, and a lookup made
 * before rootView exists caches null.
 */
class RedeemDialog : IBaseDialog() {
    fun setItems(list: List<ItemList.ProviderGroup.Balance>?) {
        this.items = list
    }

    fun setProvider(value: String?) {
        this.provider = value
    }

    private var items: List<ItemList.ProviderGroup.Balance>? = null

    private var provider: String? = null

    /**
     * This value is only displayed; submitRedeem checks AppState.credit against the item's own
     * credit instead.
     */
    private var credit: Int = 0
    fun getCredit(): Int = credit
    fun setCredit(value: Int) {
        this.credit = value
    }
    private val giftList by lazy {
        rootView?.findViewById<RecyclerView>(R.id.giftListRv)
    }
    private val providerTv by lazy {
        rootView?.findViewById<TextView>(R.id.providerTv)
    }
    private val providerIv by lazy {
        rootView?.findViewById<ImageView>(R.id.providerIv)
    }
    private val noButton by lazy {
        rootView?.findViewById<Button>(R.id.noButton)
    }
    private val yesButton by lazy {
        rootView?.findViewById<Button>(R.id.yesButton)
    }
    private val emailContainer by lazy {
        rootView?.findViewById<View>(R.id.emailContainerView)
    }
    private val emailEt by lazy {
        rootView?.findViewById<EditText>(R.id.emailEt)
    }
    private val amountTv by lazy {
        rootView?.findViewById<TextView>(R.id.amountTv)
    }
    private val creditTv by lazy {
        rootView?.findViewById<TextView>(R.id.creditTv)
    }
    private val redeemCardTipsTv by lazy {
        rootView?.findViewById<TextView>(R.id.redeemCardTipsTv)
    }
    private val itemView by lazy {
        rootView?.findViewById<View>(R.id.itemView)
    }
    private val cardCoinsTv by lazy {
        rootView?.findViewById<TextView>(R.id.cardCoinsTv)
    }
    private val redeemView by lazy {
        rootView?.findViewById<View>(R.id.redeemView)
    }
    /**
     * -1 means no item has been picked; getOrNull in submitRedeem turns it into a null item with
     * price 0.
     */
    private var selectedIndex = -1
    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
    }

    /**
     * Receives the item id, the email and the verified phone, and is invoked only from
     * onPhoneVerified.
     */
    private var onRedeemListener: ((Int, String?, String?) -> Unit)? = null
    fun setOnRedeemListener(listener: ((Int, String?, String?) -> Unit)?){
        this.onRedeemListener = listener
    }
    /**
     * Ties startActivityForResult to the check at the top of onActivityResult.
     */
    private var requestCode = 99

    private var email: String? = null
    private var emailEmpty: Boolean = false
    private var phone: String? = null
    override fun getLayoutResId(): Int = R.layout.redeem_dialog

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Closing by an outside tap still goes through onDismiss, so the email is saved on that
        // path too.
        dialog.setCanceledOnTouchOutside(true)
        providerTv?.text = provider
        providerIv?.apply {
            // Looks up the provider's badge in CardCatalog.vipBadges and falls back to vip_1_small
            // when the provider is null or has no entry.
            imageResource = provider?.let { CardCatalog.vipBadges[it] }?: R.drawable.vip_1_small
        }
        noButton?.setOnClickListener {
            dismiss()
        }
        yesButton?.setOnClickListener {
            submitRedeem()
        }
        // Runs before the list is set up, so a stored email is already in the field when the form
        // appears.
        restoreCardTips()
        setupViewToggle()
        setupGiftList()
    }

    private fun submitRedeem() {
        // Email is read before the checks, so onDismiss saves the typed text even when a check
        // fails.
        email = emailEt?.text.toString()
        val item =items?.getOrNull(selectedIndex)
        val price = item?.credit ?: 0
        val curUser = FirebaseAuth.getInstance().currentUser
        // Only the first failing check acts: without a signed-in user the main pager moves to page
        // 3 and the dialog closes, while low credit or a bad email only shows a toast and the
        // dialog stays open. For example, with AppState.credit 500 and an item credit of 1000, the
        // coin toast is shown.
        if (curUser == null) {
            (activity as MainActivity).viewPager?.setCurrentItem(3)
            Toast.makeText(requireActivity(), getString(R.string.sigin_in_tips), Toast.LENGTH_SHORT).show()
            dismiss()
        } else if (AppState.credit < price) {
            Toast.makeText(requireActivity(), getString(R.string.redeem_coin_not_enough), Toast.LENGTH_SHORT).show()
            return
        } else if (email?.isEmpty()!! || !isEmailValid()) {
            Toast.makeText(requireActivity(), getString(R.string.input_email_error), Toast.LENGTH_SHORT).show()
            return
        } else {
            startPhoneVerification()
        }
    }

    private fun setupViewToggle() {
        // The card entry is shown or hidden according to the accessor's isCardHidden flag.
        itemView?.visibility = if (CashApp.accessor.isCardHidden()) View.GONE else View.VISIBLE
        cardCoinsTv?.text = getString(R.string.redeem_coins, credit.toString())
        // Opens the email form without choosing a list item, so selectedIndex keeps whatever value
        // it had.
        redeemView?.setOnClickListener {
            itemView?.visibility = View.GONE
            emailContainer?.visibility = View.VISIBLE
            giftList?.visibility = View.GONE
            yesButton?.visibility = View.VISIBLE
            creditTv?.visibility =View.VISIBLE
            amountTv?.visibility =View.VISIBLE
            amountTv?.visibility = View.GONE
            creditTv?.text = context!!.getString(R.string.redeem_coins, credit.toString())
        }
    }

    private fun restoreCardTips() {
        val card = WelcomeViewModel.welcomeData
        // The welcome data's headline is used when present, else the default time string, and it
        // is inserted into the tips template.
        val redeemDefaultTime = card?.meta?.ranking?.headline ?: getString(R.string.redeem_default_time)
        val tips = getString(R.string.redeem_card_tips, redeemDefaultTime)
        // highlight the time inside the tips text
        val span = SpannableString(tips)
        // Colours the first occurrence of the time inside the tips. For example, tips "Arrives in
        // 3 days" with the time "3 days" give the span 11 to 17.
        span.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.redeem_tips_highlight)),
            tips.indexOf(redeemDefaultTime),
            tips.indexOf(redeemDefaultTime) + redeemDefaultTime.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        redeemCardTipsTv?.text = span
        // restore the values saved by an earlier redeem
        val string = AppHelper.getString(context, StringDecoder.decode(byteArrayOf(), ""), "")
        emailEmpty = string.toString().isEmpty()
        email = AppHelper.getString(context, StringDecoder.decode(byteArrayOf(), ""), "")
        phone = AppHelper.getString(context, StringDecoder.decode(byteArrayOf(), ""), "")
        if (email?.isEmpty() == false) {
            emailEt?.setText(email)
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Stores the current email under a decoded key each time the dialog is dismissed.
        AppHelper.setString(context, StringDecoder.decode(byteArrayOf(), ""), email)
    }

    private fun setupGiftList() {
        // A null item list leaves the RecyclerView without an adapter.
        items?.apply {
            giftList?.layoutManager = LinearLayoutManager(context)
            // Clicking a row shows the form and joins currency and amount with no space, so "$"
            // and 5 give "$5". It also stores the row index for submitRedeem and onPhoneVerified.
            val adapter = RedeemItemAdapter(context!!, this) {index ->
                emailContainer?.visibility = View.VISIBLE
                giftList?.visibility = View.GONE
                yesButton?.visibility = View.VISIBLE
                creditTv?.visibility =View.VISIBLE
                amountTv?.visibility =View.VISIBLE
                amountTv?.text = this[index].currency + this[index].amount
                creditTv?.text = context!!.getString(R.string.redeem_coins, this[index].credit.toString())
                selectedIndex = index
            }
            giftList?.adapter = adapter
        }
    }

    private fun startPhoneVerification() {
        // Account Kit is set up for phone login with a token response and SMS receiving, and its
        // result returns through onActivityResult under requestCode.
        val intent = Intent(activity, AccountKitActivity::class.java)
        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(
            LoginType.PHONE,
            AccountKitActivity.ResponseType.TOKEN
        )
        configurationBuilder.setReceiveSMS(true)
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build())
        startActivityForResult(intent, requestCode)
    }

    private fun isEmailValid(): Boolean {
        val e = emailEt?.text.toString()
        // The pattern is compiled from a decoded string on every call, and matches() requires the
        // whole field to fit it.
        val pattern = java.util.regex.Pattern.compile(
            StringDecoder.decode(byteArrayOf(), "")
        )
        return pattern.matcher(e).matches()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are only passed to super.
        if (requestCode == this.requestCode) {
            // The login result is read from the returned intent under a decoded extra key.
            val loginResult = data!!.getParcelableExtra<AccountKitLoginResult>(StringDecoder.decode(byteArrayOf(), ""))
            if (loginResult?.accessToken != null) {
                val accessToken = loginResult.accessToken
                if (accessToken != null && accessToken.token != null) {
                    // The account is fetched asynchronously; on error the toast is guarded by
                    // activity, since the dialog may already be detached.
                    AccountKit.getCurrentAccount(object : AccountKitCallback<Account> {
                        override fun onSuccess(account: Account) {
                            val phoneNumber = account.phoneNumber
                            val phoneNumberString = phoneNumber?.toString()
                            onPhoneVerified(phoneNumberString)
                        }

                        override fun onError(error: AccountKitError) {
                            activity?.let { Toast.makeText(it, error.errorType.message, Toast.LENGTH_SHORT).show() }
                        }

                    })
                }
            } else {
              // Without an access token the error type's message is toasted, and it is null when
              // no result was returned.
              val error = loginResult?.error?.errorType
              val errorMessage = error?.message
                Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Saves the verified phone first, then reports the selected item's id, or 0 when the item
     * lookup gives null.
     */
    private fun onPhoneVerified(phone: String?) {
        AppHelper.setString(context, StringDecoder.decode(byteArrayOf(), ""), phone)
        onRedeemListener?.invoke(items?.get(selectedIndex)?.id ?: 0, email, phone);

    }

}
