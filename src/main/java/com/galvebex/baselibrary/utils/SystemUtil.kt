package com.galvebex.baselibrary.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import java.util.Locale

object SystemUtil {
    /**
     * 获取当前系统语言
     */
    fun getSystemLanguage(): String {
        // Only the language code of the default locale, without country or variant.
        return Locale.getDefault().language
    }

    /**
     * 获取系统支持的语言
     */
    fun getSystemLanguageList(): Array<Locale> {
        return Locale.getAvailableLocales()
    }

    /**
     * 获取系统版本
     */
    fun getSystemVersion(): String {
        // Release string of the installed OS, not the SDK level number.
        return Build.VERSION.RELEASE
    }

    /**
     * 获取系统型号
     */
    fun getSystemModel(): String {
        return Build.MODEL
    }

    /**
     * 获取手机 IMEI
     */
    @Deprecated("")
    @Suppress("DEPRECATION")
    fun getIMEI(ctx: Context): String? {
        //Requires Permission:READ_PHONE_STATE
        val manager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Returns null without calling the telephony service when READ_PHONE_STATE is not granted
        // or on Android 10 and newer, where only privileged apps may read it, so callers must
        // handle a missing IMEI.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(
                ctx,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            null
        } else manager.deviceId
    }

    /**
     * 获取手机品牌
     */
    fun getDeviceBrand(): String {
        return Build.BRAND
    }
}
