/*
 * Opens a live class, a recorded video or a replay for the current user through the platform SDKs,
 * and reports each viewing to the project server. enterRoom first derives a subdomain from the
 * user's configured base URL and sets it on both SDKs. It then branches on type: live rooms open
 * directly, while recorded and replay content first fetch a token with a signed request to that
 * base URL. sendWatch posts a check-in whose body depends on the content kind. requestApi wraps a
 * project-service call with a login check and routes every outcome into an ObserverImp.
 */
package com.dravirex.mvp.controller.activity.live

import com.baijiayun.BJYPlayerSDK
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.EncryptUtils
import com.galvebex.baselibrary.utils.ToastUtils
import com.tencent.bugly.crashreport.CrashReport
import com.dravirex.base.ObserverImp
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.entity.TokenBean
import com.dravirex.base.ext.makeCustomerIdMap
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.BjyService
import com.dravirex.communication.HttpService
import com.dravirex.communication.response.MineInfoResp
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.ImagePathCutter

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig
import com.baijiayun.videoplayer.ui.playback.PBRoomUI

/**
 * Holds no fields of its own; each call rereads the current user from DisposalApp and writes the
 * SDKs' global domain settings.
 */
object LiveRoomController {


    /**
     * @param type  信息类型 1:直播 2：录播 4:回放
     * @param scheduleId 课表id(签到用)
     */
    fun enterRoom(activity: BaseActivity<*, *>, roomId: String?, type: Int, scheduleId: String? = null) {
        val partnerId: String
        var subdomain: String
        var ext: MineInfoResp? = DisposalApp.app?.currentUser?.extraInfo
        // Falls back to the default partner host when the user has no configured base URL.
        var baseUrl:String = ext?.baijiayunInfo?.baseUrl ?: "https://partner.at.baijiayun.com/"
        // Adds a trailing slash so the subdomain strip below can match, and so the URL is usable
        // as a Retrofit base URL, which must end in a slash.
        if (baseUrl.contains("http")) {
            if (baseUrl.lastOrNull() != '/') baseUrl += "/"
        } else if (baseUrl.contains("http://")) {
            if (baseUrl.lastOrNull() != '/') baseUrl += "/"
        }

        subdomain = baseUrl
                .replace("https://", "")
                .replace("http://", "")
                .replace(".at.baijiayun.com/", "")

        // A missing partner id becomes the text "null" here rather than failing, and that text is
        // what the signed requests below carry.
        partnerId = DisposalApp.app?.currentUser?.extraInfo?.baijiayunInfo?.partnerId.toString()
        // Both SDKs keep the prefix in static fields, so it has to be set before entering any room
        // and stays in effect for later entries.
        LiveSDK.customEnvironmentPrefix = subdomain
        BJYPlayerSDK.CUSTOM_DOMAIN = subdomain
        BJYPlayerSDK.IS_DEVELOP_MODE = false

        val customerInfo = ext?.customerInfo
        when (type) {
            1 -> {
                val safeRoomId = roomId ?: ""
                try {
                    // Reports to the crash service as a caught exception when the room id, user
                    // name or user id is empty or the text "null"; room entry continues either
                    // way.
                    if (safeRoomId.isEmpty() || customerInfo?.customerName.toString().isEmpty() || "${customerInfo?.customerId}".isEmpty() || safeRoomId=="null"||customerInfo?.customerName.toString()=="null"||"${customerInfo?.customerId}"=="null") {
                        CrashReport.postCatchedException(Exception("roomId:" + safeRoomId + "\n name:" + customerInfo?.customerName.toString() + "(" + customerInfo?.customerId + ")"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Joins as a student with the user's display name and the full avatar path.
                val model = LPJoinCodeEnterRoomModel(
                        roomId.toString(),  //房间id
                        customerInfo?.customerName.toString(), //用户名
                        ImagePathCutter.getFullPath(customerInfo?.headImg),   //头像地址
                        LPConstants.LPUserType.Student                          //用户身份
                )

                // Exit requests from the room UI are accepted at once, with no confirmation step.
                LiveSDKWithUI.setRoomExitListener { rid, listen -> listen.exit() }
                LiveSDKWithUI.enterRoom(activity, model)
                // Check-in type 0 attaches scheduleId only when one was given.
                sendWatch(roomId ?: "", 0, scheduleId)
            }
            2 -> {
                val videoId = roomId.toString()
                // Unix time in seconds; the same value goes into both the signature and the
                // request.
                val timeStamp = (Date().time / 1000).toString()
                var partnerKey = ext?.baijiayunInfo?.partnerKey
                // Built from the same partner id, expiry "0", timestamp and video id that
                // getVideoToken sends, in key order, with partner_key appended last.
                var sign = "expires_in=" + "0" + "&partner_id=" + partnerId + "&timestamp=" + timeStamp + "&video_id=" + videoId + "&partner_key=" + partnerKey

                // Lowercase hex MD5, or an empty string if hashing returns null.
                sign = EncryptUtils.encryptMD5ToString(sign)?.toLowerCase() ?: ""

                Debuger.print("sign===" + sign)
                // Bound to the user's base URL rather than the project server.
                val service: BjyService? = HttpManager.getMutableBaseUrlHttpService(BjyService::class.java, baseUrl)

                val call = service?.getVideoToken(partnerId, videoId, "0", timeStamp, sign)
                // A null call means the service could not be built; the error shows without the
                // loading state ever being started.
                if (call == null) {
                    activity.showError("录播查询失败")
                } else {
                    activity.showLoading()
                    call.enqueue(object : Callback<TokenBean> {
                        override fun onFailure(call: Call<TokenBean>, t: Throwable) {
                            activity.showError("录播查询失败")
                        }

                        override fun onResponse(call: Call<TokenBean>, response: Response<TokenBean>) {
                            activity.disMissLoading()
                            // A non-successful HTTP response only dismisses loading and shows
                            // nothing else.
                            if (response.isSuccessful) {
                                try {
                                    val token = response.body()?.data?.token
                                    // Opens the player with the video id from the response rather
                                    // than the requested one; a missing id becomes 0, and any
                                    // exception here ends in the toast below.
                                    PlayerActivity.enterRoom(activity, response.body()?.data?.video_id?.toLong()
                                            ?: 0, token ?: "")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ToastUtils.showShort("录播查询失败")
                                }
                            }
                        }
                    })
                }
            }
            4 -> {
                // Same signing scheme as type 2, but keyed by room_id and sent to getToken.
                val livePartnerId = (ext?.baijiayunInfo?.partnerId).toString()
                val roomIdText = roomId.toString()
                val timeStamp = (Date().time / 1000).toString()
                var signString = "expires_in=" + "0" + "&partner_id=" + livePartnerId + "&room_id=" + roomIdText + "&timestamp=" + timeStamp + "&partner_key=" + ext?.baijiayunInfo?.partnerKey

                signString = EncryptUtils.encryptMD5ToString(signString)?.toLowerCase() ?: ""
                Debuger.print("sign===" + signString)
                val service: BjyService? = HttpManager.getMutableBaseUrlHttpService(BjyService::class.java, baseUrl)
                val call = service?.getToken(livePartnerId, roomIdText, "0", timeStamp, signString)
                if (call == null) {
                    activity.showError("回放查询失败")
                } else {
                    activity.showLoading()
                    call.enqueue(object : Callback<TokenBean> {
                        override fun onFailure(call: Call<TokenBean>, t: Throwable) {
                            activity.showError("回放查询失败")
                        }

                        override fun onResponse(call: Call<TokenBean>, response: Response<TokenBean>) {
                            activity.disMissLoading()
                            if (response.isSuccessful) {
                                try {
                                    val token = response.body()?.data?.token
                                    val videoId = response.body()?.data?.video_id
                                    val currentCustomer = DisposalApp.app?.currentUser?.extraInfo?.customerInfo
                                    Debuger.print("videoid==>" + (videoId?.toLong() ?: 0))
                                    Debuger.print("token==>" + (token ?: ""))
                                    Debuger.print("roomId==>" + (roomId ?: ""))
                                    val videoOptions = VideoPlayerConfig(currentCustomer?.customerName.toString(), currentCustomer?.customerId.toString())
                                    // The replay room is opened with the caller's roomId and the
                                    // fetched token, with the user's name and id passed in the
                                    // player config.
                                    PBRoomUI.enterPBRoom(activity, roomId, token ?: "", "-1", videoOptions, null)
                                    // Check-in type 1 sends the returned video id, or 0 when it is
                                    // absent, and no schedule id.
                                    sendWatch((videoId?.toLong() ?: 0).toString(), 1)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ToastUtils.showShort("回放查询失败")
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * 观看签到
     */
    internal fun sendWatch(id: String, type: Int, scheduleId: String? = null) {
        // Fire-and-forget: both subscribe handlers are empty, so errors are dropped and the
        // resulting Disposable is not kept.
        HttpManager.projectWorkHttpService.checkin(when (type) {
            0 -> {
                if (scheduleId != null) makeCustomerIdMap("liveRoomId" to id, "scheduleId" to scheduleId) else makeCustomerIdMap("liveRoomId" to id)
            }
            1 -> {
                makeCustomerIdMap("videoId" to id)
            }
            else -> {
                // Any other type sends id as scheduleId.
                makeCustomerIdMap("scheduleId" to id)
            }
        })
                .compose(ScheduleObserverTransformer.instance)
                ?.subscribe({
                }, {
                }).toString()
    }

    /**
     * Runs one project-service request and forwards its result to observerImp. It returns the
     * Disposable so callers can cancel, or null once onError has already been called.
     */
    private fun <A> requestApi(service: (HttpService) -> Observable<A>?, observerImp: ObserverImp<A>): Disposable? {
        try {
            DisposalApp.app?.let {
                // When the login has lapsed and the observer opts into API handling, fails fast
                // with ExitException without sending the request.
                if (it.isLoginLose && observerImp.shouldApiHandler) {
                    observerImp.onError(ExitException());
                    return null
                }
            }
            val disposable = service(HttpManager.projectWorkHttpService)
                    ?.compose(ScheduleObserverTransformer.getInstance())
                    ?.subscribe({
                        // A null item is reported as a connection error instead of being passed to
                        // onNext.
                        if (it == null) {
                            observerImp.onError(Throwable("连接错误"));
                        } else {
                            observerImp.onNext(it)
                        }
                    }, {
                        observerImp.onError(it);
                    })
            // A null Observable from service leaves nothing to subscribe to, so it is reported as
            // a parameter error.
            if (disposable == null) {
                observerImp.onError(NullPointerException("请求失败,请检查参数是否正确"));
                return null
            }
            return disposable;
        } catch (e: Exception) {
            // Any exception thrown while building or subscribing is reported with the same
            // parameter error message.
            observerImp.onError(NullPointerException("请求失败,请检查参数是否正确"));
            e.printStackTrace()
            return null
        }

    }

}
