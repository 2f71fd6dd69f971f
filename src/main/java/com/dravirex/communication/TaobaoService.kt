/*
 * Declares one GET whose api query defaults to the timestamp method, returning the raw response
 * String.
 */
package com.dravirex.communication

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * BagInfo:淘宝相关接口
 */
interface TaobaoService {

    @GET("rest/api3.do/")
    fun getTimestamp(@Query("api") api: String = "mtop.common.getTimestamp"):Observable<String>

}
