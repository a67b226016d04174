/*
 * Screen where the user rates a doctor: it shows the doctor's photo, name, hospital with level and
 * a good-review rate, then sends a star score, the selected tag texts, free text and a checkbox
 * flag. mId, filled from the route's "id" extra, is used both for the DoctorViewModel lookup in
 * initData and for the submission. One OnClickListener handles every click, toggling the selected
 * state of the four tags and the checkbox so that submit can read those states back. The rating
 * bar listener only updates a status caption, and submit reads the rating straight from the bar.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.util.Util
import com.ralsano.user.view.SimpleRatingBar
import com.ralsano.user.viewmodel.DoctorViewModel

import kotlin.jvm.JvmField

/**
 * 医生评价
 */
@Route(path = "/app/EvaluateActivity")
class EvaluateActivity : BaseActivity(R.layout.activity_evaluate), View.OnClickListener {

    /**
     * Doctor id from the route's "id" extra. It stays empty if the extra is missing and is passed
     * unchanged to both getDoctorId and addDoctorEval.
     */
    @JvmField
    @Autowired(name = "id")
    var mId = ""

    /**
     * Created on first access, the first time getDoctorId runs; ViewModelProviders.of(this) keeps
     * the same instance for this activity across configuration changes.
     */
    private val mDoctorVm by lazy { ViewModelProviders.of(this).get(DoctorViewModel::class.java) }

    override fun onClick(v: View) {
        // Click handling continues only when Util.isFastClick() returns true; otherwise the click
        // is ignored.
        if (!Util.isFastClick())
            return
        // Tag and checkbox clicks only flip isSelected, which is the sole record of the user's
        // choices and is read back on submit.
        when (v.id) {
            //header的返回按钮
            R.id.iv_statusbar_left -> finish()
            // 勾选按钮
            R.id.iv_evaluate_check -> findViewById<AppCompatImageView>(R.id.iv_evaluate_check).isSelected =
                !findViewById<AppCompatImageView>(R.id.iv_evaluate_check).isSelected
            // 评价标签按钮
            R.id.tv_evaluate_doctor1 -> findViewById<TextView>(R.id.tv_evaluate_doctor1).isSelected =
                !findViewById<TextView>(R.id.tv_evaluate_doctor1).isSelected
            // 评价标签按钮
            R.id.tv_evaluate_doctor2 -> findViewById<TextView>(R.id.tv_evaluate_doctor2).isSelected =
                !findViewById<TextView>(R.id.tv_evaluate_doctor2).isSelected
            // 评价标签按钮
            R.id.tv_evaluate_doctor3 -> findViewById<TextView>(R.id.tv_evaluate_doctor3).isSelected =
                !findViewById<TextView>(R.id.tv_evaluate_doctor3).isSelected
            //评价标签按钮
            R.id.tv_evaluate_doctor4 -> findViewById<TextView>(R.id.tv_evaluate_doctor4).isSelected =
                !findViewById<TextView>(R.id.tv_evaluate_doctor4).isSelected
            // 医生评价提交按钮
            R.id.tv_evaluate_submit -> {
                // A rating of 0 counts as no star chosen, so submit stops with a toast and sends
                // nothing.
                val rating = findViewById<SimpleRatingBar>(R.id.srb_evaluate_rating).rating
                if (rating == 0f) {
                    ToastUtils.showShort(resources.getString(R.string.select_rating))
                    return
                }
                // A tag contributes its displayed text only while it is selected; unselected tags
                // yield empty strings that are skipped below.
                val tag1 = if (findViewById<TextView>(R.id.tv_evaluate_doctor1).isSelected)
                    findViewById<TextView>(R.id.tv_evaluate_doctor1).text.toString() else ""
                val tag2 = if (findViewById<TextView>(R.id.tv_evaluate_doctor2).isSelected)
                    findViewById<TextView>(R.id.tv_evaluate_doctor2).text.toString() else ""
                val tag3 = if (findViewById<TextView>(R.id.tv_evaluate_doctor3).isSelected)
                    findViewById<TextView>(R.id.tv_evaluate_doctor3).text.toString() else ""
                val tag4 = if (findViewById<TextView>(R.id.tv_evaluate_doctor4).isSelected)
                    findViewById<TextView>(R.id.tv_evaluate_doctor4).text.toString() else ""
                val inputText = findViewById<EditText>(R.id.et_evaluate_input).text.toString()
                // 每项后面加逗号，最后去掉末尾的逗号
                var content = ""
                // Each non-empty part gets a trailing comma, so a non-empty content always ends in
                // exactly one comma. Example: tags 1 and 3 with labels "A" and "C" plus input "ok"
                // build "A,C,ok,", which is sent as "A,C,ok".
                if (tag1.isNotEmpty())
                    content = "$tag1,"
                if (tag2.isNotEmpty())
                    content = "$content$tag2,"
                if (tag3.isNotEmpty())
                    content = "$content$tag3,"
                if (tag4.isNotEmpty())
                    content = "$content$tag4,"
                if (inputText.isNotEmpty())
                    content = "$content$inputText,"
                // Content is empty only when no tag is selected and the input is empty; then a
                // toast asks for input and no request is made.
                if (content.isEmpty()) {
                    ToastUtils.showShort(resources.getString(R.string.select_input))
                    return
                }
                // Content ends with a comma here, so dropping its last character removes that
                // comma; the last argument is 1 when the checkbox is selected and 0 otherwise.
                addDoctorEval(
                    mId, rating, content.substring(0, content.length - 1), if (findViewById<AppCompatImageView>(
                            R.id.iv_evaluate_check
                        ).isSelected
                    ) 1 else 0
                )
            }
            else -> {
            }
        }
    }

    override fun initTitle() {
        // Inflating the stub creates the iv_statusbar_left back button, which initEvent later
        // looks up to attach the click listener.
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.evaluate)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Loads the doctor's details for the header using the injected id.
        getDoctorId(mId)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_evaluate_doctor1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_evaluate_doctor2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_evaluate_doctor3).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_evaluate_doctor4).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_evaluate_check).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_evaluate_submit).setOnClickListener(this)
        findViewById<SimpleRatingBar>(R.id.srb_evaluate_rating).setOnRatingBarChangeListener(object : SimpleRatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(simpleRatingBar: SimpleRatingBar, rating: Float, fromUser: Boolean) {
                // Shows the caption first, so that only a rating of exactly 0 ends up hiding it
                // again.
                if (findViewById<TextView>(R.id.tv_evaluate_status).visibility == View.INVISIBLE)
                    findViewById<TextView>(R.id.tv_evaluate_status).visibility = View.VISIBLE
                // Above 0 and below 4 is low, exactly 4 is middle, and anything else is high; for
                // example 3.5 shows rating_low, 4 shows rating_middle and 4.5 shows rating_high.
                when {
                    rating == 0F -> findViewById<TextView>(R.id.tv_evaluate_status).visibility = View.INVISIBLE
                    rating > 0 && rating < 4 -> findViewById<TextView>(R.id.tv_evaluate_status).text =
                        resources.getString(R.string.rating_low)
                    rating == 4F -> findViewById<TextView>(R.id.tv_evaluate_status).text =
                        resources.getString(R.string.rating_middle)
                    else -> findViewById<TextView>(R.id.tv_evaluate_status).text =
                        resources.getString(R.string.rating_high)
                }
            }
        })
    }

    /**
     * 获取医生信息
     */
    @SuppressLint("SetTextI18n")
    private fun getDoctorId(id: String) {
        // The callback fills the header from the returned object's fields. The image falls back to
        // ic_defaultuser on a load error, and a null the_level adds nothing after the hospital.
        mDoctorVm.getDoctorId(id) {
            // 加载头像
            Glide.with(this).load(Util.getImageUrl(it.getString("the_img"))).error(R.drawable.ic_defaultuser).into(
                findViewById<ImageView>(R.id.iv_evaluate_image)
            )
            // 加载名字
            findViewById<TextView>(R.id.tv_evaluate_name).text = it.getString("name")
            // 医院+职称
            findViewById<TextView>(R.id.tv_evaluate_hospital).text =
                "${it.getString("hospital")}${if (null != it.getString("the_level")) it.getString("the_level") else ""}"
            // 好评率
            findViewById<TextView>(R.id.tv_evaluate_good).text =
                if (null != it.getInteger("good_num") && null != it.getInteger("ask_num") && 0 != it.getInteger("ask_num")) {
                    // Both values are non-null here and ask_num is non-zero, so this integer
                    // division cannot divide by zero. 111 of 121 shows 91 %.
                    val goodNum = it.getInteger("good_num")
                    val askNum = it.getInteger("ask_num")
                    "好评率 : ${goodNum * 100 / askNum} %"
                } else {
                    "好评率 :"
                }
        }
    }

    /**
     * 添加医生的评价
     */
    private fun addDoctorEval(id: String, score: Float, content: String, check: Int) {
        // In the callback the screen posts "update_order" on BusUtils, shows the returned message
        // as a toast and closes.
        mDoctorVm.addDoctorEval(id, score, content, check) { message ->
            BusUtils.post("update_order")
            ToastUtils.showShort(message)
            finish()
        }
    }

}
