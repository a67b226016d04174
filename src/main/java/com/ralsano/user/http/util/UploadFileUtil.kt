/*
 * Builds OkHttp request bodies for multipart uploads. String values become text/plain parts, and
 * files become parts that stream the file's contents under the form field "file", using the file's
 * own name.
 */
package com.ralsano.user.http.util

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object UploadFileUtil {
    fun toTextRequestBody(param: String): RequestBody =
        param.toRequestBody("text/plain".toMediaTypeOrNull())


    fun fileToMultipartBody(file: File, type: String = "image/*"): MultipartBody.Part {
        // If type is not a parseable media type, toMediaTypeOrNull yields null and the part
        // carries no content type.
        val requestFile = file.asRequestBody(type.toMediaTypeOrNull())
        return MultipartBody.Part.createFormData("file", file.name, requestFile)
    }


    fun filesToMultipartBodyParts(
        files: List<File>,
        type: String = "image/*"
    ): List<MultipartBody.Part> {
        // Each part gets the same field name "file", in list order; an empty list yields no parts.
        return files.map {
            val requestFile = it.asRequestBody(
                type.toMediaTypeOrNull()
            )
            MultipartBody.Part.createFormData("file", it.name, requestFile)
        }
    }
}
