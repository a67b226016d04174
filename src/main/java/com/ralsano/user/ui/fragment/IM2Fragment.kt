/*
 * Keeps a list of saved phrases. Entries are loaded through AskViewModel into mLanguageList, which
 * a LanguageAdapter displays, and users can add or delete entries. Clicks switch between a default
 * bottom bar and an input bar, and between browse mode and edit mode, where every item's isShow
 * flag is set. Adding an entry reloads the whole list from the view model. mAdapter is lateinit,
 * so initAdapter must run before any click or callback uses it.
 */
package com.ralsano.user.ui.fragment

import android.text.SpannableStringBuilder
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.LanguageAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Language
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.Util
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.AskViewModel
import kotlinx.android.synthetic.main.fragment_im2.*

@BindEventBus
@Route(path = "/app/IM2Fragment")
class IM2Fragment : BaseFragment(R.layout.fragment_im2), View.OnClickListener {

    private val mAskVm: AskViewModel by lazy { ViewModelProviders.of(this)[AskViewModel::class.java] }
    // The adapter holds this same list, so every change to it must be followed by
    // notifyDataSetChanged to keep the rows in step.
    private val mLanguageList = arrayListOf<Language>()
    private lateinit var mAdapter: LanguageAdapter

    override fun initTitle() {
    }

    override fun initData() {

        initAdapter()
        commonLanguage()
    }


    override fun initEvent() {

        tv_im2_add.setOnClickListener(this)
        tv_im2_edit.setOnClickListener(this)
        tv_im2_finsh.setOnClickListener(this)
        tv_im2_input_finish.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        // Returns early whenever Util.isFastClick() is false, which drops the click entirely.
        if (!Util.isFastClick()) return

        when (v.id) {

            R.id.tv_im2_add -> {

                ll_im2_bottom1.visibility = View.GONE
                ll_im2_bottom2.visibility = View.VISIBLE
            }

            R.id.tv_im2_edit -> {

                // notifyDataSetChanged runs once per item inside the loop, so an empty list gets
                // no refresh at all.
                for (obj in mLanguageList) {

                    obj.isShow = true
                    mAdapter.notifyDataSetChanged()
                }
                tv_im2_add.visibility = View.GONE
                tv_im2_edit.visibility = View.GONE
                tv_im2_finsh.visibility = View.VISIBLE

            }
            R.id.tv_im2_finsh -> resetShow()

            R.id.tv_im2_input_finish -> {

                val inputValue = et_im2_input.text.toString()
                if (inputValue.isNotEmpty()) {
                    //添加常用语
                    addLanguage(inputValue)

                    // This runs right away, before the add callback has reloaded the list.
                    resetShow()
                }
                // The input is cleared in every case, whether the text was blank or was just
                // submitted.
                et_im2_input.text = SpannableStringBuilder("")

            }
        }
    }


    private fun initAdapter() {

        mAdapter = LanguageAdapter(R.layout.item_im2_language, mLanguageList)

        // Only the delete icon is registered for child clicks, and the listener below turns those
        // clicks into deleteLanguage calls.
        mAdapter.addChildClickViewIds(R.id.iv_item_im2_delete)

        val mHorizontalDividerItemDecoration = HorizontalDividerItemDecoration
            .Builder(activity)
            .colorResId(R.color.line_gray)
            .sizeResId(R.dimen.height_1)
            .build()

        rv_im2_list.addItemDecoration(mHorizontalDividerItemDecoration)

        rv_im2_list.adapter = mAdapter

        mAdapter.setOnItemChildClickListener { _, _, position ->

            //删除
            deleteLanguage(mLanguageList[position].iuid)
        }
    }

    private fun resetShow() {

        for (obj in mLanguageList) {

            obj.isShow = false
            mAdapter.notifyDataSetChanged()
        }

        ll_im2_bottom1.visibility = View.VISIBLE
        ll_im2_bottom2.visibility = View.GONE
        tv_im2_add.visibility = View.VISIBLE
        tv_im2_edit.visibility = View.VISIBLE
        tv_im2_finsh.visibility = View.GONE
    }


    private fun deleteLanguage(iuid: String) {

        mAskVm.deleteLanguage(iuid) {

            // Removes by iuid, as another delete may have shifted the rows since the click.
            mLanguageList.removeAll { language -> language.iuid == iuid }
            mAdapter.notifyDataSetChanged()
        }
    }

    // New results are appended to the current list, so calling this twice without clearing first
    // shows each entry twice.
    private fun commonLanguage() {

        mAskVm.commonLanguage {

            mLanguageList.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun addLanguage(content: String) {

        mAskVm.addLanguage(content) {

            // The list is cleared before the reload because commonLanguage appends rather than
            // replaces.
            if (mLanguageList.isNotEmpty()) {

                mLanguageList.clear()
                mAdapter.notifyDataSetChanged()
            }
            commonLanguage()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The default layout is restored on both hide and show.
        setViewStaus()
    }

    // This is invoked through BusUtils under this tag and applies the same reset as
    // onHiddenChanged.
    @BusUtils.Bus(tag = "IM2FragmentView")
    fun onBusCome() {

        setViewStaus()
    }

    // Unlike resetShow, this leaves every item's isShow flag as it is and does not refresh the
    // adapter.
    private fun setViewStaus() {

        tv_im2_add.visibility = View.VISIBLE
        tv_im2_edit.visibility = View.VISIBLE
        tv_im2_finsh.visibility = View.GONE
        ll_im2_bottom1.visibility = View.VISIBLE
        ll_im2_bottom2.visibility = View.GONE
    }
}
