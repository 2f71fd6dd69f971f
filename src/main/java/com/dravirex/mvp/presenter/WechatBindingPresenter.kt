/*
 * Presenter for a one-row list that shows whether the user's WeChat account is linked, and lets
 * them link or unlink it. getAdapter lazily builds the list with a single WeChat row, and
 * queryBind and the bind/unbind results update that row's checked flag and redraw it. Linking
 * first runs a UMeng WeChat authorization through wechatLogin and then sends the returned profile
 * fields to the server. Unlinking sends a request directly. Both requests follow the same steps:
 * build the observable, stop with ExitException if the login has lapsed, otherwise subscribe
 * through ScheduleObserverTransformer and register the subscription with addSubscribe.
 */
package com.dravirex.mvp.presenter

import android.app.Activity
import android.widget.ImageView
import com.galvebex.baselibrary.adapter.BaseViewHolder
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dravirex.R
import com.dravirex.base.BaseAdapter
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.base.setItemClick
import com.dravirex.communication.response.WechatQueryResp
import com.dravirex.mvp.contract.WechatBindingContract
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.GlideUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WechatBindingPresenter: RxPresenter<WechatBindingContract.View>(),WechatBindingContract.Presenter{

    /**
     * Created on first getAdapter call unless setAdapter supplied one first; the request callbacks
     * read and write item 0 of this adapter.
     */
    private var adapter:BaseAdapter<BindModel>? = null

    override fun setAdapter(adapter: BaseAdapter<BindModel>?) {this.adapter = adapter}

    override fun getAdapter(): BaseAdapter<BindModel>? {
        if (adapter == null){
            adapter = object : BaseAdapter<BindModel>(R.layout.item_wechat_bind){
                override fun convert(helper: BaseViewHolder, item: BindModel) {
                    helper.getView<ImageView>(R.id.image)?.let {
                        GlideUtil.intoCircleView(it, item.icon)
                    }
                    helper.setText(R.id.desc, item.title)
                    // A linked row shows "解绑" (unbind) and an unlinked row shows "绑定" (bind); the
                    // button's checked state is the inverse of item.checked.
                    helper.setText(R.id.bind, if (item.checked) "解绑" else "绑定")
                    helper.setChecked(R.id.bind, !item.checked)
                    setItemClick(helper, R.id.bind)
                }
            }
            // Seeded with exactly one row of type 0, the only type bindSocialPlatform acts on.
            adapter?.setNewData(arrayListOf(BindModel(0, R.drawable.ic_icon_wechat, "微信")))
        }
        return adapter
    }

    /**
     * Toggles the link: a checked row is unlinked, an unchecked one is linked; rows of any other
     * type are ignored.
     */
    override fun bindSocialPlatform(item: BindModel) {
        if (item.type == 0){
            if (item.checked){
                bindWechat(item, false)
            }else{
                bindWechat(item, true)
            }
        }
    }

    private fun bindWechat(item: BindModel, bind: Boolean) {

        mView?.showLoading()

        val imp = object : ObserverImp<BaseStruct.BaseStructImpl>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                // Always updates row 0, not the item passed in; with the single seeded row these
                // are the same. Example: a successful bind sets checked to true, so the button
                // then reads "解绑".
                getAdapter()?.getItem(0)?.checked = bind
                getAdapter()?.notifyDataSetChanged()
                // The success message is shown through showError, the same channel used for
                // failures.
                mView?.showError(if (bind) "绑定成功" else "解绑成功")
            }
        }

        var observable: Observable<BaseStruct.BaseStructImpl>? = null
        try {
            val httpService = HttpManager.getProjectWorkHttpService()
            if (bind){
                // The create block runs on the main thread because the UMeng authorization needs
                // the Activity. The emitted map is then observed on the io scheduler so the
                // bindWechatSettings call in flatMap runs off the main thread.
                observable = Observable.create<HashMap<String, Any>>({emitter -> wechatLogin(emitter)})
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap({
                            // putAll runs after the auth fields are set, so any key also present
                            // in the customer-id map takes that map's value.
                            httpService?.bindWechatSettings(it.apply {
                                putAll(makeCustomerIdMap())
                            })
                        })
            }else{
               // Unlinking needs no WeChat authorization, only the customer id and the platform
               // value.
               observable = httpService?.unbindWechat(makeCustomerIdMap("platform" to "aihuaSchool"))
            }
        }catch (t: Exception){
            // observable stays null and the failure is reported below
        }
        var disposable: Disposable? = null
        try {
            // When the login has lapsed and this observer handles API errors, the request is never
            // subscribed and ExitException goes straight to onError.
            if (DisposalApp.getApp()?.isLoginLose() == true && imp.shouldApiHandler){
                imp.onError(ExitException())
            }else{
                disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                // A null disposable means the observable was never built (null service or an
                // exception above), so it is reported as a failed request.
                if (disposable == null) {
                    imp.onError(NullPointerException("请求失败,请检查参数是否正确"));
                }else{
                    addSubscribe(disposable)
                }
            }
        }catch (t: Exception){
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"));
            t.printStackTrace()
        }
    }

    override fun queryBind() {
        val imp = object : ObserverImp<WechatQueryResp>() {
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }

            override fun doNext(model: WechatQueryResp) {
                // Any non-null unionId counts as linked, including an empty string.
                getAdapter()?.getItem(0)?.checked = model.unionId != null
                getAdapter()?.notifyDataSetChanged()
            }
        }
        var observable: Observable<WechatQueryResp>? = null
        try {
            observable = HttpManager.getProjectWorkHttpService()?.queryBind(makeCustomerIdMap("platform" to "aihuaSchool"))
        }catch (t: Exception){
            // observable stays null and the failure is reported below
        }
        var disposable: Disposable? = null
        try {
            if (DisposalApp.getApp()?.isLoginLose() == true && imp.shouldApiHandler){
                imp.onError(ExitException())
            }else{
                disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
                if (disposable == null) {
                    imp.onError(NullPointerException("请求失败,请检查参数是否正确"));
                }else{
                    addSubscribe(disposable)
                }
            }
        }catch (t: Exception){
            imp.onError(NullPointerException("请求失败,请检查参数是否正确"));
            t.printStackTrace()
        }
    }

    /**
     * type selects the platform (0 is the seeded WeChat row), icon is a drawable resource id, and
     * checked records whether the account is currently linked.
     */
    data class BindModel(val type: Int, val icon: Int, val title:String, var checked: Boolean = false)

    fun wechatLogin(emitter: ObservableEmitter<HashMap<String, Any>>){
        /**
         * UMShareAPI needs an Activity; if the view's context is not one, the method returns
         * without emitting anything.
         */
        val activity = mView?.context as? Activity?: return
        Observable.create<HashMap<String,Any>>({ authEmitter ->
            val umShareAPI = UMShareAPI.get(activity)
            // If WeChat is not installed, the chain fails with "未安装微信" and no authorization is
            // attempted.
            if ( umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)){
                umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(platform: SHARE_MEDIA?) {}
                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                        // Maps UMeng's result keys to the server's field names. A missing value
                        // becomes an empty string, and platform is a fixed value.
                        authEmitter.onNext(hashMapOf<String, Any>().apply {
                            set("openId", data?.get("openid")?:"")
                            set("unionId", data?.get("unionid")?:"")
                            set("wxName", data?.get("name")?:"")
                            set("wxImage", data?.get("profile_image_url")?:"")
                            set("platform","aihuaSchool")
                            set("accessToken", data?.get("accessToken")?:"")
                        })
                    }
                    // A cancelled authorization becomes an error, so the bind request is never
                    // sent.
                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) { authEmitter.onError(Throwable("取消登录")) }
                    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                        // Passes on UMeng's error message, or a generic failure text if it has
                        // none.
                        authEmitter.onError(Throwable(t?.message?:"微信登录不成功"))
                    }
                })
            }else{
                authEmitter.onError(Throwable("未安装微信"))
            }
        }).subscribe( {
            emitter.onNext(it)
        }, {
            // tryOnError does not raise the error if the outer emitter is already disposed, for
            // example after the presenter dropped the subscription.
            emitter.tryOnError(it)
        }).toString()
    }
}
