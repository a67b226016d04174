/*
 * Shows a list of experts and lets the user narrow it by department, region, sort order and a
 * filter panel, each chosen in a drop-down popup. Launch arguments injected by the router pick the
 * first query: either a typed name, or a tab passed as JSON whose iUID loads that tab's experts.
 * Every query result is added to mDoctorList, the same list Search2Adapter draws, so the screen
 * refreshes by clearing or filling that list and then calling notifyDataSetChanged. Each option
 * list is built on the first tap of its header. The current selection lives in activity fields,
 * and each popup turns it into isSelect flags when it opens. Picking a department, city or sort
 * option, or confirming the filter panel, stores the choice, runs findDoctorCondition with that
 * criterion and closes the popup.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ktx.immersionBar
import com.ralsano.user.R
import com.ralsano.user.adapter.PopuLeftAdapter
import com.ralsano.user.adapter.PopuRightAdapter
import com.ralsano.user.adapter.PopuScreenAdapter
import com.ralsano.user.adapter.PopuSortAdapter
import com.ralsano.user.adapter.Search2Adapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Expert
import com.ralsano.user.model.ExpertTab
import com.ralsano.user.model.ExpertTab1
import com.ralsano.user.util.Util
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.DoctorViewModel
import com.ralsano.user.viewmodel.HomeViewModel

import kotlinx.android.synthetic.main.activity_search2.*

@Route(path = "/app/Search2Activity")
class Search2Activity : BaseActivity(R.layout.activity_search2), View.OnClickListener {

    // Both view models are created on first use and scoped to this activity through
    // ViewModelProviders.
    private val mDoctorVm: DoctorViewModel by lazy { ViewModelProviders.of(this).get(DoctorViewModel::class.java) }
    private val mHomeVm: HomeViewModel by lazy { ViewModelProviders.of(this).get(HomeViewModel::class.java) }

    // True: the first query searches by mSearchName. False: it loads the tab parsed from mTabStr.
    @Autowired(name = "isSearchName")
    @JvmField
    var mIsSearchName: Boolean = true

    @Autowired(name = "searchName")
    @JvmField
    var mSearchName: String = ""

    // JSON of an ExpertTab, parsed in initData only when mIsSearchName is false.
    @Autowired(name = "tab")
    @JvmField
    var mTabStr: String = ""

    // Assigned only on the tab path of initData; the name-search path never sets it.
    private lateinit var mExpertTab: ExpertTab
    private lateinit var mSearchAdapter: Search2Adapter
    // The tab path of initData sets the parent id. The first tap of rl_search2_item1 resets both
    // ids to empty strings before either is read.
    private lateinit var mSelectTabParentId: String
    private lateinit var mSelectTabId: String
    // Province and city names of the region choice. Both start as the countrywide label on the
    // first tap of rl_search2_item2.
    private lateinit var mSelectCity1: String
    private lateinit var mSelectCity2: String
    // Null means that header's option list has not been built yet; onClick uses this to decide
    // between building the list and reusing it.
    private var mSortList: ArrayList<ExpertTab>? = null
    private var mExpertTab1List: ArrayList<ExpertTab1>? = null
    private var mCityList: ArrayList<ExpertTab1>? = null
    private var mLevelList: ArrayList<ExpertTab>? = null
    private var mPriceList: ArrayList<ExpertTab>? = null
    // Index into mSortList of the chosen sort, or -1 for none. The index itself is sent as the
    // sort code.
    private var mSelectTypeIndex: Int = -1
    // States of the two switches in the filter panel, written as soon as a switch flips.
    private var mCheck1: Boolean = false
    private var mCheck2: Boolean = false
    // Indexes into mLevelList and mPriceList, or -1 when nothing is chosen.
    private var mSelectLevelIndex: Int = -1
    private var mSelectPriceIndex: Int = -1
    // Shared with Search2Adapter by reference, so changing this list and calling
    // notifyDataSetChanged redraws the results.
    private val mDoctorList = arrayListOf<Expert>()

    // The status bar uses the primary color, with fitsSystemWindows and keyboard handling enabled
    // through ImmersionBar.
    override fun initImmersionBar() {
        immersionBar {
            statusBarColor(R.color.colorPrimary)
            autoStatusBarDarkModeEnable(true, 0.2f)
            fitsSystemWindows(true)
            keyboardEnable(true)
        }
    }

    override fun initTitle() {
        iv_statusbar_left.setImageResource(R.drawable.ic_back_white)
        tv_statusbar_right.text = resources.getString(R.string.search)
    }

    // initAdapter must run first, because the query callbacks call
    // mSearchAdapter.notifyDataSetChanged on a lateinit that would otherwise be unset.
    override fun initData(savedInstanceState: Bundle?) {
        initAdapter()
        if (mIsSearchName) {
            et_search2_search.text = SpannableStringBuilder(mSearchName)
            tv_search2_item1.text = resources.getString(R.string.all_product)
            // A single positional String resolves to the one-argument overload, which searches by
            // name and appends to the list.
            findDoctorCondition(mSearchName)
        } else {
            mExpertTab = JSON.parseObject(mTabStr, ExpertTab::class.java)
            // A tab named "关注" shows the all-products label in the first header instead of its own
            // name.
            tv_search2_item1.text = if (mExpertTab.name == "关注") resources.getString(R.string.all_product) else mExpertTab.name
            mSelectTabParentId = mExpertTab.iUID
            findDoctor(mSelectTabParentId)
        }
    }

    override fun initEvent() {
        // Handles only the keyboard's search action; any other action returns false, so default
        // handling still runs.
        et_search2_search.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchName = view.text.toString()
                // An empty query is consumed without searching, so the current results stay.
                if (searchName.length > 0) {
                    // The one-argument findDoctorCondition only appends, so the old results are
                    // removed here first.
                    if (mDoctorList.isNotEmpty()) {
                        mDoctorList.clear()
                        mSearchAdapter.notifyDataSetChanged()
                    }
                    findDoctorCondition(searchName)
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        iv_statusbar_left.setOnClickListener(this)
        rl_search2_item1.setOnClickListener(this)
        rl_search2_item2.setOnClickListener(this)
        rl_search2_item3.setOnClickListener(this)
        rl_search2_item4.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Drops the tap when Util.isFastClick() returns false.
        if (Util.isFastClick().not()) {
            return
        }
        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            R.id.rl_search2_item1 -> {
                // On the first tap, the empty list marks the departments as requested, and
                // findDepart's callback opens the popup once the data arrives. Later taps reopen
                // the popup with the cached list and the current selection.
                if (null != mExpertTab1List) {
                    showDepartPopupWindow(mExpertTab1List!!, mSelectTabParentId, mSelectTabId)
                } else {
                    mExpertTab1List = arrayListOf()
                    mSelectTabParentId = ""
                    mSelectTabId = ""
                    findDepart(mSelectTabParentId, mSelectTabId)
                }
            }
            R.id.rl_search2_item2 -> {
                if (null != mCityList) {
                    showCityPopupWindow(mCityList!!, mSelectCity1, mSelectCity2)
                } else {
                    // Region data is read from the bundled user_area.json on the first tap. The
                    // countrywide label starts as both the province and the city.
                    mCityList = arrayListOf()
                    mSelectCity1 = resources.getString(R.string.countrywide)
                    mSelectCity2 = mSelectCity1
                    val cityStr = ResourceUtils.readAssets2String("user_area.json")
                    parseData(cityStr, mSelectCity1, mSelectCity2)
                }
            }
            R.id.rl_search2_item3 -> {
                if (null != mSortList) {
                    showSortPopupWindow(mSortList!!, mSelectTypeIndex)
                } else {
                    // Four fixed options. Their position is what findDoctorCondition receives as
                    // sort, so reordering them changes the sort code sent.
                    mSortList = arrayListOf()
                    mSortList!!.add(ExpertTab(name = "默认排序"))
                    mSortList!!.add(ExpertTab(name = "咨询人数从多到少"))
                    mSortList!!.add(ExpertTab(name = "评分从高到低"))
                    mSortList!!.add(ExpertTab(name = "价格从低到高"))
                    showSortPopupWindow(mSortList!!, mSelectTypeIndex)
                }
            }
            R.id.rl_search2_item4 -> {
                if (null != mLevelList) {
                    showScreenPopupWindow(mCheck1, mCheck2, mSelectLevelIndex, mSelectPriceIndex)
                } else {
                    // Level and price options come from string arrays; only their names are sent
                    // later, as level and priceRange.
                    mLevelList = arrayListOf()
                    resources.getStringArray(R.array.popu_level).forEach {
                        mLevelList!!.add(ExpertTab(name = it))
                    }
                    mPriceList = arrayListOf()
                    resources.getStringArray(R.array.popu_price).forEach {
                        mPriceList!!.add(ExpertTab(name = it))
                    }
                    showScreenPopupWindow(mCheck1, mCheck2, mSelectLevelIndex, mSelectPriceIndex)
                }
            }
        }
    }

    private fun initAdapter() {
        mSearchAdapter = Search2Adapter(R.layout.item_search2_doctor, mDoctorList)
        rv_search2_list.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.colorTransparent)
                .sizeResId(R.dimen.height_10)
                .build()
        )
        rv_search2_list.adapter = mSearchAdapter
        // Tapping a result opens the doctor screen with that row's iUID.
        mSearchAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/app/DoctorActivity").withString("iuid", mDoctorList[position].iUID).navigation()
        }
    }

    // Opens a two-column picker with parent departments on the left and the highlighted parent's
    // children on the right. Before showing it, the method flags the parent whose iUID equals
    // parentId. Only when selectTabIuid is non-empty does it fill the right column with that
    // parent's children and flag the matching child; otherwise the right column opens empty.
    @SuppressLint("SetTextI18n")
    private fun showDepartPopupWindow(departList: ArrayList<ExpertTab1>, parentId: String, selectTabIuid: String) {

        var key1 = ""
        var key2 = ""
        val childDepartList = arrayListOf<ExpertTab>()
        departList.forEach {
            if (it.iUID == parentId) {
                it.isSelect = true
                key1 = it.name
                if (selectTabIuid.isNotEmpty()) {
                    childDepartList.addAll(it.list)
                    childDepartList.forEach { item ->
                        if (item.iUID == selectTabIuid) {
                            item.isSelect = true
                            key2 = item.name
                        }
                    }
                }
            }
        }

        val contentView = View.inflate(this, R.layout.layout_search2_popu1, null)
        val tvSelect = contentView.findViewById<TextView>(R.id.tv_search2_select)
        val rvLeft = contentView.findViewById<RecyclerView>(R.id.rv_search2_left)
        val rvRight = contentView.findViewById<RecyclerView>(R.id.rv_search2_right)
        // The " - child" part appears only when a child matched, e.g. "已选 : A - B" or just "已选 :
        // A".
        tvSelect.text = "已选 : $key1${if (key2.isNotEmpty()) " - $key2" else ""}"

        val leftAdapter = PopuLeftAdapter(R.layout.item_search2_popu_left, departList)
        rvLeft.adapter = leftAdapter
        val rightAdapter = PopuRightAdapter(R.layout.item_search2_popu_right, childDepartList)
        rvRight.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.line_gray)
                        .sizeResId(R.dimen.height_1)
                        .build()
        )

        rvRight.adapter = rightAdapter
        val popupWindow = PopupWindow(contentView)
        popupWindow.width = MATCH_PARENT
        popupWindow.height = WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.showAsDropDown(rl_search2_item1, 0, SizeUtils.dp2px(5f))

        // Switching parent moves the highlight and refills the right column. childDepartList is
        // the list rightAdapter holds, so it is cleared and refilled rather than replaced.
        leftAdapter.setOnItemClickListener { adapter, _, position ->
            departList.forEach { it.isSelect = false }
            departList[position].isSelect = true
            leftAdapter.notifyDataSetChanged()
            childDepartList.clear()
            childDepartList.addAll(departList[position].list)
            rightAdapter.notifyDataSetChanged()
        }

        // Stores the child's own parentid as the parent id, not the iUID of the left entry
        // currently highlighted.
        rightAdapter.setOnItemClickListener { adapter, _, position ->
            val expertTab2 = childDepartList[position]
            mSelectTabId = expertTab2.iUID
            mSelectTabParentId = expertTab2.parentid
            tv_search2_item1.text = expertTab2.name
            // The named argument selects the filter overload: the list is cleared and only
            // departid is sent, with the other criteria at their defaults.
            findDoctorCondition(departid = mSelectTabId)
            popupWindow.dismiss()
        }

        // Clears every flag on dismiss because the same objects are reused across opens. The next
        // open rebuilds the flags from mSelectTabParentId and mSelectTabId.
        popupWindow.setOnDismissListener {
            departList.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                }
                it.list.forEach { child ->
                    child.isSelect = false
                }
            }
        }
    }

    // Same two-column picker, but for regions and matched by name. key1 is compared with province
    // names and key2 with the city names of that province. The right column is always filled from
    // the matched province. Height is fixed at 380dp instead of wrapping the content.
    @SuppressLint("SetTextI18n")
    private fun showCityPopupWindow(cityList: ArrayList<ExpertTab1>, key1: String, key2: String) {

        var provinceName = ""
        var cityName = ""
        val childCityList = arrayListOf<ExpertTab>()
        cityList.forEach {
            if (it.name == key1) {
                it.isSelect = true
                provinceName = it.name
                childCityList.addAll(it.list)
                childCityList.forEach { item ->
                    if (item.name == key2) {
                        item.isSelect = true
                        cityName = item.name
                    }
                }
            }
        }

        val contentView = View.inflate(this, R.layout.layout_search2_popu1, null)
        val tvSelect = contentView.findViewById<TextView>(R.id.tv_search2_select)
        val rvLeft = contentView.findViewById<RecyclerView>(R.id.rv_search2_left)
        val rvRight = contentView.findViewById<RecyclerView>(R.id.rv_search2_right)
        tvSelect.text = "已选 : $provinceName - $cityName"
        val leftAdapter = PopuLeftAdapter(R.layout.item_search2_popu_left, cityList)
        rvLeft.adapter = leftAdapter
        val rightAdapter = PopuRightAdapter(R.layout.item_search2_popu_right, childCityList)
        rvRight.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.line_gray)
                        .sizeResId(R.dimen.height_1)
                        .build()
        )
        rvRight.adapter = rightAdapter
        val popupWindow = PopupWindow(contentView)
        popupWindow.width = MATCH_PARENT
        popupWindow.height = SizeUtils.dp2px(380F)
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.showAsDropDown(rl_search2_item1, 0, SizeUtils.dp2px(5f))

        leftAdapter.setOnItemClickListener { adapter, _, position ->
            cityList.forEach { it.isSelect = false }
            cityList[position].isSelect = true
            leftAdapter.notifyDataSetChanged()
            childCityList.clear()
            childCityList.addAll(cityList[position].list)
            rightAdapter.notifyDataSetChanged()
        }

        rightAdapter.setOnItemClickListener { adapter, _, position ->
            val expertTab2 = childCityList[position]
            // Only the synthetic countrywide child has no province: it keeps the first entry's
            // name, so that entry is highlighted again, and sends no region.
            mSelectCity1 = expertTab2.parentid.ifEmpty { cityList[0].name }
            mSelectCity2 = expertTab2.name
            tv_search2_item2.text = mSelectCity2
            // Example: picking city "B" under province "A" sends region "A-B".
            findDoctorCondition(region = if (expertTab2.parentid.isEmpty()) "" else "$mSelectCity1-$mSelectCity2")
            popupWindow.dismiss()
        }

        // Clears all flags on dismiss; the next open derives them again from mSelectCity1 and
        // mSelectCity2.
        popupWindow.setOnDismissListener {
            cityList.forEach {
                if (it.isSelect) {
                    it.isSelect = false
                }
                it.list.forEach { child ->
                    child.isSelect = false
                }
            }
        }
    }

    // Flags the stored index, if there is one, then lists the sort options. A pick clears every
    // flag, stores the position and queries with it as sort. The new index is flagged on the next
    // open from mSelectTypeIndex.
    private fun showSortPopupWindow(sortList: ArrayList<ExpertTab>, selectIndex: Int) {
        if (selectIndex != -1) {
            sortList[selectIndex].isSelect = true
        }
        val contentView = View.inflate(this, R.layout.layout_search2_popu2, null)
        val rvSort = contentView.findViewById<RecyclerView>(R.id.rv_search2_sort)
        val sortAdapter = PopuSortAdapter(R.layout.item_search2_popu_sort, sortList)
        rvSort.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.line_gray)
                        .sizeResId(R.dimen.height_1)
                        .build()
        )
        rvSort.adapter = sortAdapter
        val popupWindow = PopupWindow(contentView)
        popupWindow.width = MATCH_PARENT
        popupWindow.height = WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.showAsDropDown(rl_search2_item1, 0, SizeUtils.dp2px(5f))

        sortAdapter.setOnItemClickListener { adapter, _, position ->
            sortList.forEach { it.isSelect = false }
            mSelectTypeIndex = position
            findDoctorCondition(sort = mSelectTypeIndex)
            popupWindow.dismiss()
        }

    }

    // Filter panel with two switches and single-choice level and price lists. Choices are written
    // to the activity fields as they change, not on confirmation. Closing the panel without
    // pressing tv_search3_sure therefore keeps them for the next open but runs no query.
    private fun showScreenPopupWindow(check1: Boolean, check2: Boolean, selectLevelIndex: Int, selectPriceIndex: Int) {

        // Flags come from the stored indexes; -1 matches no index, so nothing is flagged.
        mLevelList!!.forEachIndexed { index, expertTab ->
            if (index == selectLevelIndex) {
                mLevelList!![index].isSelect = true
            }
        }
        mPriceList!!.forEachIndexed { index, expertTab ->
            if (index == selectPriceIndex) {
                mPriceList!![index].isSelect = true
            }
        }

        val contentView = View.inflate(this, R.layout.layout_search2_popu3, null)

        val stCheck1 = contentView.findViewById<Switch>(R.id.st_search3_check1)
        val stCheck2 = contentView.findViewById<Switch>(R.id.st_search3_check2)
        val rvLevel = contentView.findViewById<RecyclerView>(R.id.rv_search3_level)
        val rvPrice = contentView.findViewById<RecyclerView>(R.id.rv_search3_price)
        val tvSure = contentView.findViewById<TextView>(R.id.tv_search3_sure)
        stCheck1.isChecked = check1
        stCheck2.isChecked = check2

        val levelAdapter = PopuScreenAdapter(R.layout.item_search2_popu_screen, mLevelList!!)
        rvLevel.adapter = levelAdapter
        val priceAdapter = PopuScreenAdapter(R.layout.item_search2_popu_screen, mPriceList!!)
        rvPrice.adapter = priceAdapter
        val popupWindow = PopupWindow(contentView)
        popupWindow.width = MATCH_PARENT
        popupWindow.height = WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.showAsDropDown(rl_search2_item1, 0, SizeUtils.dp2px(5f))

        stCheck1.setOnCheckedChangeListener { _, isChecked ->
            mCheck1 = isChecked
        }

        stCheck2.setOnCheckedChangeListener { _, isChecked ->
            mCheck2 = isChecked
        }

        // Tapping the already selected entry does nothing, so a choice cannot be cleared here.
        // Otherwise the flag moves from the old index to the new one.
        levelAdapter.setOnItemClickListener { adapter, view, position ->
            if (mSelectLevelIndex == position) {
                return@setOnItemClickListener
            }
            mLevelList!![position].isSelect = true
            if (mSelectLevelIndex != -1) {
                mLevelList!![mSelectLevelIndex].isSelect = false
            }
            mSelectLevelIndex = position
            levelAdapter.notifyDataSetChanged()
        }
        priceAdapter.setOnItemClickListener { adapter, view, position ->
            if (mSelectPriceIndex == position) {
                return@setOnItemClickListener
            }
            mPriceList!![position].isSelect = true
            if (mSelectPriceIndex != -1) {
                mPriceList!![mSelectPriceIndex].isSelect = false
            }
            mSelectPriceIndex = position
            priceAdapter.notifyDataSetChanged()
        }

        tvSure.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Sends level and price by name, or empty when none is chosen, and sets chufang to
                // 1 or 0 from the second switch. For example, level index 2 with switch two on
                // sends mLevelList[2].name and chufang 1.
                findDoctorCondition(level = if (mSelectLevelIndex != -1) mLevelList!![mSelectLevelIndex].name else "", chufang = if (mCheck2) 1 else 0, priceRange = if (mSelectPriceIndex != -1) mPriceList!![mSelectPriceIndex].name else "")
                popupWindow.dismiss()
            }
        })
    }

    // Appends without clearing; callers that rerun a search must empty mDoctorList first.
    private fun findDoctorCondition(searchName: String) {
        mDoctorVm.findDoctorCondition(searchName) {
            mDoctorList.addAll(it)
            mSearchAdapter.notifyDataSetChanged()
        }
    }

    // Loads the experts of one tab id, also appending to the current list.
    private fun findDoctor(iuid: String) {
        mDoctorVm.findDoctor(iuid) {
            mDoctorList.addAll(it)
            mSearchAdapter.notifyDataSetChanged()
        }
    }

    // Builds the department tree from the response, then opens the picker with the given ids. Each
    // element is converted to text and parsed again to read IUID, name and the depart2 child
    // array. The leading entry's child list is then replaced by all departments' children, which
    // are the same objects. Flags set through that entry therefore also show under the child's own
    // department.
    private fun findDepart(parentId: String, iuid: String) {
        mHomeVm.findDepartNew {
            // The leading entry collects the sub-departments of every department
            mExpertTab1List!!.add(ExpertTab1("", resources.getString(R.string.all_product)))
            val allChildList = arrayListOf<ExpertTab>()
            it.forEach { jsonObj ->
                val jsonObject = JSON.parseObject(jsonObj.toString())
                val expertTab = ExpertTab1()
                expertTab.iUID = jsonObject.getString("IUID")
                expertTab.name = jsonObject.getString("name")
                val childList = JSON.parseArray(jsonObject.getString("depart2"), ExpertTab::class.java)
                expertTab.list.addAll(childList)
                allChildList.addAll(expertTab.list)
                mExpertTab1List!!.add(expertTab)
            }
            mExpertTab1List!![0].list = allChildList
            showDepartPopupWindow(mExpertTab1List!!, parentId, iuid)
        }
    }

    // Builds the region tree. It starts with a synthetic first province named key1 holding one
    // city named key2, then adds one entry per element of the area JSON with its name and filtered
    // sub list. Each kept city gets its province's name as parentid; the city picker uses this to
    // tell real cities from the synthetic one. The picker then opens with the synthetic entry
    // selected.
    private fun parseData(cityStr: String, key1: String, key2: String) {
        val expertTabList = arrayListOf<ExpertTab>()
        expertTabList.add(ExpertTab(name = key2))
        mCityList!!.add(ExpertTab1(name = key1, list = expertTabList))
        val jsonArray = JSON.parseArray(cityStr)
        jsonArray.forEach { jsonObj ->
            val jsonObject = JSON.parseObject(jsonObj.toString())
            val name = jsonObject.getString("name")
            val expertTab1 = ExpertTab1(name = name)
            val childList = JSON.parseArray(jsonObject.getString("sub"), ExpertTab::class.java)
            // Skip the placeholder entries of the area data
            childList.forEach {
                if (it.name != "请选择" && it.name != "其他") {
                    it.parentid = expertTab1.name
                    expertTab1.list.add(it)
                }
            }
            mCityList!!.add(expertTab1)
            // Empties the parsed object once its values are copied out. The cities kept in
            // mCityList were parsed separately from its "sub" string.
            jsonObject.clear()
        }
        showCityPopupWindow(mCityList!!, key1, key2)
    }

    // Filter query. Each caller passes only its own criterion, so the others go as defaults: a
    // department pick, for example, sends region "" and sort 0 whatever was chosen before. The
    // current results are cleared before the request, so stale rows vanish while waiting.
    private fun findDoctorCondition(departid: String = "", region: String = "", sort: Int = 0, chufang: Int = 0, level: String = "", priceRange: String = "") {
        if (mDoctorList.isNotEmpty()) {
            mDoctorList.clear()
            mSearchAdapter.notifyDataSetChanged()
        }
        mDoctorVm.findDoctorDepartId(departid, region, sort, chufang, level, priceRange) {
            mDoctorList.addAll(it)
            mSearchAdapter.notifyDataSetChanged()
        }
    }

}
