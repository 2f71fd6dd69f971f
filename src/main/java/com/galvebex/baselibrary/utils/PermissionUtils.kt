package com.galvebex.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/***
 * @功能描述: 封装权限请求的工具类
 */
object PermissionUtils {
    interface OnPermissionListener {
        fun onPermissionGranted()
        fun onPermissionDenied(deniedPermissions: Array<String>)
    }

    /**
     * This is a single shared slot inside the object. It keeps the last listener, and whatever
     * that listener references, until its result is delivered or the next request replaces it.
     */
    private var mOnPermissionListener: OnPermissionListener? = null

    private var mRequestCode = -1

    /**
     * Requests permissions to be used based on the passed in requestCode.
     * If a rationale should be shown for any denied permission and a
     * RationaleHandler is given, RationaleHandler#showRationale() is called,
     * after which RationaleHandler#requestPermissionsAgain() needs to be called.
     *
     * @param target must be an Activity
     */
    fun requestPermissions(
        target: Context,
        requestCode: Int,
        permissions: Array<String>,
        listener: OnPermissionListener,
        rationaleHandler: RationaleHandler?
    ) {
        if (target !is Activity) {
            throw RuntimeException("Context must be an Activity")
        }
        mRequestCode = requestCode
        mOnPermissionListener = listener
        val deniedPermissions = getDeniedPermissions(target, permissions)

        if (deniedPermissions.isNotEmpty()) {
            // The rationale path is taken only when a handler was passed and at least one denied
            // permission wants a rationale. Otherwise the system dialog opens directly.
            if (shouldShowRequestPermissionRationale(target, *deniedPermissions) && rationaleHandler != null) {
                // 权限没授权,但没有check never ask again,弹出提示权限的dialog
                rationaleHandler.showRationale(target, requestCode, deniedPermissions)
            } else {
                // 无需提示或没有 handler,直接跳系统请求权限框
                target.requestPermissions(deniedPermissions, requestCode)
            }
        } else {
            // Nothing is denied, so the listener fires synchronously and no
            // onRequestPermissionsResult callback follows for this request.
            mOnPermissionListener = null
            mRequestCode = -1
            listener.onPermissionGranted()
        }
    }

    fun requestPermissions(
        target: Context,
        requestCode: Int,
        permissions: Array<String>,
        listener: OnPermissionListener
    ) {
        requestPermissions(target, requestCode, permissions, listener, null)
    }

    /**
     * Check onRequestPermissionsResult.
     * Call it from the Activity's onRequestPermissionsResult, for example:
     * <p>
     * public void onRequestPermissionsResult(int requestCode,
     * @NonNull String[] permissions,
     * @NonNull int[] grantResults) {
     * PermissionUtils.INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
     * }
     */
    fun onRequestPermissionsResult(
        context: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the most recent request is answered. A second call to requestPermissions replaces
        // the code and listener, so the result of the earlier request is ignored here.
        if (mRequestCode == -1 || requestCode != mRequestCode || mOnPermissionListener == null) return
        val listener = mOnPermissionListener
        mOnPermissionListener = null
        mRequestCode = -1

        // 找出拒绝的权限
        val deniedPermissions = getDeniedPermissions(context, permissions)
        // 如果有没授权的权限
        if (deniedPermissions.isNotEmpty()) {
            listener?.onPermissionDenied(deniedPermissions)
        } else {
            listener?.onPermissionGranted()
        }
    }

    /**
     * 筛选出未授权或者拒绝的权限(包括从来没有申请标记)
     *
     * @return denied Permissions 未获权限
     */
    private fun getDeniedPermissions(context: Context, permissions: Array<String>): Array<String> {
        val deniedPermissions = ArrayList<String>()
        for (deniedPermission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    deniedPermission
                ) == PackageManager.PERMISSION_DENIED
            ) {
                deniedPermissions.add(deniedPermission)
            }
        }
        // An empty permissions array gives an empty result, which callers treat as all granted.
        return deniedPermissions.toTypedArray()
    }

    /**
     * Checks whether any of the given permissions needs no rationale.
     *
     * @return true if one of the permissions is not to be shown a rationale for,
     * e.g. because the user denied it permanently.
     */
    fun hasAlwaysDeniedPermission(context: Context, vararg deniedPermissions: String): Boolean {
        for (deniedPermission in deniedPermissions) {
            // Below Android M the rationale check is always false, so this returns true for any
            // non-empty input there. It returns false for no permissions.
            if (!shouldShowRequestPermissionRationale(context, deniedPermission)) {
                return true
            }
        }
        return false
    }

    /**
     * Checks given permissions are needed to show rationale.
     *
     * @return true if a rationale should be shown for one of the permissions;
     * always false below Android M.
     */
    private fun shouldShowRequestPermissionRationale(
        target: Context,
        vararg deniedPermissions: String
    ): Boolean {
        // Runtime permissions start at M, and no rationale applies before it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        for (deniedPermission in deniedPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    target as Activity,
                    deniedPermission
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * The handler keeps the request details so the rationale UI can later re-issue the same
     * request. requestPermissionsAgain is valid only after showRationale(context, ...) has stored
     * them; otherwise context and permissions are still null.
     */
    abstract class RationaleHandler {
        private var context: Context? = null
        private var requestCode = 0
        private var permissions: Array<String>? = null
        internal fun showRationale(context: Context, requestCode: Int, permissions: Array<String>) {
            this.context = context
            this.requestCode = requestCode
            this.permissions = permissions
            showRationale()
        }

        protected abstract fun showRationale()
        fun requestPermissionsAgain() {
            val activity = context as Activity
            // This re-requests with the same requestCode, so onRequestPermissionsResult matches it
            // against the stored mRequestCode.
            activity.requestPermissions(permissions!!, requestCode)
        }
    }
}
