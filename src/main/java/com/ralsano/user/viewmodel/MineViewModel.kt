/*
 * Runs the app's account, login, address, patient, banner, notice and password requests and hands
 * each result to a caller-supplied lambda. Each public function starts a coroutine with launch, so
 * MineViewModel acts as the CoroutineScope that BaseViewModel provides. Most of them delegate to a
 * private suspend block. The block uses withContext(Dispatchers.IO) to run the matching
 * MineRepository call off the launching thread, then resumes on the launching context, parses the
 * response data with fastjson and invokes the lambda. No state is shared between calls, so
 * callbacks from overlapping requests can arrive in any order, and a null response normally
 * produces no callback at all.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.Address
import com.ralsano.user.model.Asker
import com.ralsano.user.model.Banner
import com.ralsano.user.model.LoginData
import com.ralsano.user.model.NewsType
import com.ralsano.user.model.Notice
import com.ralsano.user.model.Patient
import com.ralsano.user.model.ShopBanner
import com.ralsano.user.repository.MineRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields; every request carries its own arguments and callback, so calls need no
 * particular order.
 */
class MineViewModel:BaseViewModel() {
    /**
     * 获取公钥
     * @param function 终止代码块
     */
    fun getPublicKey(function: (String) -> Unit) {
        // The callback gets the response data, or "" when data is null; it is skipped entirely if
        // the repository returns null.
        launch {
            getPublicKeyBlock(function)
        }
    }

    /**
     * 登录接口
     * @param content 登录内容
     * @param isAlwaysReturn 是否永远返回接口
     * @param function 终止代码块
     */
    fun login(content: String,isAlwaysReturn:Boolean, function: (String,Int,String) -> Unit) {
        // isAlwaysReturn is only forwarded to MineRepository.login; the callback receives data,
        // code and msg, with null strings replaced by "".
        launch {
            loginBlock(content,isAlwaysReturn,function )
        }
    }

    /**
     * The six values go to the repository in the same order they arrive; nothing is checked or
     * combined here, so callers must pass them in this order.
     */
    fun loginCodeAndPwd(mobile: String,pwd:String,sms_code:String,type:Int,temp:Int,sms:Int, function:(String,Int,String) -> Unit) {
        launch {
            loginCodeAndPwdBlock(mobile,pwd,sms_code,type,temp,sms,function)
        }
    }

    /**
     * Same callback shape as login: data, code and msg, each null string turned into "".
     */
    fun getLoginClass( function:(String,Int,String) -> Unit) {
        launch {
            getLoginClassBlock(function)
        }
    }

    /**
     * Only the response code and msg reach the caller; any data in the response is dropped.
     */
    fun checksLoginRegister(phone: String, function: (Int, String) -> Unit) {
        launch {
            checksLoginRegisterBlock(phone,function)
        }
    }

    /**
     * Unlike most functions here, this does the repository call and parsing inline rather than
     * through a private block.
     */
    fun RegisterUser(phone: String, sms_code: String, function: (LoginData) -> Unit) {
        launch {
            val httpResponse = withContext(Dispatchers.IO) {
                MineRepository.RegisterUser(phone, sms_code)
            }
            httpResponse?.let {
                // fastjson maps the JSON text in data onto LoginData fields by name, and the
                // callback receives that object.
                val user_info = JSON.parseObject(it.data, LoginData::class.java)
                function(user_info)
            }
        }
    }

    /**
     * 轮播图
     */
    fun getAllBanner(function: (MutableList<Banner>) -> Unit) {
        launch {
            getAllBannerBlock(function)
        }
    }
    /**
     * the_type is passed straight to the repository; the result is parsed into Banner, the same
     * type getAllBanner uses.
     */
    fun getAllBannerMall(the_type:String,function: (MutableList<Banner>) -> Unit) {
        launch {
            getAllBannerMallBlock(the_type,function)
        }
    }

    /**
     *  跳转商城轮播图
     */
    fun getShopBanner(function: (shopBanner: ShopBanner) -> Unit) {
        // The response data is parsed as one ShopBanner object rather than a list.
        launch {
            getShopBannerBlock(function)
        }
    }

    /**
     * 公告
     */
    fun getBulletin(function: (MutableList<Notice>) -> Unit) {
        launch {
            getBulletinBlock(function)
        }
    }
    fun userAddress(function: (MutableList<Address>) -> Unit) {
        launch {
            userAddressBlock(function)
        }
    }

    /**
     *   收获地址详情
     */
    fun userAddressIuid(iuid: String, function: (Address) -> Unit) {
        // Parses a single Address object from the response data, not an array like userAddress.
        launch {
            userAddressIuidBlock(iuid,function)
        }
    }

    /**
     *   添加收获地址
     */
    fun addAddress(
        iuid: String?,
        name: String,
        mobile: String,
        region: String,
        detail: String,
        checked: Boolean,
        function: (String,String) -> Unit
    ) {
        // Runs inline like RegisterUser; the nullable iuid and the checked flag are passed through
        // unchanged to the repository.
        launch {
            val httpResponse = withContext(Dispatchers.IO) {
                MineRepository.addAddress(
                    iuid,
                    name,
                    mobile,
                    region,
                    detail,
                    checked
                )
            }
            // A null response skips the callback entirely. Otherwise data and msg are passed
            // through (a null one as ""), and the caller decides what they mean.
            httpResponse?.let {
                function(httpResponse.data ?: "",httpResponse.msg ?: "")
            }
        }
    }

    /**
     *  投药，处方地址
     */
    fun getDrugAddress(iuid:String,type:String,function: ( Address) -> Unit) {
        launch {
            // The wrapper lambda only forwards the parsed Address, so it behaves the same as
            // passing function directly.
            getDrugAddressBlock(iuid,type) {
                function(it)
            }
        }
    }
/**
 * Same shape as getDrugAddress, but it calls MineRepository.getAddress.
 */
fun getAddress(iuid:String,type: String,function: (Address) -> Unit) {
launch {
    getAddressBlock(iuid,type, function)
    }
}
    /**
     * 更新配送地址
     */
    fun updateDrugAddress(order_id:String, man_name:String,man_phone:String, province:String, city:String, zone:String,address:String,type: String,function: (Int) -> Unit) {
        launch {
            // All seven address fields and the type are forwarded in order; the callback receives
            // only the numeric response code.
            updateDrugAddressBlock(order_id, man_name, man_phone, province, city, zone, address, type, function)
        }
    }

    /**
     * 删除地址
     */
    fun deteleAddress(iuid: String, function: () -> Unit) {
        launch {

            // The no-argument callback only signals that a non-null result came back; it does not
            // report whether the deletion succeeded.
            deteleAddressBlock(iuid) {
              function()
            }
        }
    }

    fun myPatient(function: (MutableList<Asker>) -> Unit) {
        launch {
            myPatientBlock(function)
        }
    }

    /**
     *  获取个人信息
     */
    fun getPatient(iuid:String,function: (JSONObject) -> Unit) {
        // The caller receives an untyped JSONObject and must read fields by key.
        launch {
            getPatientBlock(iuid,function)
        }
    }

    fun addPatient(
        patient: Patient,function: (String,String) -> Unit){
        launch {
            addPatientBlock(patient,function)
        }
    }

    /**
     *   用户信息接口
     */
    fun findUserinfo(function: (JSONObject) -> Unit) {
        launch {
           findUserinfoBlock(function)
        }
    }

    /**
     *   修改密码
     */
    fun updatePw(oldPw:String,newPw:String,function: (String) -> Unit){
        launch {
            updatePwBlock(oldPw, newPw,function)
        }
    }

    fun addNote(content:String,mobile:String, function:(String) -> Unit) {
        launch {
           addNoteBlock(content, mobile, function)
        }
    }

    fun newsType(_success: (MutableList<NewsType>) -> Unit) {
        launch {
            newsTypeBlock(_success)
        }
    }

    /**
     *  短信验证接口
     */
    fun checks(mobile: String,type:Int, function: (String) -> Unit) {
        launch {
        checksBlock(mobile, type, function)
        }
    }

    /**
     *  找回密码
     */
    fun retrievePws(mobile:String,pwd:String,code:String, function: (String) -> Unit) {
        launch {
            retrievePwsBlock(mobile, pwd, code, function)
        }
    }

    /**
     * 退出登录
     */
    fun userOut(function: (String?) -> Unit) {
        launch {
            userOutBlock(function)
        }
    }

    /**
     * 更新用户信息
     */
    fun updateUser(param: String, path: String,function: (String) -> Unit) {
        launch {
            updateUserBlock(param,path,function)
        }
    }

    /**
     * 配送地址
     */
    fun getUserAddressByIuid(function:(Address?) -> Unit){
        launch {
           getUserAddressByIuidBlock(function)
        }
    }

    /**
     * The withContext block suspends this coroutine while the network call runs on the IO pool.
     * Execution resumes on the launching context, so the callback runs there too.
     */
    private suspend fun getPublicKeyBlock(function: (String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.getPublicKey()
        }
        httpResponse?.let {
            function(it.data ?: "")
        }
    }

    private suspend fun loginBlock(content: String, isAlwaysReturn: Boolean, function: (String, Int, String) -> Unit) {
        val response = withContext(Dispatchers.IO) {
            MineRepository.login(content, isAlwaysReturn)
        }
        // Inside apply, data, code and msg refer to the response's own fields.
        response?.apply {
            function.invoke(data ?: "", code, msg ?: "")
        }

    }

    private suspend fun loginCodeAndPwdBlock(
        mobile: String,
        pwd: String,
        sms_code: String,
        type: Int,
        temp: Int,
        sms: Int,
        function: (String, Int, String) -> Unit
    ) {
        // Same flow as loginBlock, but it calls the repository's code-and-password login.
        val response = withContext(Dispatchers.IO) {
            MineRepository.loginCodeAndPwd(mobile,pwd,sms_code,type,temp,sms)
        }
        response?.apply {
            function.invoke(data ?: "", code, msg ?: "")
        }

    }

    private suspend fun getLoginClassBlock(function: (String, Int, String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.getLoginClass()
        }
        httpResponse?.let {
            function(it.data ?: "", it.code, it.msg ?: "")
        }
    }

    private suspend fun checksLoginRegisterBlock(phone: String, function: (Int, String) -> Unit) {
        val result = withContext(Dispatchers.IO) {
            MineRepository.checksLoginRegister(phone)
        }
        // An explicit null check with the same effect as the ?.let used elsewhere: no response, no
        // callback.
        if (result != null) {
            function(result.code, result.msg ?: "")
        }
    }

    private suspend fun getAllBannerBlock(function: (MutableList<Banner>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.getAllBanner()
        }
        httpResponse?.let {
            // parseArray turns the data text into a list of Banner objects; for example, data
            // "[{},{}]" gives a two-element list.
            function(JSON.parseArray(it.data, Banner::class.java))
        }
    }

    private suspend fun getAllBannerMallBlock(the_type: String, function: (MutableList<Banner>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.getAllBannerMall(the_type)
        }
        httpResponse?.let {
            // Same parsing as getAllBannerBlock, so both banner endpoints must return the same
            // array shape.
            function(JSON.parseArray(it.data, Banner::class.java))
        }
    }

    private suspend fun getShopBannerBlock(function: (ShopBanner) -> Unit) {
        val response = withContext(Dispatchers.IO) {
            MineRepository.getShopBanner()
        }
        response?.apply {
            // parseObject maps the JSON fields of data onto ShopBanner by name.
            val shopBanner = JSON.parseObject(data, ShopBanner::class.java)
            function.invoke(shopBanner)
        }
    }

    private suspend fun getBulletinBlock(function: (MutableList<Notice>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.getBulletin()
        }
        httpResponse?.let {
            function(JSON.parseArray(it.data, Notice::class.java))
        }
    }

    private suspend fun userAddressBlock(function: (MutableList<Address>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.userAddress()
        }
        httpResponse?.let {
            // The whole address list comes back in a single response and is parsed in one pass.
            function(JSON.parseArray(it.data, Address::class.java))
        }
    }

    private suspend fun userAddressIuidBlock(iuid: String, function: (Address) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.userAddressIuid(iuid)
        }
        httpResponse?.let {
            function(JSON.parseObject(it.data, Address::class.java))
        }
    }

    private suspend fun getDrugAddressBlock(iuid: String, type: String, function: (Address) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.getDrugAddress(iuid, type)
        }
        httpResponse?.let {
            // Same parsing as userAddressIuidBlock; only the repository endpoint and its type
            // argument differ.
            function(JSON.parseObject(it.data, Address::class.java))
        }
    }

    private suspend fun getAddressBlock(iuid: String, type: String, function: (Address) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.getAddress(iuid, type)
        }
        httpResponse?.let {
            function(JSON.parseObject(it.data, Address::class.java))
        }
    }

    private suspend fun updateDrugAddressBlock(order_id: String, man_name: String, man_phone: String, province: String, city: String, zone: String, address: String, type: String, function: (Int) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.updateDrugAddress(order_id, man_name, man_phone, province, city, zone, address, type)
        }
        httpResponse?.let {
            // Only the code is surfaced, so the caller decides which values mean success.
            function(it.code)
        }
    }

    private suspend fun deteleAddressBlock(iuid: String, function: () -> Unit) {
        val result = withContext(Dispatchers.IO) {
            MineRepository.deteleAddress(iuid)
        }
        // The result's contents are never inspected; any non-null result triggers the callback.
        if (result != null) {
            function()
        }
    }

    private suspend fun myPatientBlock(function: (MutableList<Asker>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.myPatient()
        }
        httpResponse?.let {
            // The list elements are parsed as Asker, not Patient, even though addPatient sends a
            // Patient.
            function(JSON.parseArray(it.data, Asker::class.java))
        }
    }

    private suspend fun getPatientBlock(iuid: String, function: (JSONObject) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.getPatient(iuid)
        }
        httpResponse?.let {
            // parseObject without a target class yields a fastjson JSONObject holding the raw
            // fields of data.
            function(JSON.parseObject(it.data))
        }
    }

    private suspend fun addPatientBlock(patient: Patient, function: (String, String) -> Unit) {
        val result = withContext(Dispatchers.IO) {
            MineRepository.addPatient(patient)
        }
        // No callback on a null result; a null data or msg is passed on as "".
        if (result != null) {
            function(result.data ?: "", result.msg ?: "")
        }
    }

    private suspend fun findUserinfoBlock(function: (JSONObject) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.findUserinfo()
        }
        httpResponse?.let {
            // Like getPatientBlock, the user info comes back as an untyped JSONObject.
            function(JSON.parseObject(it.data))
        }
    }

    private suspend fun updatePwBlock(oldPw: String, newPw: String, function: (String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.updatePw(oldPw, newPw)
        }
        httpResponse?.let {
            // The caller gets only msg, with no code, so it cannot tell success from failure
            // except through the message text.
            function(it.msg ?: "")
        }
    }

    private suspend fun addNoteBlock(content: String, mobile: String, function: (String) -> Unit) {
        val result = withContext(Dispatchers.IO) {
            MineRepository.addNote(content, mobile)
        }
        if (result != null) {
            // Only the server message is passed on; a null msg becomes "".
            function(result.msg ?: "")
        }
    }

    private suspend fun newsTypeBlock(function: (MutableList<NewsType>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.newsType()
        }
        httpResponse?.let {
            // Each element of the data array becomes a NewsType; the list goes to the _success
            // callback of newsType.
            function(JSON.parseArray(it.data, NewsType::class.java))
        }
    }

    private suspend fun checksBlock(mobile: String, type: Int, function: (String) -> Unit) {
        val result = withContext(Dispatchers.IO) {
            MineRepository.checks(mobile, type)
        }
        if (result != null) {
            // The type argument is forwarded unchanged, and only msg is reported back.
            function(result.msg ?: "")
        }
    }

    private suspend fun retrievePwsBlock(mobile: String, pwd: String, code: String, function: (String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.retrievePws(mobile, pwd, code)
        }
        httpResponse?.let {
            // Reports just msg, like updatePwBlock.
            function(it.msg ?: "")
        }
    }

    private suspend fun userOutBlock(function: (String?) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.userOut()
        }
        httpResponse?.let {
            // Unlike the other blocks, msg is passed as-is and may be null, which is why the
            // callback takes a String?.
            function(it.msg)
        }
    }

    private suspend fun updateUserBlock(param: String, path: String, function: (String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            MineRepository.updateUser(param, path)
        }
        httpResponse?.let {
            // param and path are forwarded in that order, and the callback gets msg or "".
            function(it.msg ?: "")
        }
    }

    private suspend fun getUserAddressByIuidBlock(function: (Address?) -> Unit) {
        val response = withContext(Dispatchers.IO) {
            MineRepository.getUserAddressByIuid()
        }
        // If response is non-null, apply returns it, so the elvis branch is skipped and the
        // callback gets the parsed Address. If response is null, apply is skipped and yields null,
        // so function(null) runs instead. Either way the callback fires exactly once.
        response?.apply {
            function.invoke(
                JSON.parseObject(data, Address::class.java)
            )
        } ?: function.invoke(null)

    }
}
