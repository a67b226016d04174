/*
 * Shows one consultation record, looked up by the id that routing injects into mId. initData
 * passes the id to the view model; its callback fills the patient fields, notes, diagnosis and
 * image list, and stores the doctor, patient and session identifiers in the activity's fields. The
 * chat-log click handler only reads those fields, so it forwards empty strings until the callback
 * has run. The chat-log button is shown only when the response carries a non-empty session id.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.ralsano.user.R
import com.ralsano.user.adapter.InquiryDetailImagesAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ApiServices
import com.ralsano.user.viewmodel.AskViewModel

/**
 * @Description: 问诊单详情
 */
@Route(path = "/app/InquiryDetailActivity")
class InquiryDetailActivity : BaseActivity(R.layout.activity_inquirydetail) {

    /**
     * Created lazily on first use and scoped to this activity through ViewModelProviders.
     */
    private val mAskVm: AskViewModel by lazy { ViewModelProviders.of(this)[AskViewModel::class.java] }

    private lateinit var imagesAdapter: InquiryDetailImagesAdapter

    /**
     * Set by the ARouter injector from the "id" intent extra, and left empty when that extra is
     * absent.
     */
    @Autowired(name = "id")
    @JvmField
    var mId: String = ""

    /**
     * These four values start empty and are set only inside the response callback; the chat-log
     * click sends them as they are at that moment.
     */
    var toUserName = ""
    var toUserId = ""
    var patientId = ""
    var session_id = ""

    override fun initTitle() {
        // A ViewStub can be inflated only once, so this call must run only once per activity.
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.inquiry_detail)
    }

    override fun initData(savedInstanceState: Bundle?) {
        getAskHeadId(mId)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_check_chat_logs).setOnClickListener {
            // Opens the IM route with the doctor, patient and session identifiers as string
            // extras.
            ARouter.getInstance().build("/app/IMActivity")
                .withString("toUserName", toUserName)
                .withString("toUserId", toUserId)
                .withString("patientId", patientId)
                .withString("session_id", session_id)
                .navigation()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getAskHeadId(id: String) {
        // The callback receives the response as a JSON object, referred to as it in the block
        // below.
        mAskVm.getAskHeadId(id) {
            // PatientMV arrives as a nested JSON string and is parsed on its own; when the parse
            // gives null, every patient lookup below falls through its safe call.
            val patient = JSON.parseObject(it.getString("PatientMV"))
            //填充患者信息
            findViewById<TextView>(R.id.tv_inquirydetail_name).text = patient?.getString("name")
            findViewById<TextView>(R.id.tv_inquirydetail_gender).text = patient?.getString("sex")
            val age = patient?.getString("age")//年龄
            // Age and weight come as strings. When missing or not a number they show as "0岁" and
            // "0.0Kg"; a decimal age shows its whole years.
            findViewById<TextView>(R.id.tv_inquirydetail_age).text = "${age?.toDoubleOrNull()?.toInt() ?: 0}岁"
            val weight = patient?.getString("weight")//体重
            findViewById<TextView>(R.id.tv_inquirydetail_weight).text =
                "${weight?.toDoubleOrNull() ?: 0.0}Kg"
            //过敏
            findViewById<TextView>(R.id.tv_inquirydetail_allergy).text = patient?.getString("allergy_note")?.takeIf { info -> info.isNotEmpty() } ?: "无"
            //家族
            findViewById<TextView>(R.id.tv_inquirydetail_family).text = patient?.getString("med_family")?.takeIf { info -> info.isNotEmpty() } ?: "无"
            //病史
            findViewById<TextView>(R.id.tv_inquirydetail_medical).text = patient?.getString("med_history")?.takeIf { info -> info.isNotEmpty() } ?: "无"
            //填充问诊信息
            findViewById<TextView>(R.id.tv_inquirydetail_detail).text = it.getString("ill_note")
            findViewById<TextView>(R.id.tv_diagnosis_detail).text = it.getString("diagnosis")
            // Ill_img is also a JSON string, holding an array of paths that is parsed into
            // strings.
            val images = JSON.parseArray(it.getString("Ill_img"), String::class.java)
            //图片
            if (images != null && images.isNotEmpty()) {
                // The image section is made visible only when at least one path exists; otherwise
                // its visibility is left as it was.
                findViewById<LinearLayout>(R.id.ll_inquirydetail_image).visibility = View.VISIBLE
                val imagesList = arrayListOf<String>()
                // A path such as "img/a.jpg" becomes ApiServices.baseUrl followed by "img/a.jpg",
                // while any path that already contains "http" is kept unchanged.
                images.forEach { path ->
                    imagesList.add(if (!path.contains("http")) "${ApiServices.baseUrl}$path" else path)
                }
                // A new adapter is built for every response, so a later callback replaces the
                // earlier list instead of adding to it.
                imagesAdapter = InquiryDetailImagesAdapter(R.layout.item_interrogation_image, imagesList)
                findViewById<RecyclerView>(R.id.rv_inquirydetail_image).adapter = imagesAdapter
            }
            // Missing keys become empty strings, so the route extras are never null.
            toUserName = it.getString("doctorName") ?: ""
            toUserId = it.getString("docUserId") ?: ""
            session_id = it.getString("session_id") ?: ""
            patientId = patient?.getString("IUID") ?: ""
            // The parsed patient object is cleared only after IUID has been read; clearing it
            // earlier would leave patientId empty.
            patient?.clear()
            if (session_id.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_check_chat_logs).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_check_chat_logs).visibility = View.GONE
            }
        }
    }
}
