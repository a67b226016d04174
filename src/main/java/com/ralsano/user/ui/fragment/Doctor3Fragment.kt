/*
 * Shows one doctor's products in two panes: category titles on the left, and the products of the
 * selected category on the right. initData first builds both adapters over the shared lists
 * mLeftList and mRightList, then asks DoctorViewModel for the products of mIuid. The callback
 * turns the returned JSON into ProductLeft entries, each holding its own ProductRight list, and
 * uses mRightList as a scratch buffer while doing so. It then fills mRightList with the selected
 * category's items. Tapping a left row swaps the right pane's contents, and tapping a right row
 * opens the product page.
 */
package com.ralsano.user.ui.fragment

import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.ralsano.user.R
import com.ralsano.user.adapter.ProductLeftAdapter
import com.ralsano.user.adapter.ProductRightAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.ProductLeft
import com.ralsano.user.model.ProductRight
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.DoctorViewModel
import kotlinx.android.synthetic.main.fragment_doctor3.*

import kotlin.jvm.JvmField

/**
 *@Describe 医生商品列表
 */
@Route(path = "/app/Doctor3Fragment")
class Doctor3Fragment : BaseFragment(R.layout.fragment_doctor3) {

    /**
     * Created lazily on first use in doctorProduct and scoped to this fragment.
     */
    private val mDoctorVm by lazy {
        ViewModelProviders.of(this).get(DoctorViewModel::class.java)
    }

    private lateinit var mLeftAdapter: ProductLeftAdapter
    private lateinit var mRightAdapter: ProductRightAdapter

    /**
     * The adapters hold these exact list instances, so they must be changed in place and followed
     * by notifyDataSetChanged.
     */
    private val mLeftList = ArrayList<ProductLeft>()
    private var mRightList = ArrayList<ProductRight>()

    /**
     * This is an index into mLeftList, and starting at 0 makes the first category selected on
     * first load.
     */
    private var mLeftSelectPosition: Int = 0 //左侧列表当前选中的位置

    /**
     * 医生id
     */
    @Autowired(name = "iuid")
    @JvmField
    var mIuid = ""

    /**
     * The adapters must exist before the view-model callback calls notifyDataSetChanged on them.
     */
    override fun initData() {
        initAdapter()
        doctorProduct(mIuid)
    }

    override fun initEvent() {

    }

    override fun initTitle() {

    }

    private fun initAdapter() {

        mLeftAdapter = ProductLeftAdapter(R.layout.item_doctor3_left, mLeftList)
        rv_doctor3_left.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.line_gray)
                .sizeResId(R.dimen.height_1)
                .build())
        rv_doctor3_left.adapter = mLeftAdapter
        // A tap on the already selected row is ignored. For example, with row 0 selected, tapping
        // row 2 marks row 2 and unmarks row 0. It then refills the right pane with category 2's
        // products, redraws both lists and stores 2 as the selection.
        mLeftAdapter.setOnItemClickListener { _, _, position ->
            if (position != mLeftSelectPosition) {
                mLeftList[position].isSelect = true
                mLeftList[mLeftSelectPosition].isSelect = false
                // The list is cleared and refilled rather than reassigned, so the right adapter
                // keeps seeing the same instance.
                if (mRightList.isNotEmpty()) mRightList.clear()
                mRightList.addAll(mLeftList[position].list)
                mLeftAdapter.notifyDataSetChanged()
                mRightAdapter.notifyDataSetChanged()
                mLeftSelectPosition = position
            }
        }

        mRightAdapter = ProductRightAdapter(R.layout.item_doctor3_right, mRightList)
        rv_doctor3_right.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.colorTransparent)
                .sizeResId(R.dimen.height_10)
                .build())
        rv_doctor3_right.adapter = mRightAdapter
        // Opens the product page and passes the tapped product's id under "iuid".
        mRightAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance()
                    .build("/app/ProductActivity")
                    .withString("iuid", mRightList[position].id)
                    .navigation()
        }
    }

    private fun doctorProduct(iuid: String) {
        // titles holds the category titles; productLists holds a product array at the same index
        // for each title.
        mDoctorVm.doctorProduct(iuid, { titles: JSONArray, productLists: JSONArray ->
            titles.forEachIndexed { position, title ->
                val category = ProductLeft()
                category.title = title.toString()
                // Only the category at the current selection index starts out selected.
                category.isSelect = position == mLeftSelectPosition
                mLeftList.add(category)

                // Each element is an object with a "product" part (id, name, small image) and a
                // "productPoa" part (spec name and price).
                val productList = JSON.parseArray(productLists[position].toString())
                productList.forEach { it2 ->
                    val jsonData = JSON.parseObject(it2.toString())
                    var jsonProduct = JSON.parseObject(jsonData.getString("product"))
                    val product = ProductRight()
                    product.id = jsonProduct.getString("IUID")
                    product.name = jsonProduct.getString("name")
                    product.url = jsonProduct.getString("small_img")
                    //规格
                    jsonProduct = JSON.parseObject(jsonData.getString("productPoa"))
                    product.space = jsonProduct.getString("name")
                    //价格
                    product.price = jsonProduct.getDouble("the_price")
                    mRightList.add(product)
                    jsonData.clear()
                    jsonProduct.clear()
                }
                // The buffered products move into this category's own list, and the buffer is
                // emptied for the next title. For example, titles A and B with 3 and 2 products
                // give A.list 3 items and B.list 2 items.
                mLeftList[position].list.addAll(mRightList)
                mRightList.clear()
            }
            // When no titles arrive, both panes stay empty and neither adapter is notified.
            if (mLeftList.isNotEmpty()) {
                mLeftAdapter.notifyDataSetChanged()
                mRightList.addAll(mLeftList[mLeftSelectPosition].list)
                mRightAdapter.notifyDataSetChanged()
            }
        })
    }
}
