/*
 * Loads the user's card balance and top-up options without blocking the caller's coroutine
 * context, handing parsed results to caller-supplied callbacks. Each method runs its repository
 * call on the IO dispatcher, parses the response's data string with fastjson, then invokes the
 * callback.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSON
import com.ralsano.user.model.Balance
import com.ralsano.user.model.BalanceTopupModel
import com.ralsano.user.repository.UserCardRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserCardViewModel:BaseViewModel() {
    fun getBalance(function:(balance: Balance)->Unit){
        launch {
            val response=withContext(Dispatchers.IO){
                UserCardRepository.getBalance()
            }
            // A null response skips the callback entirely.
            response?.let {
                it.data?.let {json->
                    val balance=JSON.parseObject(json, Balance::class.java)
                    function(balance)
                }
            }
        }
    }

    fun geTall(function: (list: List<BalanceTopupModel>) -> Unit) {
        launch {
            val response=withContext(Dispatchers.IO){
                UserCardRepository.geTall()
            }
            response?.let {
                // Unlike getBalance, data is passed to the parser without a null check.
                val list=JSON.parseArray(it.data, BalanceTopupModel::class.java)
                function(list)
            }
        }
    }
}
