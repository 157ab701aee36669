package com.altarel.cash.free.icash.ui.view

import android.graphics.Bitmap

/** One bitmap that BattlegroundView draws at (x, y). */
class Sprite {
    var x = 0f
    var y = 0f
    var icon: Bitmap? = null
        private set

    fun updateIcon(bitmap: Bitmap?) {
        icon = bitmap
    }
}
