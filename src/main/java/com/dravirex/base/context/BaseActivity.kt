package com.dravirex.base.context

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galvebex.baselibrary.schedule.BaseRxActivityHost
import com.galvebex.baselibrary.schedule.rxresult2.Result
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.ToastUtils
import com.valtavio.PNotchScreenSupport
import com.dravirex.base.BaseContract
import io.reactivex.Observable
import org.jetbrains.anko.intentFor

/**
 * A screen: its layout, then its presenter attached to it, configView, hasCutout on a notched
 * screen, initData and the presenter's onViewComplete; the presenter is finished and detached
 * when the screen is destroyed.
 */
abstract class BaseActivity<V : BaseContract.BaseView, P : BaseContract.BasePresenter<V>> : BaseRxActivityHost(),
    BaseContract.BaseView {

    @JvmField
    var mPresenter: P? = null

    private val notchSupport = PNotchScreenSupport()
    private var loadingDialog: LoadingDialog? = null

    fun getMPresenter(): P? = mPresenter

    abstract fun getLayoutId(): Int

    abstract fun initPresenter(): P?

    abstract fun configView()

    abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes first so the presenter, configView and initData can find views.
        setContentView(getLayoutId())
        mPresenter = initPresenter()
        // Unchecked cast: the subclass must itself implement V, or a later call on the view fails
        // with a ClassCastException.
        mPresenter?.attachView(this as V)
        configView()
        // Checked after configView, so hasCutout can move the views that configView set up.
        if (notchSupport.hasNotchInScreen(window)) hasCutout()
        initData()
        // Last, after initData has run.
        mPresenter?.onViewComplete()
    }

    override fun onDestroy() {
        // Dismissed here so no loading dialog outlives the screen.
        disMissLoading()
        // Requests are released before the view is detached, so none of them reaches a null view.
        mPresenter?.onViewFinished()
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroy()
    }

    /**
     * The screen has a notch: the window is laid out around it; screens move their top views.
     */
    open fun hasCutout() {
        notchSupport.setWindowLayoutAroundNotch(window)
    }

    override fun getContext(): Context = this

    override fun showError(msg: String?) {
        disMissLoading()
        ToastUtils.showShort(msg)
    }

    override fun showError(t: Throwable) {
        showError(t.message)
    }

    override fun showLoading() {
        // Only one dialog at a time, and none on a finishing screen.
        if (loadingDialog != null || isFinishing) return
        loadingDialog = LoadingDialog().apply { show(supportFragmentManager) }
    }

    override fun disMissLoading() {
        // Removal commits allowing state loss, so this also works after the state is saved.
        loadingDialog?.dismiss(supportFragmentManager)
        loadingDialog = null
    }

    override fun complete() {
        disMissLoading()
    }

    /**
     * A click on any of the views calls listener with the clicked view.
     */
    fun setOnclick(vararg ids: Int, listener: (View) -> Unit) {
        ids.forEach { id -> findViewById<View>(id)?.setOnClickListener(listener) }
    }

    /**
     * Starts T with the extras; the result arrives when T finishes.
     */
    inline fun <reified T : Activity> activity(
        vararg extras: Pair<String, Any?>,
        init: Intent.() -> Unit = {}
    ): Observable<Result<Activity>> = RxActivityResult.on(this).startIntent(intentFor<T>(*extras).apply(init))

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded to the open overload, with its arguments in another order.
        onActivityResult(data, requestCode, resultCode)
    }

    /**
     * An activity started for a result (outside RxActivityResult) has answered.
     */
    open fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {}
}
