/*
 * Builds a signed query for the offerwall configuration, fetches it off the caller's thread and
 * checks the response before use. The locale language is read on the caller's thread, and a worker
 * thread then resolves the advertising id, builds the query, fetches the body and compares a
 * digest of it with a stored value. Only a matching body is parsed with Gson and handed on. Query
 * signing and response checking share computeHexDigest and toHexString, and both callbacks run on
 * the worker thread.
 */
package com.altarel.cash.free.icash.ui.module.offerwall

import android.os.Build
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.altarel.cash.free.icash.CashApp
import strings.StringDecoder
import app.scene.OfferResponse
import app.net.HttpFetcher
import util.Logger
import app.audio.AppHelper
import java.security.MessageDigest
import java.util.Locale

class RequestSigner {

    /**
     * Written by each request on its worker thread; it stays null until a lookup finishes and goes
     * back to null when a lookup yields no id.
     */
    var advertisingId: String? = null

    /**
     * Resolves the advertising id on a background thread, fetches the response for the signed
     * query, checks its digest against the stored one and hands the parsed response to
     * [onSuccess]. Any failure is reported through [onError].
     */
    fun requestOfferwallConfig(
        onSuccess: (OfferResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        // API 24 and later take the first entry of the locale list; older versions read the
        // configuration's single locale.
        val langCode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                CashApp.accessor.app().getResources().getConfiguration()
                    .getLocales().get(0).getLanguage()
            } else {
                CashApp.accessor.app().getResources().getConfiguration().locale.getLanguage()
            }

        Thread {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(
                    CashApp.accessor.app()
                )
                advertisingId = info?.id

                // A missing id ends the request through onError before any network call.
                if (advertisingId == null) {
                    onError(StringDecoder.decode(byteArrayOf(), ""))
                    return@Thread
                }

                // build the signed query
                val url = buildSignedQuery(advertisingId!!, langCode)
                Logger.info(url)

                // fetch the response body
                val responseBody = HttpFetcher.instance.fetchBody(url)

                // verify integrity against the stored digest
                val signature = computeHexDigest(responseBody + StringDecoder.decode(byteArrayOf(), ""))
                // AppHelper is read with an empty default; a mismatch aborts before parsing, so
                // onSuccess only receives bodies whose digest matches.
                if (!TextUtils.equals(AppHelper.getString(CashApp.accessor.appContext,
                        StringDecoder.decode(byteArrayOf(), ""), ""), signature)) {
                    onError(StringDecoder.decode(byteArrayOf(), ""))
                    return@Thread
                }

                val offerwallConfig: OfferResponse =
                    Gson().fromJson(responseBody, OfferResponse::class.java)

                // This comparison only decides whether to log; onSuccess is called whatever the
                // code is.
                if (TextUtils.equals(
                        offerwallConfig.code,
                        StringDecoder.decode(byteArrayOf(), "")
                    )
                ) {
                    Logger.debug(
                        StringDecoder.decode(byteArrayOf(), "")
                                + offerwallConfig.code
                                + ' '
                                + offerwallConfig.offers?.size
                    )
                }
                onSuccess(offerwallConfig)

            } catch (e: Throwable) {
                // Catching Throwable sends network, parse and null-uid failures to onError; an
                // exception thrown inside onSuccess also lands here, so onError can follow
                // onSuccess.
                onError(StringDecoder.decode(byteArrayOf(), ""))
            }
        }.start()
    }

    private fun buildSignedQuery(
        advertisingId: String,
        lang:String
    ): String {
        // Insertion order does not matter, because the map is sorted by key before it is turned
        // into text.
        val params = LinkedHashMap<String, String>()
        params[StringDecoder.decode(byteArrayOf(), "")] = StringDecoder.decode(byteArrayOf(), "")
        params[StringDecoder.decode(byteArrayOf(), "")] = advertisingId
        params[StringDecoder.decode(byteArrayOf(), "")] = StringDecoder.decode(byteArrayOf(), "")
        params[StringDecoder.decode(byteArrayOf(), "")] = lang.lowercase(Locale.getDefault())
        params[StringDecoder.decode(byteArrayOf(), "")] = Build.VERSION.RELEASE
        // Seconds since the epoch, so the signed query changes at least once per second.
        params[StringDecoder.decode(byteArrayOf(), "")] = (System.currentTimeMillis() / 1000).toString()
        // A null uid throws here and is reported through the outer catch.
        params[StringDecoder.decode(byteArrayOf(), "")] = CashApp.accessor.getUid()!!
        // The sorted map's toString has the form {a=1, b=2}, with keys in natural String order;
        // the replacements rewrite that text into the seed.
        val seed = params.toSortedMap().toString()
            .replace(
                StringDecoder.decode(byteArrayOf(), ""),
                StringDecoder.decode(byteArrayOf(), ""),
                false
            )
            .replace(StringDecoder.decode(byteArrayOf(), ""), "", false)
            .replace(StringDecoder.decode(byteArrayOf(), ""), "", false)
        Logger.debug(StringDecoder.decode(byteArrayOf(), "") + seed)
        // query string followed by its digest
        val sign = seed + StringDecoder.decode(byteArrayOf(), "") +
                computeHexDigest(seed + StringDecoder.decode(byteArrayOf(), ""))
        return StringDecoder.decode(byteArrayOf(), "") + sign
    }

    private fun computeHexDigest(input: String): String =
        toHexString(
            MessageDigest.getInstance(StringDecoder.decode(byteArrayOf(), ""))
                .digest(input.toByteArray(Charsets.UTF_8))
        )

    /**
     * Each byte is masked with 0xFF to drop sign extension, so byte -1 becomes 255 and gives "ff";
     * byte 10 gives the single digit "a", so the padding string is appended before it.
     */
    private fun toHexString(bytes: ByteArray): String = buildString {
        for (b in bytes) {
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) append(StringDecoder.decode(byteArrayOf(), ""))
            append(hex)
        }
    }
}
