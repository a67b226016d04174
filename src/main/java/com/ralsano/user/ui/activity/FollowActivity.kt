/*
 * Lists the accounts the user follows and routes taps on each row's action button. initData builds
 * FollowAdapter over mFollowList, then finFav asks UserViewModel for the follows and appends them
 * to that list before refreshing the adapter. The child-click handler reads entries from
 * mFollowList by position, so the list and the adapter must stay in step.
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
import com.ralsano.user.adapter.FollowAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Follow
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.UserViewModel

@Route(path = "/app/FollowActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class FollowActivity : BaseActivity(R.layout.activity_recycleview) {
    /**
     * Created lazily on first access in finFav and scoped to this activity.
     */
    private val mUserVm by lazy {
        ViewModelProviders.of(this).get(UserViewModel::class.java)
    }

    /**
     * Handed to the adapter in initAdapter and filled by finFav; the click handler indexes it by
     * adapter position.
     */
    private var mFollowList = arrayListOf<Follow>()
    private lateinit var mFollowAdapter: FollowAdapter

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.mine_attention)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // initAdapter must run first, since finFav's callback calls notifyDataSetChanged on
        // mFollowAdapter.
        initAdapter()
        finFav()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
    }

    private fun initAdapter() {
        mFollowAdapter = FollowAdapter(R.layout.item_follow_doctor, mFollowList)
        // Without registering this id, the child-click listener below never fires for the button.
        mFollowAdapter.addChildClickViewIds(R.id.btn_item_follow_operation)
        val divider = HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.colorTransparent).sizeResId(R.dimen.height_10)
                .build()
        findViewById<RecyclerView>(R.id.rv_recyclieview_list).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.rv_recyclieview_list).adapter = mFollowAdapter
        // Only btn_item_follow_operation is registered, so the cast holds. Routing follows the button's shown
        // text: "问医生" opens the doctor page, and any other text opens notes and closes this
        // screen.
        mFollowAdapter.setOnItemChildClickListener { _, view, position ->
            when ((view as TextView).text) {
                "问医生" -> {
                    ARouter.getInstance().build("/app/DoctorActivity")
                            .withString("iuid", mFollowList[position].info?.getString("IUID"))
                            .navigation()
                }
                else -> {
                    ARouter.getInstance().build("/app/NotesActivity")
                            .withBoolean("isShow", false)
                            .navigation()
                    // Closing here means going back from the notes screen skips this list.
                    finish()
                }
            }

        }
    }

    private fun finFav() {
        mUserVm.finFav {
            // Appends rather than replaces; finFav runs once from initData, so the list starts
            // empty.
            mFollowList.addAll(it)
            mFollowAdapter.notifyDataSetChanged()
        }
    }
}
