package com.qualanix.vpn.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Calls pass their full address with @Url, so the base URL is only a placeholder. */
object Network {

    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("https://localhost/")
            .client(OkHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> createService(cls: Class<T>): T = retrofit.create(cls)
}
