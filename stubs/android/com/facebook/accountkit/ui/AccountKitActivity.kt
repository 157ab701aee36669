// Stand-in for Facebook Account Kit's verification screen and its configuration (com.facebook.accountkit.ui):
// Account Kit's service can't be reached, so the screen ends at once with a result that carries a network
// error (AccountKitLoginResult under AccountKitLoginResult.RESULT_KEY), as the real screen does offline.
package com.facebook.accountkit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.facebook.accountkit.AccountKitError
import com.facebook.accountkit.AccountKitLoginResult

enum class LoginType { PHONE }

/** How the screen is to verify: a login type, a response type and whether SMS may be read. */
class AccountKitConfiguration(
    val loginType: LoginType,
    val responseType: AccountKitActivity.ResponseType,
    val receiveSMS: Boolean
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(loginType.ordinal)
        dest.writeInt(responseType.ordinal)
        dest.writeInt(if (receiveSMS) 1 else 0)
    }

    override fun describeContents() = 0

    class AccountKitConfigurationBuilder(
        private val loginType: LoginType,
        private val responseType: AccountKitActivity.ResponseType
    ) {
        private var receiveSMS = false

        fun setReceiveSMS(enabled: Boolean) = apply { receiveSMS = enabled }

        fun build() = AccountKitConfiguration(loginType, responseType, receiveSMS)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountKitConfiguration> {
            override fun createFromParcel(source: Parcel) = AccountKitConfiguration(
                LoginType.values()[source.readInt()],
                AccountKitActivity.ResponseType.values()[source.readInt()],
                source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<AccountKitConfiguration>(size)
        }
    }
}

class AccountKitActivity : Activity() {
    enum class ResponseType { TOKEN }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val result = AccountKitLoginResult(null, AccountKitError(AccountKitError.Type.NETWORK_CONNECTION_ERROR), false)
        setResult(RESULT_OK, Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result))
        finish()
    }

    companion object {
        /** The intent extra that carries the AccountKitConfiguration. */
        const val ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration"
    }
}
