/*
 * Displays a list of doctor answers that is filled only by events posted on the "doctor_answer"
 * bus tag. initData adds a spacing divider and attaches the adapter to the RecyclerView. Bus posts
 * append content to mAnswerList and refresh the adapter. Because the adapter is lazy and wraps
 * that same list, answers received before the view exists are still shown once initData attaches
 * it.
 */
package com.ralsano.user.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.AnswerAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.DoctorContent
import com.ralsano.user.model.DoctorNav
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration

@Route(path = "/app/Doctor2Fragment")
@BindEventBus
class Doctor2Fragment : BaseFragment(R.layout.fragment_doctor2) {


    /**
     * Must stay lazy: mAnswerList is declared after this property, so an eager initializer would
     * pass a not-yet-assigned null list.
     */
    private val mAnswerAdapter by lazy { AnswerAdapter(R.layout.item_tab1_item2, mAnswerList) }
    private val mAnswerList = ArrayList<DoctorContent>()
    override fun initTitle() {
    }

    override fun initData() {
        // A transparent divider of height_10 works only as vertical spacing between answer cards.
        val divider =
            HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.colorTransparent)
                .sizeResId(R.dimen.height_10)
                .build()
        requireView().findViewById<RecyclerView>(R.id.rv_doctor2_list)
            .addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.rv_doctor2_list).adapter =
            mAnswerAdapter
    }

    /**
     * May arrive before this tab is first shown. Empty content is skipped. Each post appends to the
     * existing answers.
     */
    @BusUtils.Bus(tag = "doctor_answer")
    fun onBusCome(nav: DoctorNav) {
        if (nav.content.isNotEmpty()) {
            mAnswerList.addAll(nav.content)
            mAnswerAdapter.notifyDataSetChanged()
        }
    }

    override fun initEvent() {

    }


}
