/*
 * Shows one prescription's details, fetched by its iuid through PrescriptionViewModel, and routes
 * the bottom button either to payment or to express tracking. initData starts the fetch, and the
 * callback parses the diagnosis, prescription head, patient and drug JSON sections. It picks a
 * Chinese or Western drug layout from otc_class, fills the text views, and uses finish_flag and
 * pay_flag to decide which bottom controls and payment info appear. The express fee and total
 * stored by that callback are what the button later passes to the payment screen, so a click
 * before the callback runs would pass 0.0 for both.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.adapter.ChineseAdapter
import com.ralsano.user.adapter.WesternAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Drug
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.PrescriptionViewModel

import kotlin.jvm.JvmField

@Route(path = "/app/PrescriptionDetailActivity")
class PrescriptionDetailActivity : BaseActivity(R.layout.activity_detail) {

    /**
     * Set from the iuid intent extra by PrescriptionDetailActivity$$ARouter$$Autowired.inject; it
     * picks the prescription to fetch and is forwarded to both the express and payment screens.
     */
    @Autowired(name = "iuid")
    @JvmField
    var mIuid: String = ""
    /**
     * Read only when pay_flag is 1 and neither finish_flag state matched: true removes the whole
     * bottom bar instead of offering logistics.
     */
    @Autowired(name = "isRefunded")
    @JvmField
    var isRefunded: Boolean = false

    /**
     * Express fee and total from the response, each 0.0 when absent; initEvent hands both to
     * PayPrescriptionActivity.
     */
    private var kuaidiPrice = 0.0
    private var mTotalMoney = 0.0

    /**
     * Only the adapter chosen by otc_class is created for a response, and both wrap mDrugList.
     */
    private lateinit var mWesternAdapter: WesternAdapter
    private lateinit var mChineseAdapter: ChineseAdapter
    /**
     * Drugs are appended here before the chosen adapter is built, so the adapter starts with a
     * filled list.
     */
    private val mDrugList = ArrayList<Drug>()

    /**
     * Created on first access, which is the fetch in initData, and scoped to this activity by
     * ViewModelProviders.
     */
    private val mPrescriptionVm by lazy {
        ViewModelProviders.of(this).get(PrescriptionViewModel::class.java)
    }


    override fun initTitle() {
        // The status bar is a ViewStub, so it has to be inflated before tv_status_title and
        // iv_statusbar_left exist in the view hierarchy.
        val stub = findViewById<ViewStub>(R.id.vs_statusbar_left)
        stub.inflate()
        val title = findViewById<TextView>(R.id.tv_status_title)
        title.text = resources.getString(R.string.prescription_detail)
    }

    override fun initData(savedInstanceState: Bundle?) {
        getPreinfo(mIuid)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener { finish() }
        // The label picks the action: the logistics label, set for finished or paid states, opens
        // ExpressActivity. Any other label, such as the pay-now text for unpaid ones, opens
        // payment with the stored total and express fee.
        findViewById<TextView>(R.id.tv_detail_right).setOnClickListener {
            val text = (it as TextView).text
            if (text == "查看物流") {
                ARouter.getInstance().build("/app/ExpressActivity").withString("iuid", mIuid).navigation()
            } else {
                ARouter.getInstance().build("/app/PayPrescriptionActivity")
                    .withString("iuid", mIuid)
                    .withDouble("total", mTotalMoney)
                    .withDouble("kuaidiPrice", kuaidiPrice)
                    .navigation()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getPreinfo(iuid: String) {
        // A null json hides the data container and shows the ig_dele_layout image instead.
        mPrescriptionVm.getPreinfo(iuid) { json ->
            if (json != null) {
                // Each section arrives as a JSON string field and is parsed on its own; a null
                // diagnosisMV is handled where the diagnosis line is built.
                val diagnosisMV = JSON.parseObject(json.getString("diagnosisMV"))
                val askdrugheadMV = JSON.parseObject(json.getString("askdrugheadMV"))
                val PatientMV = JSON.parseObject(json.getString("PatientMV"))

                val drugList = JSON.parseArray(json.getString("DrugMV"), Drug::class.java)
                mDrugList.addAll(drugList)

                // otc_class 7 selects the Chinese layout, a two-column grid plus the inflated
                // dosage and method panel. Any other value, including null, falls to the
                // single-column Western list.
                when (askdrugheadMV.getInteger("otc_class")) {
                    7 -> {
                        initChineseAdapter()

                        findViewById<ViewStub>(R.id.vs_detail_chinese).inflate()
                        val drug_num = findViewById<TextView>(R.id.tv_detail_drug_num)
                        val drug_method = findViewById<TextView>(R.id.tv_detail_drug_method)

                        // Missing fields become empty strings; method and use are joined with no
                        // separator, so method X and use Y display as XY.
                        drug_num.text = "剂量 : " + if (askdrugheadMV.getString("chinese_drug_num") == null) "" else askdrugheadMV.getString("chinese_drug_num")
                        drug_method.text = (if (askdrugheadMV.getString("chinese_drug_method") == null) "" else askdrugheadMV.getString("chinese_drug_method")) + (if (askdrugheadMV.getString("chinese_drug_use") == null) "" else askdrugheadMV.getString("chinese_drug_use"))
                    }

                    else -> {
                        initWesternAdapter()
                    }
                }

                findViewById<TextView>(R.id.tv_detail_ill).text =
                    "处方 : " + if (askdrugheadMV.getString("otc_class_text") == null) "" else askdrugheadMV.getString("otc_class_text")
                // create_time is reformatted to a year-month-day date.
                findViewById<TextView>(R.id.tv_detail_time).text =
                    Util.getFormartTime(askdrugheadMV.getString("create_time"), "yyyy-MM-dd")

                findViewById<TextView>(R.id.tv_detail_name).text =
                    "姓名 : " + if (PatientMV.getString("name") == null) "" else PatientMV.getString("name")
                findViewById<TextView>(R.id.tv_detail_gender).text =
                    "性别 : " + if (PatientMV.getString("sex") == null) "" else PatientMV.getString("sex")
                findViewById<TextView>(R.id.tv_detail_age).text =
                    "年龄 : " + if (PatientMV.getString("age") == null) "" else PatientMV.getString("age")
                findViewById<TextView>(R.id.tv_detail_depart).text =
                    "科室 : " + if (askdrugheadMV.getString("depart_name") == null) "" else askdrugheadMV.getString("depart_name")

                // With diagnosisMV present, diagnose_note is inserted as returned while a missing
                // diagnose_zheng becomes empty, and the two are joined by " ; ".
                findViewById<TextView>(R.id.tv_detail_diagnose).text =
                    if (diagnosisMV == null)
                        "诊断 : "
                    else
                        "诊断 : " + diagnosisMV.getString("diagnose_note") + " ; " +
                                if (diagnosisMV.getString("diagnose_zheng") == null) "" else diagnosisMV.getString("diagnose_zheng")
                findViewById<TextView>(R.id.tv_detail_advice).text =
                    "医嘱 : " + if (askdrugheadMV.getString("doctoradvice_note") != null) askdrugheadMV.getString("doctoradvice_note") else ""

                findViewById<TextView>(R.id.tv_detail_doctor).text =
                    "处方医师 : " + askdrugheadMV.getString("doctor_name")
                // Util.getImageUrl turns hospital_img into a loadable URL before Glide puts it
                // into the hospital image view.
                Glide.with(this).load(Util.getImageUrl(askdrugheadMV.getString("hospital_img")))
                    .into(findViewById<ImageView>(R.id.iv_detail_hospital))

                // Only the first matching branch runs, so finish_flag 1 or 2 wins over pay_flag.
                // If nothing matches, for example finish_flag 0 with a null pay_flag, the bottom
                // bar keeps its layout defaults.
                when {
                    // Finished state 1 shows address and payment info and removes the bottom bar,
                    // leaving no actions.
                    askdrugheadMV.getInteger("finish_flag") == 1 -> {
                        showPayInfo(json.getString("userAddMV"), askdrugheadMV)
                        findViewById<LinearLayout>(R.id.ll_detail_bottom).visibility = View.GONE
                    }
                    // State 2 keeps only the right button and relabels it, so the click handler
                    // opens express tracking.
                    askdrugheadMV.getInteger("finish_flag") == 2 -> {
                        showPayInfo(json.getString("userAddMV"), askdrugheadMV)
                        findViewById<TextView>(R.id.tv_detail_left).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_detail_right).text = "查看物流"
                    }
                    // Paid but unfinished: shows tracking unless isRefunded is true, in which case
                    // the bottom bar is removed.
                    askdrugheadMV.getInteger("pay_flag") == 1 -> {
                        showPayInfo(json.getString("userAddMV"), askdrugheadMV)
                        if (!isRefunded) {
                            findViewById<TextView>(R.id.tv_detail_left).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_detail_right).text = "查看物流"
                        } else {
                            findViewById<LinearLayout>(R.id.ll_detail_bottom).visibility = View.GONE
                        }
                    }
                    // Unpaid: the left view shows the total in red through HTML font tags, with an
                    // empty amount when total_money is missing. The right button gets the pay-now
                    // label that routes to PayPrescriptionActivity.
                    askdrugheadMV.getInteger("pay_flag") == 0 -> {
                        //未支付
                        if (askdrugheadMV.getDouble("total_money") != null)
                            findViewById<TextView>(R.id.tv_detail_left).text =
                                Html.fromHtml("<font color='#333333'>合计 :  </font><font color='#ff0000'>¥ ${Util.getFormartPrice(askdrugheadMV.getDouble("total_money"))}</font>")
                        else
                            findViewById<TextView>(R.id.tv_detail_left).text = Html.fromHtml("<font color='#333333'>合计 :  </font><font color='#ff0000'>¥ </font>")
                        findViewById<TextView>(R.id.tv_detail_right).text = "立即支付"
                    }
                }
                // Each fee checks getString first, so a missing key formats as 0.0.
                findViewById<TextView>(R.id.tv_detail_drug_money).text =
                    "处方金额 :  ¥ ${Util.getFormartPrice(if (askdrugheadMV.getString("drug_money") == null) 0.0 else askdrugheadMV.getDouble("drug_money"))}"
                findViewById<TextView>(R.id.tv_detail_service_money).text =
                    "挂号费 :  ¥ ${Util.getFormartPrice(if (askdrugheadMV.getString("service_money") == null) 0.0 else askdrugheadMV.getDouble("service_money"))}"
                // A frying_flag of 1 or more reveals the decoction fee line, and an absent or
                // smaller value hides it; the text is set either way.
                if ((if (askdrugheadMV.getString("frying_flag") == null) 0.0 else askdrugheadMV.getDouble("frying_flag")) >= 1) {
                    findViewById<TextView>(R.id.tv_frying_price).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_frying_price).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_frying_price).text =
                    "代煎费 :  ¥ ${Util.getFormartPrice(if (askdrugheadMV.getString("frying_price") == null) 0.0 else askdrugheadMV.getDouble("frying_price"))}"
                findViewById<TextView>(R.id.tv_detail_express_money).text =
                    "快递费 :  ¥ ${Util.getFormartPrice(if (askdrugheadMV.getString("kuaidi_price") == null) 0.0 else askdrugheadMV.getDouble("kuaidi_price"))}"
                // These stored values feed the pay navigation in initEvent.
                kuaidiPrice = if (askdrugheadMV.getString("kuaidi_price") == null) 0.0 else askdrugheadMV.getDouble("kuaidi_price")
                mTotalMoney = if (askdrugheadMV.getDouble("total_money") != null) askdrugheadMV.getDouble("total_money") else 0.0
                findViewById<TextView>(R.id.tv_detail_total).text = "合计 :  ¥ ${Util.getFormartPrice(mTotalMoney)}"

            } else {
                findViewById<RelativeLayout>(R.id.rl_prescriptiondata).visibility = View.GONE
                findViewById<ImageView>(R.id.ig_dele_layout).visibility = View.VISIBLE
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun showPayInfo(userAddress: String, askdrugheadMV: JSONObject) {
        // Only the branches that call this need userAddMV. vs_detail_other is inflated once per
        // response, because just one when branch runs.
        val userAdd = JSON.parseObject(userAddress)
        val stub = findViewById<ViewStub>(R.id.vs_detail_other)
        stub.inflate()
        // Name and phone sit on one line, separated by six tab characters.
        findViewById<TextView>(R.id.tv_detail_address_name).text =
            userAdd.getString("name") + "\t\t\t\t\t\t" + userAdd.getString("phone")
        findViewById<TextView>(R.id.tv_detail_address_address).text = userAdd.getString("userAddress")
        findViewById<TextView>(R.id.tv_detail_address_pay_type).text =
            "支付方式 : " + askdrugheadMV.getString("pay_class")
        // pay_time uses the one-argument form of Util.getFormartTime, while create_time passes an
        // explicit yyyy-MM-dd pattern.
        findViewById<TextView>(R.id.tv_detail_address_pay_time).text =
            "支付时间 : " + (Util.getFormartTime(askdrugheadMV.getString("pay_time")))
    }

    /**
     * A vertical single-column list of item_detail_western rows over the shared drug list.
     */
    private fun initWesternAdapter() {
        mWesternAdapter = WesternAdapter(R.layout.item_detail_western, mDrugList)
        findViewById<RecyclerView>(R.id.rv_detail_druges).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_detail_druges).adapter = mWesternAdapter
    }

    /**
     * A two-column grid of item_detail_chinese cells over the same list.
     */
    private fun initChineseAdapter() {
        mChineseAdapter = ChineseAdapter(R.layout.item_detail_chinese, mDrugList)
        findViewById<RecyclerView>(R.id.rv_detail_druges).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_detail_druges).adapter = mChineseAdapter
    }
}
