/*
 * Maps decoded string keys to Android color, drawable and text resources for styling catalog
 * cards. Each table is built lazily on its first read, so the decoder runs only when that map is
 * needed. Each map is then fixed for the life of the object. Callers look up a key and get a
 * resource ID or label, or null when the key is absent.
 */
package app.catalog

import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import strings.StringDecoder

/**
 * Lookups through get return null for unknown keys, so callers need their own fallback resource.
 */
object CardCatalog {

    /* ==============================
     *  COR DO CATÁLOGO
     * ============================== */

    val cardColors: Map<String, Int> by lazy {
        // If two keys decode to the same string, mapOf keeps only the later pair, so every key
        // must decode uniquely for all seven entries to survive.
        mapOf(
            StringDecoder.decode(byteArrayOf(), "") to R.color.card1,
            StringDecoder.decode(byteArrayOf(), "") to R.color.card4,
            StringDecoder.decode(byteArrayOf(), "") to R.color.card5,
            StringDecoder.decode(byteArrayOf(), "") to R.color.card6,
            StringDecoder.decode(byteArrayOf(), "") to R.color.card7,
            StringDecoder.decode(byteArrayOf(), "") to R.color.card3,
            StringDecoder.decode(byteArrayOf(), "") to R.color.card2
        )
    }

    /* ==============================
     *  FUNDO PRINCIPAL DO CARTÃO
     * ============================== */

    val brandDrawables: Map<String, Int> by lazy {
        // This map holds the card background drawables. It is built independently of cardColors,
        // so a key found in one map is not guaranteed to be in the other.
        mapOf(
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.card_amazon,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.card_google,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.card_steam,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.card_playstation,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.card_xbox,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.card_itune,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.card_paypal
        )
    }

    /* ==============================
     *  ÍCONES VIP
     * ============================== */

    val vipIcons: Map<String, Int> by lazy {
        // These are the full-size VIP icons; the small variants are in the fallback branch of
        // vipBadges, and the large images are in vipImages.
        mapOf(
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_1,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_2,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_3,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_4,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_5,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_6,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.svip
        )
    }

    /* ==============================
     *  PARES DE TEXTO DOS CARTÕES
     * ============================== */

    val cardLabels: Map<String, String> by lazy {
        // Both keys and values come from the decoder, so first access decodes fourteen strings;
        // this map holds text, not resource IDs.
        mapOf(
            StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), "")
        )
    }

    /* ==============================
     *  BADGES DOS CARTÕES
     * ============================== */

    val vipBadges: Map<String, Int> by lazy {
        // Ícones das marcas quando ativado; senão os ícones VIP pequenos
        if (CashApp.accessor.isEnabled) {
            // The isEnabled flag is read only once, inside the lazy initializer, so a later change
            // to the flag leaves the map that was already built unchanged.
            mapOf(
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.amazon,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.google,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.steam,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.playstation,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.xbox,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.itunes,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.paypal
            )
        } else {
            // When the flag is false, the same seven slots point to small VIP icons instead of
            // brand logos, so the badge shown for a key depends on that flag.
            mapOf(
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_1_small,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_2_small,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_3_small,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_4_small,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_5_small,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.vip_6_small,
                StringDecoder.decode(byteArrayOf(), "") to R.drawable.svip_small
            )
        }
    }

    /* ==============================
     *  IMAGENS VIP
     * ============================== */

    val vipImages: Map<String, Int> by lazy {
        // These are the large VIP images, listed in the same order as vipIcons and built once,
        // under lazy's default synchronized lock.
        mapOf(
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.image_vip_1,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.image_vip_2,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.image_vip_3,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.image_vip_4,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.image_vip_5,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.image_vip_6,
            StringDecoder.decode(byteArrayOf(), "") to R.drawable.image_svip
        )
    }
}
