/*
 * Declares the Retrofit endpoints as suspend functions that take a full or relative URL on each
 * call, so one interface serves every path. The overloads differ in where values go: form body,
 * query string, headers, multipart parts or a raw body.
 */
package com.ralsano.user.http.retrofit

import com.ralsano.user.model.HttpResponse
import kotlin.jvm.JvmSuppressWildcards
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RetrofitService {
    @FormUrlEncoded
    @POST
    @JvmSuppressWildcards
    suspend fun postRequest(
        @Url url: String,
        @FieldMap params: Map<String, Any>
    ): HttpResponse

    /**
     * Unlike the form overload, params go into the URL query string rather than a form body.
     */
    @POST
    @JvmSuppressWildcards
    suspend fun postRequest(
        @Url url: String,
        @HeaderMap headers: Map<String, Any>,
        @QueryMap params: Map<String, Any>
    ): HttpResponse

    @GET
    suspend fun getRequest(@Url url: String): HttpResponse

    @GET
    @JvmSuppressWildcards
    suspend fun getRequest(
        @Url url: String,
        @QueryMap params: Map<String, Any>
    ): HttpResponse

    @GET
    @JvmSuppressWildcards
    suspend fun getRequest(
        @Url url: String,
        @HeaderMap headers: Map<String, Any>,
        @QueryMap params: Map<String, Any>
    ): HttpResponse

    @Multipart
    @POST
    @JvmSuppressWildcards
    suspend fun uploadFile(@Url url: String, @PartMap maps: Map<String, RequestBody>): HttpResponse

    /**
     * Params travel in the query string while the file goes as a multipart part.
     */
    @Multipart
    @POST
    @JvmSuppressWildcards
    suspend fun uploadFile(
        @Url url: String,
        @QueryMap params: Map<String, Any>,
        @Part part: MultipartBody.Part
    ): HttpResponse

    @Multipart
    @POST
    suspend fun uploadFile(
        @Url url: String,
        @Part part: MultipartBody.Part
    ): HttpResponse

    @Multipart
    @POST
    suspend fun uploadFile(
        @Url url: String,
        @Part list: List<MultipartBody.Part>
    ): HttpResponse

    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): ResponseBody

    @POST
    suspend fun postRequest(@Url url: String, @Body body: RequestBody): HttpResponse

    @POST
    @JvmSuppressWildcards
    suspend fun postRequest(@Url url: String): HttpResponse
}
