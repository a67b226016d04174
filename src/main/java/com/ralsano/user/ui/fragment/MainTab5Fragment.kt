/*
 * Keeps the personal tab's header, counts and entry labels in step with the stored login state.
 * onResume, onHiddenChanged and the "RefreshData" bus event all call loadUser. loadUser either
 * resets the views to logged-out text or fills them from three view-model requests. A tap on any
 * view listed in mPaths routes to the path mapped to that view's id.
 */
package com.ralsano.user.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.bumptech.glide.Glide
import com.ralsano.user.R
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.viewmodel.MineViewModel
import com.ralsano.user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.fragment_tab5.*

/**
 * 我的: the user's header and counts, and the entries to the personal screens. Entries other than
 * settings and news open the password login while logged out, carrying their route as "path".
 */
@BindEventBus
@Route(path = "/app/MainTab5Fragment")
class MainTab5Fragment : BaseFragment(R.layout.fragment_tab5), View.OnClickListener {

    private val mUserVm: UserViewModel by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java) }
    private val mMineVm: MineViewModel by lazy { ViewModelProviders.of(this).get(MineViewModel::class.java) }

    // This map is both the list of views given click handling in initEvent and the lookup in
    // onClick. A key with no matching view in the layout makes initEvent fail, and a clicked view
    // without a key routes to a null path.
    private val mPaths by lazy {
        mapOf(
            R.id.tv_tab5_balance to "/app/BalanceActivity",
            R.id.tv_tab5_coupon to "/app/CouponActivity",
            R.id.tv_tab5_favorite to "/app/FavoriteActivity",
            R.id.tv_tab5_follow to "/app/FollowActivity",
            R.id.ll_tab5_order to "/app/OrderActivity",
            R.id.tv_tab5_inquiry to "/app/InquiryActivity",
            R.id.tv_tab5_prescription to "/app/PrescriptionActivity",
            R.id.tv_tab5_reservation to "/app/ReservationActivity",
            R.id.tv_tab5_notes to "/app/NotesActivity",
            R.id.tv_tab5_invitation to "/app/InvitationActivity",
            R.id.tv_tab5_address to "/app/AddressActivity",
            R.id.tv_tab5_feedback to "/app/FeedbackActivity",
            R.id.ll_tab5_user to "/app/UserInfoActivity",
            R.id.tv_tab5_setting to "/app/SettingActivity",
            R.id.tv_tab5_news to "/app/NewsActivity"
        )
    }

    override fun initTitle() {}

    override fun initData() {}

    /** Each time the tab comes back in front (after a login, logout, account deletion or profile edit) it shows the current user. */
    override fun onResume() {
        super.onResume()
        // Skipped while the tab is hidden or before its view exists, because loadUser writes
        // straight into the layout's views.
        if (!isHidden && view != null) loadUser()
    }

    override fun initEvent() {
        mPaths.keys.forEach { requireView().findViewById<View>(it).setOnClickListener(this) }
    }

    /** Routes marked extras = ARouterPath.NEED_LOGIN_EXTRA open the password login while logged out (LoginPretreatmentService). */
    override fun onClick(v: View) {
        ARouter.getInstance().build(mPaths[v.id]).navigation()
    }

    private fun loadUser() {
        if (!UserUtil.isLogin()) {
            tv_tab5_name.setText(R.string.tab5_login)
            tv_tab5_phone.text = ""
            riv_tab5_avatar.setImageResource(R.drawable.ic_defaultuser)
            // Logged out, all four counts read "0" and the order line is blank.
            showCounts("0", 0, 0, 0)
            tv_tab5_order_num.text = ""
            tv_tab5_inquiry.text = "我的问诊"
            tv_tab5_prescription.text = "我的处方"
            return
        }
        // The three requests are independent; each callback writes only its own views, so the
        // order in which they arrive does not matter.
        mUserVm.indexUserInfo {
            tv_tab5_name.text = it.nicename
            Glide.with(this).load(Util.getImageUrl(it.niceImg)).error(R.drawable.ic_defaultuser).into(riv_tab5_avatar)
        }
        mMineVm.findUserinfo {
            tv_tab5_phone.text = it.getString("phone")
        }
        mUserVm.myIndex {
            // The balance is formatted as a price; the other counts are shown as the raw JSON
            // values.
            showCounts(Util.getFormartPrice(it.getDoubleValue("balance_money")), it["coupon_num"], it["fav_num"], it["follow_num"])
            // The tab5_orders string receives three counts in this order: dfk_num, dfh_num,
            // dsh_num.
            tv_tab5_order_num.text = getString(R.string.tab5_orders, it["dfk_num"], it["dfh_num"], it["dsh_num"])
            tv_tab5_inquiry.text = "我的问诊（${it["ask_num"]}）"
            tv_tab5_prescription.text = "我的处方（${it["drug_num"]}）"
        }
    }

    // Each value goes under its label after a line break, e.g. a coupon count of 3 shows 优惠券, then
    // 3 on the next line; a null value prints as "null".
    private fun showCounts(balance: Any?, coupon: Any?, favorite: Any?, follow: Any?) {
        tv_tab5_balance.text = "余额\n$balance"
        tv_tab5_coupon.text = "优惠券\n$coupon"
        tv_tab5_favorite.text = "收藏\n$favorite"
        tv_tab5_follow.text = "关注\n$follow"
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When tabs are switched with show and hide, onResume does not run again, so a reload
        // happens here whenever the tab becomes visible.
        if (!hidden && view != null) loadUser()
    }

    @BusUtils.Bus(tag = "RefreshData")
    fun RefreshData() {
        // Unlike onResume and onHiddenChanged, this does not check isHidden, so a hidden tab also
        // reloads when the event arrives.
        if (view != null) loadUser()
    }
}
