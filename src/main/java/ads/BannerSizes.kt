package ads

import com.google.android.gms.ads.AdSize

/** The banner sizes, by the size type of a banner placement. */
object BannerSizes {
    fun adSizes(): List<AdSize> = listOf(AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE)
}
