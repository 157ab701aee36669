package app.audio

import android.content.Context
import android.widget.ImageView
import com.altarel.cash.free.icash.R
import com.bumptech.glide.Glide

/** Loads the app's images into image views (Glide). Called both as ImageHelper.x and ImageHelper.instance.x. */
object ImageHelper {
    val instance get() = this

    fun loadUrl(context: Context, url: String?, view: ImageView) {
        Glide.with(context).load(url).into(view)
    }

    fun loadUrlWithPlaceholder(context: Context, url: String?, view: ImageView) {
        Glide.with(context).load(url).placeholder(R.drawable.image_placeholder).into(view)
    }

    fun loadResource(context: Context, resId: Int, view: ImageView) {
        Glide.with(context).load(resId).into(view)
    }
}
