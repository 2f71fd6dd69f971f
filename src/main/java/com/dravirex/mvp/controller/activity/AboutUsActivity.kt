/*
 * Builds the about screen: configView sets the title and back arrow, shows the version name plus a
 * suffix picked from Constant.BASE_URL, and makes the protocol text open JSBridgeActivity with a
 * url extra. Nothing else reacts to taps or loads data. AboutUsPresenter is created in
 * initPresenter, but this screen calls none of its methods.
 */
package com.dravirex.mvp.controller.activity

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.views.drawableRes
import com.dravirex.Constant
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.mvp.contract.AboutUsContract
import com.dravirex.mvp.presenter.AboutUsPresenter
import com.dravirex.scheduler.DisposalApp
import org.jetbrains.anko.internals.AnkoInternals

class AboutUsActivity : BaseActivity<AboutUsContract.View, AboutUsContract.Presenter>() ,AboutUsContract.View{
        override fun configView() {
                this.findViewById<TextView>(R.id.title_component).text = "关于我们"
                this.findViewById<TextView?>(R.id.back)?.drawableRes(R.mipmap.icon_zuojiantou)
                doOnBackPressedEvent(R.id.back)
                DisposalApp.app?.getLocalVersion()
                // If the app instance or its version name is null, "1.0.0" is shown instead.
                val version = DisposalApp.app?.getLocalVersionName() ?: "1.0.0"
                var envSuffix = ""
                // The three checks run in order, and each one that matches replaces the suffix. A
                // base URL that matches none of them leaves the suffix empty. For example, version
                // "2.3.1" with the first checked URL gives "2.3.1--50环境".
                envSuffix = if(Constant.BASE_URL == "http://192.168.1.50:8089/") "--50环境" else envSuffix
                envSuffix = if(Constant.BASE_URL == "http://uat.example/")  "UAT环境" else envSuffix
                envSuffix = if(Constant.BASE_URL == "https://prod.example/") "" else envSuffix
                this.findViewById<TextView>(R.id.app_version).text = "当前版本号：${version + envSuffix}"
                findViewById<AppCompatImageView>(R.id.icon).setOnClickListener { doRotation() }
                this.findViewById<TextView>(R.id.protocol).setOnClickListener {
                        // If building the intent with the url extra throws, a plain intent to
                        // JSBridgeActivity with no extras is used, so the tap still opens the
                        // page.
                        val intent = try {
                                AnkoInternals.createIntent(this, JSBridgeActivity::class.java, arrayOf("url" to "http://portal.example/#/protocol"))
                        } catch (e: Exception) {
                                AnkoInternals.createIntent(this, JSBridgeActivity::class.java, arrayOf())
                        }
                        // SINGLE_TOP keeps a repeated tap from stacking a second JSBridgeActivity
                        // when one is already on top.
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // The subscription has an empty handler, so any result from the page is
                        // ignored.
                        RxActivityResult.on(this).startIntent(intent).subscribe { }
                }
        }
        private fun doRotation() {
        }
        override fun getLayoutId() = R.layout.activity_aboutus
        override fun initData() {

        }
        override fun initPresenter(): AboutUsContract.Presenter? {
                return AboutUsPresenter()
        }

}
