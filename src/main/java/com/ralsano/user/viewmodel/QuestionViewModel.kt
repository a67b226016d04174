/*
 * Each method runs a QuestionRepository query on the IO dispatcher inside launch, parses the
 * response's data string with fastjson, and passes the result to the caller's callback. The paged,
 * title and iuid queries call back with null when no response arrives; the default-type listing
 * does not call back then.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.Bbs
import com.ralsano.user.repository.QuestionRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuestionViewModel : BaseViewModel() {


    /**
     * On a null response this overload never invokes the callback.
     */
    fun finBbsByType( type: Int = 0, function: (List<Bbs>) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { QuestionRepository.finBbsByType(type) }
            response?.let {
                function(JSON.parseArray(it.data, Bbs::class.java))
            }
        }
    }

    fun finBbsByType( type: Int ,pageNum:Int, function: (List<Bbs>?) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) {QuestionRepository.finBbsByType(type, pageNum) }
            response?.let {
                function(JSON.parseArray(it.data, Bbs::class.java))
            } ?: function(null)
        }
    }

    fun finBbsByTitle(title: String, pageNum: Int, function: (List<Bbs>?) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { QuestionRepository.finBbsByTitle(title, pageNum) }
            response?.let {
                function(JSON.parseArray(it.data, Bbs::class.java))
            } ?: function(null)
        }
    }

    fun finBbsIuid(iuid: String, type: Int, pageNum: Int, function: (JSONObject?, String?) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { QuestionRepository.finBbsIuid(iuid, type, pageNum) }
            // data is parsed as a JSON object while data2 is passed through unparsed; both
            // arguments are null when no response arrives.
            response?.apply {
                function(JSON.parseObject(data), data2)
            } ?: let {
                function(null, null)
            }
        }
    }

}
