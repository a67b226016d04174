/*
 * Shows a form for one asker's details and saves it through MineViewModel. When mIsEdit is true,
 * initData loads the record for mIuid and getPatient fills every row from it. Each row's click
 * opens an input dialog, a wheel or date picker, or a history screen. A history screen's result
 * comes back through onActivityResult, keyed by request codes 10 to 13. The save button checks
 * that name, gender, birthday and relation are filled and builds a Patient from all the text
 * views. Once the view model's callback fires, it returns RESULT_OK and closes.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.picker.OptionPicker
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Patient
import com.ralsano.user.other.OnDialogClickListener
import com.ralsano.user.util.IDCard
import com.ralsano.user.util.Util
import com.ralsano.user.view.InputDialog
import com.ralsano.user.viewmodel.MineViewModel
import kotlinx.android.synthetic.main.activity_askerinfo.*

@Route(path = "/app/AskerInfoActivity")
class AskerInfoActivity: BaseActivity(R.layout.activity_askerinfo), View.OnClickListener{

    // Identifier of the asker being edited. It is passed to getPatient when editing and placed in
    // the saved Patient.
    @Autowired(name = "iuid")
    @JvmField
    var mIuid = ""

    // Decides in initData whether an existing record is loaded. It stays false when the intent
    // omits it.
    @Autowired(name = "isEdit")
    @JvmField
    var mIsEdit = false

    // Created on first use and scoped to this activity, so loading and saving both go through the
    // same MineViewModel instance.
    private val mMineVm: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    override fun initTitle() {
        vs_statusbar_left.inflate()
        tv_status_title.text = resources.getString(R.string.asker_detail)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (mIsEdit) {
            getPatient(mIuid)
        }
    }

    // Every row and the save button share onClick, which dispatches on the view id.
    override fun initEvent() {
        iv_statusbar_left.setOnClickListener(this)
        rl_askerinfo_name.setOnClickListener(this)
        rl_askerinfo_gender.setOnClickListener(this)
        rl_askerinfo_birthday.setOnClickListener(this)
        rl_askerinfo_relation.setOnClickListener(this)
        rl_card_number.setOnClickListener(this)
        rl_askerinfo_phone.setOnClickListener(this)
        rl_askerinfo_height.setOnClickListener(this)
        rl_askerinfo_weight.setOnClickListener(this)
        rl_askerinfo_allergy.setOnClickListener(this)
        rl_askerinfo_family.setOnClickListener(this)
        rl_askerinfo_medical.setOnClickListener(this)
        rl_askerinfo_drugs.setOnClickListener(this)
        tv_askerinfo_save.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Every branch below, including save, is skipped when Util.isFastClick returns false.
        if (!Util.isFastClick()) return
        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            // The third argument of showInput picks which text view the dialog writes: 1 is name,
            // 2 phone, 3 height, 4 weight and 5 ID card number.
            R.id.rl_askerinfo_name -> {
                //姓名
                showInput(tv_askerinfo_name.text.toString(), R.string.name, 1)
            }
            R.id.rl_askerinfo_gender -> {
                //性别
                showWheelPicker(1)
            }
            R.id.rl_askerinfo_birthday -> {
                //生日
                showDatePicker()
            }
            R.id.rl_askerinfo_relation -> {
                //关系
                showWheelPicker(2)
            }
            R.id.rl_askerinfo_phone -> {
                //电话
                showInput(tv_askerinfo_phone.text.toString(), R.string.phone, 2, false)
            }
            R.id.rl_card_number -> {
                //身份证号
                showInput(tv_card_number.text.toString(), R.string.card_number, 5)
            }
            R.id.rl_askerinfo_height -> {
                //身高
                showInput(tv_askerinfo_height.text.toString(), R.string.height, 3, false)
            }
            R.id.rl_askerinfo_weight -> {
                //体重
                showInput(tv_askerinfo_weight.text.toString(), R.string.weight, 4, false)
            }
            // The four history rows open the same route with the row's current text. Type is
            // omitted here and is 1, 2 or 3 below. Request codes 10 to 13 tell onActivityResult
            // which row to fill.
            R.id.rl_askerinfo_allergy -> {
                //过敏史
                ARouter.getInstance().build("/app/HistoryActivity")
                    .withString("history", tv_askerinfo_allergy.text.toString())
                    .navigation(this, 10)
            }
            R.id.rl_askerinfo_family -> {
                //家族史
                ARouter.getInstance().build("/app/HistoryActivity")
                    .withInt("type", 1)
                    .withString("history", tv_askerinfo_family.text.toString())
                    .navigation(this, 11)
            }
            R.id.rl_askerinfo_medical -> {
                //现往病史
                ARouter.getInstance().build("/app/HistoryActivity")
                    .withInt("type", 2)
                    .withString("history", tv_askerinfo_medical.text.toString())
                    .navigation(this, 12)
            }
            R.id.rl_askerinfo_drugs -> {
                //用药史
                ARouter.getInstance().build("/app/HistoryActivity")
                    .withInt("type", 3)
                    .withString("history", tv_askerinfo_drugs.text.toString())
                    .navigation(this, 13)
            }
            R.id.tv_askerinfo_save -> {
                //保存
                val name = tv_askerinfo_name.text.toString()
                // Only these four fields are required. The first empty one shows a toast and stops
                // the save before anything is built.
                if (name.isEmpty()) {
                    ToastUtils.showShort("请输入${resources.getString(R.string.name)}")
                    return
                }

                val gender = tv_askerinfo_gender.text.toString()
                if (gender.isEmpty()) {
                    ToastUtils.showShort("请选择${resources.getString(R.string.gender)}")
                    return
                }

                val birthday = tv_askerinfo_birthday.text.toString()
                if (birthday.isEmpty()) {
                    ToastUtils.showShort("请选择${resources.getString(R.string.birthday)}")
                    return
                }

                val relation = tv_askerinfo_relation.text.toString()
                if (relation.isEmpty()) {
                    ToastUtils.showShort("请选择${resources.getString(R.string.relation)}")
                    return
                }

                val phone = tv_askerinfo_phone.text.toString()
                val idcard = tv_card_number.text.toString()
                val height = tv_askerinfo_height.text.toString()
                val weight = tv_askerinfo_weight.text.toString()
                val allergy = tv_askerinfo_allergy.text.toString()
                val medfamily = tv_askerinfo_family.text.toString()
                val medhistory = tv_askerinfo_medical.text.toString()
                val meddrug = tv_askerinfo_drugs.text.toString()
                // the injector may have stored null from the intent
                if (mIuid == null) {
                    mIuid = ""
                }
                // A blank height or weight is sent as 0. For example, an empty weight row gives
                // mWeight 0, and getPatient shows "0" for a missing value, so the same value goes
                // back out on the next save.
                val mHeight = if (height.isEmpty()) 0 else height.toInt()
                val mWeight = if (weight.isEmpty()) 0 else weight.toInt()
                // The arguments are positional, so their order must match the parameters of the
                // Patient constructor.
                val patient = Patient(allergy, birthday, mHeight, mIuid, meddrug, medfamily, medhistory, name, phone, idcard, relation, gender, mWeight)
                addPatient(patient)
            }
        }
    }

    // Opens a year-month-day picker limited to the range 1949-10-1 to 2149-10-1.
    private fun showDatePicker() {
        val picker = DatePicker(this, 0)
        picker.setLabel("", "", "")
        picker.setDateRangeStart(1949, 10, 1)
        picker.setDateRangeEnd(2149, 10, 1)
        picker.setResetWhileWheel(false)
        // The preselected date comes from Util.getFormartTime with an empty input, split on
        // dashes. Each of the three parts is parsed as an integer, and toInt drops leading zeros
        // in month and day.
        val ymd = Util.getFormartTime("", "yyyy-MM-dd").split("-")
        picker.setSelectedItem(ymd[0].toInt(), ymd[1].toInt(), ymd[2].toInt())
        picker.setOnDatePickListener(object :
            DatePicker.OnYearMonthDayPickListener {
            @SuppressLint("SetTextI18n")
            override fun onDatePicked(year: String, month: String, day: String) {
                // The picked date is stored as year-month-day text, and save sends that text
                // unchanged as the birthday.
                tv_askerinfo_birthday.text = "$year-$month-$day"
            }
        })
        picker.show()
    }

    // Type 1 lists gender_item and writes the gender row. Any other type lists relation_item and
    // writes the relation row.
    private fun showWheelPicker(type: Int) {
        val data = if (type == 1) {
            resources.getStringArray(R.array.gender_item)
        } else {
            resources.getStringArray(R.array.relation_item)
        }

        val picker = OptionPicker(this, data)
        picker.setDividerRatio(1 / 3f)
        // The picker starts on the first entry, whatever the row currently shows.
        picker.setSelectedIndex(0)
        picker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
            override fun onOptionPicked(index: Int, item: String) {
                if (type == 1) {
                    tv_askerinfo_gender.text = item
                } else {
                    tv_askerinfo_relation.text = item
                }
            }
        })
        picker.show()
    }

    private fun showInput(
        str: String,
        strId: Int,
        type: Int,
        isText: Boolean = true
    ) {
        val dialog =
            InputDialog(
                this,
                resources.getString(strId),
                str,
                isText
            )
        dialog.show()
        dialog.setOnDialogClickListener(object : OnDialogClickListener {
            override fun sureClick(inputStr: String) {
                // An empty entry leaves the row unchanged, and this listener does not dismiss the
                // dialog in that case.
                if (inputStr.isNotEmpty()) {
                    when (type) {
                        1 -> tv_askerinfo_name.text = inputStr

                        2 -> tv_askerinfo_phone.text = inputStr

                        3 -> tv_askerinfo_height.text = inputStr

                        4 -> tv_askerinfo_weight.text = inputStr

                        5 -> {
                            // An ID number that fails IDCard.IDCardValidate shows a toast and
                            // returns before dismiss, so the dialog stays open for correction.
                            if (!IDCard.IDCardValidate(inputStr)) {
                                ToastUtils.showShort("请输入有效身份证号码")
                                return
                            }
                            tv_card_number.text = inputStr
                        }
                    }
                    // Reached for every non-empty entry of types 1 to 4 and for valid ID numbers.
                    dialog.dismiss()
                }
            }
        })
    }

    // Fills the form from the record that the view model passes to the callback. Each row is read
    // by its own key, such as sex or birt_date_stamp.
    private fun getPatient(iuid: String) {
        mMineVm.getPatient(iuid) {
            tv_askerinfo_name.text = it.getString("name")
            tv_askerinfo_gender.text = it.getString("sex")
            // A missing birt_date_stamp is passed as an empty string. Otherwise the stamp text is
            // formatted as yyyy-MM-dd by Util.getFormatTime.
            tv_askerinfo_birthday.text = Util.getFormatTime(if (it.getString("birt_date_stamp") == null) "" else "${it.getString("birt_date_stamp")}", "yyyy-MM-dd")
            tv_askerinfo_relation.text = it.getString("relation")
            tv_askerinfo_phone.text = it.getString("phone")
            tv_card_number.text = it.getString("idcard")
            // A missing height or weight shows "0", which matches how save turns a blank into 0.
            tv_askerinfo_height.text = if (it.getString("height") == null) "0" else "${it.getInteger("height")}"
            tv_askerinfo_weight.text = if (it.getString("weight") == null) "0" else "${it.getInteger("weight")}"
            tv_askerinfo_allergy.text = it.getString("allergy_note")
            tv_askerinfo_family.text = it.getString("med_family")
            tv_askerinfo_medical.text = it.getString("med_history")
            tv_askerinfo_drugs.text = it.getString("med_drug")
        }
    }

    // When the view model's callback fires, it shows the callback's message, reports RESULT_OK to
    // the caller and closes. The callback's first parameter is ignored.
    private fun addPatient(patient: Patient) {
        mMineVm.addPatient(patient) { _, msg ->
            ToastUtils.showShort(msg)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled history screen, or one that returns no data, leaves the rows untouched. A
        // request code outside 10 to 13 is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // If the extra is absent, history is null and the chosen row is set to show no text.
            val history = data.getStringExtra("history")
            when (requestCode) {
                10 -> tv_askerinfo_allergy.text = history
                11 -> tv_askerinfo_family.text = history
                12 -> tv_askerinfo_medical.text = history
                13 -> tv_askerinfo_drugs.text = history
            }
        }
    }
}
