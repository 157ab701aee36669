/*
 * Registers itself in its constructor for a package broadcast, using the context it is given, so
 * constructing it is enough to start receiving. When the matching action arrives, it finds the
 * offers whose linkType equals the package name. Each such offer is reported through WebSocketHub
 * with state 2, unless AppState.records already holds that offer at state 2.
 */
package com.altarel.cash.free.icash.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.catalog.AppState
import strings.StringDecoder
import unnamed.WebSocketHub
import app.audio.checkTaggedNonNull

class PackageReceiver(context: Context) : BroadcastReceiver() {
    init {
        val filter = IntentFilter()
        filter.addAction(StringDecoder.decode(byteArrayOf(), ""))
        filter.addDataScheme(StringDecoder.decode(byteArrayOf(), ""))
        context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context?, intent: Intent) {
        val pkg = intent.dataString
        // Drops the first eight characters of the data string; the remainder is compared with each
        // offer's linkType.
        val packageName = pkg.substring(8)

        if (intent.action == StringDecoder.decode(byteArrayOf(), "")) {
            checkTaggedNonNull(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + packageName)

            // Several offers can share one linkType; each is checked and reported separately.
            for (item in AppState.offers) {
                if (item.linkType == packageName) {
                    // report only if no record of this offer has state 2
                    var notInstalled = true
                    // The scan runs through all records, and the flag can only turn false, so one
                    // matching record with state 2 is enough to skip the report.
                    for (record in AppState.records) {
                        if (record.name == item.name && record.state == 2) {
                            notInstalled = false
                        }
                    }

                    if (notInstalled) {
                        checkTaggedNonNull(StringDecoder.decode(byteArrayOf(), ""), packageName + StringDecoder.decode(byteArrayOf(), ""))
                        WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), mapOf<String, Any>(
                                StringDecoder.decode(byteArrayOf(), "") to item.name,
                                StringDecoder.decode(byteArrayOf(), "") to 2
                        ))
                    }
                }
            }
        }
    }
}
