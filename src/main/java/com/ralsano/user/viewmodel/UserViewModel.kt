/*
 * Runs the user-area server calls on UserRepository and passes each parsed result to a callback
 * supplied by the caller. Each public method starts a coroutine with launch, which comes from
 * BaseViewModel. The repository call runs inside withContext(Dispatchers.IO), and the result is
 * handled back in the launching coroutine's context. Most public methods hand this work to a
 * private suspend helper with a Request suffix, while faceAiIndex, faceAi and addOrDeleteFav do it
 * inline. A null response skips the callback entirely, so callers get no signal of failure and
 * should not wait on the callback to clear loading state.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.Address
import com.ralsano.user.model.Favorite
import com.ralsano.user.model.Follow
import com.ralsano.user.model.ReservationOrder
import com.ralsano.user.model.UserInfo
import com.ralsano.user.model.VipPrice
import com.ralsano.user.repository.UserRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserViewModel : BaseViewModel() {

    /**
     * 获取个人信息接口
     */
    fun indexUserInfo(function: (obj: UserInfo) -> Unit) {
        // Fire-and-forget: the method returns at once and the UserInfo arrives later through the
        // callback.
        launch {
            indexUserInfoRequest(function)
        }
    }

    /**
     * 修改个人信息
     */
    fun updateUserInfo(info: String, function: (msg: String) -> Unit) {
        launch {
            updateUserInfoRequest(info, function)
        }
    }

    /**
     * 我的页面
     */
    fun myIndex(function: (msg: JSONObject) -> Unit) {
        launch {
            myIndexRequest(function)
        }
    }

    /**
     * 收藏列表
     */
    fun myCollect(function: (obj: MutableList<Favorite>) -> Unit) {
        launch {
            myCollectRequest(function)
        }
    }

    /**
     * 面部scan
     */
    fun faceAiIndex(function: (obj: JSONObject) -> Unit) {
        launch {
            // The blocking repository call is moved to the IO dispatcher; withContext suspends
            // here until it returns, and its value becomes httpResponse.
            val httpResponse = withContext(Dispatchers.IO) {
                UserRepository.faceAiIndex()
            }
            httpResponse?.let {
                // The data string is parsed into a generic JSONObject rather than a model class,
                // so callers read fields by key.
                val parseObject = JSON.parseObject(it.data)
                function(parseObject)
            }
        }

    }

    /**
     * 面部scan
     */
    fun faceAiResult(iuid: String, function: (msg: JSONObject) -> Unit) {
        launch {
            faceAiResultRequest(iuid, function)
        }
    }

    /**
     * vip价格
     */
    fun vipPrice(function: (List<VipPrice>) -> Unit) {
        launch {
            vipPriceRequest(function)
        }
    }

    /**
     * The type and isFav arguments are passed to the repository unchanged, and type falls back to
     * a fixed string when omitted. A caller favoriting another kind of target must pass type
     * explicitly.
     */
    fun addOrDeleteFav(
        id: String,
        type: String = "医生",
        isFav: Boolean,
        function: () -> Unit
    ) {
        launch {
            val httpResponses = withContext(Dispatchers.IO) {
                UserRepository.addOrDeleteFav(id, type, isFav)
            }
            // Any non-null response triggers the callback, whatever its code or data, and the
            // response body is never read here.
            httpResponses?.let {
                function()
            }

        }

    }

    /**
     * 获好友关系
     */
    fun favByUser(iuid: String, function: (msg: Int, iuid: String) -> Unit) {
        launch {
            favByUserRequest(iuid, function)
        }
    }

    /**
     * 预约列表
     */
    fun myOrderBook(function: (msg: MutableList<ReservationOrder>) -> Unit) {
        launch {
            myOrderBookRequest(function)
        }
    }

    /**
     * 查删除粉丝列表
     */
    fun finFav(function: (msg: MutableList<Follow>) -> Unit) {
        launch {
            finFavRequest(function)
        }
    }

    /**
     * 查单个粉丝
     */
    fun finFavByUser(iuid: String, function: (msg: String) -> Unit) {
        launch {
            finFavByUserRequest(iuid, function)
        }
    }

    /**
     *获取快递信息
     */
    fun getLogistics( id: String, function: (msg: JSONObject) -> Unit) {
        launch {
            getLogisticsRequest(id, function)
        }
    }

    /**
     * 脸部分析
     */
    fun faceAi(path: String, function: (msg: JSONObject) -> Unit) {
        launch {
            val httpResponse = withContext(Dispatchers.IO) {
                UserRepository.faceAi(path)
            }
            httpResponse?.let {
                val parseObject = JSON.parseObject(it.data)
                function(parseObject)
            }
        }

    }


    /**
     * The callback receives two values from one response: the Address parsed from data, and the
     * separate data2 field as a string.
     */
    fun getUserAddress(function: (msg: Address, id: String) -> Unit) {
        launch {
            getUserAddressRequest(function)
        }
    }

    /**
     * Each Request helper below follows the same steps: IO call, null check, parse data, invoke
     * the callback. They differ only in the repository method and the parse target.
     */
    private suspend fun indexUserInfoRequest(function: (obj: UserInfo) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.indexUserInfo()
        }
        httpResponse?.let {
            function(JSON.parseObject(it.data, UserInfo::class.java))
        }
    }

    private suspend fun updateUserInfoRequest(info: String, function: (msg: String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.updateUserInfo(info)
        }
        httpResponse?.let {
            // A null msg is replaced with an empty string so the callback always gets a non-null
            // String.
            function(it.msg ?: "")
        }
    }

    private suspend fun myIndexRequest(function: (msg: JSONObject) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.myIndex()
        }
        httpResponse?.let {
            function(JSON.parseObject(it.data))
        }
    }

    private suspend fun myCollectRequest(function: (obj: MutableList<Favorite>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.myCollect()
        }
        httpResponse?.let {
            // parseArray turns a JSON array in data into Favorite objects, and the resulting list
            // is handed over as the MutableList the callback expects.
            function(JSON.parseArray(it.data, Favorite::class.java))
        }
    }

    private suspend fun faceAiResultRequest(iuid: String, function: (msg: JSONObject) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.faceAiResult(iuid)
        }
        httpResponse?.let {
            function(JSON.parseObject(it.data))
        }
    }

    private suspend fun vipPriceRequest(function: (List<VipPrice>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.vipPrice()
        }
        httpResponse?.let {
            function(JSON.parseArray(it.data, VipPrice::class.java))
        }
    }

    private suspend fun favByUserRequest(iuid: String, function: (msg: Int, iuid: String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.favByUser(iuid)
        }
        httpResponse?.let {
            // The response code is passed through raw together with data, which becomes an empty
            // string when null. Deciding what each code means is left to the caller.
            function(it.code, it.data ?: "")
        }
    }

    private suspend fun myOrderBookRequest(function: (msg: MutableList<ReservationOrder>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.myOrderBook()
        }
        httpResponse?.let {
            // The reservation list is parsed straight from data into ReservationOrder objects,
            // like the other list helpers.
            function(JSON.parseArray(it.data, ReservationOrder::class.java))
        }
    }

    private suspend fun finFavRequest(function: (msg: MutableList<Follow>) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.finFav()
        }
        httpResponse?.let {
            function(JSON.parseArray(it.data, Follow::class.java))
        }
    }

    private suspend fun finFavByUserRequest(iuid: String, function: (msg: String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.finFavByUser(iuid)
        }
        httpResponse?.let {
            // Here data is not parsed at all; the raw string, or an empty string when null, goes
            // to the callback.
            function(it.data ?: "")
        }
    }

    private suspend fun getLogisticsRequest(id: String, function: (msg: JSONObject) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.getLogistics(id)
        }
        httpResponse?.let {
            // The logistics payload stays a JSONObject, so its field names are checked only by the
            // caller.
            function(JSON.parseObject(it.data))
        }
    }

    private suspend fun getUserAddressRequest(function: (msg: Address, id: String) -> Unit) {
        val httpResponse = withContext(Dispatchers.IO) {
            UserRepository.getUserAddress()
        }
        httpResponse?.let {
            // When data2 is null the callback still runs, with an empty string as the second
            // argument.
            function(JSON.parseObject(it.data, Address::class.java), it.data2 ?: "")
        }
    }

}
