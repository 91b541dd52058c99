/*
 * Retrofit calls to the controller, each taking its full address through @Url. register posts sn
 * and authorization_code as a form, changepwd posts a ready-made body, and both emit a
 * BaseResponse.
 */
package com.qualanix.vpn.base

import com.qualanix.vpn.bean.ChangePwdBean
import com.qualanix.vpn.bean.RegisterBean
import com.qualanix.vpn.network.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {

    @FormUrlEncoded
    @POST
    fun register(
        @Url url: String,
        @Field("sn") sn: String,
        @Field("authorization_code") authorizationCode: String
    ): Observable<BaseResponse<RegisterBean>>

    @POST
    fun changepwd(@Url url: String, @Body body: RequestBody): Observable<BaseResponse<ChangePwdBean>>
}
