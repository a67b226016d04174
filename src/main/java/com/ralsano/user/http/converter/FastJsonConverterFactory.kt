/*
 * Turns each Retrofit response body into the API method's declared return type by parsing it with
 * fastjson.
 */
package com.ralsano.user.http.converter

import com.alibaba.fastjson.JSON
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/** Retrofit converter that reads response bodies with fastjson. */
class FastJsonConverterFactory private constructor() : Converter.Factory() {
    companion object {
        /**
         * The constructor is private, so instances come only from this method.
         */
        fun create() = FastJsonConverterFactory()
    }

    /**
     * Accepts every response type. The body is read in full as a string, parsed against the
     * requested type, and closed by use even when parsing throws.
     */
    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> = Converter<ResponseBody, Any> { body ->
        body.use { JSON.parseObject<Any>(it.string(), type) }
    }
}
