/*
 * Declares the app's backend API for Retrofit to implement: each method names a path and an HTTP
 * verb, and returns an RxJava Observable of a typed response. Most methods take one String-to-Any
 * map, whose entries become form fields on POST methods marked FormUrlEncoded and query parameters
 * on GET methods, so callers choose the keys for each endpoint. versionInfo and loadTopImage send
 * no parameters, modifyProfile uploads multipart parts, and submitAnswer sends a request object as
 * the body. Each response is either an endpoint-specific type or the shared BaseStructImpl.
 */
package com.dravirex.communication

import com.dravirex.Constant
import com.dravirex.base.entity.BaseStruct
import com.dravirex.communication.request.AnswerSubmitReq
import com.dravirex.communication.response.ChapterResp
import com.dravirex.communication.response.ChooseCourseResp
import com.dravirex.communication.response.CourseFilesResp
import com.dravirex.communication.response.CourseScheduleDaily
import com.dravirex.communication.response.CourseScheduleResp
import com.dravirex.communication.response.HomeResp
import com.dravirex.communication.response.LaunchScreenResp
import com.dravirex.communication.response.LoginModel
import com.dravirex.communication.response.MajorMaterialResp
import com.dravirex.communication.response.MajorSubjectsResp
import com.dravirex.communication.response.MaterialResp
import com.dravirex.communication.response.MessageResp
import com.dravirex.communication.response.MineInfoResp
import com.dravirex.communication.response.MultipleHomeResp
import com.dravirex.communication.response.QuestionDetailResp
import com.dravirex.communication.response.QuestionProgressResp
import com.dravirex.communication.response.QuestionStatisticalResp
import com.dravirex.communication.response.SubmitResp
import com.dravirex.communication.response.TopImageResp
import com.dravirex.communication.response.WechatQueryResp
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * BagInfo: Retrofit网络配置
 */
interface HttpService {
    companion object {
        /**
         * Mirrors Constant.BASE_URL; the paths below have no leading slash, so Retrofit resolves
         * them relative to the base URL's path, which should end with a slash.
         */
        val BASE_URL = Constant.BASE_URL
    }

    /**
     * Takes no parameters, so Retrofit posts an empty body.
     */
    @POST("api/app/index/versionInfoAndLaunchScreen")
    fun versionInfo(): Observable<LaunchScreenResp>


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login/login")
    fun login(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<LoginModel>

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("api/app/customer/setPassword")
    fun setPassword(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    /**
     * 验证码
     */
    @FormUrlEncoded
    @POST("api/login/verifycode")
    fun verifyCode(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    /**
     * 主页部分
     */

    @FormUrlEncoded
    @POST("api/app/index/index")
    fun loadHome(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<HomeResp>

    @FormUrlEncoded
    @POST("api/app/customer/changePassword")
    fun changePassword(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    /**
     * Like versionInfo, this sends a POST with no body.
     */
    @POST("api/app/courseSchedule/topImage")
    fun loadTopImage(): Observable<TopImageResp>

    @FormUrlEncoded
    @POST("api/app/course/schedule")
    fun course(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<CourseScheduleResp>

    @FormUrlEncoded
    @POST("api/app/course")
    fun loadSubjects(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<MajorSubjectsResp>

    /**
     * Despite its name, this reads the courseSchedule data endpoint and returns course files.
     */
    @FormUrlEncoded
    @POST("api/app/courseSchedule/data")
    fun loadResource(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<CourseFilesResp>

    @FormUrlEncoded
    @POST("api/app/customer/info")
    fun loadMine(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<MineInfoResp>

    /**
     * Multipart request: each MultipartBody.Part carries its own name and body, and the parts are
     * written in list order. No form map is involved, so any extra fields must be added as parts.
     */
    @Multipart
    @POST("api/app/customer/changeHeadImg")
    fun modifyProfile(@Part parts: List<MultipartBody.Part>): Observable<BaseStruct.BaseStructImpl>

    /**
     * Returns LoginModel, the same type as login and wechatLogin, whereas bindWechatSettings below
     * returns only BaseStructImpl.
     */
    @FormUrlEncoded
    @POST("api/app/customer/bindingPhone")
    fun bindWechat(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<LoginModel>

    @FormUrlEncoded
    @POST("api/app/customer/wechat")
    fun queryBind(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<WechatQueryResp>

    @FormUrlEncoded
    @POST("api/wechatLogin/login")
    fun wechatLogin(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<LoginModel>

    @FormUrlEncoded
    @POST("api/app/customer/wechat/bind")
    fun bindWechatSettings(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    @FormUrlEncoded
    @POST("api/app/customer/wechat/unbind")
    fun unbindWechat(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    @FormUrlEncoded
    @POST("api/app/customer/queryData")
    fun queryMaterial(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<MajorMaterialResp>

    @FormUrlEncoded
    @POST("api/app/customer/videoAutoSetting")
    fun videoOpen(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    @FormUrlEncoded
    @POST("api/app/customer/feedback")
    fun feedback(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    @FormUrlEncoded
    @POST("api/app/customer/queryDataDetail")
    fun loadMaterialDetail(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<MaterialResp>

    @FormUrlEncoded
    @POST("api/cusMessage/queryMessage")
    fun queryMsgList(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<MessageResp>

    @FormUrlEncoded
    @POST("api/cusMessage/deleteCusMsg")
    fun deleteMsg(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    @FormUrlEncoded
    @POST("api/cusMessage/modificationCusMsg")
    fun modifyMsg(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    @FormUrlEncoded
    @POST("api/app/courseSchedule/daily")
    fun courseDaily(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<CourseScheduleDaily>

    @FormUrlEncoded
    @POST("api/app/index/compareTime")
    fun compareTime(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    /**
     * checkin posts form fields, while checkinQrcode below reaches the qr sub-path with GET and
     * query parameters instead.
     */
    @FormUrlEncoded
    @POST("api/app/courseSchedule/checkin")
    fun checkin(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    /**
     * QueryMap appends each entry as a URL query parameter, so the values appear in the URL rather
     * than in a body; most of the calls that follow use GET.
     */
    @GET("api/app/courseSchedule/checkin/qr")
    fun checkinQrcode(@QueryMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    /**
     * Switches to the api/wechat path family; loadHomeAfter returns MultipleHomeResp rather than
     * the HomeResp of loadHome.
     */
    @GET("api/wechat/index/app")
    fun loadHomeAfter(@QueryMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<MultipleHomeResp>

    @GET("api/wechat/questionChapterInfo")
    fun questionChapterInfo(@QueryMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<ChooseCourseResp>

    /**
     * Chapter sub-path of questionChapterInfo, returning ChapterResp instead of ChooseCourseResp.
     */
    @GET("api/wechat/questionChapterInfo/chapter")
    fun questionChapterDetailInfo(@QueryMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<ChapterResp>

    @GET("api/wechat/question")
    fun questionDetail(@QueryMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<QuestionDetailResp>

    @GET("api/wechat/progress")
    fun questionProgress(@QueryMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<QuestionProgressResp>

    @GET("api/wechat/statistical")
    fun leaderboard(@QueryMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<QuestionStatisticalResp>

    /**
     * Back to form-encoded POSTs for writes under api/wechat.
     */
    @FormUrlEncoded
    @POST("api/wechat/question/collection")
    fun collectTraining(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    @FormUrlEncoded
    @POST("api/wechat/errorCorrecting")
    fun errorReporting(@FieldMap bean: Map<String, @JvmSuppressWildcards Any>): Observable<BaseStruct.BaseStructImpl>

    @POST("api/wechat/question/submit")
    fun submitAnswer(@Body bean: AnswerSubmitReq): Observable<SubmitResp>

}
