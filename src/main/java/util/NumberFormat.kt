package util

import app.audio.AppHelper

/** The number as AppHelper formats it for display. */
fun Double.formatNumber(): String = AppHelper.formatNumber(this)
