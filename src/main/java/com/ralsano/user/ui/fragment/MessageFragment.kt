/*
 * Shows the logged-in user's chat sessions in a list and opens the IM screen for the tapped
 * session. The adapter and askChatHead share mMessageList: askChatHead asks InquiryViewModel for
 * chat heads, then swaps the list contents in place and notifies the adapter. A reload happens
 * when the fragment is shown again or resumes while visible, in both cases only if
 * UserUtil.isLogin() is true. It also happens when a BusUtils event tagged "RefresMessageFragment"
 * is posted. initData must run first, because the reload callback uses the lateinit adapter.
 */
package com.ralsano.user.ui.fragment

import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.MessageAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Message
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.UserUtil
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.InquiryViewModel

/**
 * desc   : 聊天消息
 */
@BindEventBus
@Route(path = "/app/MessageFragment", extras = ARouterPath.NEED_LOGIN_EXTRA)
class MessageFragment : BaseFragment(R.layout.fragment_recycleview) {

    private val mInquiryVm: InquiryViewModel by lazy { ViewModelProviders.of(this).get(InquiryViewModel::class.java) }
    private lateinit var mAdapter: MessageAdapter
    /**
     * The adapter holds this same instance, so it is changed in place and never reassigned;
     * otherwise the adapter would keep showing the old list.
     */
    private var mMessageList = ArrayList<Message>()

    override fun initTitle() {
        requireView().findViewById<TextView>(R.id.tv_status_title).apply {
            text = resources.getString(R.string.message)
        }
    }

    override fun initData() {
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = MessageAdapter(R.layout.item_message_info, mMessageList)
        // A transparent divider of size R.dimen.height_10 works only as a gap between items.
        val decoration = HorizontalDividerItemDecoration.Builder(activity)
            .colorResId(R.color.colorTransparent)
            .sizeResId(R.dimen.height_10)
            .build()
        requireView().findViewById<RecyclerView>(R.id.rv_recyclieview_list).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rv_recyclieview_list).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val message = mMessageList[position]
            // Null optional ids are sent as empty strings, and request code 100 routes the IM
            // screen's result back to the hosting activity.
            ARouter.getInstance().build("/app/IMActivity")
                .withString("toUserName",message.toUserName)
                .withString("toUserId",message.touserid)
                .withString("patientId",message.patientid?:"")
                .withString("askId",message.askid?:"")
                .withString("session_id",message.sessionid?:"")
                .navigation(activity,100)
        }
    }

    /**
     * 获取我的咨询列表
     */
    fun askChatHead() {
        mInquiryVm.askChatHeads {//获取我的问诊列表
            // Clearing before adding makes each reload replace the list instead of appending
            // duplicates.
            if (mMessageList.size > 0) mMessageList.removeAll(mMessageList)
            mMessageList.addAll(it.chats)
            mAdapter.notifyDataSetChanged()
        }
    }

    @BusUtils.Bus(tag = "RefresMessageFragment")
    fun RefreshData() {//刷新数据
        askChatHead()
    }

    override fun initEvent() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers show and hide switching, where onResume is not called again.
        if (!hidden) {
            if (UserUtil.isLogin()) {
                askChatHead()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The isVisible and !isHidden check skips loading for a fragment that is resumed but
        // hidden.
        if (isVisible && !isHidden) {
            if (UserUtil.isLogin()) {
                askChatHead()
            }
        }
    }
}
