/*
 * Each method fetches one list from HomeRepository on the IO dispatcher inside a coroutine started
 * by launch, then parses the response's data string with fastjson and passes the result to the
 * caller's callback; calls share no state.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.ralsano.user.model.ExpertTab
import com.ralsano.user.model.HomeItem
import com.ralsano.user.model.HomeItemClass
import com.ralsano.user.model.News
import com.ralsano.user.repository.HomeRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {

    fun findNews(type: String = "0", function: (List<News>) -> Unit) {
        launch {
            // A null repository result skips the callback entirely, so the caller is never
            // notified on that path.
            withContext(Dispatchers.IO) { HomeRepository.findNews(type) }?.let {
                function(JSON.parseArray(it.data, News::class.java))
            }
        }
    }

    fun findDepart(function: (List<ExpertTab>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) { HomeRepository.findDepart() }?.let {
                function(JSON.parseArray(it.data, ExpertTab::class.java))
            }
        }
    }

    /**
     * This makes the same request as findDepart, but it parses data into an untyped JSONArray, so
     * reading the fields is left to the caller.
     */
    fun findDepartNew(function: (JSONArray) -> Unit) {
        launch {
            withContext(Dispatchers.IO) { HomeRepository.findDepart() }?.let {
                function(JSON.parseArray(it.data))
            }
        }
    }

    fun findItemType(type: String = "0", function: (List<HomeItemClass>) -> Unit) {
        launch {
            withContext(Dispatchers.IO) { HomeRepository.findItemType(type) }?.let {
                function(JSON.parseArray(it.data, HomeItemClass::class.java))
            }
        }
    }

    /**
     * page and the_class are forwarded unchanged as strings; by default page "1" and an empty
     * the_class are sent.
     */
    fun findItemData(
        page: String = "1",
        the_class: String = "",
        function: (List<HomeItem>) -> Unit
    ) {
        launch {
            withContext(Dispatchers.IO) { HomeRepository.findItemData(page, the_class) }?.let {
                function(JSON.parseArray(it.data, HomeItem::class.java))
            }
        }
    }
}
