/*
 * Keeps app-wide values in one singleton object whose properties any caller can read or reassign
 * directly; nothing here synchronizes access between threads.
 */
package app.catalog

import app.model.Banner
import app.model.AppStatus
import app.model.DashboardData
import app.model.ExtraData
import app.model.HomeData
import app.model.Wallet
import app.scene.DataRecord

object AppState {

    /**
     * These lists are typed as read-only List, so callers replace the whole list rather than
     * adding to it.
     */
    var items: List<DataRecord> = mutableListOf()
    var tags: List<String> = mutableListOf()

    var session: HomeData = HomeData()
    var preferences: DashboardData = DashboardData()

    var records: List<AppStatus> = mutableListOf()
    var wallet: Wallet = Wallet()

    var offers: List<Banner> = mutableListOf()
    var settings: ExtraData = ExtraData()

    var days: Int = 0
    var timestamp: Long = 0
    var imsi: String = ""
        private set
    val retryCount = 0
    var level: Int = 0
    var name: String = ""
    var credit: Int = 0
    var rate: Double = 100.0
    var invite: String = ""

    fun inviteCode() = invite
}
