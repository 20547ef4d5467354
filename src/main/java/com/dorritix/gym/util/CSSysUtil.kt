/*
 * Gathers stateless Android helpers in one singleton: unit conversion and number formatting,
 * keyboard and status-bar control, intents for dialing, SMS and browsing, file, gallery and
 * clipboard work, installed-app and process checks, permission requests and payment-code
 * validation. The object holds no fields, so each method works only on the Context, Activity or
 * data passed in, plus the static app context, device Build values and the default locale, and the
 * methods can be called in any order. The Number formatNum folds its many flags into the Double
 * formatNum. isKeyboardShowing decides whether hideKeyboardViaFragment and the one-argument
 * showKeyboard act at all. checkPermissionAndDialog puts checkPermission behind a confirmation
 * dialog.
 */
package com.dorritix.gym.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.base.BaseFragment
import com.dorritix.gym.base.GymConsoleApp
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSTextView
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object CSSysUtil {


    /**
     * Returns the active network's type name as the platform reports it; a null context, a missing
     * connectivity service or no active network all give "unknown".
     */
    fun networkConnectTypeName(context: Context?): String {
        val connectType = context?.let {
            val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager?
            cm?.activeNetworkInfo
        }
        return connectType?.typeName ?: "unknown"
    }


    /**
     * Forces a font scale of 1.0 so that sp-sized text ignores the user's system font size. The
     * Configuration starts from setToDefaults rather than from the current one, so every other
     * field passed to updateConfiguration is a default value as well.
     */
    fun keepFontSize(context: Context) {
        val resources = context.resources
        val configuration = Configuration()
        configuration.setToDefaults()
        configuration.fontScale = 1.0f
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun isDarkTheme(context: Context): Boolean {
        // uiMode packs several flags; masking with UI_MODE_NIGHT_MASK isolates the night bits, so
        // only an explicit night-yes value counts as dark.
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    fun dp2px(context: Context, dp: Number): Int {
        // toInt truncates: at density 2.75, 10 dp is 27.5 px and returns 27.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }

    fun sp2px(context: Context, sp: Float): Int {
        // Works like dp2px but also scales by the user's font size, so the result follows the
        // system font setting unless keepFontSize has reset it.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
    }


    fun versionName() = try {
        // When the static app context is null, every safe call gives null and the elvis yields
        // "unknown"; a lookup that throws also gives "unknown".
        GymConsoleApp.appContext?.packageManager?.getPackageInfo(GymConsoleApp.appContext?.packageName ?: "", 0)?.versionName ?: "unknown"
    } catch (e: Exception) {
        "unknown"
    }


    /**
     * target with at most `save` decimals (rounded half-even). isNeedSeparator groups thousands
     * with commas; isNeedZero keeps trailing zeros (12.50 instead of 12.5).
     *
     * This overload takes any number and the many ways callers spell these two flags: the
     * parameters after isNeedZero are those spellings, each one folded into isNeedSeparator or
     * isNeedZero before the Double version below formats. The trim spellings ask for
     * the default (no trailing zeros) and win over a keep spelling; isRound asks for the rounding
     * that always happens; rounded keeps the decimals ("99.00": the price displays split it at ".").
     */
    fun formatNum(
        target: Number, save: Int = 2, isNeedSeparator: Boolean = false, isNeedZero: Boolean = false,
        needComma: Boolean = false, isAddComma: Boolean = false, addThousandsSeparator: Boolean = false,
        isGroup: Boolean = false, grouping: Boolean = false, groupingUsed: Boolean = false,
        separator: Boolean = false, isSeparate: Boolean = false, isFmt3: Boolean = false,
        fromCards: Boolean = false, isAmount: Boolean = false, isMoney: Boolean = false,
        isLarge: Boolean = false, useZipChar: Boolean = false, sync: Boolean = false, check: Boolean = false,
        goop: Boolean = false, vertify: Boolean = false, isNeedBlank: Boolean = false,
        isKeepZero: Boolean = false, keep0: Boolean = false, isTwoPoint: Boolean = false,
        keepPrecision: Boolean = false, isZero: Boolean = false, fixed: Boolean = false,
        fromDatabase: Boolean = false,
        trimZero: Boolean = false, removeZero: Boolean = false, isRemoveZero: Boolean = false,
        rmZero: Boolean = false, stripTrailingZeros: Boolean = false, trimTrailingZero: Boolean = false,
        isRound: Boolean = true, rounded: Boolean = false
    ): String {
        // True when any single separator spelling is set; for example, isMoney = true on its own
        // turns on grouping.
        val sep = isNeedSeparator || needComma || isAddComma || addThousandsSeparator || isGroup || grouping ||
                groupingUsed || separator || isSeparate || isFmt3 || fromCards || isAmount || isMoney || isLarge ||
                useZipChar || sync || goop || vertify || isNeedBlank
        val zero = (isNeedZero || isKeepZero || keep0 || isTwoPoint || keepPrecision || isZero || fixed || fromDatabase || check || rounded) &&
                !(trimZero || removeZero || isRemoveZero || rmZero || stripTrailingZeros || trimTrailingZero)
        // The value becomes a Double before formatting, so a Long above 2^53 can lose its last
        // digits.
        return formatNum(target.toDouble(), save, sep, zero)
    }

    /**
     * With save = 2, the pattern is "0.##", so 3.5 gives "3.5"; isNeedZero makes it "0.00" and
     * gives "3.50". With the separator, 1234567.891 gives "1,234,567.89". save <= 0 rounds to a
     * whole number, except with isNeedZero, which keeps two decimals ("128.00": the price displays
     * that pass 0 split the result at the decimal mark). The decimal mark follows the default locale.
     */
    fun formatNum(target: Double, save: Int = 2, isNeedSeparator: Boolean = false, isNeedZero: Boolean = false): String {
        val save = if (save <= 0 && isNeedZero) 2 else save
        // '0' forces a digit in each decimal place, while '#' drops the place when it is zero;
        // with save = 3 the pattern is "0.000" or "0.###".
        val t1 = if (isNeedZero) "0" else "#"
        val pattern = StringBuilder().apply {
            // The leading '0' keeps one integer digit, so 0.5 formats as "0.5" rather than ".5".
            append("0")
            if (save > 0) {
                append(".")
                for (i in 0 until save) {
                    append(t1)
                }
            }
        }.toString()
        return try {
            val df = DecimalFormatSymbols(Locale.getDefault()).run {
                if (isNeedSeparator) {
                    this.groupingSeparator = ','
                }
                DecimalFormat(pattern, this)
            }.apply {
                if (isNeedSeparator) {
                    // The pattern has no grouping of its own, so grouping is switched on here:
                    // groups of three digits joined by the ',' set on the symbols above.
                    groupingSize = 3
                    isGroupingUsed = true
                }
            }
            // This return leaves the function from inside try; the catch falls back to the
            // Double's own toString, which ignores save and both flags.
            return df.format(target)
        } catch (EX: Exception) {
            target.toString()
        }
    }


    fun getFileMimeType(target: String): String? {
        // Takes the extension from the end of the URL-like string: "img/photo.png" gives "png" and
        // then "image/png". An unknown extension, or a string without one, leads to null.
        val extension = MimeTypeMap.getFileExtensionFromUrl(target)
        var mimeType: String? = null
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return mimeType
    }


    /**
     * statusBarAlpha darkens the colour (0 keeps it, 255 is black). Callers name the icon shade
     * isDarkFont or isDark; a Context that is not an Activity changes nothing.
     */
    fun statusBarColor(activity: Context?, color: Int, statusBarAlpha: Int = 0, isDarkFont: Boolean = false, isDark: Boolean = isDarkFont) {

        // isDark defaults to isDarkFont, so passing only isDarkFont still sets the icon shade.
        CSStatusBarUtil.statusBarColor(activity as? Activity, color, statusBarAlpha)
        CSStatusBarUtil.statusBarDarkFont(activity as? Activity, isDark)
    }

    fun statusBarHeight(context: Context): Int = CSStatusBarUtil.statusBarHeight(context)



    /**
     * Hides the keyboard through the window token of t, or of a newly created View when t is null;
     * any exception is logged rather than thrown.
     */
    fun hideKeyboard(context: Activity, t: View?) {
        val inputMethod = context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            val inputView = t ?: View(context)
            inputMethod.hideSoftInputFromWindow(inputView.windowToken, 0)
        } catch (e: Exception) {
            CSLogger.e("hideKeyboard: 关闭软键盘 异常${e.message}".trimIndent())
        }
    }


    fun hideKeyboardViaFragment(context: AppCompatActivity, target: View) {
        val inputMethod = context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        CSLogger.e("hideKeyboard isKeyboardShowing: ${isKeyboardShowing(context)}")
        // Acts only when isKeyboardShowing reports a keyboard. It uses the root view's window
        // token, so any view in the hierarchy can be passed.
        if (isKeyboardShowing(context)) {
            inputMethod.hideSoftInputFromWindow(target.rootView.windowToken, 0)
            val windowToken = target.rootView.windowToken
            if (windowToken != null) {
                inputMethod.hideSoftInputFromWindow(windowToken, 0)
            } else {
                // Without a window token there is nothing to pass to hideSoftInputFromWindow, so
                // the keyboard state is toggled instead.
                inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    fun showKeyboard(context: Activity) {
        val inputMethod = context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Skips the request when a keyboard already appears to be showing; otherwise it targets
        // the decor view with SHOW_FORCED.
        if (!isKeyboardShowing(context)) {
            inputMethod.showSoftInput(context.window.decorView, InputMethodManager.SHOW_FORCED)
        }
    }

    /**
     * Unlike the one-argument overload, this asks with SHOW_IMPLICIT and does not check
     * isKeyboardShowing first.
     */
    fun showKeyboard(context: Activity, target: View?) {
        val inputMethod = context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (target != null) {
            inputMethod.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
        } else {
            inputMethod.showSoftInput(View(context), InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun isKeyboardShowing(context: Activity): Boolean {
        val target = context.window.decorView
        val actualHeight = target.height
        val rect = Rect()
        target.getWindowVisibleDisplayFrame(rect)
        // Whatever of the window lies below the visible frame, apart from the navigation bar, is taken as keyboard
        val keyboardHeight = actualHeight - rect.bottom - softButtonsBarHeight(context)
        // Example: a decor height of 2400, a visible bottom of 1500 and a navigation bar of 130
        // give 770, so the keyboard counts as showing. With the visible bottom at 2270 the result
        // is 0, so the keyboard counts as hidden.
        return keyboardHeight > 0
    }

    // Navigation bar height: real display height minus usable display height
    private fun softButtonsBarHeight(context: Activity): Int {
        val metrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(metrics)
        val usableHeight = metrics.heightPixels
        // The same metrics object is reused, so the usable height has to be read before
        // getRealMetrics overwrites it.
        context.windowManager.defaultDisplay.getRealMetrics(metrics)
        val realHeight = metrics.heightPixels
        // Example: a real height of 2400 and a usable height of 2270 give 130; a display whose
        // usable height equals its real height gives 0.
        return if (realHeight > usableHeight)
            realHeight - usableHeight
        else
            0
    }


    /**
     * Writes resBitmap as a lossless PNG into targetPath and creates missing directories first. A
     * null name falls back to the current time in milliseconds plus ".png", and a null bitmap
     * leaves an empty file. Once the File object exists it is returned even if writing then fails,
     * so a non-null result does not show that the bytes were saved.
     */
    fun copyBitmap2LocPosition(resBitmap: Bitmap?, targetPath: String?, targetName: String?): File? {
        var newFile: File? = null
        try {
            val targetFile = File(targetPath ?: "")
            if (!targetFile.exists()) {
                targetFile.mkdirs()
            }
            newFile = File(targetFile, targetName ?: "${System.currentTimeMillis()}.png")
            // use closes the stream even when compress throws.
            FileOutputStream(newFile).use { out ->
                resBitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newFile
    }

    fun callMobile(context: Context, userPhone: String) {
        if (!TextUtils.isEmpty(userPhone)) {
            try {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. NEW_TASK lets a context that is not an Activity start it.
                val imAction = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:$userPhone")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(imAction)
            } catch (e: Exception) {
                e.printStackTrace()
                CSLogger.e(this, "callMobile[$userPhone] error: $e")

            }
        } else {
            // An empty number shows a toast instead of launching anything.
            CSToast.t(context, "暂无联系方式")

        }
    }

    fun smsTo(context: Context, userPhone: String) {
        if (TextUtils.isEmpty(userPhone)) {
            CSToast.t(context, "暂无联系方式")
        } else {
            // Unlike callMobile there is no try/catch here, so a failed start, such as no app
            // handling smsto, reaches the caller.
            val intent = Intent(Intent.ACTION_SENDTO)
            val data = Uri.parse("smsto:$userPhone")
            intent.data = data
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


    fun browserTo(c: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        try {
            // No NEW_TASK flag is added, so the context needs to be an Activity; any failure,
            // including no app for the URI, is swallowed.
            c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
        }
    }

    fun getScreenSizeWidth(context: Context): Int {
        // The cast throws ClassCastException for a context that is not an Activity; getMetrics
        // reports the usable display area rather than the real one.
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun getScreenSizeHeight(context: Context): Int {
        // Same cast and usable-area rule as getScreenSizeWidth, returning the height instead.
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }


    /**
     * Callers also name the tip msg, text or tips, and the height height; a null tip shows the
     * default one. marginTop (dp) moves the placeholder down inside its area.
     */
    fun attachListEmptyView(
            c: Context,
            @DrawableRes emptyResId: Int = R.mipmap.icon_place_holder_sport_overview_empty,
            emptyTip: CharSequence? = c.resources.getString(R.string.final_list_empty_tip_def),
            heightDp: Float = 350f,
            msg: CharSequence? = null, text: CharSequence? = null, tips: CharSequence? = null,
            height: Float = 0f, marginTop: Float = 0f
    ): FrameLayout {
        // Tip priority is msg, then text, then tips, then emptyTip, with the default string only
        // when all are null. For example, text = "x" with msg null shows "x".
        val emptyTip = msg ?: text ?: tips ?: emptyTip ?: c.resources.getString(R.string.final_list_empty_tip_def)
        // A positive height overrides heightDp: height = 200 gives 200 dp, while the default 0
        // keeps heightDp.
        val heightDp = if (height > 0) height else heightDp
        val root = FrameLayout(c)
        if (marginTop > 0) root.setPadding(0, dp2px(c, marginTop), 0, 0)
        val target = CSTextView(c).apply {
            this.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.CENTER
            }
            this.gravity = Gravity.CENTER
            // setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
            // intrinsic width and height. A resource id that cannot be loaded falls back to the
            // default placeholder.
            val drawableTop = try {
                ResourcesCompat.getDrawable(c.resources, emptyResId, null)?.apply {
                    this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                }
            } catch (e: Exception) {
                ResourcesCompat.getDrawable(c.resources, R.mipmap.icon_place_holder_sport_overview_empty, null)?.apply {
                    this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                }
            }
            setCompoundDrawables(null, drawableTop, null, null)
            this.text = emptyTip
            setTextColor(ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null))
            textSize = 14f
            compoundDrawablePadding = dp2px(c, 20f)
        }
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            // With heightDp <= 0 the root stays WRAP_CONTENT; the caller attaches and owns the
            // returned FrameLayout.
            if (heightDp > 0) it.height = dp2px(c, heightDp)
        }
        root.setBackgroundColor(Color.TRANSPARENT)
        root.addView(target)
        return root
    }

    fun mobileMasking(mobile: String?): String {
        return mobile?.run {
            // Only an 11-character value is masked: "13812345678" becomes "138****5678" because
            // indices 3 to 6 are replaced. Any other length, and null, gives an empty string.
            if (length == 11) this.replaceRange(3, 7, "****").toString() else ""
        } ?: ""
    }

    fun obtainTargetStrMD5(target: String): String {
        val digest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes with UTF-8.
        val byteArray = digest.digest(target.toByteArray())
        val bInt = BigInteger(1, byteArray)
        // BigInteger with signum 1 reads the digest as unsigned, but toString drops leading zeros,
        // so padStart restores the fixed 32 hex characters.
        return bInt.toString(16).padStart(32, '0')
    }


    fun refreshGallery(c: Context, target: File?, type: Int = 0) {
        // Nothing happens for a null or missing file.
        if (target == null || !target.exists()) return
        // Takes the name after the last '/'; for example, "/a/b/pic.png" gives "pic.png".
        val imageFileName = target.absolutePath.run { this.substring(this.lastIndexOf("/") + 1) }
        try {
            // Type 0 inserts a MediaStore image row for the file and then broadcasts a scan; any
            // other type only broadcasts the scan. The Uri returned by insert is not used.
            if (type == 0) {
                c.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                    put(MediaStore.Images.Media.DESCRIPTION, "lddconsole")
                    put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/*")
                    put(MediaStore.Images.Media.TITLE, imageFileName)
                    // RELATIVE_PATH exists only from API 29, so older versions skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/")
                    }
                })
            }
            c.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun checkAppInstalled(c: Context, pkgName: String?): Boolean {
        if (pkgName.isNullOrEmpty()) {
            return false
        }
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, and the
            // catch turns that into false.
            val packageInfo = c.packageManager.getPackageInfo(pkgName, 0)
            packageInfo != null
        } catch (e: Exception) {
            false
        }
    }

    fun checkDebugAppEnable(c: Context): Boolean {
        // Checks one fixed package name through checkAppInstalled.
        return checkAppInstalled(c, "im.ashen1.debugger")
    }

    fun checkAlipayAppInstalled(c: Context): Boolean {
        // Checks whether any activity resolves a view intent for this URI scheme, rather than
        // looking up a package name.
        val uri = Uri.parse("alipays://")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(c.packageManager)
        return componentName != null
    }

    fun checkWechatAppInstalled(c: Context): Boolean {
        // Scans the full list of installed packages for an exact package-name match.
        val packageInfoList = c.packageManager.getInstalledPackages(0)
        return packageInfoList.firstOrNull {
            "com.tencent.mm" == it.packageName
        } != null
    }


    fun copyChar2Clipboard(c: Context, target: CharSequence, callback : () -> Unit) {
        var cacheClipboardData: ClipboardManager?
        try {
            cacheClipboardData = c.getSystemService(AppCompatActivity.CLIPBOARD_SERVICE) as? ClipboardManager
            // setPrimaryClip replaces the clipboard contents with a plain-text clip under a fixed
            // label.
            cacheClipboardData?.setPrimaryClip(ClipData.newPlainText("LddGym", target))
        } catch (e: Exception) {
            CSLogger.e(this, "copyChar2Clipboard error: $e")
        }
        // The callback runs whether or not the copy succeeded, so it cannot be used as a success
        // signal.
        callback()
    }



    fun isStrangePhone(): Boolean {
        // Compares Build.DEVICE case-insensitively against a fixed list. Because && binds tighter
        // than ||, each manufacturer check applies only to the device on its own line, so "V4"
        // from a different manufacturer returns false.
        return "mx5".equals(Build.DEVICE, true)
                || "Redmi Note2".equals(Build.DEVICE, true)
                || "Z00A_1".equals(Build.DEVICE, true)
                || "hwH60-L02".equals(Build.DEVICE, true)
                || "hermes".equals(Build.DEVICE, true)
                || "V4".equals(Build.DEVICE, true) && "Meitu".equals(Build.MANUFACTURER, true)
                || "m1metal".equals(Build.DEVICE, true) && "Meizu".equals(Build.MANUFACTURER, true)
    }


    fun checkPermission(c: Context, permissions: Array<String>, onReq: (Boolean) -> Unit) {
        // RxPermissions can be built only from the activity or the fragment; any other context
        // reports false at once without asking.
        val originRequest = if (c is BaseActivity) {
            RxPermissions(c)
        } else if (c is BaseFragment) {
            RxPermissions(c)
        } else {
            null
        }
        if (originRequest == null) {
            onReq(false)
            return
        }

        // request emits one Boolean, true only when every listed permission is granted; an error
        // also reports false. The subscription is not kept.
        originRequest.request(*permissions)
            .doOnNext {
                onReq(it)
            }
            .doOnError {
                onReq(false)
            }
            .subscribe()
    }

    fun isAppRunning(c: Context, pkgName: String? = c.packageName): Boolean {
        if (pkgName.isNullOrEmpty()) return false
        val am = ActivityManager.RunningAppProcessInfo()
        // Fills the info for the current process. The method returns true only when that process's
        // importance is foreground, and a null or empty pkgName returns false first.
        ActivityManager.getMyMemoryState(am)
        CSLogger.e(this, "isAppRunning myprocess: $am")
        CSLogger.e(this, "isAppRunning myprocess.importance: ${am.importance}")
        return am.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    fun isMainProcess(app: Context) : Boolean{
        // The main process is named after the package, while extra processes carry a suffix such
        // as ":remote" and so compare unequal. API 28 and later read the name directly; older
        // versions look it up by pid.
        return app.packageName == if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            getProcessName(app)
        }

    }

    private fun getProcessName(c: Context?): String? {
        val pid = android.os.Process.myPid()
        val mActivityManager = c?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager?
        return mActivityManager?.runningAppProcesses?.firstOrNull {
            pid == it.pid
        }?.processName
    }


    fun checkPermissionAndDialog(c: Context, permission: List<String>, dialogMsg: CharSequence, onResult: () -> Unit) {
        // Permissions that are already granted run onResult straight away. Otherwise a dialog
        // appears only for a BaseActivity; with any other context nothing happens and onResult is
        // never called.
        if (PermissionUtil.checkPermissions(c, permission.toTypedArray())) {
            onResult()
        } else if (c is BaseActivity) {
            // Ask the user first, then request the missing permissions
            CSDialogStandard.with()
                .message(dialogMsg)
                .center()
                .title("提示")
                .bleft("取消") { dialog, _, _ ->
                    dialog.dismiss()
                }
                .bright("授权") { dialog, _, _ ->
                    dialog.dismiss()
                    // The request is made only after the confirm button is pressed: a denial shows
                    // a toast and skips onResult, and the cancel button just closes the dialog.
                    checkPermission(c, permission.toTypedArray()) { granted ->
                        if (!granted) {
                            CSToast.t(c, "权限不足")
                        } else {
                            onResult()
                        }
                    }
                }
                .show(c.supportFragmentManager)
        }
    }


    // type 1 and type 2 each select the pattern a payment code has to match
    fun checkPayQrCodeOrigin(code: String?, type: Int): Boolean {
        if (code.isNullOrEmpty()) return false
        val pattern = when (type) {
            // Type 1 is a two-digit prefix from 10 to 15 followed by exactly 16 digits, 18 in all;
            // "134567890123456789" matches.
            1 -> "^(10|11|12|13|14|15)\\d{16}$"
            // Type 2 is a prefix from 25 to 30 followed by 14 to 22 digits, so 16 to 24 digits in
            // all.
            2 -> "^(25|26|27|28|29|30)\\d{14,22}$"
            else -> ""
        }
        // Any other type leaves an empty pattern and returns false.
        if (pattern.isNullOrEmpty()) return false
        val regExpObj = Regex(pattern)
        // matches requires the whole string to fit, so surrounding spaces make it fail.
        return regExpObj.matches(code)
    }


}
