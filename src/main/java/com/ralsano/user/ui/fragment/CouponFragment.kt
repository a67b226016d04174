/*
 * Shows a list of coupons passed in as arguments and routes taps on a coupon's header by its
 * flags. The index and coupon list are filled from the arguments by the ARouter injector. initData
 * then builds the adapter from them, so injection has to happen before initData runs. A tap on a
 * coupon either opens a classification screen with a promotion text and a validity text built from
 * that coupon, or posts a "toShop" bus event and closes the host activity.
 */
package com.ralsano.user.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.CouponAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.CouponBean
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration

@Route(path = "/app/CouponFragment")
@BindEventBus
class CouponFragment : BaseFragment(R.layout.fragment_inquiryorder) {

    /**
     * Keeps its 0 default unless injection overwrites it; it is passed to the adapter along with
     * the list.
     */
    @JvmField
    @Autowired(name = "index")
    var mIndex: Int = 0

    /**
     * This same list instance is handed to the adapter and indexed by click position, so both
     * views of it stay aligned.
     */
    @JvmField
    @Autowired(name = "list")
    var mCouponBeanList: ArrayList<CouponBean> = ArrayList()

    private lateinit var couponAdapter: CouponAdapter

    override fun initTitle() {

    }

    override fun initData() {
        initCouponAdapter()
    }

    override fun initEvent() {

    }

    private fun initCouponAdapter() {
        couponAdapter = CouponAdapter(R.layout.item_coupon_detail, mCouponBeanList, mIndex, -1)
        // Only clicks on the item_coupon_head view reach the child-click listener below; taps
        // elsewhere in a row do nothing here.
        couponAdapter.addChildClickViewIds(R.id.item_coupon_head)
        val divider =
            HorizontalDividerItemDecoration.Builder(activity).colorResId(R.color.colorTransparent)
                .sizeResId(R.dimen.height_10).build()
        requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.rv_inquiryorder_list).adapter = couponAdapter
        couponAdapter.setOnItemChildClickListener { _, _, position ->
            val coupon = mCouponBeanList[position]
            val money: String = "限时促销: 以下商品可使用满" + coupon.threshold_money + "减" + coupon.money + "的优惠券"
            val time: String = "有效期: " + coupon.start_time + " - " + coupon.end_time
            // Only coupons whose use_flag is 0 react to a tap; any other value is ignored.
            if (coupon.use_flag == 0) {
                // A type_flag of 0 or 1 opens the classification screen with the coupon id and the
                // two built strings; 2 switches to the shop; any other value does nothing.
                when (coupon.type_flag) {
                    0, 1 -> {
                        ARouter.getInstance().build("/app/CouponClassificationActivity")
                            .withString("iuid", coupon.coupons_id).withString("money", money)
                            .withString("time", time).navigation()
                    }
                    2 -> {
                        // Fires the event before finishing, so a subscriber in another screen can
                        // act while this activity closes.
                        BusUtils.post("toShop")
                        activity?.finish()
                    }
                }
            }
        }
    }


}
