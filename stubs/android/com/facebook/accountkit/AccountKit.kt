// Stand-in for Facebook Account Kit (com.facebook.accountkit): the members the app calls. Account Kit's
// service can't be reached, so no one is ever signed in: the current account request ends in onError and
// the verification screen (ui.AccountKitActivity) returns a result with an error.
package com.facebook.accountkit

import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable

/** A phone number of an account. */
class PhoneNumber(val countryCode: String, val phoneNumber: String) {
    override fun toString() = "+$countryCode$phoneNumber"
}

/** A signed-in account. */
class Account(val id: String, val phoneNumber: PhoneNumber?, val email: String?)

/** An access token of a signed-in account. */
class AccessToken(val token: String?, val accountId: String?)

/** An error of an Account Kit call. */
class AccountKitError(val errorType: Type) {
    enum class Type(val code: Int, val message: String) {
        NETWORK_CONNECTION_ERROR(100, "A request failed due to a network error")
    }

    override fun toString() = "AccountKitError(${errorType.code}: ${errorType.message})"
}

interface AccountKitCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onError(error: AccountKitError)
}

/** The result of the verification screen: a token, or an error, or neither when cancelled. */
class AccountKitLoginResult(val accessToken: AccessToken?, val error: AccountKitError?, val wasCancelled: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken?.token)
        dest.writeString(accessToken?.accountId)
        dest.writeInt(if (accessToken != null) 1 else 0)
        dest.writeInt(error?.errorType?.ordinal ?: -1)
        dest.writeInt(if (wasCancelled) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        /** The intent extra that carries the result. */
        const val RESULT_KEY = "account_kit_log_in_result"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountKitLoginResult> {
            override fun createFromParcel(source: Parcel): AccountKitLoginResult {
                val token = source.readString()
                val accountId = source.readString()
                val hasToken = source.readInt() == 1
                val errorType = source.readInt()
                val cancelled = source.readInt() == 1
                return AccountKitLoginResult(
                    if (hasToken) AccessToken(token, accountId) else null,
                    if (errorType >= 0) AccountKitError(AccountKitError.Type.values()[errorType]) else null,
                    cancelled
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<AccountKitLoginResult>(size)
        }
    }
}

object AccountKit {
    /** The signed-in account, fetched from Account Kit's service (not reachable here). */
    @JvmStatic
    fun getCurrentAccount(callback: AccountKitCallback<Account>) {
        Handler(Looper.getMainLooper()).post {
            callback.onError(AccountKitError(AccountKitError.Type.NETWORK_CONNECTION_ERROR))
        }
    }
}
