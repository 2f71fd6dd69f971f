package com.dravirex.mvp.controller.activity

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.Constant
import com.dravirex.R
import com.dravirex.base.BaseContract
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent

/**
 * Shows one of the agreements from the protocol page (Constant.PROTOCOL_ADDR): extra "type" "1" is
 * the user agreement, "2" the privacy policy.
 */
class LicenseViewActivity : BaseActivity<BaseContract.BaseView, BaseContract.BasePresenter<BaseContract.BaseView>>() {

    override fun getLayoutId() = R.layout.activity_license_view

    override fun initPresenter(): BaseContract.BasePresenter<BaseContract.BaseView>? = null

    override fun configView() {
        findViewById<TextView>(R.id.left_component)?.drawableRes(R.mipmap.icon_zuojiantou)
        doOnBackPressedEvent(R.id.left_component)
        findViewById<WebView>(R.id.webView)?.apply {
            settings.javaScriptEnabled = true
            // Links of the page stay in this view.
            webViewClient = WebViewClient()
        }
    }

    override fun initData() {
        val type = intent.getStringExtra("type")
        findViewById<TextView>(R.id.title_component)?.text = if (type == "2") "隐私政策" else "用户协议"
        // The type query picks the agreement on the protocol page.
        findViewById<WebView>(R.id.webView)?.loadUrl("${Constant.PROTOCOL_ADDR}?type=$type")
    }
}
