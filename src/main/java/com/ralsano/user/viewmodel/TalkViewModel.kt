/*
 * Runs TalkRepository calls inside coroutines started by the base class's launch and passes each
 * result to a callback supplied by the caller. Every method follows the same path: it starts a
 * coroutine, awaits one repository call, and invokes the callback only when the returned wrapper
 * is non-null, so on a null result the caller is never called back. Three methods move their
 * repository call onto Dispatchers.IO with withContext, and the rest call the repository directly.
 * The class holds no state of its own, so its methods can be called in any order.
 */
package com.ralsano.user.viewmodel

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralsano.user.model.Bbs
import com.ralsano.user.model.Invitaion
import com.ralsano.user.model.Notes
import com.ralsano.user.repository.TalkRepository
import com.jy.common.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TalkViewModel : BaseViewModel() {
    //查询指定类型的帖子
    fun finBbsByType(type: Int=0, function: (MutableList<Bbs>?) -> Unit) {
        launch {
            val result = TalkRepository.bbsByType(type)
            // A null result skips the callback with no other signal, so the caller cannot tell a
            // failure from a call that is still pending.
            if (result != null) {
                function(result.data)
            }
        }
    }


    fun finBbsByType(type: Int, pageNum: Int, function: (List<Bbs>?) -> Unit) {
        launch {
            val result = TalkRepository.bbsByTypeList(type, pageNum)
            if (result != null) {
                function(result.data)
            }
        }
    }

    /**
     * pageNum goes to the repository unchanged; no range check is done here.
     */
    fun finBbsByTitle(title: String, pageNum: Int, function: (List<Bbs>?) -> Unit) {
        launch {
            val result = TalkRepository.bbsByTitle(title, pageNum)
            if (result != null) {
                function(result.data)
            }
        }
    }

    fun myOrderPay(iuid: String, function: (JSONObject?) -> Unit) {
        launch {
            val result = TalkRepository.payMyOrder(iuid)
            if (result != null) {
                // Unlike the list lookups, this passes the wrapper's jsonData object rather than
                // data.
                function(result.jsonData)
            }
        }
    }

    //查询会员列表
    fun finBbsUser(function: (MutableList<Invitaion>?) -> Unit) {
        launch {
            val result = TalkRepository.finBbsUser()
            if (result != null) {
                function(result.data)
            }
        }
    }

    fun mineDiary(_success: (MutableList<Notes>?) -> Unit) {
        launch {
            val result = TalkRepository.diaryByUid()
            if (result != null) {
                _success(result.data)
            }
        }
    }

    /**
     * type chooses the repository call and which callback slot is filled: type 1 gives (jsonData,
     * ""), type 2 gives (jsonData, ""), and any other value, such as 3, gives (null, data), so
     * callers must check which slot is set.
     */
    fun finBbsIuid(iuid: String, type: Int, pageNum: Int, function: (JSONObject?, String) -> Unit) {
        launch {
            if(type==1){
                //单位职工
                val result = TalkRepository.bbsByIuid(iuid, type, pageNum)
                if (result != null) {
                    function(result.jsonData, "")
                }
            }else if(type==2){
                //单位职工二级评论
                val result = TalkRepository.bbsByIuid2(iuid)
                if (result != null) {
                    function(result.jsonData, "")
                }
            }else{
                //职工家庭、健管问题询问、积极反馈
                val result = TalkRepository.bbsByIuid3(iuid, type, pageNum)
                if (result != null) {
                    function(null, result.data)
                }
            }


        }
    }
    //帖子点赞
    fun addBbsZan(iuid: String, function: () -> Unit) {
        launch {
          // withContext suspends until the IO-dispatched call returns, then resumes in the
          // launching context before the callback runs.
          val result=withContext(Dispatchers.IO){ TalkRepository.addBbsZan(iuid) }
            if (result != null) {
                function()
            }
        }
    }


    fun myOrder(type: Int, function: (JSONArray?) -> Unit) {
        launch {
            val result = TalkRepository.myOrder(type)
            if (result != null) {
                // Passes the wrapper's jsonArray rather than data.
                function(result.jsonArray)
            }
        }
    }
    //个人中心回复
    fun addBbsAnswer(content: String, function: (String?) -> Unit) {
        launch {
          val result=withContext(Dispatchers.IO){ TalkRepository.addBbsAnswer(content) }
            if (result != null) {
                function(result.data)
            }
        }
    }



    //新增待办事项
    fun addDiary(param:String,imgs:String,function: (String?) -> Unit) {
        launch {
          val result=withContext(Dispatchers.IO){ TalkRepository.addDiary(param,imgs) }
            if (result != null) {
                function(result.data)
            }
        }
    }

 /**
  * Unlike addDiary, saveFile is called without switching to Dispatchers.IO, so it runs in whatever
  * context launch provides.
  */
 fun fileNameFile(path:String,function: (String?) -> Unit) {
        launch {

            val result =
                TalkRepository.saveFile(path)
            if (result != null) {
                function(result.data)
            }
        }
    }

    //待办事项点赞
    fun addDiaryzan(iuid:String,function: () -> Unit) {
        launch {
            // The result is only checked for null; none of its contents reach the callback.
            val result=TalkRepository.diaryZan(iuid)
            if (result != null) {
                function()
            }
        }
    }
    //待办事项评论点赞
    fun addDiaryCommentzan(iuid:String,function: () -> Unit) {
        launch {
            val result=TalkRepository.diaryCommentZan(iuid)
            if (result != null) {
                function()
            }
        }
    }

    //待办事项评论新增
    fun addDiaryComment(param:String,function: (String?) -> Unit) {
        launch {
            // param is sent as given; the callback receives the wrapper's data string.
            val result=TalkRepository.diaryComment(param)
            if (result != null) {
                function(result.data)
            }
        }
    }


}
