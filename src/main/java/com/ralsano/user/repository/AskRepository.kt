/*
 * Wraps the consultation, chat, common-phrase and prescription-payment endpoints. Each suspend
 * function builds a parameter map or a multipart file part, makes one httpRequest call and unwraps
 * the result. No function parses data, keeps state or retries, so callers read the response fields
 * themselves. Upload functions turn the local path into a part before the request is made.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.util.UploadFileUtil
import com.ralsano.user.model.HttpResponse
import java.io.File

/**
 * 问诊、聊天、常用语、处方支付信息。
 * Every call maps RequestResult.Failure to null, like the other repositories.
 */
object AskRepository {
    /** 问诊单列表 (type: 0 全部, 1 待支付, 2 进行中, 3 已完成, 4 待评价) */
    suspend fun getAskHead(type: Int): HttpResponse? {
        // type goes out as a number, so any value outside the listed filters reaches the server
        // unchanged.
        return when (val result = httpRequest(url = "/Ask/getAskHead", params = mapOf("type" to type))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 问诊单详情 */
    suspend fun getAskHeadId(iuid: String): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/getAskHeadByIUID", params = mapOf("iuid" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 问诊单支付信息 */
    suspend fun getAskHeadByPay(iuid: String): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/getAskHeadByPay", params = mapOf("iuid" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 上传图片，data 为图片路径 */
    suspend fun fileName(path: String): HttpResponse? {
        // The path is wrapped in a File as given. Only the file part is sent, with no params map
        // and contentType 3, the same value TalkRepository.saveFile uses. The chat uploads below
        // pass 6 together with form fields.
        val part = UploadFileUtil.fileToMultipartBody(File(path))
        return when (val result = httpRequest(url = "/Ask/fileName", multipartFile = part, contentType = 3)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 提交问诊 (interrogation: Interrogation JSON) */
    suspend fun addAskHead(images: ArrayList<String>, interrogation: String, type: Int, treatment: String?): HttpResponse? {
        // Images are joined with commas: ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg", and an empty
        // list sends "". A null treatment is sent as "" rather than left out, so the key is
        // present on every call.
        return when (val result = httpRequest(url = "/Ask/addAskHead", params = mapOf("imgs" to images.joinToString(","), "param" to interrogation, "type" to type, "treatment" to (treatment ?: "")))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 聊天记录，每页10条，page 1 为最新 */
    suspend fun askChat(session_id: String, page: Int): HttpResponse? {
        // page is passed through unchecked, so 0 or negative values reach the server as they are.
        return when (val result = httpRequest(url = "/Ask/askChat", params = mapOf("session_id" to session_id, "page" to page))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 发送图片 */
    suspend fun sendPictures(toUserId: String, session_id: String, path: String): HttpResponse? {
        // Picture and voice messages differ only in endpoint and in the MIME type given for the
        // part; this call relies on UploadFileUtil's default type.
        val part = UploadFileUtil.fileToMultipartBody(File(path))
        // Form fields and the file go in one request with contentType 6, unlike the plain uploads
        // that use 3 and send no fields.
        return when (val result = httpRequest(url = "/Ask/sendPictures", params = mapOf("touserid" to toUserId, "session_id" to session_id), multipartFile = part, contentType = 6)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 发送语音 */
    suspend fun sendVoice(toUserId: String, session_id: String, path: String): HttpResponse? {
        val part = UploadFileUtil.fileToMultipartBody(File(path), "audio/*")
        return when (val result = httpRequest(url = "/Ask/sendVoice", params = mapOf("touserid" to toUserId, "session_id" to session_id), multipartFile = part, contentType = 6)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 推荐商品 */
    suspend fun sendProduct(toUserId: String, session_id: String, product_id: String): HttpResponse? {
        // Text, product and media messages all send the same touserid/session_id pair; only the
        // payload key differs: note, product_id or a file part.
        return when (val result = httpRequest(url = "/Ask/sendProduct", params = mapOf("touserid" to toUserId, "session_id" to session_id, "product_id" to product_id))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 发送文字消息 */
    suspend fun sendMessage(toUserId: String, session_id: String, note: String): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/sendMessage", params = mapOf("touserid" to toUserId, "session_id" to session_id, "note" to note))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 常用语添加 */
    suspend fun addLanguage(content: String): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/addLanguage", params = mapOf("content" to content))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 常用语删除 */
    suspend fun deleteLanguage(iuid: String): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/deleteLanguage", params = mapOf("iuid" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 常用语修改 */
    suspend fun updateLanguage(iuid: String, content: String): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/updateLanguage", params = mapOf("iuid" to iuid, "content" to content))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 常用语列表 */
    suspend fun commonLanguage(): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/commonLanguage")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 处方支付信息 */
    suspend fun getDrugheadPay(iuid: String, addressId: String): HttpResponse? {
        // The address id goes out under the key "add_iuid", so the server key, not the Kotlin
        // parameter name, is what must match.
        return when (val result = httpRequest(url = "/Ask/getDrugheadPay", params = mapOf("iuid" to iuid, "add_iuid" to addressId))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 加入会诊房间，data 内 code 1 为成功 */
    suspend fun joinRoom(roomid: String, password: String): HttpResponse? {
        // RequestResult.Success only means the request completed; whether the join worked is the
        // code inside data, which callers must still compare with 1.
        return when (val result = httpRequest(url = "/Ask/joinRoom", params = mapOf("roomid" to roomid, "password" to password))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 按会话标记已读 */
    suspend fun updateReadBySession(session_id: String): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/updateReadBySession", params = mapOf("session_id" to session_id))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 会话列表 (MessageModel: chats, userid) */
    suspend fun askChatHeads(): HttpResponse? {
        return when (val result = httpRequest(url = "/Ask/askChatHeads")) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
}
