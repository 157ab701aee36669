/*
 * Top-level helpers used across the app: toasts that replace one another through the shared
 * currentToast, a network check, a random ordering of indices, an account sync, a socket report
 * built from AppInfo, and the daily check-in bookkeeping stored through AppHelper. The check-in
 * pair works on stored values under decoded keys: markDailyCheckIn writes today's formatted date
 * and a counter of 1, while isFirstCheckInToday compares the last stored time with now.
 * isFirstCheckInToday overwrites the stored time on every call, so a second call on the same day
 * returns false. The string constants are decoded once, when the file's class is initialised.
 */
package app.audio

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import app.request.AppInfo
import strings.StringDecoder
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import unnamed.WebSocketHub
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Shared by showToast and showResToast, so a new toast cancels the one still showing instead of
 * queueing behind it.
 */
private var currentToast: Toast? = null

@JvmField
val defaultCountryCode = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val verticalJoin = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val multiplyOp = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val connectionInfo = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val audioOption = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val messagesHeader = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val networkName = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val fragmentSet = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val serialPath = StringDecoder.decode(byteArrayOf(), "")
@JvmField
val intentLabel = StringDecoder.decode(byteArrayOf(), "")

/**
 * Keeps the first two characters and the part starting at the separator,
 * joined by a fixed string.
 */
fun reformatCode(code: String?): String {
  // A null code returns a fixed decoded string instead of throwing.
  if (code == null) {
    return StringDecoder.decode(byteArrayOf(), "")
    }
  // Expects code to have at least two characters and to contain the separator; if it is absent,
  // indexOf gives -1 and substring throws.
  val separatorIndex = code.indexOf(StringDecoder.decode(byteArrayOf(), ""))
  // Example: for a 9-character code with the separator at index 5, the result is characters 0..1,
  // then the joining string, then characters 5..8.
  return code.substring(0, 2) + StringDecoder.decode(byteArrayOf(), "") + code.substring(separatorIndex, code.length)
}

/**
 * Copies the five strings into AppInfo under differently named setters (name to appKey, from to
 * id, to to name, thread to appSecret), then sends the result through WebSocketHub under a fixed
 * decoded type.
 */
fun logEvent(type: String, name: String, from: String, to: String, thread: String) {
  val info = AppInfo();
      info.setAppKey(name)
      info.setType(type)
      info.setId(from)
      info.setName(to)
      info.setAppSecret(thread)
  WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), info)
}

/**
 * Shows a toast for a known response code.
 */
fun showCodeMessage(code: String) {

    // Only the first branch whose decoded constant equals code runs, and an unmatched code shows
    // nothing because there is no else. Two branches lowercase the code with the default locale,
    // and one shows a string resource instead of the code.
    when (code) {
        StringDecoder.decode(byteArrayOf(), "")-> showResToast(R.string.invite_code_error)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code.lowercase(Locale.getDefault()))

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code.lowercase(Locale.getDefault()))

        StringDecoder.decode(byteArrayOf(), "")-> showToast(code)

    }
}


/**
 * Uses the context from CashApp.accessor and a short duration; cancelling first keeps at most one
 * toast from this file on screen.
 */
fun showToast(string: String) {
    if (currentToast != null) {
        currentToast?.cancel()
    }
    currentToast = Toast.makeText(CashApp.accessor.getAppContext(), string,
        Toast.LENGTH_SHORT)
    currentToast?.show()
}

fun showResToast(resId: Int) {
    if (currentToast != null) {
        currentToast?.cancel()
    }
    currentToast = Toast.makeText(CashApp.accessor.getAppContext(), resId,
        Toast.LENGTH_SHORT)
    currentToast?.show()
}


/**
 * A null context or no active network both give false.
 */
fun isNetworkAvailable(context: Context?): Boolean {

    if (context != null) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // 获取代表联网状态的NetworkInfo对象
        cm.activeNetworkInfo?.apply {
            // 获取是否联网
            return isAvailable
        }
    }
    return false
}


 /**
  * Each step picks a random slot j among the size - it slots still unused, returns its value and
  * moves the last unused value into j. Example for size 3: [0,1,2] with j=1 yields 1 and leaves
  * [0,2]; then j=0 yields 0 and leaves [2]; the last step yields 2, giving [1,0,2]. A size of 0
  * gives an empty array, and a negative size throws.
  */
 fun shuffledIndices(size: Int): IntArray {
    val indices = IntArray(size) { index -> index }
    return IntArray(indices.size) {
        val j = Random().nextInt(indices.size - it)
        val result = indices[j]
        indices[j] = indices[indices.size - 1 - it]
        result
    }

 }
/**
 * Does nothing when no user is logged in.
 */
fun syncAccount(){
    if(CashApp.accessor.isLoggedIn()){
        CashApp.accessor.getAccountManager().sync();
    }
}

@SuppressLint("SimpleDateFormat")
public fun markDailyCheckIn(){
    // SimpleDateFormat uses the default locale and time zone, so the stored day string follows the
    // device's settings.
    val sdf: SimpleDateFormat = SimpleDateFormat(StringDecoder.decode(byteArrayOf(), ""));
    val str: String = sdf.format(Date(System.currentTimeMillis())).toString();
    AppHelper.setString(
        CashApp.accessor.getAppContext(), StringDecoder.decode(byteArrayOf(), ""),
        str
    );
    AppHelper.setInt(
        CashApp.accessor.getAppContext(), StringDecoder.decode(byteArrayOf(), ""),
        1
    );
}

fun isFirstCheckInToday(): Boolean {
    val lastCheckTime = AppHelper.getLong(
        CashApp.accessor.getApplication(),
        StringDecoder.decode(
            byteArrayOf(),
            ""
        ),
        0
    )
    val currentTime: Long = System.currentTimeMillis()
    AppHelper.setLong(
        CashApp.accessor.getApplication(), StringDecoder.decode(byteArrayOf(), ""),
        currentTime
    );

    // 0 is the default when nothing is stored yet, so the first call ever counts as the first
    // check-in of the day.
    return if (lastCheckTime == 0L) {
        true;
    } else {
        // Whether two times fall on the same day is decided by comparing the strings from
        // AppHelper.formatDate.
        val date1 = AppHelper.formatDate(lastCheckTime);
        val date2 = AppHelper.formatDate(currentTime);

        if (date1 != date2) {
            // On a new day, a stored counter is reset to 0 before returning true.
            AppHelper.setInt(
                CashApp.accessor.getApplication(), StringDecoder.decode(
                    byteArrayOf(), ""
                ), 0
            )
            true
        } else {
            false
        };
    }
}
