/*
 * Wraps every call to AskRepository in a coroutine so that it runs on the IO dispatcher, then
 * hands the response's data field to a caller-supplied callback. Most methods parse that data with
 * fastjson, either into a raw JSONObject or JSONArray or into a model class; the language methods
 * and fileName pass it on as a string. When the repository returns null, the callback is simply
 * not called. The class holds no state of its own, so each call is independent, and results from
 * several calls may come back in any order.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.ImMessage
import com.ralsano.user.model.Language
import com.ralsano.user.model.MessgeModel
import com.ralsano.user.repository.AskRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every public method follows the same launch, withContext, let pattern, so a change to that
 * pattern has to be made in every method.
 */
class AskViewModel : BaseViewModel() {
    /** 获取处方单列表*/
    fun getAskHead(type: Int = 0, function: (data: JSONArray) -> Unit) {
        // launch returns at once, so the callback always runs later, after the repository call has
        // finished, and never before getAskHead returns.
        launch {
            // Dispatchers.IO keeps the blocking repository request off the caller's thread. The
            // let block after it runs back in launch's context, not on IO.
            withContext(Dispatchers.IO) {
                // type defaults to 0 when omitted. A null result skips the callback, so callers
                // get no call at all rather than an empty array.
                AskRepository.getAskHead(type)
            }?.let { function(JSON.parseArray(it.data)) }
        }
    }

    /** 根据id获取处方单详情*/
    fun getAskHeadId(iuid: String, function: (data: JSONObject) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.getAskHeadId(iuid)
            }?.let { function(JSON.parseObject(it.data)) }
        }
    }

    /** 根据id获取处方单详情*/
    fun getAskHeadByPay(iuid: String, function: (data: JSONObject) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.getAskHeadByPay(iuid)
            }?.let { function(JSON.parseObject(it.data)) }
        }
    }

    /** 获取文件名*/
    fun fileName(path: String, function: (data: String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // If data is null, the callback receives an empty string, whereas the JSON methods
                // hand data straight to the parser.
                AskRepository.fileName(path)
            }?.let { function(it.data ?: "") }
        }
    }

    /** 添加处方图片*/
    fun addAskHead(
        images: ArrayList<String>,
        interrogation: String,
        type: Int,
        treatment: String?=null,
        function: (data: JSONObject) -> Unit
    ) {
        launch {
            withContext(Dispatchers.IO) {
                // treatment defaults to null and is forwarded unchanged along with the image list,
                // interrogation text and type.
                AskRepository.addAskHead(
                    images,
                    interrogation,
                    type,
                    treatment
                )
            }?.let { function(JSON.parseObject(it.data)) }
        }
    }

    /** 获取聊天记录*/
    fun askChat(session_id: String, page: Int, function: (MessgeModel) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.askChat(session_id, page)
            }?.let {
                // Passing MessgeModel::class.java makes fastjson bind the fields into that type,
                // instead of returning a generic JSONObject as the prescription methods do.
                function(JSON.parseObject(it.data, MessgeModel::class.java))
            }
        }
    }
    /** 发送聊天图片*/
    fun sendPictures(toUserId: String, session_id: String, path: String, function: (data: ImMessage) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // sendPictures, sendVoice, sendProduct and sendMessage differ only in the
                // repository call and their third argument. Each one parses its response into an
                // ImMessage.
                AskRepository.sendPictures(toUserId, session_id, path)
            }?.let { function(JSON.parseObject(it.data, ImMessage::class.java)) }
        }
    }
    /** 发送聊天语音*/
    fun sendVoice(toUserId: String, session_id: String, path: String, function: (data: ImMessage) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.sendVoice(toUserId, session_id, path)
            }?.let { function(JSON.parseObject(it.data, ImMessage::class.java)) }
        }
    }
    /** 推荐商品*/
    fun sendProduct(toUserId: String, session_id: String, product_id: String, function: (data: ImMessage) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.sendProduct(toUserId, session_id, product_id)
            }?.let { function(JSON.parseObject(it.data, ImMessage::class.java)) }
        }
    }
    /** 发送文字消息*/
    fun sendMessage(toUserId: String, session_id: String, note: String, function: (data: ImMessage) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.sendMessage(toUserId, session_id, note)
            }?.let { function(JSON.parseObject(it.data, ImMessage::class.java)) }
        }
    }
    /** 常用语添加*/
    fun addLanguage(content: String, function: (data: String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.addLanguage(content)
            }?.let {
                // Like fileName, this maps a null data field to an empty string before the
                // callback runs.
                function(it.data ?: "")
            }
        }
    }
    /** 常用语删除*/
    fun deleteLanguage(iuid: String, function: (data: String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.deleteLanguage(iuid)
            }?.let { function(it.data ?: "") }
        }
    }

    /** 常用语修改*/
    fun updateLanguage(iuid: String, content: String, function: (data: String) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.updateLanguage(iuid, content)
            }?.let { function(it.data ?: "") }
        }
    }
    /** 常用语列表*/
    fun commonLanguage(function: (data: List<Language>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // The typed parseArray overload yields a List of Language objects, which matches
                // the callback's parameter type.
                AskRepository.commonLanguage()
            }?.let { function(JSON.parseArray(it.data, Language::class.java)) }
        }
    }

    /** 获取处方单支付信息*/
    fun getDrugheadPay(iuid: String, mAddressId: String,  function: (data: JSONObject) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // Both the order id and the address id go to the repository in a single request.
                AskRepository.getDrugheadPay(iuid, mAddressId)
            }?.let { function(JSON.parseObject(it.data)) }
        }
    }
    /** 加入房间*/
    fun joinRoom(roomid: String, password: String, function: (data: JSONObject) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                // The room id and password are forwarded exactly as given, and the response is
                // parsed into a raw JSONObject.
                AskRepository.joinRoom(roomid, password)
            }?.let { function(JSON.parseObject(it.data)) }
        }
    }
    /** 按会话标记消息已读*/
    fun updateReadBySession(session_id: String) {
        // There is no callback here and the repository result is discarded, so callers cannot tell
        // whether the read marking succeeded.
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.updateReadBySession(session_id)
            }
        }
    }


}
