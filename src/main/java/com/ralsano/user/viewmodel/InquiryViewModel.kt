/*
 * Loads the conversation list on the IO dispatcher and passes it, parsed into a MessageModel, to
 * the function; a null response means no call.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.MessageModel
import com.ralsano.user.repository.AskRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InquiryViewModel : BaseViewModel() {
    /** 会话列表*/
    fun askChatHeads(function: (MessageModel) -> Unit) {
        launch {
            withContext(Dispatchers.IO) {
                AskRepository.askChatHeads()
            }?.let { function(JSON.parseObject(it.data, MessageModel::class.java)) }
        }
    }
}
