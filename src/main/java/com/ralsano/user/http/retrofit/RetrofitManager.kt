/*
 * Builds the single RetrofitService used for network calls, once and on first use: an OkHttp
 * client with fixed timeouts, interceptors and a disk cache, wrapped by Retrofit with the app's
 * base URL and a fastjson converter.
 */
package com.ralsano.user.http.retrofit

import com.ralsano.user.MyApp
import com.ralsano.user.common.ApiServices
import com.ralsano.user.http.converter.FastJsonConverterFactory
import com.ralsano.user.http.interceptor.AddHeaderInterceptor
import com.ralsano.user.http.interceptor.DataInterceptor
import com.ralsano.user.http.interceptor.NetCacheInterceptor
import com.ralsano.user.http.interceptor.NoNetCacheInterceptor
import java.io.File
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object RetrofitManager {
    /**
     * Synchronized lazy: the service and its client are created only once.
     */
    val service: RetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        create()
    }

    private fun create(): RetrofitService {

        return Retrofit.Builder()
            .client(getHttpClient())
            .baseUrl(ApiServices.baseUrl)//基础域名
            .addConverterFactory(FastJsonConverterFactory.create())// 转换器
            .build()
            .create(RetrofitService::class.java)
    }

    private fun getHttpClient(): OkHttpClient {

        return OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(DataInterceptor())//数据拦截器
            .addInterceptor(AddHeaderInterceptor())//添加header拦截器
            .addNetworkInterceptor(NetCacheInterceptor())//在线缓存拦截器
            .addInterceptor(NoNetCacheInterceptor())//离线缓存拦截器
            .retryOnConnectionFailure(false)//是否开启失败重试
            .cache(Cache(File(MyApp.instance.cacheDir, "http_cache"), 15 * 1024 * 1024))
            .build()
    }
}
