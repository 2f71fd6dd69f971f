package com.dravirex.mvp.controller.activity

import android.widget.ImageView
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.dravirex.R
import com.dravirex.base.context.BaseSplashActivity
import com.dravirex.mvp.contract.SplashContract
import com.dravirex.mvp.presenter.SplashPresenter
import com.dravirex.scheduler.DisposalApp
import org.jetbrains.anko.startActivity

/**
 * Launcher: fades in the splash image while the launch data loads, then opens the guide on the
 * first boot, the home screen for a logged-in user, or else the login screen.
 */
class SplashActivity : BaseSplashActivity<SplashContract.View, SplashContract.Presenter>(), SplashContract.View {

    override fun getLayoutId() = R.layout.activity_splash

    override fun initPresenter(): SplashContract.Presenter = SplashPresenter()

    override fun configView() {
        // A tap on the splash image goes to the presenter as an ad event.
        target().setOnClickListener { mPresenter?.adEvent() }
    }

    override fun initData() {
        mPresenter?.delayOpen()
    }

    override fun target(): ImageView = findViewById(R.id.splash)

    /**
     * A finished ad leads on the same way as the end of the delay.
     */
    override fun adFinish() = complete()

    override fun complete() {
        super.complete()
        when {
            // GuideActivity sets isFirstBoot once it has been shown
            SharedPreferencesUtil.getInstance()?.getBoolean("isFirstBoot", false) != true -> startActivity<GuideActivity>()
            // The home screen gets its extras from the presenter.
            DisposalApp.app?.currentUser != null -> startActivity<HomeActivity>(*mPresenter!!.packagePair())
            else -> startActivity<LoginActivity>()
        }
        // Finished on every branch, so going back from the next screen does not return to the
        // splash.
        finish()
    }
}
