/*
 * Backs the profile screen: it uploads a head image as a multipart form, submits a scanned
 * check-in by first fetching a server timestamp and then posting signed schedule parameters, and
 * lazily builds the two list adapters the view shows. Both network methods use the same steps:
 * build an Observable, fail with ExitException when the login is lost and the observer handles API
 * errors, otherwise apply the scheduling transformer, subscribe, and register the Disposable with
 * addSubscribe. A null Observable or a thrown exception reaches the observer's onError as a
 * NullPointerException.
 */
package com.dravirex.mvp.presenter

import com.galvebex.baselibrary.utils.EncryptUtils
import com.galvebex.baselibrary.utils.ToastUtils
import com.dravirex.R
import com.dravirex.adapter.MineAdapter
import com.dravirex.adapter.RecentAdapter
import com.dravirex.adapter.SimpleItem
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.entity.BaseStruct
import com.dravirex.base.ext.makeCustomerIdFormDataPart
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.TaobaoService
import com.dravirex.mvp.contract.MineContract
import com.dravirex.scheduler.DisposalApp
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.util.Date

class MinePresenter : RxPresenter<MineContract.View>(), MineContract.Presenter {
    /**
     * Sends the file at path as the headImg part only if it exists, and always adds the customer
     * id part. After a successful reply, response receives the file only if it still exists.
     * isFile is not read.
     */
    override fun modify(path :String,isFile:Boolean,response: (File) -> Unit) {
        var file : File? = null
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // If building the File throws, file stays null and the request still goes out with only
        // the customer id part.
        try {
            file = File(path)
        }catch (e:Exception){

        }
        file?.let {
            if(file.exists()) {
                multipartBuilder.addFormDataPart(
                        "headImg", file.name,
                        file.asRequestBody(
                                "image/png".toMediaTypeOrNull()
                        )
                )
            }
        }
        makeCustomerIdFormDataPart(multipartBuilder)

        // Loading is dismissed only in doNext; onErr shows the error message instead.
        mView?.showLoading()
        val  disposableObserver= object : ObserverImp<BaseStruct.BaseStructImpl>(){
            override fun onErr(errCode: Int, errMsg: String) {
                mView?.showError(errMsg)
            }
            override fun doNext(model: BaseStruct.BaseStructImpl) {
                if(file?.exists() == true){
                    response.invoke(file)
                }

                mView?.disMissLoading()
            }
        }


        // If the service lookup or modifyProfile throws, observable becomes null, and the
        // null-subscribe branch below reports the failure.
        val observable =try {
            HttpManager
                    .getProjectWorkHttpService()
                    ?.modifyProfile(multipartBuilder.build().parts)
        }catch (e:Exception){
            null
        }

        try {
            if(DisposalApp.app?.isLoginLose() == true && disposableObserver.shouldApiHandler){
                disposableObserver.onError(ExitException())
            }else{
                val subscribe = observable
                        ?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ disposableObserver.onNext(it) },{ disposableObserver.onError(it) })
                // The safe calls short-circuit, so subscribe is null exactly when observable is
                // null.
                if(subscribe == null){
                    disposableObserver.onError(NullPointerException("请求失败,请检查参数是否正确"))
                }else {
                    addSubscribe(subscribe)
                }
            }

        }catch (e:Exception){
            disposableObserver.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }

    /**
     * result is used as a query string appended to the check-in URL, so scheduleId and expireTime
     * are read back out of it and re-sent with a timestamp and signature.
     */
    override fun uploadScanSignin(result: String?) {
        val service = HttpManager
                .getMutableBaseUrlHttpService(
                        TaobaoService::class.java,
                        "http://api.m.taobao.com/"
                )
        val observable = service?.getTimestamp()
                ?.flatMap {
                    val jsonObj = JSONObject(it)
                    val time = try {
                        // The time comes from data.t in the JSON body. A missing or non-numeric t
                        // gives 0, while a thrown exception, such as a missing data object, falls
                        // back to the device clock.
                        jsonObj.optJSONObject("data").optString("t").toLongOrNull() ?: 0L
                    }catch (e:Exception){
                        Date().time
                    }
                    val httpUrl = "http://192.168.1.50:8089/api/app/courseSchedule/checkin?$result".toHttpUrlOrNull()
                    // With no app or user, toString on the null id yields the text null, which
                    // then goes into the signed string.
                    val customerStr =DisposalApp.app?.currentUser?.customerId.toString()
                    // Missing parameters become empty strings instead of failing, so the signature
                    // can still be built.
                    val scheduleStr =httpUrl?.queryParameterValues("scheduleId")?.firstOrNull() ?: ""
                    val expireTime = httpUrl?.queryParameterValues("expireTime")?.firstOrNull() ?: ""
                    // Integer division turns milliseconds into whole seconds, e.g. 5123 becomes 5.
                    val timestampStr =(time/1000L).toString()
                    // Sign the check-in parameters with an MD5 digest
                    val MD5Str = "customerId=$customerStr&expireTime=$expireTime&scheduleId=$scheduleStr&timestamp=$timestampStr&SecretKey=YOUR_SECRET_KEY"
                    // A null digest is sent as an empty string, and the digest is lowercased when
                    // sent as sign.
                    val md5 = EncryptUtils.encryptMD5ToString(MD5Str) ?: ""
                    HttpManager.getProjectWorkHttpService().checkinQrcode(
                            makeCustomerIdMap(
                                    "scheduleId" to scheduleStr,
                                    "expireTime" to expireTime,
                                    "timestamp" to timestampStr,
                                    "sign" to md5.toLowerCase()
                            )
                    )
                }
        val observer = object :ObserverImp<BaseStruct.BaseStructImpl>(){
            override fun onErr(errCode: Int, errMsg: String) {
                // One specific server message gets its own toast; any other error text is shown as
                // it is, for 3000 ms.
                if(errMsg == "过期请求"){
                    ToastUtils.showDuration("二维码过期啦,不要偷懒哦",3000)
                }else{
                    ToastUtils.showDuration(errMsg,3000)
                }
            }

            override fun doNext(model: BaseStruct.BaseStructImpl) {
                ToastUtils.showDuration("签到成功啦,你真棒",3000)
            }
        }
        try {
            if(DisposalApp.app?.isLoginLose() == true && observer.shouldApiHandler){
                observer.onError(ExitException())
            }else{
                val subscribe = observable
                        ?.compose(ScheduleObserverTransformer.getInstance())
                        ?.subscribe({ observer.onNext(it) },{ observer.onError(it) })
                if(subscribe == null){
                    observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
                }else {
                    addSubscribe(subscribe)
                }
            }

        }catch (e:Exception){
            observer.onError(NullPointerException("请求失败,请检查参数是否正确"))
            e.printStackTrace()
        }
    }
    /**
     * Created on first request and then kept; calling setRecentAdapter(null) makes the next get
     * build a new one.
     */
    private var recentAdapter : RecentAdapter? = null
    override fun setRecentAdapter(recentAdapter: RecentAdapter?) {
        this.recentAdapter = recentAdapter
    }

    override fun getRecentAdapter(): RecentAdapter? {
        if(recentAdapter == null){
            recentAdapter = RecentAdapter()
        }
        return recentAdapter
    }
    private var adapter : MineAdapter? = null
    override fun setAdapter(adapter: MineAdapter?) {
        this.adapter = adapter
    }

    /**
     * A newly built adapter starts with one item: the feedback icon, its label and the flag true.
     * An adapter passed to setAdapter is returned as it is, without that item.
     */
    override fun getAdapter(): MineAdapter? {
        if(adapter == null){
            adapter = MineAdapter().apply {
                setNewData(
                        arrayListOf(
                                SimpleItem(R.mipmap.icon_yijianfankui,
                                        "意见反馈",
                                        true)
                        ))
            }
        }
        return adapter
    }
}
