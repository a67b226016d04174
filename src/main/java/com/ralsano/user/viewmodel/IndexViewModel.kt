/*
 * Wraps each call to IndexRepository for the user screens: the call runs inside a coroutine
 * started by launch, the blocking repository request moves onto Dispatchers.IO, and the reply's
 * data text is parsed with fastjson before being passed to the caller's callback. Every method
 * follows the same pattern: when the repository returns null, the callback is skipped, except in
 * projectClass, which passes an empty list instead. No state is kept between calls, so the methods
 * can be called in any order.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.HospitalBean
import com.ralsano.user.model.HospitalDetailsBean
import com.ralsano.user.model.NotesDoctor
import com.ralsano.user.model.NotesHospial
import com.ralsano.user.model.Project
import com.ralsano.user.model.ProjectClass
import com.ralsano.user.repository.IndexRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IndexViewModel : BaseViewModel() {


    //获取验证码
    fun getCode(username: String, function: () -> Unit) {
        launch {
            // withContext suspends this coroutine until the repository call finishes on the IO
            // dispatcher, so the callback below runs only after the reply has arrived.
            val response = withContext(Dispatchers.IO) { IndexRepository.getCode(username) }
            // A null reply skips the callback entirely, so a caller waiting on it receives no call
            // at all.
            if (response != null) {
                // The reply's content is not read here; the callback only signals that a non-null
                // reply came back.
                function()
            }
        }
    }

    //注册登录
    fun loginRegister(username: String, code: String, unionId: String?, function: (jsonobj: JSONObject) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.loginRegister(username, code, unionId) }
            if (response != null) {
                // The data text is parsed into a JSONObject, and the caller reads whatever fields
                // it needs from it.
                val data = JSON.parseObject(response.data)
                function(data)
            }
        }
    }

    //项目列表
    fun projectClass(index: String, function: (MutableList<ProjectClass>) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.projectClass(index) }
            if (response != null) {
                val data = response.data
                // fastjson maps each element of the JSON array onto a ProjectClass, so an array of
                // three objects becomes a list of three items.
                val listServer: MutableList<ProjectClass> = JSON.parseArray(data, ProjectClass::class.java)
                function(listServer)
            } else {
                // Unlike the other methods, a null reply still triggers the callback here, with an
                // empty list, so the caller always gets exactly one callback.
                function(mutableListOf())
            }
        }
    }

    //医院列表
    fun hosptialAll(function: (MutableList<NotesHospial>) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.hosptialAll() }
            if (response != null) {
                val data = response.data
                val listServer: MutableList<NotesHospial> = JSON.parseArray(data, NotesHospial::class.java)
                function(listServer)
            }
        }
    }

    //专家列表
    fun doctorAll(function: (MutableList<NotesDoctor>) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.doctorAll() }
            if (response != null) {
                val data = response.data
                val listServer: MutableList<NotesDoctor> = JSON.parseArray(data, NotesDoctor::class.java)
                function(listServer)
            }
        }
    }

    //项目第一层
    fun findProject1(_success: (MutableList<Project>) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.findProject1() }
            if (response != null) {
                val data = response.data
                val listServer: MutableList<Project> = JSON.parseArray(data, Project::class.java)
                _success(listServer)
            }
        }
    }

    //项目第二层
    fun findProject2(id: String, function: (JSONArray) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.findProject2(id) }
            if (response != null) {
                val data = response.data
                // The second level is returned as an untyped JSONArray rather than being mapped to
                // a model class, so the caller reads its fields by key.
                function(JSON.parseArray(data))
            }
        }
    }

    //热门医院
    fun getHospitalByHot( function: (MutableList<HospitalBean>) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.getHospitalByHot()}
            if (response != null) {
                val data = response.data
                val listServer: MutableList<HospitalBean> = JSON.parseArray(data, HospitalBean::class.java)
                function(listServer)
            }
        }
    }

    //通过ID 查询医院详情
    fun getHospitalByIUID(IUID:String, function: (hospitalDetails: HospitalDetailsBean) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.getHospitalByIUID(IUID)}
            if (response != null) {
                val data = response.data
                // Here data holds a single JSON object, so parseObject produces one
                // HospitalDetailsBean rather than a list.
                val hospitalDetails: HospitalDetailsBean = JSON.parseObject(data, HospitalDetailsBean::class.java)
                function(hospitalDetails)
            }
        }
    }

    //APP首页自动更新接口
    fun getVersion(deviceid:String,model:String, function: (response: JSONObject) -> Unit) {
        launch {
            val response = withContext(Dispatchers.IO) { IndexRepository.getVersion(deviceid,model) }
            if (response != null) {
                // The version reply is passed on as a raw JSONObject, so deciding whether to
                // update depends on fields the caller reads.
                function(JSON.parseObject(response.data))
            }
        }
    }

}
