package com.dravirex.base.context

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dravirex.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A dialog page: its layout, then config on the dialog, initView and initData once the view
 * exists; initOnStart each time it is shown. Requests added with addSubscribe end with it.
 */
abstract class BaseDialog : DialogFragment() {

    @JvmField
    var callBack: OnDisMissCallBack? = null

    private val subscriptions = CompositeDisposable()

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    /**
     * Key and dismiss listeners and other settings of the dialog.
     */
    abstract fun config(dialog: Dialog)

    /**
     * The dialog's theme.
     */
    open fun setStyle(): Int = R.style.DialogFragment

    /**
     * Window size and position, each time the dialog starts.
     */
    open fun initOnStart() {}

    fun setCallBack(callBack: OnDisMissCallBack) {
        this.callBack = callBack
    }

    fun bundle(): Bundle? = arguments

    fun addSubscribe(disposable: Disposable) {
        subscriptions.add(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog itself is built.
        setStyle(STYLE_NORMAL, setStyle())
    }

    /**
     * Not attached to the container; the dialog's window hosts the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireDialog throws when this fragment shows no dialog.
        config(requireDialog())
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so window sizes apply again when the dialog returns to the
        // foreground.
        initOnStart()
    }

    override fun onDestroy() {
        // Requests end with the fragment, whether or not dismissSelfInternal ran.
        subscriptions.clear()
        super.onDestroy()
    }

    open fun show(fragmentManager: FragmentManager) {
        // The simple class name is the tag, so every instance of one dialog class shares it.
        show(fragmentManager, javaClass.simpleName)
    }

    /**
     * Removes the dialog, also when its showing is still pending.
     */
    open fun dismiss(fragmentManager: FragmentManager) {
        // commitAllowingStateLoss also works after the host has saved its state.
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /**
     * Ends the dialog's requests and closes it; for the dialog's own key and dismiss listeners.
     */
    fun dismissSelfInternal() {
        subscriptions.clear()
        // A dialog that is not added is not dismissed.
        if (isAdded) dismissAllowingStateLoss()
    }

    interface OnDisMissCallBack {
        fun disMiss()
    }
}
