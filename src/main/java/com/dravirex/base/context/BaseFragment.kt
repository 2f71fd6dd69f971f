package com.dravirex.base.context

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.IdRes
import com.galvebex.baselibrary.schedule.BaseRxFragmentHost
import com.galvebex.baselibrary.schedule.rxresult2.RxActivityResult
import com.galvebex.baselibrary.utils.ToastUtils
import com.dravirex.base.BaseContract
import org.jetbrains.anko.intentFor

/**
 * A page of a screen, wired to its presenter like BaseActivity once its view exists. A frame
 * adapter tells it when it is shown (onShow) and asks it to reload its data (reload).
 */
abstract class BaseFragment<V : BaseContract.BaseView, P : BaseContract.BasePresenter<V>> : BaseRxFragmentHost(),
    BaseContract.BaseView {

    @JvmField
    var mPresenter: P? = null

    abstract fun getLayoutId(): Int

    abstract fun initPresenter(): P?

    abstract fun configView()

    abstract fun initData()

    val window: Window
        get() = requireActivity().window

    val baseActivity: BaseActivity<*, *>?
        @JvmName("baseActivity") get() = activity as? BaseActivity<*, *>

    fun getBaseActivity(): BaseActivity<*, *>? = baseActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter = initPresenter()
        mPresenter?.attachView(this as V)
        configView()
        initData()
        mPresenter?.onViewComplete()
    }

    override fun onDestroyView() {
        mPresenter?.onViewFinished()
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onHidden()
    }

    fun canCallOnShow(): Boolean = isAdded

    /**
     * The page became the shown one; needInvalidate also redraws it.
     */
    open fun onShow(needInvalidate: Boolean) {
        if (needInvalidate) postInvalidate()
    }

    /**
     * Another page was shown instead of this one.
     */
    open fun onHidden() {}

    /**
     * The page's data should be loaded again.
     */
    open fun reload() {}

    override fun postInvalidate() {
        view?.postInvalidate()
    }

    override fun networkChange() {}

    fun <T : View> find(@IdRes id: Int): T? = view?.findViewById(id)

    fun <T : View> findview(@IdRes id: Int): T? = find(id)

    /**
     * Starts T with the extras; block gets the result's data and code when T finishes.
     */
    inline fun <reified T : Activity> startRxActivityForResult(
        vararg extras: Pair<String, Any?>,
        noinline block: (data: Intent?, resultCode: Int) -> Unit
    ) {
        RxActivityResult.on(this).startIntent(requireContext().intentFor<T>(*extras))
            .subscribe { block(it.data(), it.resultCode()) }
    }

    override fun showError(msg: String?) {
        disMissLoading()
        ToastUtils.showShort(msg)
    }

    override fun showError(t: Throwable) {
        showError(t.message)
    }

    override fun showLoading() {
        baseActivity?.showLoading()
    }

    override fun disMissLoading() {
        baseActivity?.disMissLoading()
    }

    override fun complete() {
        disMissLoading()
    }
}
