package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/** An ImageView that draws its image clipped to a circle (the user's avatar). */
class CircleImageView(context: Context, attrs: AttributeSet?) : RoundedImageView(context, attrs) {
    init {
        isOval = true
    }
}
