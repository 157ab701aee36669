/*
 * Shows a welcome dialog whose icon and tip text depend on CashApp.isCardEnabled(), and turns its
 * collect button into a two-step control. The first click swaps the icon and text to the reward
 * state and attaches an in-animation whose end listener sets the collected flag. Any click after
 * that flag is set dismisses the dialog. The three views are looked up lazily from rootView and
 * are first read in onActivityCreated.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.CollectButtonView

class WelcomeDialog : IBaseDialog() {

    // Set once the reward animation has ended; the next click then dismisses the dialog
    private var collected: Boolean = false

    /**
     * Kotlin lazy caches its first result, null included, so if these are read before rootView
     * exists they stay null for the dialog's lifetime and every ?. call on them does nothing.
     */
    private val collectView: CollectButtonView? by lazy { rootView?.findViewById<CollectButtonView>(R.id.collectView) }
    private val tipsView: TextView? by lazy { rootView?.findViewById<TextView>(R.id.tipsTv) }
    private val iconView: ImageView? by lazy { rootView?.findViewById<ImageView>(R.id.iconIv) }

    override fun getLayoutResId(): Int = R.layout.welcome_dialog
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Routes the underlying Dialog's dismiss event to this fragment's own onDismiss.
        dialog.setOnDismissListener(object : android.content.DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: android.content.DialogInterface?) {
                this@WelcomeDialog.onDismiss(dialogInterface)
            }
        })

        // Picks the starting icon and tip text; the click handler below replaces both with the
        // reward state.
        if (CashApp.isCardEnabled()) {
            tipsView?.text = getString(R.string.welcome_tips)

            iconView?.setImageResource(R.drawable.card)

        } else {
            iconView?.setImageResource(R.drawable.welcome_gift_card)

            tipsView?.text = getString(R.string.welcome_coins_tips)
        }

        collectView?.apply {
            setOnClickListener {
                // This is the second stage, reached only after a previous click's in-animation has
                // reported its end.
                if (isCollected()) {
                    dismiss()
                    return@setOnClickListener
                }

                iconView?.animation = AnimationUtils.makeOutAnimation(this@WelcomeDialog.context, false)

                iconView?.setImageResource(R.drawable.coins_stack)

                tipsView?.text = getString(R.string.welcome_rewards)

                iconView?.animation = AnimationUtils.makeInAnimation(this@WelcomeDialog.context, false)
                // Until onAnimationEnd fires, collected stays false, so a click during the
                // animation runs this branch again and attaches a fresh animation and listener.
                iconView?.animation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        setCollected(true)
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            }
        }
    }

    fun isCollected(): Boolean = collected

    fun setCollected(collected: Boolean) {
        this.collected = collected
    }
}
