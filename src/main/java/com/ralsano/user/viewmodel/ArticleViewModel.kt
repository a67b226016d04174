/*
 * Fetches an article or a bulletin by iuid: each method launches a coroutine, calls
 * ArticleRepository on the IO dispatcher, parses the response data with fastjson and passes the
 * result to the callback. A null response means the callback is never called.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.NewsInfo
import com.ralsano.user.repository.ArticleRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArticleViewModel : BaseViewModel() {

    /**
     * 获取文章对象
     */
    fun findNewsIuid(iuid: String, function: (NewsInfo) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) {
                ArticleRepository.findNewsIuid(iuid)
            }
            if (response != null) {
                // If fastjson cannot parse the data, it throws inside the coroutine and the
                // callback is skipped.
                val newsInfo: NewsInfo = JSON.parseObject(response.data,NewsInfo::class.java)
                function.invoke(newsInfo)
            }
        }
    }

    /**
     * 获取通告对象
     */
    fun findBulletin(iuid: String, function: (JSONObject) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) {
                ArticleRepository.findBulletin(iuid)
            }
            if (response != null) {
                // Unlike findNewsIuid, this is passed on as an untyped JSONObject.
                val bulletin = JSON.parseObject(response.data)
                function.invoke(bulletin)
            }
        }
    }
}
