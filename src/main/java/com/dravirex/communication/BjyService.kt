/*
 * Declares two form-encoded POSTs that request a player token. Each returns a Retrofit Call of
 * TokenBean that the caller must execute or enqueue, and both send partner id, expiry, timestamp
 * and sign fields.
 */
package com.dravirex.communication

import com.dravirex.base.entity.TokenBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * BagInfo:博教云token相关接口
 */
interface BjyService {

    /**
     * Token keyed by room_id under the playback path.
     */
    @FormUrlEncoded
    @POST("openapi/playback/getPlayerToken/")
    fun getToken(@Field("partner_id") partner_id: String,
                 @Field("room_id") room_id: String,
                 @Field("expires_in") expires_in: String,
                 @Field("timestamp") timestamp: String,
                 @Field("sign") sign: String): Call<TokenBean>

    /**
     * Same fields as getToken, but keyed by video_id under the video path.
     */
    @FormUrlEncoded
    @POST("openapi/video/getPlayerToken/")
    fun getVideoToken(@Field("partner_id") partner_id: String,
                 @Field("video_id") video_id: String,
                 @Field("expires_in") expires_in: String,
                 @Field("timestamp") timestamp: String,
                 @Field("sign") sign: String): Call<TokenBean>


}
