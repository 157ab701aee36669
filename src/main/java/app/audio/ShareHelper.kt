package app.audio

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
    private var customLink: String? = null
    private var shareRequestCode: Int = 10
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

    private var whatsAppPackageName: String = StringDecoder.decode(byteArrayOf(), "")

    private var instagramPackageName: String = StringDecoder.decode(byteArrayOf(), "")

    private var linePackageName: String = StringDecoder.decode(byteArrayOf(), "")

    private var shareSeparator: String = StringDecoder.decode(byteArrayOf(), "")
    private var fallbackField: String? = StringDecoder.decode(byteArrayOf(), "")

    private var appPackageName: String = StringDecoder.decode(byteArrayOf(), "")
    private var otherPackageName: String = StringDecoder.decode(byteArrayOf(), "")
    private var unusedText: String = StringDecoder.decode(byteArrayOf(), "")

    private var textMimeType: String = StringDecoder.decode(byteArrayOf(), "")
    private var imageMimeType: String = StringDecoder.decode(byteArrayOf(), "")
    private var defaultLink: String = StringDecoder.decode(byteArrayOf(), "")
    private var defaultLinkAlt: String = StringDecoder.decode(byteArrayOf(), "")
    private var inviteFieldName: String = StringDecoder.decode(byteArrayOf(), "")
    private var inviteFieldNameSms: String = StringDecoder.decode(byteArrayOf(), "")
    private const val alternateRequestCode: Int = 11
    private var smsTypeKey: String = StringDecoder.decode(byteArrayOf(), "")

    private var shareFooter: String = ""
    private var logTag: String = StringDecoder.decode(byteArrayOf(), "")
    private var emptyPlaceholder: String = StringDecoder.decode(byteArrayOf(), "")

    private var targetPackageName: String = StringDecoder.decode(byteArrayOf(), "")

    val targetPackageName1: String
        get() = targetPackageName

    fun shareTo(activity: Activity, target: String, customLink: String) {
        var uri: Uri? = null
        if (target == shareTypeDefault) {
            val meta = WelcomeViewModel.welcomeData?.meta
            val dictionaries = meta?.dictionaries
            val inviteCode: String? = dictionaries?.qq
            sendInviteIntent(activity, inviteCode, customLink)
        } else {
            if (target == shareTypeFacebook) {
                // 接入Facebook
                val packageManager: PackageManager = activity.packageManager
                val intent1: Intent? = packageManager.getLaunchIntentForPackage(appPackageName)
                val packageName: String = appPackageName
                val shareType: String = target
                val shareLink: String = this.customLink ?: defaultLink
                if (intent1 != null) {
                    val meta = WelcomeViewModel.welcomeData?.meta
                    val dictionaries = meta?.dictionaries
                    val inviteCode: String? = dictionaries?.address
                    val append: String = inviteCode + inviteFieldName
                    val startShareChooserSuccess: Boolean = startShareChooser(activity, packageName, shareType, append, customLink)
                    if (startShareChooserSuccess) {
                        val meta = WelcomeViewModel.welcomeData?.meta
                        val dictionaries = meta?.dictionaries
                        val inviteCode: String? = dictionaries?.address
                        val append: String = inviteCode + inviteFieldName
                        val shareToText: String = buildInviteText(activity, append, customLink, false)
                        val inviteLinkCopyTips: String = activity.getString(R.string.invite_link_copy_tips)
                        copyToClipboard(activity, shareToText, inviteLinkCopyTips)
                        return
                    }
                }
                val Facebook_URL: String = StringDecoder.decode(byteArrayOf(), "")
                val facebookId: String = activity.getString(R.string.facebook_app_id)
                val concat: String = Facebook_URL + facebookId
                val facebookURL2: String = StringDecoder.decode(byteArrayOf(), "")
                val appName: String = activity.getString(com.ads.R.string.app_name)
                val concat2: String = concat + facebookURL2 + appName
                val facebookURL3: String = StringDecoder.decode(byteArrayOf(), "")
                val concat3: String = concat2 + facebookURL3 + shareLink
                val uri2: Uri = Uri.parse(concat3)
                uri = uri2
            } else {
                val smsType1: String = smsType
                if (target == smsType1) {
                    try {
                        val action: String = StringDecoder.decode(byteArrayOf(), "")
                        val smsUri: Uri = Uri.parse(StringDecoder.decode(byteArrayOf(), ""))
                        val sendIntent: Intent = Intent(action, smsUri)
                        val smsBody: String = StringDecoder.decode(byteArrayOf(), "")
                        val meta = WelcomeViewModel.welcomeData?.meta
                        val dictionaries = meta?.dictionaries
                        val mobile: String? = dictionaries?.address
                        val append: String = mobile + inviteFieldNameSms
                        val inviteCode: String = buildInviteText(activity, append, customLink, true)
                        sendIntent.putExtra(smsBody, inviteCode)
                        activity.startActivity(sendIntent)
                        return
                    } catch (e: Throwable) {
                        AnalyticsTracker.track(logTag, StringDecoder.decode(byteArrayOf(), ""))
                        return
                    }
                }
                val appType: String = shareTypeWhatsApp
                if (target == appType) {
                    val meta = WelcomeViewModel.welcomeData?.meta
                    val dictionaries = meta?.dictionaries
                    val weChatId: String? = dictionaries?.wechat
                    val packageManager: PackageManager = activity.packageManager
                    val pkgName1: String = appPackageName
                    val intent1: Intent? = packageManager.getLaunchIntentForPackage(pkgName1)
                    val shareSuccess: Boolean
                    if (intent1 != null) {
                        val pkgName2: String = whatsAppPackageName
                        val text: String? = weChatId
                        val shareType1: String = target
                        shareSuccess = startShareChooser(activity, pkgName2, shareType1, text, customLink)
                        if (shareSuccess) {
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
                    val concat6: String = concat5 + facebookURL6 + weChatId
                    val concat7: String = concat6 + customLink
                    val uri3: Uri = Uri.parse(concat7)
                    uri = uri3
                } else {
                    val smsType2: String = shareTypeMessenger
                    if (target == smsType2) {
                        val meta = WelcomeViewModel.welcomeData?.meta
                        val dictionaries = meta?.dictionaries
                        val messengerId: String? = dictionaries?.hotline
                        val packageManager1: PackageManager = activity.packageManager
                        val packageName1: String = otherPackageName
                        val intent2: Intent? = packageManager1.getLaunchIntentForPackage(packageName1)
                        val packageName3: String = otherPackageName
                        val shareType3: String = target
                        if (intent2 != null) {
                            val startChooserSuccess: Boolean = startShareChooser(activity, packageName3, shareType3, messengerId, customLink)
                            if (startChooserSuccess) {
                                return
                            }
                        }
                        val shareText: String = buildInviteText(activity, messengerId, customLink, true)
                        val inviteLinkCopied: String = activity.getString(R.string.invite_link_copy_tips)
                        copyToClipboard(activity, shareText, inviteLinkCopied)
                        val messenger_URL2: String = StringDecoder.decode(byteArrayOf(), "")
                        val concat8: String = messenger_URL2 + messengerId + customLink
                        val uri4: Uri = Uri.parse(concat8)
                        uri = uri4
                    } else {
                        val smsType3: String = shareTypeInstagram
                        if (target == smsType3) {
                            val meta = WelcomeViewModel.welcomeData?.meta
                            val dictionaries = meta?.dictionaries
                            val appLink: String? = dictionaries?.website
                            val packageManager2: PackageManager = activity.packageManager
                            val packageName4: String = instagramPackageName
                            val intent3: Intent? = packageManager2.getLaunchIntentForPackage(packageName4)
                            val packageName5: String = instagramPackageName
                            val shareType4: String = target
                            val shareSuccess1: Boolean
                            if (intent3 != null) {
                                shareSuccess1 = startShareChooser(activity, packageName5, shareType4, appLink, customLink)
                                if (shareSuccess1) {
                                    return
                                }
                            }
                            val appOnDevice: String = activity.getString(R.string.check_app_on_device)
                            Toast.makeText(activity, appOnDevice, Toast.LENGTH_SHORT).show()
                            return
                        } else {
                            val smsType4: String = shareTypeLine
                            if (target == smsType4) {
                                val meta = WelcomeViewModel.welcomeData?.meta
                                val dictionaries = meta?.dictionaries
                                val email: String? = dictionaries?.email
                                val packageManager3: PackageManager = activity.packageManager
                                val packageName6: String = linePackageName
                                val intent4: Intent? = packageManager3.getLaunchIntentForPackage(packageName6)
                                val packageName7: String = linePackageName
                                val shareType5: String = target
                                val shareSuccess2: Boolean
                                if (intent4 != null) {
                                    shareSuccess2 = startShareChooser(activity, packageName7, shareType5, email, customLink)
                                    if (shareSuccess2) {
                                        return
                                    }
                                }
                                val shareText2: String = buildInviteText(activity, email, customLink, true)
                                val inviteLinkCopied2: String = activity.getString(R.string.invite_link_copy_tips)
                                copyToClipboard(activity, shareText2, inviteLinkCopied2)
                                val label: String = StringDecoder.decode(byteArrayOf(), "")
                                val uri5: Uri = Uri.parse(label + shareText2 + StringDecoder.decode(byteArrayOf(), "") + email + customLink)
                                uri = uri5
                            } else {
                                val smsType5: String = shareTypeClipboard
                                if (target == smsType5) {
                                    val meta = WelcomeViewModel.welcomeData?.meta
                                    val dictionaries = meta?.dictionaries
                                    val inviteCode1: String? = dictionaries?.address
                                    val fallback: String? = fallbackField
                                    val customInvite: String = inviteCode1 + fallback
                                    val shareType6: String = target
                                    startShareChooser(activity, null, shareType6, customInvite, customLink)
                                    return
                                }
                            }
                        }
                    }
                }
            }
            if (uri != null) {
                val action1: String = StringDecoder.decode(byteArrayOf(), "")
                val deepLinkIntent: Intent = Intent(action1)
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

    private fun startShareChooser(activity: Activity?, pkgName: String?, shareType: String?, customInvite: String?, customLink: String?): Boolean {
        if (activity == null) {
            return false
        }
        val targetIntent: Intent? = if (pkgName != null) findShareTargetIntent(activity, pkgName) else Intent(StringDecoder.decode(byteArrayOf(), ""))
        if (targetIntent != null) {
            val sendAction: String = StringDecoder.decode(byteArrayOf(), "")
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

    fun shareGame(context: Context, isExternal: Boolean) {
        var appName: String? = AppState.name ?: StringDecoder.decode(byteArrayOf(), "")
        val meta = WelcomeViewModel.welcomeData?.meta
        val dictionaries = meta?.dictionaries
        val appLink: String? = dictionaries?.address
        val combinedLink: String? = appLink + shareSeparator + appName
        val shareString: String = if (CashApp.accessor.isFullMode()) {
            val shareContent: Int = R.string.share_game_content
            context.getString(shareContent, appName, combinedLink)
        } else {
            val shareSafeContent: Int = R.string.share_game_safe_content
            context.getString(shareSafeContent, appName, combinedLink)
        }
        val sendAction: String = StringDecoder.decode(byteArrayOf(), "")
        val intent: Intent = Intent(sendAction)
        intent.setPackage(targetPackageName)
        var imageUri: Uri? = null
        try {
            if (isExternal) {
                val bitmap: Bitmap = captureShareImage(context)
                if (CashApp.accessor.isFullMode()) {
                    val key1: String = StringDecoder.decode(byteArrayOf(), "")
                    val key1Value: String = AppHelper.getString(context, key1, "")
                    val f1: File = File(key1Value)
                    val exists: Boolean = f1.exists()
                    if (key1Value.isNotEmpty() || exists) {
                        val parsedUri: Uri? = Uri.parse(key1Value)
                        imageUri = parsedUri
                    } else {
                        val contentResolver: ContentResolver = CashApp.accessor.instance().contentResolver
                        val insertedUriString: String? = MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null)
                        AppHelper.setString(context, key1, insertedUriString)
                        val insertedUri: Uri = Uri.parse(insertedUriString)
                        imageUri = insertedUri
                    }
                } else {
                    val key2: String = StringDecoder.decode(byteArrayOf(), "")
                    val key2Value: String = AppHelper.getString(context, key2, "")
                    val f2: File = File(key2Value)
                    val exists2: Boolean = f2.exists()
                    if (key2Value.isNotEmpty() || exists2) {
                        val parsedUri: Uri = Uri.parse(key2Value)
                        imageUri = parsedUri
                    } else {
                        val contentResolver: ContentResolver = CashApp.accessor.instance().contentResolver
                        val insertedUriString: String? = MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null)
                        AppHelper.setString(context, key2, insertedUriString)
                        val insertedUri: Uri = Uri.parse(insertedUriString)
                        imageUri = insertedUri
                    }
                }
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
        val textExtra: String = StringDecoder.decode(byteArrayOf(), "")
        intent.putExtra(textExtra, shareString)
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            val checkAppOnDevice: String = context.getString(R.string.check_app_on_device)
            AnalyticsTracker.track(logTag, checkAppOnDevice)
        }
    }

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
        val widthSpec: Int = View.MeasureSpec.makeMeasureSpec(0, 0)
        val heightSpec: Int = View.MeasureSpec.makeMeasureSpec(0, 0)
        view.measure(widthSpec, heightSpec)
        var left: Int
        left = 0
        var top: Int
        top = 0
        val right: Int = view.measuredWidth
        val bottom: Int = view.measuredHeight
        view.layout(left, top, right, bottom)
        view.buildDrawingCache()
        val drawingCache: Bitmap? = view.drawingCache
        val copiedBitmap: Bitmap = Bitmap.createBitmap(drawingCache)
        return copiedBitmap
    }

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

    private fun buildInviteText(context: Context, customInvite: String?, customLink: String?, includeSuffix: Boolean): String {
        val fetchedInvite: String? = customInvite ?: AppHelper.getString(CashApp.accessor.getAppContext(), StringDecoder.decode(byteArrayOf(), ""), "")
        val passedInvite: String = customLink ?: ""
        val linkPart: String
        linkPart = if (includeSuffix) {
            val prefixStr: String = StringDecoder.decode(byteArrayOf(), "")
            val appNameStr: String = context.getString(com.ads.R.string.app_name)
            val charSeq: String = appNameStr.replace(" ", "")
            prefixStr + charSeq + " " + fetchedInvite + passedInvite
        } else {
            shareFooter
        }
        val inviteText: String
        if (CashApp.accessor.isFullMode()) {
            val inviteCodeShare: Int = R.string.invite_code_share
            inviteText = context.getString(inviteCodeShare, passedInvite)
        } else {
            val inviteCodeShareSafe: Int = R.string.invite_code_share_safe
            inviteText = context.getString(inviteCodeShareSafe, passedInvite)
        }
        return "$inviteText $linkPart"
    }

    private fun createBaseIntent(context: Context, mimeType: String): Intent {
        val sendAction: String = StringDecoder.decode(byteArrayOf(), "")
        val intent: Intent = Intent(sendAction)
        intent.type = mimeType
        val subjectKey: String = StringDecoder.decode(byteArrayOf(), "")
        intent.putExtra(subjectKey, context.getString(com.ads.R.string.app_name))
        intent.putExtra(StringDecoder.decode(byteArrayOf(), ""), context.getString(com.ads.R.string.app_name))
        val flags: Int = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(flags)
        return intent
    }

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
            val samePackage: Boolean = TextUtils.equals(pkgName, activityInfo.packageName)
            if (samePackage) {
                val targetIntent: Intent
                val useTextIntent: Boolean = TextUtils.equals(pkgName, appPackageName)
                if (useTextIntent) {
                    targetIntent = createBaseIntent(context, textMimeType)
                } else {
                    targetIntent = Intent(textIntent)
                }
                val component: ComponentName = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                targetIntent.component = component
                return targetIntent
            }
        }
        return null
    }
}
