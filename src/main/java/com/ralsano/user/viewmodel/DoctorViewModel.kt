/*
 * Wraps each DoctorRepository request in a coroutine started by BaseViewModel's launch and runs
 * the request on the IO dispatcher. Once the request returns, fastjson turns the bean's data
 * string into a list, an object or a typed model outside the IO block, and the result goes to the
 * caller's callback. Every method follows the same path: the repository call on IO, then parsing,
 * then the callback. When the repository returns null, the callback is never called, so the caller
 * gets neither a result nor an error. The class keeps no state between requests, so the methods
 * can be called in any order and each one runs on its own.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.Doctor
import com.ralsano.user.model.DoctorData
import com.ralsano.user.model.DoctorIndexInfo
import com.ralsano.user.model.Expert
import com.ralsano.user.repository.DoctorRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The class has no fields of its own. Each public method starts a request and does not wait for
 * it, and the result arrives only through that method's function parameter.
 */
class DoctorViewModel:BaseViewModel() {
    fun findMainDoctor(function: (List<Doctor>)-> Unit){
        launch {
            // withContext moves the repository call onto the IO dispatcher and suspends until the
            // call finishes, so the code below runs back on the coroutine's own context.
            val bean = withContext(IO){
                DoctorRepository.findMainDoctor()
            }
            // A null bean skips the callback entirely, so the caller is not told that the request
            // produced nothing.
            bean?.run {
                // fastjson maps each element of the data array to a Doctor.
                function(JSON.parseArray(this.data, Doctor::class.java))
            }
        }
    }
    fun findMainDoctorIndex(function: (DoctorIndexInfo)-> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.findMainDoctorIndex()
            }
            bean?.run {
                function(JSON.parseObject(this.data, DoctorIndexInfo::class.java))
            }
        }
    }
    fun getDoctorId(askId:String,function: (JSONObject) -> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.getDoctorId(askId)
            }
            bean?.run {
                // The result is passed on untyped, so the caller must read its fields by key.
                function(JSON.parseObject(this.data))
            }
        }
    }
    fun addDoctorEval(askId:String,the_star:Float,the_note:String,anonymous_flag:Int,function: (String)-> Unit){
        launch {
            val bean  = withContext(IO){
               DoctorRepository.addDoctorEval(askId,the_star,the_note,anonymous_flag)
            }
            bean?.run {
                // A missing message becomes an empty string, so once a bean exists the callback
                // always receives a non-null String.
                function(this.msg ?: "")
            }
        }
    }
    fun getDoctor(iuid:String,function: (JSONObject) -> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.getDoctor(iuid)
            }
            bean?.run {
                function(JSON.parseObject(this.data))
            }
        }
    }
    fun getDoctorNew(iuid:String,function: (DoctorData) -> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.getDoctorNew(iuid)
            }
            bean?.run {
                // The request has the same shape as getDoctor, but the result is parsed into the
                // DoctorData model instead of a raw JSONObject.
                function(JSON.parseObject(this.data, DoctorData::class.java))
            }
        }
    }
    fun doctorProduct(id:String,function: (JSONArray,JSONArray) -> Unit){
        launch{
            val bean = withContext(IO){
                DoctorRepository.doctorProduct(id)
            }
            bean?.run {
               // The bean carries two separate JSON array payloads, data and data2. Both are
               // parsed before the callback, so the callback receives them together in that order.
               val data =  JSON.parseArray(this.data)
               val data2 =  JSON.parseArray(this.data2)
                function(data,data2)
            }
        }
    }
    fun findDoctor(id:String,function: (List<Expert>) -> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.findDoctor(id)
            }
            bean?.run {
                function(JSON.parseArray(this.data, Expert::class.java))
            }
        }
    }
    fun findDoctorCondition(condition:String,function: (List<Expert>) -> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.findDoctorCondition(condition)
            }
            bean?.run {
                function(JSON.parseArray(this.data, Expert::class.java))
            }
        }
    }
    fun findDoctorDepartId(departid:String,region:String,sort:Int,chufang:Int,level:String,JIAGEQ:String,function: (List<Expert>) -> Unit){
        launch {
            val bean = withContext(IO){
                // The six filters are passed on by position, in the same order they were received.
                DoctorRepository.findDoctorDepartId(departid,region,sort,chufang,level,JIAGEQ)
            }
            bean?.run {
                function(JSON.parseArray(this.data, Expert::class.java))
            }
        }
    }
    fun registeredAmount(iuid:String,function: (String) -> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.registeredAmount(iuid)
            }
            bean?.run {
                // The data string is passed on unparsed, and a null value becomes an empty string.
                function(this.data ?: "")
            }
        }
    }
    fun mainDoctorAndFav(function: (List<Doctor>) -> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.mainDoctorAndFav()
            }
            bean?.run {
                function(JSON.parseArray(this.data, Doctor::class.java))
            }
        }
    }
    fun findDoctorTime(id: String, name: String, time: String, function: (JSONArray) -> Unit){
        launch {
            val bean = withContext(IO){
                DoctorRepository.findDoctorTime(id, name, time)
            }
            bean?.run {
                // The result is parsed into an untyped JSONArray, and the caller decides the shape
                // of its elements.
                function(JSON.parseArray(this.data))
            }
        }
    }
    fun doctorTimeInfo(id:String,amOrPm: String,date:String,function: (JSONObject)-> Unit){
        launch{
            val bean = withContext(IO){
                DoctorRepository.doctorTimeInfo(id,amOrPm,date)
            }
            bean?.run {
                // The time details come back as a single untyped object.
                val json = JSON.parseObject(this.data)
                function(json)
            }
        }
    }
}
