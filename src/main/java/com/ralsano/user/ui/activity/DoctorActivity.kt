/*
 * Shows one doctor's page: a three-tab pager of fragments, a header with profile details, a list
 * of evaluations, a list of ask options and a favourite toggle. mIuid, filled from the "iuid"
 * extra, keys every request and route. initData builds the tabs and then sends two requests. The
 * doctor-info callback fills the header, posts bus events and builds both lists. The favourite
 * query sets mIsFav, which onClick passes to addOrDeleteFav, and the callback of that call flips
 * it.
 */
package com.ralsano.user.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.ralsano.user.R
import com.ralsano.user.adapter.DoctorAskAdapter
import com.ralsano.user.adapter.DoctorEvalAdapter
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.DoctorAsk
import com.ralsano.user.model.DoctorPingjia
import com.ralsano.user.model.SendDoctorInfo
import com.ralsano.user.ui.fragment.Doctor1Fragment
import com.ralsano.user.ui.fragment.Doctor2Fragment
import com.ralsano.user.ui.fragment.Doctor3Fragment
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.DoctorViewModel
import com.ralsano.user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_doctor.*

@Route(path = "/app/DoctorActivity")
class DoctorActivity : BaseActivity(R.layout.activity_doctor), View.OnClickListener {
    // Stays empty unless the injector finds an "iuid" extra, and the empty value would still be
    // sent to both requests.
    @Autowired(name = "iuid")
    @JvmField
    var mIuid: String = ""
    // Both view models are created lazily on first use and scoped to this activity through
    // ViewModelProviders.of(this).
    private val mUserVm by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java)}
    private val mDoctorVm by lazy { ViewModelProviders.of(this).get(DoctorViewModel::class.java)}
    // Favourite state as last reported by the server, or as flipped after a successful toggle;
    // false until finFavByUser answers.
    private var mIsFav: Boolean = false
    var mEvalList: ArrayList<DoctorPingjia> = ArrayList()
    // The ask adapter is given this same list instance, so a click position indexes it directly in
    // onItemChildClick.
    var mAskList: ArrayList<DoctorAsk> = ArrayList()
    override fun initTitle() {
        vs_statusbar_left.inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.doctor_page)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Supplies the tab titles, matched by index to mTabList, so its order must follow the
        // three fragments added below.
        val doctorArray: Array<String> = resources.getStringArray(R.array.doctor_page)
        val mTabList: ArrayList<Fragment> = ArrayList<Fragment>()
        mTabList.add(ARouter.getInstance().build("/app/Doctor1Fragment").navigation() as Doctor1Fragment)
        mTabList.add(ARouter.getInstance().build("/app/Doctor2Fragment").navigation() as Doctor2Fragment)
        // Only the third fragment is given the doctor id as an argument.
        mTabList.add(ARouter.getInstance().build("/app/Doctor3Fragment").withString("iuid", mIuid).navigation() as Doctor3Fragment)
        val pageAdapter = PageViewAdapter(supportFragmentManager, mTabList, doctorArray.toList())
        sv_doctor_detail.adapter = pageAdapter
        sv_doctor_detail.setScanScroll(false)
        // A limit equal to the page count keeps every tab's page created, which onPageSelected
        // relies on when it reads a child's measured height.
        sv_doctor_detail.offscreenPageLimit = mTabList.size
        stl_doctor_tab.setViewPager(sv_doctor_detail)
        sv_doctor_detail.currentItem = 0
        sv_doctor_detail.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The pager height is set by hand from the selected child, and the cast requires the
            // pager's parent to be a LinearLayout.
            override fun onPageSelected(position: Int) {//动态改变viewpage的高度
                val childAt: View = sv_doctor_detail.getChildAt(position)
                val height: Int = childAt.measuredHeight
                val layoutParams = sv_doctor_detail.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = height
                sv_doctor_detail.layoutParams = layoutParams
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        getDoctorNew(mIuid)
        finFavByUser(mIuid)
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        tv_doctor_Fav.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // When Util.isFastClick() returns false the click is dropped entirely.
        if (!Util.isFastClick()) return
        when (v.id) {
            R.id.tv_doctor_Fav -> {
                if (UserUtil.isLogin()) {
                    // Sends the current state, so the view model is told whether to add or remove
                    // the favourite.
                    addOrDeleteFav(mIuid, mIsFav)
                } else {
                    ARouter.getInstance().build("/app/MessageLoginActivity").navigation()
                }
            }
            R.id.iv_statusbar_left -> finish()
        }
    }

    private fun getDoctorNew(iuid: String) {
        mDoctorVm.getDoctorNew(iuid) {
            // Tabs or other subscribers receive the note and speciality under the "doctor_info"
            // tag.
            BusUtils.post("doctor_info", SendDoctorInfo(it.the_note, it.the_spec))
            // Each nav entry whose name equals this label is posted, so duplicates post several
            // times and no match posts nothing.
            for (i in 0..it.nav.size - 1) {
                if (it.nav[i].name == "科普问答") {
                    BusUtils.post("doctor_answer", it.nav[i]);
                }
            }
            Glide.with(this).load(Util.getImageUrl(it.head_img)).into(iv_doctor_image)
            tv_doctor_name.text = it.name
            tv_doctor_level.text = it.the_level
            tv_doctor_hospital.text = it.hospital
            // The prefix label is three characters long, hence start = 3. For pingjia_num "98%",
            // the span covers indices 3 to 6, colouring "98%" red and leaving ">" in the default
            // colour.
            var spanableInfo: SpannableStringBuilder = SpannableStringBuilder("好评率" + it.pingjia_num + ">")
            var fcsRed: ForegroundColorSpan = ForegroundColorSpan(Color.RED)
            var start: Int = 3
            var end: Int = it.pingjia_num.length + start
            spanableInfo.setSpan(fcsRed, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_good_rate.text = spanableInfo
            // Items are appended to the existing lists without clearing them, so a second response
            // would add its entries after the first ones.
            for (i in 0..it.pingjia.size - 1) {
                mEvalList.add(it.pingjia[i])
            }
            initDoctorEvalAdapter(mEvalList)
            for (i in 0..it.ask.size - 1) {
                mAskList.add(it.ask[i])
            }
            initDoctorAskAdapter(mAskList)
        }
    }

    private fun finFavByUser(iuid: String) {//查询是否已登陆用户是否收藏该医生
        mUserVm.finFavByUser(iuid) {
            // Only the exact string "1" counts as favourited, and any other value, including
            // empty, shows the not-favourited text.
            if (it == "1") {
                tv_doctor_Fav.text = resources.getString(R.string.yes_fav)
                mIsFav = true
            } else {
                tv_doctor_Fav.text = resources.getString(R.string.no_fav)
                mIsFav = false
            }
        }
    }

    private fun addOrDeleteFav(iuid: String, isFav: Boolean) {//收藏、取消收藏
        // isFav is the state before the request. In the callback, true shows no_fav and sets
        // mIsFav to false, while false shows yes_fav and sets it to true.
        mUserVm.addOrDeleteFav(iuid, isFav = isFav){
            if (isFav) {
                tv_doctor_Fav.text = resources.getString(R.string.no_fav)
            } else {
                tv_doctor_Fav.text = resources.getString(R.string.yes_fav)
            }
            // Posted with no payload, as a signal that the favourite set changed.
            BusUtils.post("addOrDeleteFav")
            mIsFav = isFav != true
        }
    }

    private fun initDoctorAskAdapter(mList: ArrayList<DoctorAsk>) {
        val doctorAskAdapter = DoctorAskAdapter(R.layout.item_doctor_ask, mList)
        // Only taps on li_ask_item inside an item reach the child-click listener below.
        doctorAskAdapter.addChildClickViewIds(R.id.li_ask_item)
        val custom: HorizontalDividerItemDecoration = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.colorTransparent)
            .sizeResId(R.dimen.height_10)
            .build();
        rv_doctor_ask.addItemDecoration(custom)
        rv_doctor_ask.adapter = doctorAskAdapter
        doctorAskAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // An entry with this title opens Confirm2Activity with today's date formatted as
                // yyyy-MM-dd and a fixed am_pm label. Every other entry opens
                // InterrogationActivity with isDoctor set to true.
                if (mAskList[position].title == "线下问诊") {
                    ARouter.getInstance().build("/app/Confirm2Activity").withString("iuid", mIuid)
                        .withString("date",Util.getFormartTime(System.currentTimeMillis().toString(),"yyyy-MM-dd"))
                        .withString("am_pm", "全天").navigation(this@DoctorActivity, LoginNavigationCallback())
                } else {
                    ARouter.getInstance().build("/app/InterrogationActivity").withString("iuid", mIuid)
                            .withBoolean("isDoctor", true).navigation(this@DoctorActivity, LoginNavigationCallback())
                }
            }
        })
    }

    // The evaluation list only displays items and registers no click handling.
    private fun initDoctorEvalAdapter(mList: ArrayList<DoctorPingjia>) {
        val evaluateAdapter = DoctorEvalAdapter(R.layout.item_doctor_eval, mList)
        val custom: HorizontalDividerItemDecoration = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.colorTransparent)
            .sizeResId(R.dimen.height_10)
            .build();
        rv_doctor_eval.addItemDecoration(custom)
        rv_doctor_eval.adapter = evaluateAdapter
    }
}
