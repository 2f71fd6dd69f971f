/*
 * Hosts the main screen, where a bottom navigation bar switches the pages of a fragment container
 * and tabs 1 to 3 need a live login. On first load and on every new intent, initData reads the
 * intent extras on a background thread and chooses one path: a forced update, a link opened in
 * JSBridgeActivity, an optional update, or the WeChat bind prompt. Each of these paths ends in
 * showBindPrompt. That method asks the presenter to query the binding only when today's local
 * midnight is later than the stored value. onResume retries the prompt while a request is pending
 * and no dialog is open.
 */
package com.dravirex.mvp.controller.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import com.galvebex.baselibrary.schedule.rxlifecycle2.android.ActivityEvent
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.galvebex.baselibrary.views.FragmentFrameLayout
import com.galvebex.baselibrary.views.bottomnavigation.BottomNavigationBar
import com.umeng.socialize.UMShareAPI
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.BaseDialog
import com.dravirex.base.context.BaseFragment
import com.dravirex.base.http.download.RxUpdater
import com.dravirex.communication.response.VersionInfo
import com.dravirex.mvp.contract.HomeContract
import com.dravirex.mvp.controller.propmt.WechatBindDialog
import com.dravirex.mvp.presenter.HomePresenter
import com.dravirex.scheduler.DisposalApp
import com.dravirex.utils.SafeLocalData
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_home.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * The View side of HomeContract; mPresenter comes from initPresenter and may be null, so every
 * call to it is null-safe.
 */
class HomeActivity : BaseActivity<HomeContract.View, HomeContract.Presenter>(), HomeContract.View {

    override fun initPresenter(): HomePresenter? {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun configView() {
        // The adapter must be in place before setCurrentItem, since the presenter's fragments fill
        // the container's pages.
        container.setFrameAdapter(mPresenter?.loadAdapter(supportFragmentManager))
        bottom_navigation.setNavigationHeight(dip(49))
                .addItems(mPresenter?.navigation())
                .setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
                    override fun onTabPreSelected(oldPosition: Int, newPosition: Int): Boolean {
                        // Returning false vetoes the tab change, so a logged-out user stays on the
                        // current tab and the login screen opens instead; tab 0 is always allowed.
                        return when (newPosition) {
                            1, 2, 3 -> {
                                val app = DisposalApp.app
                                if (app == null || app.isLoginLose) {
                                    DisposalApp.app?.openLogin()
                                    false
                                } else {
                                    true
                                }
                            }
                            else -> true
                        }
                    }

                    override fun onTabSelected(position: Int) {
                        // Keeps the container page index equal to the tab index, which onResume
                        // and replaceFragment rely on.
                        container.setCurrentItem(position)

                    }

                    override fun onTabUnselected(position: Int) {}

                    override fun onTabReselected(position: Int) {}
                })
                .initialise()
        // Starts on page 0, the only page that doesn't need a login.
        container.setCurrentItem(0)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, initData would read the extras of the intent that first started the
        // activity, not the new one.
        setIntent(intent)
        initData()
    }

    override fun initData() {
        // Runs off the main thread; the update dialog is posted back through uiThread.
        doAsync {
            val needPreLoad = intent?.extras?.getBoolean("lazyLoad", false) ?: false
            if (needPreLoad) {
                mPresenter?.loadInformation()
            }
            // A missing flag defaults to true, which skips all of the dialogs below; only an
            // explicit false goes on.
            val requestFailure = intent?.extras?.getBoolean("requestFailure") ?: true
            if (!requestFailure) {
                val versionData = (intent?.extras?.getSerializable("versionData") as? VersionInfo)
                val extra = intent?.extras?.getBundle("extra")
                // With neither version data nor an extra bundle there is nothing to offer, so it
                // goes straight to the bind prompt.
                if (versionData == null && extra == null) {
                    showBindPrompt()
                    return@doAsync
                }
                val url = extra?.getString("link")
                // True only when version data exists, has a version, and the remote version is
                // newer than the local one.
                val canUpdateVersion = versionData != null && versionData.version?.let { remoteVersion ->
                    val v1 = DisposalApp.app?.localVersionName.toString().replace("v", "").replace("V", "")
                    val v2 = remoteVersion.replace("v", "").replace("V", "")

                    Debuger.print("v1  $v1 , v2  $v2")

                    fun canUpdate(): Boolean {
                        // Blank or identical strings never count as an update.
                        if (v1.trim().isEmpty() || TextUtils.isEmpty(v2.trim()) || v1 == v2) {
                            return false
                        }
                        // Only digit-and-dot strings are compared: "1.2.3" becomes "123" and
                        // parses. A string with letters, or one whose digits overflow Int, gives
                        // false.
                        if (v1.replace(".", "").toIntOrNull() != null && v2.replace(".", "").toIntOrNull() != null) {
                            val arr1 = v1.split(".")
                            val arr2 = v2.split(".")
                            val minLength = Math.min(arr1.size, arr2.size)
                            var diff = 0
                            try {
                                for (i in 0 until minLength) {
                                    // Stops at the first part that differs and keeps local minus
                                    // remote. For local 1.2.3 and remote 1.3.0 the diff is -1 at
                                    // index 1, so the result is true.
                                    if ((arr1[i].toInt() - arr2[i].toInt()).also { diff = it } != 0) {
                                        break
                                    }
                                }
                            } catch (e: Exception) {
                                // An empty part, as in "1..2", makes toInt throw, and that counts
                                // as no update.
                                return false
                            }

                            if (diff != 0) {
                                return diff < 0
                            } else {
                                //如果位数不一致，比较多余位数
                                if (arr1.size - arr2.size > 0) {
                                    for (i in arr2.size until arr1.size) {
                                        if (arr1[i].toInt() > 0) {
                                            return false
                                        }
                                    }
                                } else if (arr1.size - arr2.size < 0) {
                                    for (i in arr1.size until arr2.size) {
                                        if (arr2[i].toInt() > 0) {
                                            return true
                                        }
                                    }
                                } else {
                                    // Same length and all parts equal, as with "1.02" and "1.2",
                                    // means no update.
                                    return false
                                }
                            }
                        } else {
                            return false
                        }
                        return false
                    }

                    canUpdate()
                } ?: run {
                    false
                }

                // A forced update (force == 1) shows the updater and returns; the link and the
                // bind prompt wait until the updater's completion block runs.
                if (canUpdateVersion && versionData?.force == 1) {
                    doAsync {
                        uiThread {
                            showUpdater(versionData)
                        }
                    }
                    return@doAsync
                }

                // A non-blank link opens the web bridge page, and the bind prompt appears once
                // that page returns a result.
                if (!TextUtils.isEmpty(url)) {
                    val activity: Activity = this@HomeActivity
                    // If building the intent with the url throws, the page still opens, just
                    // without a url.
                    val bridgeIntent = try {
                        AnkoInternals.createIntent(activity, JSBridgeActivity::class.java, arrayOf("url" to url))
                    } catch (e: Exception) {
                        AnkoInternals.createIntent(activity, JSBridgeActivity::class.java, arrayOf<Pair<String, Any?>>())
                    }
                    // SINGLE_TOP stops a second copy of the bridge page from stacking when it is
                    // already on top.
                    bridgeIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    RxActivityResult.on(activity).startIntent(bridgeIntent).subscribe {
                        showBindPrompt()
                    }
                } else {
                    // No link: the same version comparison runs again, and this time any newer
                    // version opens the updater, forced or not.
                    versionData?.let {
                        if (it.version != null) {
                            val v1 = DisposalApp.app?.localVersionName.toString().replace("v", "").replace("V", "")
                            val v2 = it.version?.replace("v", "")?.replace("V", "")

                            Debuger.print("v1  $v1 , v2  $v2")

                            fun canUpdate(): Boolean {
                                // The version text is nullable after the safe-call replace, so a
                                // null here means no update.
                                if (v2 == null) {
                                    return false
                                }
                                if (v1.trim().isEmpty() || TextUtils.isEmpty(v2.trim()) || v1 == v2) {
                                    return false
                                }
                                if (v1.replace(".", "").toIntOrNull() != null && v2.replace(".", "").toIntOrNull() != null) {
                                    val arr1 = v1.split(".")
                                    val arr2 = v2.split(".")
                                    val minLength = Math.min(arr1.size, arr2.size)
                                    var diff = 0
                                    try {
                                        for (i in 0 until minLength) {
                                            if ((arr1[i].toInt() - arr2[i].toInt()).also { diff = it } != 0) {
                                                break
                                            }
                                        }
                                    } catch (e: Exception) {
                                        return false
                                    }

                                    if (diff != 0) {
                                        return diff < 0
                                    } else {
                                        //如果位数不一致，比较多余位数
                                        if (arr1.size - arr2.size > 0) {
                                            for (i in arr2.size until arr1.size) {
                                                if (arr1[i].toInt() > 0) {
                                                    return false
                                                }
                                            }
                                        } else if (arr1.size - arr2.size < 0) {
                                            for (i in arr1.size until arr2.size) {
                                                if (arr2[i].toInt() > 0) {
                                                    return true
                                                }
                                            }
                                        } else {
                                            return false
                                        }
                                    }
                                } else {
                                    return false
                                }
                                return false
                            }

                            if (canUpdate()) {
                                doAsync {
                                    uiThread { _ ->
                                        showUpdater(it)
                                    }
                                }
                                // Returns so the bind prompt is not shown twice; the updater's
                                // completion block shows it.
                                return@doAsync
                            }
                        }
                    }
                    // Reached when there is no version data, no version, or no newer version.
                    showBindPrompt()
                }
            }
        }
    }


    override fun showUpdater(versionData: VersionInfo) {
        // showBindPrompt is passed as the completion block, so the bind prompt follows the update
        // flow.
        RxUpdater.autoUpdate(this, versionData) {
            showBindPrompt()
        }
    }

    /**
     * Set on every call to showBindPrompt, even when logged out, so that onResume retries after a
     * login; nothing in this class clears it.
     */
    private var isShouldBindRequest = false

    /**
     * 显示绑定微信
     */
    fun showBindPrompt() {
        Debuger.print("showBindPrompt是调用了的")
        isShouldBindRequest = true
        val app = DisposalApp.app
        if (app == null || app.isLoginLose) {
            return
        }
        // A missing stored value reads as 0, so the query runs on the first day. The value is
        // compared against epoch seconds, not milliseconds.
        val todayMillis = SharedPreferencesUtil.instance?.getLong("todayMillis", 0L) ?: 0L
        val todayEpochSecond = SafeLocalData.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        if (todayEpochSecond > todayMillis) {
            // The result arrives through needWechatBindFirst when the presenter decides a binding
            // is needed.
            mPresenter?.queryWechatBind(todayEpochSecond)
        }
    }

    /**
     * Non-null while a bind dialog is shown; onResume uses it to avoid opening a second one.
     */
    private var wechatPrompt: WechatBindDialog? = null

    // Held by the activity, since the prompt keeps only a weak reference to it.
    private val todayBindBlock: () -> Unit = {
        val todayEpochSecond = SafeLocalData.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        mPresenter?.saveTodayEpochSecond(todayEpochSecond)
    }

    /**
     * The dialog gets only weak references, so todayBindBlock stays reachable through this field;
     * it records today's midnight through the presenter.
     */
    override fun needWechatBindFirst() {
        // Both the activity and the callback are passed as weak references.
        wechatPrompt = WechatBindDialog(WeakReference(this@HomeActivity), WeakReference(todayBindBlock))

        // Clearing the field on dismiss lets onResume open the prompt again later.
        wechatPrompt?.setCallBack(object : BaseDialog.OnDisMissCallBack {
            override fun disMiss() {
                wechatPrompt = null
            }
        })
        wechatPrompt?.show(supportFragmentManager)
    }

    override fun onResume() {
        try {
            val app = DisposalApp.app
            if (app == null || app.isLoginLose) {
                // A logged-out user on a gated page (1 to 3) is sent back to tab 0 and page 0, in
                // step.
                val position = container.currentPosition

                if (position in 1..3) {
                    bottom_navigation.selectTab(0)
                    container.setCurrentItem(0)
                }
            } else {
                mPresenter?.notifySelection(container.currentPosition)
                // Waits 500 ms on a background thread so the resume can settle, then shows the
                // prompt only if the activity has not paused, stopped or been destroyed meanwhile.
                if (isShouldBindRequest && wechatPrompt == null) {
                    doAsync {
                        Thread.sleep(500)
                        if (currentEvent != ActivityEvent.STOP && currentEvent != ActivityEvent.DESTROY && currentEvent != ActivityEvent.PAUSE) {
                            uiThread {
                                showBindPrompt()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
        // Any exception above is swallowed, so super.onResume always runs.
        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this activity.
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The presenter swaps the fragment shown on page 1; the bottom bar's selected tab is left as
     * it is.
     */
    fun replaceFragment(fragment: BaseFragment<*, *>, localDate: LocalDate? = null) {
        mPresenter?.replaceFragment(fragment, localDate)
        container.setCurrentItem(1)
    }

    /**
     * 切换到指定View
     */
    fun jumToRoulleteView() {
        // Unlike replaceFragment, this also moves the bottom bar to tab 1, so the bar and the page
        // agree.
        mPresenter?.replaceRoullete()
        container.setCurrentItem(1)
        bottom_navigation.selectTab(1,false)
    }

    /**
     * Only forwards to the presenter.
     */
    fun notifyDataSetChange() {
        mPresenter?.notifyDataSetChange()
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        super.onActivityResult(data, requestCode, resultCode)
        // This override takes data first, but UMShareAPI expects requestCode, resultCode, data, so
        // the arguments are reordered here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
