/*
 * Wraps doctor-related HTTP endpoints as suspend functions on a single object with no fields of
 * its own. Each function builds an optional parameter map, starting every chain with
 * ParamsBuilder.clearParams, and passes it with a fixed path to httpRequest. It then unwraps the
 * RequestResult: Success yields its data and Failure yields null. Callers can therefore tell only
 * whether a response arrived, not why a request failed. The only shared piece is ParamsBuilder,
 * used through its type name rather than a fresh instance.
 */
package com.ralsano.user.repository

import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.model.HttpResponse

object DoctorRepository {
    /**
     * Like the other parameterless calls, this passes only the path, so httpRequest falls back to
     * its own default for params.
     */
    suspend fun findMainDoctor(): HttpResponse?{
        return when(val result = httpRequest(url = "/doctors/findMainDoctor")){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }

    suspend fun findMainDoctorIndex(): HttpResponse?{
        return when(val result = httpRequest(url = "/doctors/findMainDoctorIndex")){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }


    suspend fun getDoctorId(askId: String): HttpResponse?{
        // askId is the only parameter, and its key matches the one addDoctorEval uses for the same
        // value.
        val map = ParamsBuilder.clearParams().addParams("askId",askId).build()
        return when(val result = httpRequest(url = "/Doctors/getDocByAskIdApp", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }

    /**
     * toInt truncates the_star toward zero before sending, so a 4.5 rating goes out as 4 and 0.9
     * as 0; anonymous_flag is passed through unchanged.
     */
    suspend fun addDoctorEval(askId: String,the_star:Float,the_note:String,anonymous_flag:Int): HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("askId",askId).addParams("the_star",the_star.toInt()).addParams("the_note",the_note).addParams("anonymous_flag",anonymous_flag).build()
        return when(val result = httpRequest(url = "/Doctors/addDoctorEval", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }

    /**
     * Sends the id under the key IUID, while getDoctorNew below sends the same kind of argument
     * under doctorid to a different path.
     */
    suspend fun getDoctor(iuid: String): HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("IUID",iuid).build()
        return when(val result = httpRequest(url = "/Doctors/getDoctorApp", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }

    suspend fun getDoctorNew(iuid: String): HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("doctorid",iuid).build()
        return when(val result = httpRequest(url = "/api/v1/Doctor/getDoctorAskInfo", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }



    suspend fun doctorProduct(id:String):HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("doctorid",id).build()
        return when(val result = httpRequest(url = "/Doctors/getDoctorProduct", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }


    /**
     * Uses the same path as findDoctorDepartId, but always sends departid, even when it is empty,
     * and no other filter.
     */
    suspend fun findDoctor(id:String):HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("departid",id).build()
        return when(val result = httpRequest(url = "/Doctors/findDoctorBydepartidApp", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }


    suspend fun findDoctorCondition(condition:String):HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("condition",condition).build()
        return when(val result = httpRequest(url = "/Doctors/findDoctorConditionApp", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }

    /**
     * Example: departid "12", region "", sort 1, chufang 2, level "" and jiageq "" produce only
     * departid=12 and chufang=2. A non-empty level goes out as the_level and jiageq as JIAGEQ.
     */
    suspend fun findDoctorDepartId(departid:String,region:String,sort:Int,chufang:Int,level:String,jiageq:String):HttpResponse?{
        // Only filters that differ from their defaults are sent
        val paramsBuilder = ParamsBuilder.clearParams()
        // The results of addParams are discarded in these branches, so they depend on
        // paramsBuilder keeping the pairs it is given.
        if (departid.length>0){
            paramsBuilder.addParams("departid",departid)
        }
        if (region.length>0){
            paramsBuilder.addParams("region",region)
        }
        if (sort!=1){
            paramsBuilder.addParams("sort",sort)
        }
        if (chufang!=0){
            paramsBuilder.addParams("chufang",chufang)
        }
        if (level.length>0){
            paramsBuilder.addParams("the_level",level)
        }
        if (jiageq.length>0){
            paramsBuilder.addParams("JIAGEQ",jiageq)
        }
        val map = paramsBuilder.build()
        return when(val result = httpRequest(url = "/Doctors/findDoctorBydepartidApp", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }



    suspend fun registeredAmount(iuid:String):HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("IUID",iuid).build()
        return when(val result = httpRequest(url = "/Doctors/getRegisteredAmountApp", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }

    suspend fun mainDoctorAndFav(): HttpResponse?{
        return when(val result = httpRequest(url = "/doctors/findMainDoctorAndFav")){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }


    /**
     * Sends the three arguments under the keys xm_id, xm_name and time.
     */
    suspend fun findDoctorTime(id:String,name:String,time:String):HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("xm_id",id).addParams("xm_name",name).addParams("time",time).build()
        return when(val result = httpRequest(url = "/Doctors/findDoctorTime", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }

    /**
     * amOrPm and date are sent as given, with no check of their format here.
     */
    suspend fun doctorTimeInfo(iuid:String,amOrPm:String,date:String):HttpResponse?{
        val map = ParamsBuilder.clearParams().addParams("doctor_id",iuid).addParams("am_pm",amOrPm).addParams("date",date).build()
        return when(val result = httpRequest(url = "/Doctors/findDoctorTimeInfo", params = map)){
            is RequestResult.Success->result.data
            is RequestResult.Failure->null
        }
    }
}
