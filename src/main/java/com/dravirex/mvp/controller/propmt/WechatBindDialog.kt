/*
 * A prompt dialog that asks the user to bind a WeChat account. Tapping bind runs WeChat
 * authorization through the Umeng share API, adds the customer-id entries to the returned profile
 * map and posts it to bindWechatSettings. A successful bind, the close button and the back key
 * each dismiss the dialog and invoke the bind block. The activity and the bind block are held as
 * weak references, so nothing runs if either has been collected.
 */
package com.dravirex.mvp.controller.propmt

import android.app.Dialog
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dravirex.R
import com.dravirex.base.ObserverImp
import com.dravirex.base.context.BaseDialog
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.scheduler.DisposalApp
import com.galvebex.baselibrary.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

@Suppress("DEPRECATION")
class WechatBindDialog(private val activity: WeakReference<AppCompatActivity>, private val mBindBlock: WeakReference<() -> Unit>) : BaseDialog() {
    override fun initView() {
        view?.let {
            // Closing without binding still runs the bind block, so the caller continues the same
            // way whether the user binds or skips.
            it.findViewById<View>(R.id.close)?.setOnClickListener {
                dismiss()
                mBindBlock.get()?.invoke()
            }
            it.findViewById<View>(R.id.bind)?.setOnClickListener {
                //点击绑定微信
                val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
                    // An error is shown; the dialog stays open and the bind block does not run.
                    override fun onErr(errCode: Int, errMsg: String) {
                        ToastUtils.showShort(errMsg)
                    }

                    override fun doNext(model: BaseStruct.BaseStructImpl) {
                        dismiss()
                        mBindBlock.get()?.invoke()
                    }
                }
                try {
                    // When the login has been lost and the observer handles API errors,
                    // ExitException is reported at once and WeChat authorization is never started.
                    if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
                        imp.onError(ExitException())
                    } else {
                        val service = HttpManager.getProjectWorkHttpService()
                        // Subscription starts on the main thread, where wechatLogin uses the
                        // activity. The emitted profile map then moves to the io thread, where
                        // flatMap adds the customer-id entries to that same map and sends the bind
                        // request.
                        Observable.create<HashMap<String, Any>> {
                            //wechat登录
                            wechatLogin(it)
                        }.subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .flatMap {
                                    service?.let { service ->
                                        it.putAll(makeCustomerIdMap())
                                        service.bindWechatSettings(it)
                                    }
                                }.compose(ScheduleObserverTransformer.getInstance())
                                .subscribe({ imp.onNext(it) }, { imp.onError(it) })?.let {
                                    // The disposable is handed to the dialog's addSubscribe so the
                                    // request is tracked with the dialog.
                                    addSubscribe(it)
                                } ?: imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    }
                } catch (e: Exception) {
                    // Any exception thrown while building the chain is reported through imp with
                    // the generic request-failed message, so it ends in a toast.
                    imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Bridges the Umeng callback into the outer emitter. If the activity has already been
     * collected, nothing is emitted and the bind request never starts.
     */
    fun wechatLogin(emitter: ObservableEmitter<HashMap<String, Any>>) {
        activity.get()?.let { activity ->
            Observable.create<HashMap<String, Any>> {
                val umShareAPI: UMShareAPI = UMShareAPI.get(activity)
                // Without WeChat installed, an error is emitted immediately. Its message reaches
                // onErr and is shown as a toast.
                if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                            val map: HashMap<String, Any> = HashMap()
                            // Missing keys become empty strings, so the map always carries all six
                            // keys. For example, with data null, only platform is non-empty.
                            map["openId"] = data?.get("openid") ?: ""
                            map["unionId"] = data?.get("unionid") ?: ""
                            map["wxName"] = data?.get("name") ?: ""
                            map["wxImage"] = data?.get("profile_image_url") ?: ""
                            map["platform"] = "aihuaSchool"
                            map["accessToken"] = data?.get("accessToken") ?: ""
                            // Only onNext is called, so exactly one profile map reaches flatMap
                            // per successful authorization.
                            it.onNext(map)
                        }

                        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                            // Cancelling is treated as an error, so the user sees a toast and the
                            // dialog stays open.
                            it.onError(Throwable("取消登录"))
                        }

                        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                            it.onError(Throwable(t?.message ?: "微信登录不成功"))
                        }

                        override fun onStart(platform: SHARE_MEDIA?) {

                        }
                    })
                } else {
                    it.onError(Throwable("未安装微信"))
                }
            }.subscribe({
                emitter.onNext(it)
            }, {
                emitter.onError(it)
            })
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.propmt_wechat_bind
    }

    override fun config(dialog: Dialog) {
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key closes the dialog, notifies callBack once and clears it, then runs
                // the bind block.
                dismissSelfInternal()
                callBack?.let {
                    it.disMiss()
                    callBack = null
                }
                mBindBlock.get()?.invoke()
            }
            false
        }
        dialog.setOnDismissListener {
            // After the back-key path, callBack is already null, so this returns early and disMiss
            // is not called a second time.
            if (callBack == null) {
                return@setOnDismissListener
            }
            dismissSelfInternal()
            callBack?.let {
                it.disMiss()
                callBack = null
            }
        }
    }

    override fun initOnStart() {
        super.initOnStart()
        // Re-applies the window's existing attributes after setting centered gravity.
        val lp: WindowManager.LayoutParams? = dialog?.window?.attributes
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setAttributes(lp)
    }

    /**
     * Only delegates to BaseDialog.
     */
    override fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager)
    }

    override fun dismiss(fragmentManager: FragmentManager) {
        super.dismiss(fragmentManager)
    }

    override fun setStyle(): Int {
        // The sheet style is supplied to BaseDialog here.
        return R.style.DialogFragment_Sheet
    }
}
