/*
 * Wraps the app's account, login, address, patient, banner and profile endpoints as suspend
 * functions. Each function builds its arguments and calls httpRequest. It then collapses the
 * RequestResult into the response data on Success and into null on Failure, so callers see every
 * failure as the same null. Form arguments go through a ParamsBuilder chain that starts with
 * clearParams() and ends with build(). The login call instead sends a raw JSON body, and the
 * avatar path of updateUser sends a multipart file.
 */
package com.ralsano.user.repository

import com.alibaba.fastjson.JSON
import com.ralsano.user.http.RequestResult
import com.ralsano.user.http.httpRequest
import com.ralsano.user.http.retrofit.ParamsBuilder
import com.ralsano.user.http.util.UploadFileUtil
import com.ralsano.user.model.HttpResponse
import com.ralsano.user.model.Patient
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A stateless singleton: it holds no fields, and every function is suspend, so each must be called
 * from a coroutine.
 */
object MineRepository {
    /**
     * Sends no parameters and overrides the default contentType with 1, which it shares only with
     * getShopBanner.
     */
    suspend fun getPublicKey(): HttpResponse? = when(val result = httpRequest(
        url = "/Mine/getpublickey",
        contentType = 1)){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * The caller must pass content already serialized as JSON, because it is sent verbatim as a
     * UTF-8 JSON request body rather than as form parameters. isAlwaysReturn is forwarded to
     * httpRequest unchanged.
     */
    suspend fun login(content:String, isAlwaysReturn:Boolean): HttpResponse? = when(val result = httpRequest(
        url = "api/v1/Account/Login",
        contentType = 5,
        isAlwaysReturn = isAlwaysReturn,
        requestBody = content.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()))){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * All six arguments are sent under their own names, with ints kept as ints. doc_or_user is
     * fixed at 0 and is not exposed to callers.
     */
    suspend fun loginCodeAndPwd(username:String,password:String,sms_code:String,type:Int,temp:Int,sms:Int): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("username", username)
            .addParams("password", password)
            .addParams("sms_code", sms_code)
            .addParams("type", type)
            .addParams("temp", temp)
            .addParams("sms", sms)
            .addParams("doc_or_user", 0)
            .build(),
        url = "/mine/LoginActionH5")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * doctor_flag is always sent as 0.
     */
    suspend fun getLoginClass(): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("doctor_flag", 0)
            .build(),
        url = "/index/getLoginClass")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * The phone argument travels under the key userName, not phone.
     */
    suspend fun checksLoginRegister(phone:String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("userName", phone)
            .build(),
        url = "/index/checks_LoginRegister")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * temp is fixed at 1, while loginCodeAndPwd lets the caller choose it.
     */
    suspend fun RegisterUser(phone:String,sms_code:String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("phone", phone)
            .addParams("sms_code", sms_code)
            .addParams("temp", 1 )
            .build(),
        url = "/mine/RegisterUser")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }
    /**
     * Hits the same URL as getAllBannerMall but without a the_type parameter.
     */
    suspend fun getAllBanner(): HttpResponse? = when (val result = httpRequest(
        url = "/Mine/getAllBanner")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * Differs from getAllBanner only by sending the_type, so the two can be told apart by that
     * argument alone.
     */
    suspend fun getAllBannerMall(the_type:String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("the_type",the_type)
            .build(),
        url = "/Mine/getAllBanner")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    suspend fun getShopBanner(): HttpResponse? = when (val result = httpRequest(
        url = "/mine/getShopBanner",
        contentType = 1)){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    suspend fun getBulletin(): HttpResponse? = when (val result = httpRequest(
        url = "/Mine/getBulletin")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * Sends no parameters, unlike userAddressIuid, which targets one address by iuid.
     */
    suspend fun userAddress(): HttpResponse? = when (val result = httpRequest(
        url = "/Mine/getUserAddByUserIdApp")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    suspend fun userAddressIuid(iuid: String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("iuid",iuid)
            .build(),
        url = "/Mine/getUserAddByIuidApp")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * The iuid argument is sent under the key drug_id.
     */
    suspend fun getDrugAddress(iuid: String, type:String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("drug_id",iuid)
            .build(),
        url = "/Mine/getDrugAddress")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * The key is the upper-case IUID, unlike the lower-case iuid used by the other address calls,
     * so renaming it changes what is sent.
     */
    suspend fun getAddress(iuid: String, type:String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("IUID",iuid)
            .addParams("type",type)
            .build(),
        url = "/Mine/getAddress")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * Every key carries the address. prefix, so each argument is sent as a field of an address
     * object rather than as a top-level parameter.
     */
    suspend fun updateDrugAddress(order_id:String, man_name:String, man_phone:String, province:String, city:String, zone:String, address:String,type:String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("address.order_id",order_id)
            .addParams("address.man_name",man_name)
            .addParams("address.man_phone",man_phone)
            .addParams("address.province",province)
            .addParams("address.city",city)
            .addParams("address.zone",zone)
            .addParams("address.address",address)
            .addParams("address.type",type)
            .build(),
        url = "/Mine/updateDrugAddress")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * Chooses between two request shapes. A null or empty iuid sends type 0 and no iuid. Anything
     * else sends the iuid with type 1. For example, iuid "" gives type=0, while iuid "a1" gives
     * iuid=a1 and type=1. defaultFlag is sent as 1 when checked is true and 0 otherwise.
     */
    suspend fun addAddress(iuid:String?, name: String, mobile: String, region: String, detail: String, checked:Boolean): HttpResponse? {
        // The builder is held without calling build() so the branch below can still append type
        // and iuid.
        val addAddressRequest = ParamsBuilder.clearParams()
            .addParams("name",name)
            .addParams("phone",mobile)
            .addParams("cityPicker",region)
            .addParams("theAdd",detail)
            .addParams("defaultFlag",if (checked) 1 else 0)
        // isNullOrEmpty carries a contract, so in the false branch iuid is smart-cast to a
        // non-null String and can be passed to addParams.
        when(iuid.isNullOrEmpty()){
            true ->  addAddressRequest.addParams("type", 0)
            false -> addAddressRequest.addParams("iuid", iuid).addParams("type", 1)
        }
        // build() runs only after the branch, so the optional keys are included in the request.
        return when (val result = httpRequest(params = addAddressRequest.build(),url = "/Mine/addUserAddress")){
            is RequestResult.Success -> result.data
            is RequestResult.Failure -> null
        }
    }

    /**
     * Sends the address iuid as the only parameter.
     */
    suspend fun deteleAddress(iuid: String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("iuid",iuid)
            .build(),
        url = "/Mine/deteleUserAddress")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    suspend fun myPatient(): HttpResponse? = when (val result = httpRequest(
        url = "/Mine/getMyPatientApp")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * Fetches one patient by iuid, while myPatient lists them all.
     */
    suspend fun getPatient(iuid: String): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("iuid",iuid)
            .build(),
        url = "/Mine/getPatientApp")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * type is sent as the string "0" when patient.iUID is empty and "1" otherwise. The whole
     * Patient is serialized with fastjson into a single patient parameter, so its property names
     * decide the JSON keys.
     */
    suspend fun addPatient(patient: Patient): HttpResponse? = when (val result = httpRequest(params = ParamsBuilder.clearParams()
        .addParams("type",if (patient.iUID.isEmpty()) "0" else "1")
        .addParams("patient",JSON.toJSONString(patient))
        .build(),
        url = "/Mine/addPatient")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    suspend fun findUserinfo(): HttpResponse? = when (val result = httpRequest(
        url = "/Mine/findUserInfoByIUID")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * type is fixed at 0, and both passwords are sent as given.
     */
    suspend fun updatePw(oldPw: String, newPw: String): HttpResponse? = when  (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("type", 0)
            .addParams("old_password", oldPw)
            .addParams("new_password", newPw)
            .build(),
        url = "/Mine/updateUserInfoPassword")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * loadingMessage is passed only here and in updateUser's upload branch.
     */
    suspend fun addNote(content:String,mobile:String): HttpResponse? = when (val result = httpRequest(
        params=  ParamsBuilder.clearParams()
        .addParams("note",content)
        .addParams("phone",mobile)
        .build(),
        loadingMessage = "提交中...",
        url = "/Mine/addServiceNote")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * doc_flag is always 0.
     */
    suspend fun newsType(): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("doc_flag", 0)
            .build(),
        url = "/mine/getNewsTypeByDocflagApp")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * The Int type argument is sent under the key codeType.
     */
    suspend fun checks(userName: String, type:Int): HttpResponse? = when (val result = httpRequest(
        params = ParamsBuilder.clearParams()
            .addParams("codeType",type)
            .addParams("userName",userName)
            .build(),
        url = "/Mine/checks")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * pwd is sent both as pwd and as pwds, so the two fields always carry the same value.
     */
    suspend fun retrievePws(
        userName: String,
        pwd: String,
        code: String
    ): HttpResponse? = when (val result = httpRequest(params = ParamsBuilder.clearParams()
        .addParams("userName",userName)
        .addParams("pwd", pwd)
        .addParams("pwds", pwd)
        .addParams("smsCode",code)
        .build(),
        url = "/Mine/AppRetrievePws1")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * H5ORDOC is always sent as 0.
     */
    suspend fun userOut(): HttpResponse? = when (val result = httpRequest(params = ParamsBuilder.clearParams()
        .addParams("H5ORDOC", 0)
        .build(),
        url = "/Mine/useroutApp")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    // With a non-empty param the user info is updated as form data, otherwise the file at path is uploaded
    suspend fun updateUser(param: String,path:String): HttpResponse? = when (val result = if (param.isNotEmpty()){
        // In this branch the path argument is ignored, and the param string becomes the single
        // form field named param.
        val httpParams = ParamsBuilder.clearParams().addParams("param", param).build()
        httpRequest(
            params = httpParams,
            url = "/Mine/updateUserInfo"
        )
    } else {
        // This branch is taken only when param is empty. The path is wrapped in a File and turned
        // into a multipart body, so path must name the image to upload.
        val multipartFile = UploadFileUtil.fileToMultipartBody(File(path))
        // Uses contentType 3 and a loading message, where the form branch keeps the defaults.
        httpRequest(
            multipartFile = multipartFile,
            loadingMessage = "图片上传中...",
            contentType = 3,
            url = "/Mine/updateUserInfo")
    }){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }

    /**
     * Sends no parameters and uses a different URL from userAddressIuid.
     */
    suspend fun getUserAddressByIuid(): HttpResponse? = when (val result = httpRequest(url = "/Mine/getUserAddressByIuid")){
        is RequestResult.Success -> result.data
        is RequestResult.Failure -> null
    }
}
