// The views of layout/fyber_float_view, by id, for `import kotlinx.android.synthetic.main.fyber_float_view.view.*`
package kotlinx.android.synthetic.main.fyber_float_view.view

import android.view.View
import android.widget.ImageView
import com.altarel.cash.free.icash.R

val View.fyberPopupIv: ImageView get() = findViewById(R.id.fyberPopupIv)
