package app.net

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** Plain HTTP GET (the offer wall's request in RequestSigner): hands back the response body as text. */
class HttpFetcher private constructor() {

    private val client = OkHttpClient()

    /** GETs [url] and returns its body; throws on a malformed URL, a network error or a non-2xx answer. */
    fun fetchBody(url: String): String {
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP " + response.code())
            return response.body()?.string() ?: ""
        }
    }

    companion object {
        val instance by lazy { HttpFetcher() }
    }
}
