/*
 * Decides whether code runs in the app's main process by finding the current pid among
 * ActivityManager's running processes and comparing that process name with the package name.
 */
package com.galvebex.baselibrary.utils

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

object ProcessUtil {
    /**
     * 是否主程序
     *
     * @return true表示是主程序
     */
    fun judgeMainProcess(context: Context): Boolean {
        var ret = false
        val curProName = getCurProcessName(context)
        if (!TextUtils.isEmpty(curProName)) {
            // The main process is the one named exactly as the package; an unknown name leaves
            // false.
            ret = curProName == context.packageName
        }
        return ret
    }

    fun getCurProcessName(context: Context): String? {
        val pid = android.os.Process.myPid()
        val mActivityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in mActivityManager
            .runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }
}
