/*
 * Wraps the topic, answer, note and shop-order endpoints. List and detail reads go through parsed,
 * which turns a Success into a TalkResponse holding the server code, the data as converted by a
 * lambda (a fastjson list or the raw string) and the raw string for later parsing. Write, like and
 * upload calls return the HttpResponse itself instead. No state is kept between calls.
 */
package com.ralsano.user.repository

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.util.UploadFileUtil
import com.ralsano.user.model.Bbs
import com.ralsano.user.model.HttpResponse
import com.ralsano.user.model.Invitaion
import com.ralsano.user.model.Notes
import java.io.File

/**
 * 话题与回答、笔记、商城订单。
 * Every call maps RequestResult.Failure to null, like the other repositories.
 */
object TalkRepository {
    /** An answer whose data the caller reads parsed: [data] as its type, or as a JSON object or array. */
    class TalkResponse<T>(val code: Int, val data: T, private val raw: String?) {
        /**
         * Parsed afresh from raw on every read, so each access costs a parse and returns a new
         * object; null when raw is null.
         */
        val jsonData: JSONObject? get() = raw?.let { JSON.parseObject(it) }
        /**
         * Array counterpart of jsonData; use the getter that matches the endpoint's data shape.
         */
        val jsonArray: JSONArray? get() = raw?.let { JSON.parseArray(it) }
    }

    /**
     * Inline, so the parse lambda runs in the calling suspend function right after the request
     * returns. Example: data "[{…}]" yields TalkResponse(code, list of Bbs, "[{…}]"). When data is
     * null, parse receives null and the lambda decides the result, which is why most data types
     * here are nullable.
     */
    private inline fun <T> parsed(result: RequestResult, parse: (String?) -> T): TalkResponse<T>? = when (result) {
        is RequestResult.Success -> TalkResponse(result.data.code, parse(result.data.data), result.data.data)
        is RequestResult.Failure -> null
    }

    /** 话题列表 (type: 0 最新, 1 最热, 2 待回答) */
    suspend fun bbsByType(type: Int): TalkResponse<MutableList<Bbs>?>? = parsed(httpRequest(url = "/TalkMine/finBbsByType", params = mapOf("type" to type, "pageNum" to 1, "pageSize" to 10))) { JSON.parseArray(it, Bbs::class.java) }

    /**
     * Caller-chosen page of 20 items, so page 2 starts at item 21. Its page numbers do not line up
     * with bbsByType's 10-item page.
     */
    suspend fun bbsByTypeList(type: Int, pageNum: Int): TalkResponse<MutableList<Bbs>?>? = parsed(httpRequest(url = "/TalkMine/finBbsByType", params = mapOf("type" to type, "pageNum" to pageNum, "pageSize" to 20))) { JSON.parseArray(it, Bbs::class.java) }

    /**
     * Title search paged like bbsByTypeList, 20 per page; title is sent as given, with no
     * trimming.
     */
    suspend fun bbsByTitle(title: String, pageNum: Int): TalkResponse<MutableList<Bbs>?>? = parsed(httpRequest(url = "/TalkMine/finBbsByTitle", params = mapOf("title" to title, "pageNum" to pageNum, "pageSize" to 20))) { JSON.parseArray(it, Bbs::class.java) }

    /** 待支付订单 (商城、挂号)：time_out, card, price */
    suspend fun payMyOrder(iuid: String): TalkResponse<String?>? = parsed(httpRequest(url = "/TalkMine/myOrderPay", params = mapOf("iuid" to iuid))) { it }

    /** 我参与的话题 */
    suspend fun finBbsUser(): TalkResponse<MutableList<Invitaion>?>? = parsed(httpRequest(url = "/TalkMine/finBbsByUser")) { JSON.parseArray(it, Invitaion::class.java) }

    /** 我的笔记本 */
    suspend fun diaryByUid(): TalkResponse<MutableList<Notes>?>? = parsed(httpRequest(url = "/TalkMine/findDiaryByUid")) { JSON.parseArray(it, Notes::class.java) }

    /** 话题详情与回答 (type 1: 点赞最多在前) */
    suspend fun bbsByIuid(iuid: String, type: Int, pageNum: Int): TalkResponse<String?>? = parsed(httpRequest(url = "/TalkMine/finBbsByIUID", params = mapOf("IUID" to iuid, "type" to type, "pageNum" to pageNum))) { it }

    /** 话题详情与全部回答 */
    suspend fun bbsByIuid2(iuid: String): TalkResponse<String?>? = parsed(httpRequest(url = "/TalkMine/finBbsByIUID2", params = mapOf("IUID" to iuid))) { it }

    /** 话题回答列表 */
    suspend fun bbsByIuid3(iuid: String, type: Int, pageNum: Int): TalkResponse<String>? = parsed(httpRequest(url = "/TalkMine/finBbsAnswerByIUID", params = mapOf("IUID" to iuid, "type" to type, "pageNum" to pageNum))) { it ?: "" }

    /** 回答点赞 */
    suspend fun addBbsZan(iuid: String): HttpResponse? {
        return when (val result = httpRequest(url = "/TalkMine/addBBSzan", params = mapOf("IUID" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 商城订单 (type: 0 全部, 1 待付款, 2 待发货, 3 待收货, 4 退款) */
    suspend fun myOrder(type: Int): TalkResponse<String?>? = parsed(httpRequest(url = "/TalkMine/findMyOrder", params = mapOf("type" to type))) { it }

    /** 回答话题 (content: NewAnswer JSON) */
    suspend fun addBbsAnswer(content: String): HttpResponse? {
        return when (val result = httpRequest(url = "/TalkMine/addBbsAnswer", params = mapOf("param" to content))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 发布笔记 (param: AddNotes JSON, imgs: [{id, name}]) */
    suspend fun addDiary(param: String, imgs: String): HttpResponse? {
        // Both arguments are pre-serialised JSON strings passed through untouched; updateDiary
        // takes the same pair.
        return when (val result = httpRequest(url = "/TalkMine/addDiary", params = mapOf("param" to param, "imgs" to imgs))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 上传图片，data 为图片路径 */
    suspend fun saveFile(path: String): HttpResponse? {
        // Same upload shape as AskRepository.fileName (file part only, contentType 3), but to the
        // TalkMine endpoint.
        val part = UploadFileUtil.fileToMultipartBody(File(path))
        return when (val result = httpRequest(url = "/TalkMine/saveFile", multipartFile = part, contentType = 3)) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 笔记点赞 */
    suspend fun diaryZan(iuid: String): HttpResponse? {
        return when (val result = httpRequest(url = "/TalkMine/addDiaryzan", params = mapOf("IUID" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 笔记评论点赞 */
    suspend fun diaryCommentZan(iuid: String): HttpResponse? {
        return when (val result = httpRequest(url = "/TalkMine/addDiaryCommentzan", params = mapOf("IUID" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 笔记评论 (param: Comments JSON) */
    suspend fun diaryComment(param: String): HttpResponse? {
        return when (val result = httpRequest(url = "/TalkMine/addDiaryComment", params = mapOf("param" to param))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 笔记列表 (type: 0 最新, 1 最热, 其他为项目大类 id) */
    suspend fun findDiary(type: Int): HttpResponse? {
        return when (val result = httpRequest(url = "/TalkMine/findDiary", params = mapOf("type" to type))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 某人某个笔记本：result, before, after */
    suspend fun diaryIndexByUser(userid: String, clas: String): HttpResponse? {
        // clas is passed as a string under the key "clas"; userid and clas must match the server's
        // names exactly.
        return when (val result = httpRequest(url = "/TalkMine/DiaryIndexByUser", params = mapOf("userid" to userid, "clas" to clas))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 笔记本的术前/术后图片 */
    suspend fun diaryIndexImgByUser(iuid: String, clas: String, isBefore: String): HttpResponse? {
        // isBefore is a String rather than a Boolean, so whatever text the caller gives is sent.
        return when (val result = httpRequest(url = "/TalkMine/DiaryIndexIMGByUser", params = mapOf("IUID" to iuid, "clas" to clas, "isBefore" to isBefore))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 笔记详情与评论 */
    suspend fun diaryByIuid(iuid: String): HttpResponse? {
        return when (val result = httpRequest(url = "/TalkMine/DiaryByIUID", params = mapOf("IUID" to iuid))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /** 修改笔记 (param: NoteEditParam JSON) */
    suspend fun updateDiary(param: String, imgs: String): HttpResponse? {
        return when (val result = httpRequest(url = "/TalkMine/updateDiary", params = mapOf("param" to param, "imgs" to imgs))) {
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }
}
