/*
 * Shows a web page full-screen under a toolbar whose title follows the page. It sends links to APK
 * files to the presenter, after asking for storage permission on Android 6 and later. The
 * presenter reaches back through the contract's View methods: install opens a downloaded APK in
 * the system installer, beginInject exposes an object to page JavaScript, and loadUrl loads a
 * page, optionally adding a stored token. configView loads the start URL, and onDestroy takes the
 * WebView apart before the activity is destroyed.
 */
package com.dravirex.mvp.controller.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.galvebex.baselibrary.utils.ToastUtils
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.layoutParamsMargin
import com.galvebex.baselibrary.views.webview.NestedWebView
import com.luck.picture.lib.permissions.RxPermissions
import com.umeng.socialize.UMShareAPI
import com.dravirex.R
import com.dravirex.base.Injection
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.base.ext.OkhttpWebClient
import com.dravirex.base.ext.WebViewListener
import com.dravirex.base.ext.forbidLongClick
import com.dravirex.base.ext.setNormalConfig
import com.dravirex.mvp.contract.JSBridgeContract
import com.dravirex.mvp.presenter.JSBridgePresenter
import com.dravirex.widget.ImagePathCutter
import com.dravirex.widget.NumberProgressBar

import java.io.File

import org.jetbrains.anko.dip

class JSBridgeActivity : BaseActivity<JSBridgeContract.View, JSBridgeContract.Presenter>(), JSBridgeContract.View {
    override fun initPresenter() = JSBridgePresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_fullscreen_web
    }

    override fun configView() {
        this.findViewById<TextView>(R.id.common_left_action)?.drawableRes(R.mipmap.icon_zuojiantou)
        this.findViewById<TextView>(R.id.common_right_text)!!.layoutParamsMargin(0, 0, dip(10), 0, false)
        this.findViewById<TextView>(R.id.common_title)?.apply {
            setTextSize(19f)
            setTextColor(Color.parseColor("#252122"))
        }
        doOnBackPressedEvent(R.id.common_left_action)
        setSupportActionBar(this.findViewById(R.id.toolbar))
        // This title is shown until the page reports its own through receiveTitle.
        updateTitle("默认标题")
        this.findViewById<NestedWebView>(R.id.webView)?.apply {
            setNestedScrollingEnabled(false)
        }

        // This is null when the intent lacks the extra; it is passed unchanged to loadUrl and to
        // the check in configure.
        val startUrl = intent.getStringExtra("url")

        val webViewClickListener = object : WebViewListener {
            override fun error(it: Throwable?) {
                super.error(it)
            }

            override fun receiveTitle(title: String) {
                updateTitle(title)
            }

            override fun configure(webSetting: WebSettings) {
                // Only this one fixed start URL turns off the wide viewport, so that page is laid
                // out at the WebView's own width instead of a page-declared or desktop-width
                // viewport.
                if ("http://learn.campus.example/#/protocol" == startUrl) {
                    webSetting.useWideViewPort = false
                }
            }

            override fun shouldOverLoad(webView: WebView, url: String): Boolean {
                // Any URL that contains ".apk" anywhere, query string included, counts as a
                // download. Returning true keeps the WebView from loading it, and false lets it
                // load as usual.
                if (url.isNotEmpty() && url.contains(".apk")) {
                    // Below Android 6, permissions are granted at install, so the check is skipped
                    // and the URL goes straight to the presenter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        var granted = true
                        for (permission in permissions) {
                            // granted stays true only while every permission so far is held; one
                            // denial makes it false for the rest of the loop.
                            granted = granted && ContextCompat.checkSelfPermission(this@JSBridgeActivity, permission) == PackageManager.PERMISSION_GRANTED
                        }
                        if (!granted) {
                            // The request answers later, so true is returned at once. The
                            // presenter gets the URL only if the user grants both permissions;
                            // otherwise showError is called.
                            RxPermissions(this@JSBridgeActivity)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe {
                                        if (it) {
                                            mPresenter?.doJSBridgeEvent(url)
                                        } else {
                                            showError(Throwable("权限未申请"))
                                        }
                                    }
                            return true
                        }
                    }
                    // Reached when both permissions are already held or the device is below
                    // Android 6.
                    mPresenter?.doJSBridgeEvent(url)
                    return true
                }
                return false
            }

            override fun webLoadingProgress(progress: Int) {
                findViewById<NumberProgressBar>(R.id.progress)?.setProgress(progress)
            }

            override fun webContentFinished() {
                // The bar is hidden once the page finishes and nothing in this class shows it
                // again, so later navigations show no progress.
                findViewById<NumberProgressBar>(R.id.progress)?.setVisibility(View.GONE)
            }
        }

        findViewById<WebView>(R.id.webView)?.setNormalConfig(webViewClickListener)

        // hasToken is false, so the start URL is loaded without a token.
        loadUrl(startUrl, false)
    }

    override fun install(file: File) {
        // Android 8+ requires the "install unknown apps" permission before an APK can be opened
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager()?.canRequestPackageInstalls() == true) {
                publicApk(file)
            } else {
                val packageUri = Uri.parse("package:" + getPackageName())
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                // The callback runs after the user returns from the settings screen, and the file
                // is kept by the closure until then.
                RxActivityResult.on(this)
                        .startIntent(intent)
                        .subscribe {
                            it.apply {
                                // The settings screen is left with back, so the grant is
                                // read, not the result code.
                                if (getPackageManager()?.canRequestPackageInstalls() == true) {
                                    publicApk(file)
                                } else {
                                    ToastUtils.showShort("权限申请失败")
                                }
                            }
                        }
            }
        } else {
            publicApk(file)
        }
    }

    private fun publicApk(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val contentUri = FileProvider.getUriForFile(this@JSBridgeActivity, this@JSBridgeActivity.packageName + ".fileprovider", file)
                this@JSBridgeActivity.grantUriPermission(this@JSBridgeActivity.getPackageName()
                        + ".fileprovider", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                this@JSBridgeActivity.grantUriPermission(this@JSBridgeActivity.getPackageName()
                        + ".fileprovider", contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                this@JSBridgeActivity.grantUriPermission(this@JSBridgeActivity.getPackageName()
                        + ".fileprovider", contentUri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive")
            }
        }
        this.startActivity(intent)
    }


    override fun updateTitle(title: String) {
        // The title is forced onto one line, so a long one is cut off instead of wrapping.
        this.findViewById<TextView>(R.id.common_title)?.apply { setSingleLine(true) }?.setText(title)
    }

    override fun initData() {
        // Asks the presenter to set up the JavaScript bridge; beginInject is the View method that
        // takes an Injection to attach.
        mPresenter?.injectBridge()
    }


    override fun beginInject(injection: Injection) {
        // The object is visible to page JavaScript under the name from injectTag(). WebView
        // exposes it only to pages loaded after this call, not to one already showing.
        this.findViewById<WebView>(R.id.webView)?.addJavascriptInterface(injection, injection.injectTag())
        this.findViewById<WebView>(R.id.webView)?.forbidLongClick()
    }

    override fun loadUrl(url: String?, hasToken: Boolean) {
        // The separator depends on the raw url. For "page?id=3" with token t, the result is the
        // full path + "&token=t"; for "page" it is the full path + "?token=t". If no token is
        // stored, the template inserts the text null.
        val newUrl = if (hasToken) {
            if (url?.contains("?") == true) {
                "${ImagePathCutter.getFullPath(url)}&token=${SharedPreferencesUtil.getInstance()?.getString("token")}"
            } else {
                "${ImagePathCutter.getFullPath(url)}?token=${SharedPreferencesUtil.getInstance()?.getString("token")}"
            }
        } else {
            ImagePathCutter.getFullPath(url)
        }
        // the token is kept out of the log
        Debuger.print("abcd:::::>" + ImagePathCutter.getFullPath(url))
        // Does nothing if the layout has no webView.
        this.findViewById<WebView>(R.id.webView)?.loadUrl(newUrl)
    }


    override fun onDestroy() {
        this.findViewById<WebView>(R.id.webView)?.apply {
            // Loading a blank page first stops the current page's scripts and network activity
            // before teardown.
            loadUrl("about:blank")
            // WebView.getWebViewClient exists only from API 26, so on older versions destroyRef is
            // not called.
            val client = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) webViewClient as? OkhttpWebClient else null
            client?.destroyRef()
            val parent = parent
            if (parent != null) {
                val group = if (parent is ViewGroup) parent else null
                // The WebView must be out of the view hierarchy before destroy() is called.
                group?.removeView(this)
            }
            removeAllViews()
            destroy()
        }
        // super runs last, so the WebView is already destroyed by the time the base class cleans
        // up.
        super.onDestroy()
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        super.onActivityResult(data, requestCode, resultCode)
        // Every result is also passed to UMShareAPI so that share or login screens it started can
        // finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
