/*
 * Loads one face-scan result by mIuid through UserViewModel and shows its image, score and date.
 * Each item of its result array becomes one TestEye row with the same icon, a label and a
 * confidence line. The rows go into mEyeList, which the adapter was built on, and are then
 * announced with a single notify.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.adapter.TestEyeAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.TestEye
import com.ralsano.user.model.TestResult
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_testdetail.*

/**
 * 面诊结果: the photo, the score and one row per measured item of the face scan "iuid".
 */
@Route(path = "/app/TestDetailActivity")
class TestDetailActivity : BaseActivity(R.layout.activity_testdetail) {

    @JvmField
    @Autowired(name = "iuid")
    var mIuid = ""

    private val mUserVm: UserViewModel by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java) }
    // Only appended to inside the faceAiResult callback, never cleared.
    private val mEyeList = ArrayList<TestEye>()
    private lateinit var mTestEyeAdapter: TestEyeAdapter

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.test_detail)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mTestEyeAdapter = TestEyeAdapter(R.layout.item_testdetail, mEyeList)
        rv_testdetail_list.adapter = mTestEyeAdapter
        mUserVm.faceAiResult(mIuid) {
            // The img field is passed through Util.getImageUrl before Glide loads it; the request
            // is tied to this activity's lifecycle.
            Glide.with(this).load(Util.getImageUrl(it.getString("img"))).into(iv_testdetail_image)
            tv_testdetail_score.text = getString(R.string.test_score, it.getString("score"))
            tv_testdetail_time.text = it.getString("date")
            // An item with text T and value V gives the label "T：V", joined by a full-width colon.
            // Its confidence is formatted through R.string.test_confidence.
            JSON.parseArray(it.getString("result"), TestResult::class.java).forEach { r ->
                mEyeList.add(TestEye(R.drawable.ic_pfjc, "${r.text}：${r.value}", getString(R.string.test_confidence, r.confidence)))
            }
            // One notify after all rows are added, so the list redraws once per result.
            mTestEyeAdapter.notifyDataSetChanged()
        }
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
    }
}
