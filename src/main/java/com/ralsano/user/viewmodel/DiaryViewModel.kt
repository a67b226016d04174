/*
 * Each call runs one repository request on the IO dispatcher inside a coroutine started by launch,
 * then parses the response's data string with fastjson and passes the result to the caller's
 * function. When the repository returns null, the function is not called.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.Diary
import com.ralsano.user.repository.TalkRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiaryViewModel : BaseViewModel() {

    //日记列表 (type: 0 最新, 1 最热, 其他为项目大类 id)
    fun findDiary(type: Int, function: (List<Diary>) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { TalkRepository.findDiary(type) }
            // A null parse result becomes an empty list, so the function always gets a list.
            response?.let { function(JSON.parseArray(it.data, Diary::class.java) ?: emptyList()) }
        }
    }

    //某人某个日记本：result, before, after
    fun DiaryIndexByUser(userid: String, clas: String, function: (JSONObject) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { TalkRepository.diaryIndexByUser(userid, clas) }
            // The raw JSONObject is passed on, so callers read its fields by key.
            response?.let { function(JSON.parseObject(it.data)) }
        }
    }

    //日记本的术前/术后图片
    fun DiaryIndexIMGByUser(IUID: String, clas: String, isBefore: String, function: (JSONArray) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { TalkRepository.diaryIndexImgByUser(IUID, clas, isBefore) }
            // A null parse result becomes an empty JSONArray.
            response?.let { function(JSON.parseArray(it.data) ?: JSONArray()) }
        }
    }

    //日记详情
    fun DiaryByIUID(iuid: String, function: (JSONObject) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { TalkRepository.diaryByIuid(iuid) }
            response?.let { function(JSON.parseObject(it.data)) }
        }
    }

    //修改日记
    fun updateDiary(param: String, imgs: String, function: (String?) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { TalkRepository.updateDiary(param, imgs) }
            // Passes the raw data string, which may be null.
            response?.let { function(it.data) }
        }
    }
}
