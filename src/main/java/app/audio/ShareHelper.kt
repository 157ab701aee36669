/*
 * Routes an invite or game share to a chosen channel. shareTo compares its target string with the
 * decoded type fields and runs the first branch that matches. That branch then does one of three
 * things: it opens a system chooser pinned to one installed app, it copies text to the clipboard,
 * or it leaves a Uri that the end of shareTo opens. startShareChooser relies on
 * findShareTargetIntent and createBaseIntent to resolve an activity by package name. Invite text
 * for choosers, SMS and clipboard comes from buildInviteText, which reads the mode flag from
 * CashApp.accessor and per-channel values from WelcomeViewModel.welcomeData. shareGame is a
 * separate path: it renders a layout to a bitmap, stores it in MediaStore and keeps the resulting
 * Uri through AppHelper so later shares reuse it.
 */
package app.audio

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.catalog.AppState
import strings.StringDecoder
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import java.io.File

object ShareHelper {
    /**
     * Read only in the shareTypeFacebook branch of shareTo, where a null value falls back to
     * defaultLink. It is separate from the customLink parameter that every branch receives.
     */
    private var customLink: String? = null
    /**
     * Request code passed to startActivityForResult by startShareChooser. A caller handling the
     * chooser result must match this value, 10.
     */
    private var shareRequestCode: Int = 10
    /**
     * The shareType fields are compared with == against the target argument of shareTo in a fixed
     * order, and the first match decides the channel. If two fields decoded to equal text, the
     * later branch could never run.
     */
    private var shareTypeDefault: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeFacebook: String = StringDecoder.decode(byteArrayOf(), "")
    private var smsType: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeWhatsApp: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeMessenger: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeInstagram: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeOther: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeLine: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeClipboard: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeExtraOne: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeExtraTwo: String = StringDecoder.decode(byteArrayOf(), "")
    private var shareTypeExtraThree: String = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Package checked with getLaunchIntentForPackage and then looked up in findShareTargetIntent
     * for the shareTypeWhatsApp chooser.
     */
    private var whatsAppPackageName: String = StringDecoder.decode(byteArrayOf(), "")

    private var instagramPackageName: String = StringDecoder.decode(byteArrayOf(), "")

    private var linePackageName: String = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Placed between the address value and the app name when shareGame builds its combined link.
     */
    private var shareSeparator: String = StringDecoder.decode(byteArrayOf(), "")
    /**
     * Appended to the address value in the shareTypeClipboard branch. Kotlin string concatenation
     * renders a null on either side as the text "null".
     */
    private var fallbackField: String? = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Launch check for both the shareTypeFacebook and shareTypeWhatsApp branches. In
     * findShareTargetIntent, a match on this package gets a freshly built text intent rather than
     * a copy.
     */
    private var appPackageName: String = StringDecoder.decode(byteArrayOf(), "")
    private var otherPackageName: String = StringDecoder.decode(byteArrayOf(), "")
    private var unusedText: String = StringDecoder.decode(byteArrayOf(), "")

    /**
     * textMimeType marks plain-text shares and every fallback. imageMimeType is used when
     * shareGame attaches a stream, and for the second activity query in findShareTargetIntent.
     */
    private var textMimeType: String = StringDecoder.decode(byteArrayOf(), "")
    private var imageMimeType: String = StringDecoder.decode(byteArrayOf(), "")
    /**
     * Used in the shareTypeFacebook deep link only when the customLink field is null.
     */
    private var defaultLink: String = StringDecoder.decode(byteArrayOf(), "")
    private var defaultLinkAlt: String = StringDecoder.decode(byteArrayOf(), "")
    /**
     * Suffixes appended to the address value: inviteFieldName in the shareTypeFacebook branch,
     * inviteFieldNameSms in the SMS branch.
     */
    private var inviteFieldName: String = StringDecoder.decode(byteArrayOf(), "")
    private var inviteFieldNameSms: String = StringDecoder.decode(byteArrayOf(), "")
    private const val alternateRequestCode: Int = 11
    private var smsTypeKey: String = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Becomes the link part of buildInviteText when includeSuffix is false, which happens only for
     * the clipboard copy in the shareTypeFacebook branch.
     */
    private var shareFooter: String = ""
    /**
     * Tag passed to AnalyticsTracker.track when the SMS send, the game share or the invite send
     * fails.
     */
    private var logTag: String = StringDecoder.decode(byteArrayOf(), "")
    private var emptyPlaceholder: String = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Set with setPackage in shareGame and sendInviteIntent, so those intents resolve only inside
     * that package and show no chooser. targetPackageName1 exposes it read-only.
     */
    private var targetPackageName: String = StringDecoder.decode(byteArrayOf(), "")

    val targetPackageName1: String
        get() = targetPackageName

    /**
     * Each branch either returns after launching something itself or leaves uri set for the block
     * at the end. A target that matches no type field falls through with uri still null, so
     * nothing happens.
     */
    fun shareTo(activity: Activity, target: String, customLink: String) {
        var uri: Uri? = null
        // Sends straight to targetPackageName through sendInviteIntent, using the qq value as the
        // invite part.
        if (target == shareTypeDefault) {
            val meta = WelcomeViewModel.welcomeData?.meta
            val dictionaries = meta?.dictionaries
            val inviteCode: String? = dictionaries?.qq
            sendInviteIntent(activity, inviteCode, customLink)
        } else {
            if (target == shareTypeFacebook) {
                // 接入Facebook
                val launchIntent: Intent? = activity.packageManager.getLaunchIntentForPackage(appPackageName)
                val shareLink: String = this.customLink ?: defaultLink
                // When the app has a launch intent and startShareChooser finds its share activity,
                // the chooser opens. The same invite is also copied with includeSuffix false, so
                // the clipboard holds the invite text plus shareFooter instead of the long link
                // part.
                if (launchIntent != null) {
                    val meta = WelcomeViewModel.welcomeData?.meta
                    val dictionaries = meta?.dictionaries
                    val inviteCode: String? = dictionaries?.address
                    // A null address value makes this start with the text "null".
                    val append: String = inviteCode + inviteFieldName
                    if (startShareChooser(activity, appPackageName, target, append, customLink)) {
                        val shareToText: String = buildInviteText(activity, append, customLink, false)
                        copyToClipboard(activity, shareToText, activity.getString(R.string.invite_link_copy_tips))
                        return
                    }
                }
                // Reached when the app has no launch intent or no matching share activity. It
                // builds a Uri from decoded fragments, facebook_app_id, the app name and
                // shareLink, which the block at the end opens.
                val Facebook_URL: String = StringDecoder.decode(byteArrayOf(), "")
                val facebookId: String = activity.getString(R.string.facebook_app_id)
                val concat: String = Facebook_URL + facebookId
                val facebookURL2: String = StringDecoder.decode(byteArrayOf(), "")
                val appName: String = activity.getString(com.ads.R.string.app_name)
                val concat2: String = concat + facebookURL2 + appName
                val facebookURL3: String = StringDecoder.decode(byteArrayOf(), "")
                uri = Uri.parse(concat2 + facebookURL3 + shareLink)
            } else {
                if (target == smsType) {
                    // Puts the invite text under a decoded extra key on an intent built from a
                    // decoded action and Uri. Any Throwable is tracked and returns, so the SMS
                    // branch never reaches the Uri block at the end.
                    try {
                        val action: String = StringDecoder.decode(byteArrayOf(), "")
                        val smsUri: Uri = Uri.parse(StringDecoder.decode(byteArrayOf(), ""))
                        val sendIntent: Intent = Intent(action, smsUri)
                        val smsBody: String = StringDecoder.decode(byteArrayOf(), "")
                        val meta = WelcomeViewModel.welcomeData?.meta
                        val dictionaries = meta?.dictionaries
                        val mobile: String? = dictionaries?.address
                        val inviteText: String = buildInviteText(activity, mobile + inviteFieldNameSms, customLink, true)
                        sendIntent.putExtra(smsBody, inviteText)
                        activity.startActivity(sendIntent)
                        return
                    } catch (e: Throwable) {
                        AnalyticsTracker.track(logTag, StringDecoder.decode(byteArrayOf(), ""))
                        return
                    }
                }
                // The chooser is tried only when appPackageName has a launch intent, and it then
                // searches for whatsAppPackageName. The fallback Uri appends the wechat value and
                // customLink as they are, without buildInviteText.
                if (target == shareTypeWhatsApp) {
                    val meta = WelcomeViewModel.welcomeData?.meta
                    val dictionaries = meta?.dictionaries
                    val weChatId: String? = dictionaries?.wechat
                    val launchIntent: Intent? = activity.packageManager.getLaunchIntentForPackage(appPackageName)
                    if (launchIntent != null) {
                        if (startShareChooser(activity, whatsAppPackageName, target, weChatId, customLink)) {
                            return
                        }
                    }
                    val Facebook_URL2: String = StringDecoder.decode(byteArrayOf(), "")
                    val facebookId2: String = activity.getString(R.string.facebook_app_id)
                    val concat4: String = Facebook_URL2 + facebookId2
                    val facebookURL5: String = StringDecoder.decode(byteArrayOf(), "")
                    val appName2: String = activity.getString(com.ads.R.string.app_name)
                    val concat5: String = concat4 + facebookURL5 + appName2
                    val facebookURL6: String = StringDecoder.decode(byteArrayOf(), "")
                    uri = Uri.parse(concat5 + facebookURL6 + weChatId + customLink)
                } else {
                    // If no chooser opens, the full invite text is first copied to the clipboard.
                    // The deep link then carries only the hotline value plus customLink.
                    if (target == shareTypeMessenger) {
                        val meta = WelcomeViewModel.welcomeData?.meta
                        val dictionaries = meta?.dictionaries
                        val messengerId: String? = dictionaries?.hotline
                        val launchIntent: Intent? = activity.packageManager.getLaunchIntentForPackage(otherPackageName)
                        if (launchIntent != null) {
                            if (startShareChooser(activity, otherPackageName, target, messengerId, customLink)) {
                                return
                            }
                        }
                        val shareText: String = buildInviteText(activity, messengerId, customLink, true)
                        copyToClipboard(activity, shareText, activity.getString(R.string.invite_link_copy_tips))
                        val messengerUrl: String = StringDecoder.decode(byteArrayOf(), "")
                        uri = Uri.parse(messengerUrl + messengerId + customLink)
                    } else {
                        // This branch has no deep-link fallback: a missing app or share activity
                        // only shows the check_app_on_device toast.
                        if (target == shareTypeInstagram) {
                            val meta = WelcomeViewModel.welcomeData?.meta
                            val dictionaries = meta?.dictionaries
                            val appLink: String? = dictionaries?.website
                            val launchIntent: Intent? = activity.packageManager.getLaunchIntentForPackage(instagramPackageName)
                            if (launchIntent != null) {
                                if (startShareChooser(activity, instagramPackageName, target, appLink, customLink)) {
                                    return
                                }
                            }
                            Toast.makeText(activity, activity.getString(R.string.check_app_on_device), Toast.LENGTH_SHORT).show()
                            return
                        } else {
                            // The fallback copies the invite text and also places the same text
                            // into the Uri, between decoded fragments, ahead of the email value
                            // and customLink.
                            if (target == shareTypeLine) {
                                val meta = WelcomeViewModel.welcomeData?.meta
                                val dictionaries = meta?.dictionaries
                                val email: String? = dictionaries?.email
                                val launchIntent: Intent? = activity.packageManager.getLaunchIntentForPackage(linePackageName)
                                if (launchIntent != null) {
                                    if (startShareChooser(activity, linePackageName, target, email, customLink)) {
                                        return
                                    }
                                }
                                val shareText: String = buildInviteText(activity, email, customLink, true)
                                copyToClipboard(activity, shareText, activity.getString(R.string.invite_link_copy_tips))
                                val label: String = StringDecoder.decode(byteArrayOf(), "")
                                uri = Uri.parse(label + shareText + StringDecoder.decode(byteArrayOf(), "") + email + customLink)
                            } else {
                                // Calls startShareChooser with a null package, so a plain intent
                                // is built and the system chooser lists every matching app. The
                                // Boolean result is not checked.
                                if (target == shareTypeClipboard) {
                                    val meta = WelcomeViewModel.welcomeData?.meta
                                    val dictionaries = meta?.dictionaries
                                    val inviteCode: String? = dictionaries?.address
                                    startShareChooser(activity, null, target, inviteCode + fallbackField, customLink)
                                    return
                                }
                            }
                        }
                    }
                }
            }
            // Only the fallbacks of the shareTypeFacebook, shareTypeWhatsApp, shareTypeMessenger
            // and shareTypeLine branches reach here with a non-null uri.
            if (uri != null) {
                val action: String = StringDecoder.decode(byteArrayOf(), "")
                val deepLinkIntent: Intent = Intent(action)
                deepLinkIntent.data = uri
                try {
                    activity.startActivity(deepLinkIntent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    val message: String = StringDecoder.decode(byteArrayOf(), "")
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Returns false when activity is null, or when pkgName is given but no activity of that
     * package answers the queries. Otherwise it starts the chooser for a result and returns true.
     * True means the chooser opened, not that anything was shared.
     */
    private fun startShareChooser(activity: Activity?, pkgName: String?, shareType: String?, customInvite: String?, customLink: String?): Boolean {
        if (activity == null) {
            return false
        }
        // With no package, a new intent is always created, so this call never returns false for a
        // non-null activity.
        val targetIntent: Intent? = if (pkgName != null) findShareTargetIntent(activity, pkgName) else Intent(StringDecoder.decode(byteArrayOf(), ""))
        if (targetIntent != null) {
            val sendAction: String = StringDecoder.decode(byteArrayOf(), "")
            // The action is overwritten on resolved intents as well, so the action set by
            // createBaseIntent is replaced here.
            targetIntent.action = sendAction
            targetIntent.type = textMimeType
            val extraKey: String = StringDecoder.decode(byteArrayOf(), "")
            val shareText: String = buildInviteText(activity, customInvite, customLink, true)
            targetIntent.putExtra(extraKey, shareText)
            val label: CharSequence = activity.getText(com.ads.R.string.app_name)
            val chooser: Intent = Intent.createChooser(targetIntent, label)
            activity.startActivityForResult(chooser, shareRequestCode)
            return true
        }
        return false
    }

    /**
     * Sets text as the primary clip under a decoded label. The toast appears only when tips is
     * non-empty.
     */
    fun copyToClipboard(activity: Activity, text: String, tips: String) {
        val clipboardService: String = StringDecoder.decode(byteArrayOf(), "")
        val clipboard: ClipboardManager = activity.getSystemService(ClipboardManager::class.java)
        val clipLabel: String = StringDecoder.decode(byteArrayOf(), "")
        val clipData: ClipData = ClipData.newPlainText(clipLabel, text)
        clipboard.setPrimaryClip(clipData)
        if (!TextUtils.isEmpty(tips)) {
            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The text extra is set on every path. The image is attached only when isExternal is true and
     * a Uri is obtained, and any failure while attaching falls back to plain text. A failed launch
     * is tracked instead of thrown.
     */
    fun shareGame(context: Context, isExternal: Boolean) {
        var appName: String? = AppState.name ?: StringDecoder.decode(byteArrayOf(), "")
        val meta = WelcomeViewModel.welcomeData?.meta
        val dictionaries = meta?.dictionaries
        val appLink: String? = dictionaries?.address
        // A null address value makes the link start with "null". The CashApp.accessor mode chooses
        // between the full and safe string resources.
        val combinedLink: String? = appLink + shareSeparator + appName
        val shareString: String = if (CashApp.accessor.isFullMode()) {
            context.getString(R.string.share_game_content, appName, combinedLink)
        } else {
            context.getString(R.string.share_game_safe_content, appName, combinedLink)
        }
        val sendAction: String = StringDecoder.decode(byteArrayOf(), "")
        val intent: Intent = Intent(sendAction)
        intent.setPackage(targetPackageName)
        var imageUri: Uri? = null
        try {
            // captureShareImage always runs first. A stored Uri string under the mode-specific key
            // is reused whenever it is non-empty; otherwise the bitmap is inserted into MediaStore
            // once and the returned string is saved under that key.
            if (isExternal) {
                val bitmap: Bitmap = captureShareImage(context)
                if (CashApp.accessor.isFullMode()) {
                    val key1: String = StringDecoder.decode(byteArrayOf(), "")
                    val key1Value: String = AppHelper.getString(context, key1, "")
                    if (key1Value.isNotEmpty() || File(key1Value).exists()) {
                        imageUri = Uri.parse(key1Value)
                    } else {
                        val insertedUriString: String? = MediaStore.Images.Media.insertImage(CashApp.accessor.instance().contentResolver, bitmap, null, null)
                        AppHelper.setString(context, key1, insertedUriString)
                        imageUri = Uri.parse(insertedUriString)
                    }
                } else {
                    val key2: String = StringDecoder.decode(byteArrayOf(), "")
                    val key2Value: String = AppHelper.getString(context, key2, "")
                    if (key2Value.isNotEmpty() || File(key2Value).exists()) {
                        imageUri = Uri.parse(key2Value)
                    } else {
                        val insertedUriString: String? = MediaStore.Images.Media.insertImage(CashApp.accessor.instance().contentResolver, bitmap, null, null)
                        AppHelper.setString(context, key2, insertedUriString)
                        imageUri = Uri.parse(insertedUriString)
                    }
                }
                // With an image Uri, the stream extra and text extra are set and the type becomes
                // image. Without one, the share stays text-only.
                if (imageUri != null) {
                    val streamExtra: String = StringDecoder.decode(byteArrayOf(), "")
                    intent.putExtra(streamExtra, imageUri)
                    intent.type = imageMimeType
                    val textExtra: String = StringDecoder.decode(byteArrayOf(), "")
                    intent.putExtra(textExtra, shareString)
                } else {
                    intent.type = textMimeType
                }
            } else {
                intent.type = textMimeType
            }
        } catch (e: Throwable) {
            intent.type = textMimeType
        }
        // Set again on every path, so a text-only share still carries shareString.
        val textExtra: String = StringDecoder.decode(byteArrayOf(), "")
        intent.putExtra(textExtra, shareString)
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            AnalyticsTracker.track(logTag, context.getString(R.string.check_app_on_device))
        }
    }

    /**
     * Inflates share_layout without a parent and loads the full or safe drawable according to the
     * mode. It then measures and lays the view out at its own size and returns a bitmap created
     * from its drawing cache.
     */
    private fun captureShareImage(context: Context): Bitmap {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.share_layout, null)
        val imageView: ImageView = view.findViewById<ImageView>(R.id.sharePicIv)
        val resource: Int
        if (CashApp.accessor.isFullMode()) {
            resource = R.drawable.share_picture
        } else {
            resource = R.drawable.share_safe_picture
        }
        imageView.setImageResource(resource)
        view.setDrawingCacheEnabled(true)
        // UNSPECIFIED with size 0 puts no limit on the view, so measuredWidth and measuredHeight
        // are the content's natural size, and layout uses exactly that.
        val widthSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec: Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return Bitmap.createBitmap(view.drawingCache)
    }

    /**
     * Sends the invite directly to targetPackageName without a chooser. Any Exception is tracked
     * with its text appended to a decoded message.
     */
    private fun sendInviteIntent(context: Context, customInvite: String?, customLink: String?) {
        try {
            val sendAction: String = StringDecoder.decode(byteArrayOf(), "")
            val intent: Intent = Intent(sendAction)
            intent.setPackage(targetPackageName)
            intent.type = textMimeType
            val extraKey: String = StringDecoder.decode(byteArrayOf(), "")
            val shareText: String = buildInviteText(context, customInvite, customLink, true)
            intent.putExtra(extraKey, shareText)
            context.startActivity(intent)
        } catch (e: Exception) {
            AnalyticsTracker.track(logTag, StringDecoder.decode(byteArrayOf(), "") + e)
        }
    }

    /**
     * A null customInvite is replaced by the value AppHelper returns for a decoded key, defaulting
     * to empty. A null customLink becomes "". Example: app name "My App", invite "ABC", link "xyz"
     * and includeSuffix true give linkPart = prefix + "MyApp ABCxyz". The result is the formatted
     * resource string, a space, then linkPart.
     */
    private fun buildInviteText(context: Context, customInvite: String?, customLink: String?, includeSuffix: Boolean): String {
        val fetchedInvite: String? = customInvite ?: AppHelper.getString(CashApp.accessor.getAppContext(), StringDecoder.decode(byteArrayOf(), ""), "")
        val passedInvite: String = customLink ?: ""
        val linkPart: String = if (includeSuffix) {
            val prefixStr: String = StringDecoder.decode(byteArrayOf(), "")
            val appNameStr: String = context.getString(com.ads.R.string.app_name)
            prefixStr + appNameStr.replace(" ", "") + " " + fetchedInvite + passedInvite
        } else {
            shareFooter
        }
        val inviteText: String
        if (CashApp.accessor.isFullMode()) {
            // The mode-specific resource is formatted with customLink only; the invite value
            // appears solely in linkPart.
            inviteText = context.getString(R.string.invite_code_share, passedInvite)
        } else {
            inviteText = context.getString(R.string.invite_code_share_safe, passedInvite)
        }
        return "$inviteText $linkPart"
    }

    /**
     * Builds an intent from a decoded send action with the given type. It puts the app name under
     * two decoded extra keys and adds FLAG_ACTIVITY_NEW_TASK so it can be started from a
     * non-activity context.
     */
    private fun createBaseIntent(context: Context, mimeType: String): Intent {
        val sendAction: String = StringDecoder.decode(byteArrayOf(), "")
        val intent: Intent = Intent(sendAction)
        intent.type = mimeType
        val subjectKey: String = StringDecoder.decode(byteArrayOf(), "")
        intent.putExtra(subjectKey, context.getString(com.ads.R.string.app_name))
        intent.putExtra(StringDecoder.decode(byteArrayOf(), ""), context.getString(com.ads.R.string.app_name))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Queries activities for the image and text variants and appends the text results after the
     * image ones, so a package that handles both matches its image activity first. The returned
     * intent always has the text type and names the first matching activity as its component. It
     * returns null when the package has no such activity.
     */
    private fun findShareTargetIntent(context: Context, pkgName: String): Intent? {
        val textIntent: Intent = createBaseIntent(context, textMimeType)
        val textTargets: MutableList<ResolveInfo> = context.packageManager.queryIntentActivities(textIntent, 0)
        val imageIntent: Intent = createBaseIntent(context, imageMimeType)
        val imageTargets: MutableList<ResolveInfo> = context.packageManager.queryIntentActivities(imageIntent, 0)
        imageTargets.addAll(textTargets)
        val iterator: Iterator<ResolveInfo> = imageTargets.iterator()
        while (true) {
            if (!iterator.hasNext()) {
                break
            }
            val next: ResolveInfo = iterator.next()
            val activityInfo = next.activityInfo
            if (TextUtils.equals(pkgName, activityInfo.packageName)) {
                val targetIntent: Intent
                // Both branches give a text intent built by createBaseIntent: either a new one, or
                // a copy of textIntent so the queried intent itself is not changed.
                if (TextUtils.equals(pkgName, appPackageName)) {
                    targetIntent = createBaseIntent(context, textMimeType)
                } else {
                    targetIntent = Intent(textIntent)
                }
                targetIntent.component = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                return targetIntent
            }
        }
        return null
    }
}
