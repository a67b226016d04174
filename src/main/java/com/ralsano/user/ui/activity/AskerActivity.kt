/*
 * Shows the user's list of askers loaded through MineViewModel and lets them add or edit an asker,
 * or, when isConfirm is set, pick one and return it to the caller. The adapter is built over
 * mAskerList before myPatient fills that same list, so both share one list and the adapter must
 * exist before the fetch callback runs. The add and edit screens are opened with request code 20,
 * and an OK result for that code clears the list and loads it again.
 */
package com.ralsano.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.ralsano.user.R
import com.ralsano.user.adapter.AskerAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Asker
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.MineViewModel

/**
 *@Description: 问诊人列表页面
 */
@Route(path = "/app/AskerActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class AskerActivity : BaseActivity(R.layout.activity_asker) {

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.askerInfo)
    }

    /**
     * Created lazily on first use and scoped to this activity.
     */
    private val mMineVm by lazy { ViewModelProviders.of(this).get(MineViewModel::class.java) }
    private lateinit var mAskerAdapter: AskerAdapter
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private var mAskerList: ArrayList<Asker> = ArrayList()

    // 为true时点击问诊人后把所选问诊人作为结果返回
    @Autowired(name = "isConfirm")
    @JvmField
    var isConfirm: Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        // Order matters: the myPatient callback calls notifyDataSetChanged on the lateinit
        // adapter, which would throw if it were not yet assigned.
        initAskerAdapter()
        myPatient()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_asker_add).setOnClickListener {
            // Request code 20 is the one onActivityResult checks before reloading the list.
            ARouter.getInstance().build("/app/AskerInfoActivity").navigation(this, 20)
        }
    }

    /**
     * 初始化问诊人列表适配器
     */
    private fun initAskerAdapter() {
        mAskerAdapter = AskerAdapter(R.layout.item_asker_detail, mAskerList).apply {
            addChildClickViewIds(R.id.iv_item_asker_edit)
        }
        findViewById<RecyclerView>(R.id.rv_asker_list).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.line_gray).sizeResId(R.dimen.height_1).build())
        findViewById<RecyclerView>(R.id.rv_asker_list).adapter = mAskerAdapter
        mAskerAdapter.setOnItemClickListener { _, _, position ->
            if (isConfirm) {
                // The chosen asker is serialized to a JSON string with fastjson under the "asker"
                // extra, for the caller to parse.
                setResult(Activity.RESULT_OK, Intent().putExtra("asker", JSON.toJSONString(mAskerList[position])))
                finish()
            } else {
                // Edit mode passes isEdit and the asker's iUID and reuses request code 20, so a
                // saved edit also triggers a reload.
                ARouter.getInstance().build("/app/AskerInfoActivity").withBoolean("isEdit", true)
                    .withString("iuid", mAskerList[position].iUID).navigation(this, 20)
            }
        }
    }

    /**
     * 获取问诊人列表
     */
    private fun myPatient() {
        mMineVm.myPatient { askers ->
            mAskerList.addAll(askers)
            mAskerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 接收新增或修改问诊人页面返回的值
     * @param requestCode 请求码
     * @param resultCode 状态码
     * @param data 值
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            // The list is cleared before the refetch because myPatient appends, and the view is
            // refreshed so it shows the emptied list while loading.
            if (!mAskerList.isNullOrEmpty()) {
                mAskerList.clear()
                mAskerAdapter.notifyDataSetChanged()
            }
            myPatient()
        }
    }
}
