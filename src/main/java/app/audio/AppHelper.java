/*
 * Static helpers for typed reads and writes of default shared preferences, checks for system proxy
 * properties and for network interfaces whose names match decoded strings, intents that open a
 * package page, launch an app or fall back to a browser, a feedback email, and text formatting of
 * dates, durations and numbers. Every preference method goes through one lazily cached
 * SharedPreferences, filled by whichever call first passes a non-null context. launchPackage falls
 * back to openBrowser or viewPackage, and sendFeedbackEmail relies on getVersionName. The static
 * fields uriPrefix and targetPackageName are filled once when the class loads and feed viewPackage
 * and viewPackageWithSource.
 */
package app.audio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.altarel.cash.free.icash.CashApp;
import com.altarel.cash.free.icash.R;
import strings.StringDecoder;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * 工具类
 */
public class AppHelper {
    /**
     * Shared by all typed getters and setters; set by the first call with a non-null context and
     * reused afterwards, whatever context later calls pass.
     */
    private static SharedPreferences prefs;
    private static String uriPrefix = "", targetPackageName = "";

    static {
        // Decoded once at class load; a package name is appended to it to build the first URI
        // viewPackage tries and the URI in viewPackageWithSource.
        uriPrefix = StringDecoder.decrypt(new byte[]{}, "");
        // Package name that viewPackageWithSource pins its intent to when an activity from that
        // package can handle it.
        targetPackageName = StringDecoder.decrypt(new byte[]{}, "");
    }


    /**
     * A null context drops the write silently; apply() updates the in-memory map at once and
     * writes to disk in the background, so a read right after sees the new value.
     */
    public static void setInt(Context context, String key, int value) {
        if (context == null) return;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        if (context == null) return;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) return;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defValue both for a null context and when the value under key has another type, so a
     * caller can't tell a missing key from a type mismatch.
     */
    public static int getInt(Context context, String key, int defValue) {
        if (context == null) return defValue;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue; // the key holds a value of another type
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) return defValue;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue; // the key holds a value of another type
        }
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) return defValue;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue; // the key holds a value of another type
        }
    }

    /**
     * defValue must be non-null whenever context is non-null, since it is unboxed for
     * prefs.getBoolean; for a null context it is returned unchanged, null included.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        if (context == null) return defValue;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue; // the key holds a value of another type
        }
    }


    /**
     * 将匹配的内容替换为空格并去除首尾空白
     */
    public static String replaceWithSpace(String str) {
        // Null or empty input yields an empty string rather than null; otherwise every match of
        // the decoded regular expression becomes one space and the ends are trimmed.
        if (TextUtils.isEmpty(str)) return "";
        return str.replaceAll(StringDecoder.decrypt(new byte[]{}, ""), " ").trim();
    }

    /**
     * 获取是否存在代理
     */

    public static boolean isProxy() {
        // Reads four JVM system properties named by decoded strings; any one being set counts as a
        // proxy, and only when all four are unset does it return false.
        Properties prop = System.getProperties();
        String firstProperty = prop.getProperty(StringDecoder.decrypt(new byte[]{}, ""));
        String secondProperty = prop.getProperty(StringDecoder.decrypt(new byte[]{}, ""));
        String thirdProperty = prop.getProperty(StringDecoder.decrypt(new byte[]{}, ""));
        String fourthProperty = prop.getProperty(StringDecoder.decrypt(new byte[]{}, ""));
        return firstProperty != null || secondProperty != null || thirdProperty != null || fourthProperty != null;
    }

    //检查网络接口名称是否匹配
    public static boolean hasMatchedInterface() {
        try {
            // Walks the interfaces the device reports and returns true at the first whose name
            // contains the first or third decoded string or equals the second, without looking
            // further.
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();

            while (niList.hasMoreElements()) {
                String currentName = niList.nextElement().getName();
                if (currentName == null)  //未获取其名称时按空字符串处理
                    currentName = "";
                if (currentName.contains(StringDecoder.decrypt(new byte[]{}, ""))
                        || currentName.equals(StringDecoder.decrypt(new byte[]{}, ""))
                        || currentName.contains(StringDecoder.decrypt(new byte[]{}, ""))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // A SocketException while listing is logged and treated as no match, so the method
            // returns false.
            Log.e(StringDecoder.decrypt(new byte[]{}, ""), StringDecoder.decrypt(new byte[]{}, ""));
        }
        return false;
    }

    public static void viewPackage(Context context, String packageName) {
        // First tries an intent built from uriPrefix plus the package name; if no activity handles
        // it, retries with a second decoded prefix, and if that also finds none the call does
        // nothing.
        try {
            context.startActivity(new Intent(StringDecoder.decrypt(new byte[]{}, ""), Uri.parse(uriPrefix +
                    packageName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(StringDecoder.decrypt(new byte[]{}, ""),
                        Uri.parse(StringDecoder.decrypt(new byte[]{}, "") + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void viewPackageWithSource(Context context, String source) {

        String pckgName = context.getPackageName();
        // Drops the first four characters of the app's own package name when it is longer than
        // four, then turns dots into underscores; e.g. "com.x.y" gives "x.y" and then "x_y".
        String appName = pckgName.length() > 4 ? pckgName.substring(4, pckgName.length()) : pckgName;
        appName = appName.replace('.', '_');

        // With a null source the reference is just the app's own package name; otherwise source, a
        // decoded separator and appName are joined.
        String refstring = source == null ? context.getPackageName() : source + StringDecoder
                .decrypt(new byte[]{}, "") + appName;

        Intent intent = new Intent(StringDecoder.decrypt(new byte[]{}, ""), Uri.parse(uriPrefix + refstring));
        // NEW_TASK lets the call work from a non-Activity context; CLEAR_TOP removes activities
        // above an existing instance of the target in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Among the activities able to handle the intent, the component is pinned to one from
        // targetPackageName; if several match, the last listed wins, and if none do the system
        // resolves the intent as usual.
        List<ResolveInfo> queryIntentActivities = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo rInfo : queryIntentActivities) {
            if (TextUtils.equals(rInfo.activityInfo.applicationInfo.packageName,
                    targetPackageName)) {
                intent.setComponent(new ComponentName(rInfo.activityInfo.applicationInfo
                        .packageName, rInfo.activityInfo.name));
            }
        }
        // Unlike viewPackage, no ActivityNotFoundException is caught here, so it reaches the
        // caller when nothing handles the intent.
        context.startActivity(intent);
    }

    public static void launchPackage(Context context, String packageName, String url) {
        // Fallback order: start the app's launch intent; if there is none, open url in a browser
        // when it is given; otherwise show the package page through viewPackage.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        } else if (url != null) {
            openBrowser(context, url);
        } else {
            viewPackage(context, packageName);
        }
    }

    public static void openBrowser(Context context, String url) {
        // Any exception thrown inside is swallowed, so the caller gets no signal that nothing
        // opened.
        try {
            Intent intent = new Intent();
            // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag
            // is set when context is of this type.
            if (context instanceof CashApp) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setAction(StringDecoder.decrypt(new byte[]{}, ""));
            intent.setData(Uri.parse(url));
            // The chooser is shown only when some activity can handle the URL; otherwise a short
            // toast appears, built from the application context.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                intent.resolveActivity(context.getPackageManager());
                Intent realIntent = Intent.createChooser(intent, context.getString(R.string
                        .choose_browser));
                context.startActivity(realIntent);
            } else {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string
                        .download_browser), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    //发送邮件
    public static void sendFeedbackEmail(Activity mContext, String memberId, String giftReward,
                                         String scoreReward) {
        Intent intent = new Intent(StringDecoder.decrypt(new byte[]{}, ""));
        intent.setType(StringDecoder.decrypt(new byte[]{}, ""));
        // The recipient extra takes a one-element array holding the company_email resource.
        intent.putExtra(StringDecoder.decrypt(new byte[]{}, ""), new String[]{mContext.getString(R.string
                .company_email)});
        // getVersionName returns an empty string when the lookup fails, and the subject then ends
        // with the app name and a space.
        String versionName = mContext.getString(com.ads.R.string.app_name) + " " +
                getVersionName(mContext);
        intent.putExtra(StringDecoder.decrypt(new byte[]{}, ""), String.format(mContext.getString(R.string
                .email_title), versionName));
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // email_content must take five format arguments in this order: member id, gift reward,
        // manufacturer and model, OS release, score reward.
        String content = String.format(mContext.getString(R.string.email_content),
                memberId, giftReward, Build.MANUFACTURER + "  " + Build.MODEL, "" + Build.VERSION
                        .RELEASE, scoreReward);

        intent.putExtra(StringDecoder.decrypt(new byte[]{}, ""), content);
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.feedback)));// 目标应用选择对话框的标题
    }

    //获取软件的版本号
    public static String getVersionName(Context mContext) {
        // Starts empty so that a failed lookup of the app's own package returns an empty string
        // instead of throwing.
        String versionName = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    //格式化时间
    public static String formatDate(long timestamp) {
        // A new SimpleDateFormat per call, with the decoded pattern and the default locale and
        // time zone; timestamp is epoch milliseconds, boxed to Long since DateFormat.format takes
        // a Number.
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decrypt(new byte[]{}, ""));
        return format.format(timestamp);
    }

    /**
     * 格式化时间长度
     */
    public static String formatDuration(long duration, boolean isVideo) {
        // Milliseconds become whole seconds, the fraction dropped, then split into hours, minutes
        // and seconds; e.g. 3725000 ms gives total 3725, hor 1, min 2, sec 5.
        int total = (int) (duration / 1000);
        int hor = 0;
        int min = 0;
        int sec = 0;
        if (3600 <= total) {
            hor = total / 3600;
            total -= 3600 * hor;
        }
        if (60 <= total) {
            min = total / 60;
            total -= 60 * min;
        }
        // A negative duration skips both divisions and is clamped here, so it shows as zero
        // seconds.
        if (0 > total) {
            total = 0;
        }
        sec = total;
        StringBuilder sb = new StringBuilder();
        // Video mode shows hours and minutes and leaves seconds out; a part below 10 gets a
        // decoded prefix ahead of it, and decoded separators follow the hours.
        if (isVideo) {
            if (hor < 10) {
                sb.append(StringDecoder.decrypt(new byte[]{}, ""));
                sb.append(hor);
                sb.append(StringDecoder.decrypt(new byte[]{}, ""));
            } else {
                sb.append(hor);
                sb.append(StringDecoder.decrypt(new byte[]{}, ""));
            }

            if (min < 10) {
                sb.append(StringDecoder.decrypt(new byte[]{}, ""));
                sb.append(min);
            } else {
                sb.append(min);
            }
        } else {
            // Otherwise hours fold into minutes, so 3725 seconds gives min 62 and sec 5, and only
            // minutes and seconds are shown.
            min += 60 * hor;
            if (min < 10) {
                sb.append(StringDecoder.decrypt(new byte[]{}, ""));
                sb.append(min);
                sb.append(StringDecoder.decrypt(new byte[]{}, ""));
            } else {
                sb.append(min);
                sb.append(StringDecoder.decrypt(new byte[]{}, ""));
            }

            if (sec < 10) {
                sb.append(StringDecoder.decrypt(new byte[]{}, ""));
                sb.append(sec);
            } else {
                sb.append(sec);
            }
        }
        return sb.toString();
    }

    /**
     * 格式化数字
     */
    public static String formatNumber(double number) {
        // A new DecimalFormat per call, with the decoded pattern in the default locale.
        DecimalFormat format = new DecimalFormat(StringDecoder.decrypt(new byte[]{}, ""));
        return format.format(number);
    }

    /**
     * State sets for drawable selectors; a negated attribute id, as in disabledStates, matches
     * when that state is off. These are public mutable arrays shared by all callers.
     */
    public static int[] emptyStates = new int[]{};
    public static int[] pressedEnabledStates = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static int[] pressedStates = new int[]{android.R.attr.state_pressed};
    public static int[] selectedStates = new int[]{android.R.attr.state_selected};
    public static int[] checkedStates = new int[]{android.R.attr.state_checked};
    public static int[] disabledStates = new int[]{-android.R.attr.state_enabled};
    public static int[] enabledStates = new int[]{android.R.attr.state_enabled};


    /**
     * 判断相应包名的App是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name is false without a lookup; GET_UNINSTALLED_PACKAGES also finds apps
        // uninstalled with their data kept, so those count as installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo
                        (packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                // Both outcomes are logged at error level under a decoded tag.
                Log.e(StringDecoder.decrypt(new byte[]{}, ""), info.toString());
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(StringDecoder.decrypt(new byte[]{}, ""), e.toString());
                return false;
            }
        }
    }
}
