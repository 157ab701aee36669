/*
 * A rounded button view that inflates collect_button into itself and styles it from XML
 * attributes: a title, an optional icon, and two stacked rounded layers painted in the foreground
 * and background colors. Every child is reached through getViewById, which caches lookups by id,
 * so the setters rely on applyAttributes having inflated the layout, which only the attribute
 * constructors do. At runtime, setLoading and setChecked swap the text, icon and colors.
 * Registering a click listener turns on touch sounds, which play when the finger lifts if effects
 * are enabled, with an extra collect sound when collectCoins is set.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R

import java.util.HashMap

class CollectButtonView : FrameLayout {
  var title: String? = null
  var cbvTitleColor: Int = 0
  var cbvIcon: Int = 0
  var cbvIconVisibility: Boolean = false
  /**
   * Created on the first getViewById call and maps a child id to the view found for it.
   */
  private var viewCache: HashMap<Int, View>? = null

  /**
   * Read from attribute index 4 or set through setCollectCoins; when true, a release also plays
   * the collect effect before the click effect.
   */
  private var collectCoins = false
  /**
   * Stays false until setOnClickListener or setClickSoundEnabled runs; while it is false,
   * onTouchEvent plays no sound.
   */
  private var clickEnabled = false
  var view: View? = null
  var foreground: Int = 0
  var background: Int = 0

  /**
   * Read from attribute index 7, with true as the default; when false, the title view is GONE.
   */
  private var redeemButton = true
  constructor(context: Context) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    applyAttributes(attrs)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    applyAttributes(attrs)
  }

  fun setCollectCoins(collectCoins: Boolean) {
    this.collectCoins = collectCoins
  }

  private fun applyAttributes(attrs: AttributeSet?) {
    // The numeric indices are positions in the CollectButtonView styleable, and each attribute
    // left out of the XML falls back to the resource default given beside it.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollectButtonView, 0, 0)
    title = typedArray.getString(5)
    cbvTitleColor = typedArray.getColor(6, resources.getColor(R.color.white))
    background = typedArray.getColor(0, resources.getColor(R.color.collect_button_bg))
    foreground = typedArray.getColor(1, resources.getColor(R.color.collect_button_fg))
    cbvIcon = typedArray.getResourceId(2, R.drawable.ic_done)
    cbvIconVisibility = typedArray.getBoolean(3, false)
    redeemButton = typedArray.getBoolean(7, true)
    collectCoins = typedArray.getBoolean(4, false)

    typedArray.recycle()

    // Inflating with this as the root attaches the children, so every getViewById call after this
    // line can find them.
    View.inflate(context, R.layout.collect_button, this)

    (getViewById(R.id.titleTv) as TextView).text = title
    (getViewById(R.id.titleTv) as TextView).setTextColor(cbvTitleColor)
    (getViewById(R.id.titleTv) as TextView).visibility = if (redeemButton) View.VISIBLE else View.GONE
    (getViewById(R.id.collectIconIv) as ImageView).visibility = if (cbvIconVisibility) View.VISIBLE else View.GONE

    cbvIcon.let {
      // Zero means no resource, and in that case the layout's own image is kept.
      if (cbvIcon != 0) {
        val image = getViewById(R.id.collectIconIv) as ImageView
        image.setImageResource(cbvIcon)
      }
    }

    // Theme first view
    (getViewById(R.id.containerView) as RelativeLayout).background = createRoundedDrawable(foreground)
    // Theme second view
    (getViewById(R.id.backgroundView) as RelativeLayout).background = createRoundedDrawable(background)
  }

  /**
   * Builds a new drawable on each call, with the dp_2 dimension converted to whole pixels as the
   * corner radius.
   */
  private fun createRoundedDrawable(color: Int): GradientDrawable {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.setColor(color)
    gradientDrawable.cornerRadius = resources.getDimensionPixelSize(R.dimen.dp_2).toFloat()

    return gradientDrawable
  }

  /**
   * setLoading(true) shows the processing text and the spinner, and setComplete(false) hides the
   * icon; setLoading(false) hides the spinner, and setComplete(true) then replaces the processing
   * text with the complete text.
   */
  fun setLoading(isLoading: Boolean) {
    (getViewById(R.id.titleTv) as TextView).text = context.getString(R.string.game_collect_processing)
    (getViewById(R.id.loadingView) as ProgressBar).visibility = if (isLoading) View.VISIBLE else View.GONE
    setComplete(!isLoading)
  }

  fun setIconVisible(isVisible: Boolean) {
    (getViewById(R.id.collectIconIv) as ImageView).visibility = if (isVisible) View.VISIBLE else View.GONE
  }

  private fun setComplete(isLoaded: Boolean) {
    // When false, the title keeps whatever text was already set.
    if (isLoaded) (getViewById(R.id.titleTv) as TextView).text = context.getString(R.string.game_complete)
    (getViewById(R.id.collectIconIv) as ImageView).visibility = if (isLoaded) View.VISIBLE else View.GONE
  }

  fun setButtonTitle(title: String) {
    (getViewById(R.id.titleTv) as TextView).text = title
  }

  /**
   * Changes only the colors: true restores the attribute colors and false uses the off colors,
   * while clicks are left as they were.
   */
  fun setChecked(isChecked: Boolean) {
    if (isChecked) {
      (getViewById(R.id.containerView) as RelativeLayout).background = createRoundedDrawable(foreground)
      (getViewById(R.id.backgroundView) as RelativeLayout).background = createRoundedDrawable(background)
    } else {
      (getViewById(R.id.containerView) as RelativeLayout).background =
        createRoundedDrawable(resources.getColor(R.color.collect_button_off))
      (getViewById(R.id.backgroundView) as RelativeLayout).background =
        createRoundedDrawable(resources.getColor(R.color.collect_button_off_bg))
    }
  }

  override fun setOnClickListener(l: View.OnClickListener?) {
    super.setOnClickListener(l)
    // Any call sets this, even one that passes a null listener.
    clickEnabled = true
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    // The sound fires once per gesture, on ACTION_UP, and the event still goes to super so the
    // click and its return value are unaffected.
    if (clickEnabled && event?.action == MotionEvent.ACTION_UP && CashApp.accessor.isEffectsEnabled()) {
      if (collectCoins) CashApp.accessor.getCollectEffect().play()
      CashApp.accessor.getClickEffect().play()
    }
    return super.onTouchEvent(event)
  }

  /**
   * Order matters: a later setOnClickListener call sets the flag back to true.
   */
  fun setClickSoundEnabled(isEnabled: Boolean) {
    clickEnabled = isEnabled
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  // Looks up child views by id and caches them
  fun getViewById(id: Int): View? {
    if (viewCache == null) viewCache = HashMap()
    var view = viewCache!![id]
    // On a cache miss the view is looked up in the hierarchy and the result is stored under its
    // id.
    if (view == null) {
      view = findViewById(id)
      viewCache!![id] = view
    }
    return view
  }
}
