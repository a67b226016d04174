/*
 * Lists the users returned by the talk view model and opens BbsActivity for a tapped user.
 * initData first binds the adapter to mInvitaionList and then requests the users; the callback
 * appends the results to that same list and refreshes the adapter. The route requires login
 * through its extras.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.InvitaionAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Invitaion
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.TalkViewModel

/**
 * @Description: 邀请人首页
 */
@Route(path = "/app/InvitationActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class InvitationActivity : BaseActivity(R.layout.activity_recycleview) {

    private val mTalkVm: TalkViewModel by lazy { ViewModelProviders.of(this)[TalkViewModel::class.java] }

    private lateinit var mInvitaionAdapter: InvitaionAdapter

    /**
     * The adapter and the click handler share this list instance, so entries added here become
     * visible after a notifyDataSetChanged call.
     */
    private var mInvitaionList = arrayListOf<Invitaion>()

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.invitation_title)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The adapter must exist before the request, because the callback calls
        // notifyDataSetChanged on the lateinit adapter and would throw if it were not yet set.
        initAdapter()
        finBbsUser()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
    }

    private fun initAdapter() {
        mInvitaionAdapter = InvitaionAdapter(R.layout.item_invitation_bbs, mInvitaionList)
        // The divider is transparent and height_10 high, so it only spaces the rows apart.
        val mDivider: HorizontalDividerItemDecoration = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.colorTransparent).sizeResId(R.dimen.height_10)
            .build()
        findViewById<RecyclerView>(R.id.rv_recyclieview_list).addItemDecoration(mDivider)
        findViewById<RecyclerView>(R.id.rv_recyclieview_list).adapter = mInvitaionAdapter
        //点击监听
        mInvitaionAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/BbsActivity")
                .withString("iuid", mInvitaionList[position].iUID)
                .navigation()
        }
    }

    private fun finBbsUser() {
        mTalkVm.finBbsUser {
            // A null result adds nothing; the results are appended, so a second call would
            // duplicate the entries already shown.
            mInvitaionList.addAll(it.orEmpty())
            mInvitaionAdapter.notifyDataSetChanged()
        }
    }
}
