/*
 * Shows the detail page of one product, chosen by the mIuid route extra, along with a short list
 * of recommended products. initData creates the recommendation adapter first and then starts two
 * view-model requests. The detail callback fills the banner, name, hospital block, notes and
 * price. It also builds mProductData, holding one Sku per price option, which the select, buy and
 * add-to-cart buttons need before they open the SKU dialog. From the dialog, add-to-cart goes to
 * the view model, while buy packs one ShopCart as JSON for the confirm screen, or sends the user
 * to login. Banner autoplay is started, paused and released in step with the activity lifecycle.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ralsano.user.R
import com.ralsano.user.adapter.ProductLikeAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.Product
import com.ralsano.user.model.ProductBanner
import com.ralsano.user.model.ProductSpace
import com.ralsano.user.model.SearchProduct
import com.ralsano.user.model.ShopCart
import com.ralsano.user.model.sku.ProductData
import com.ralsano.user.model.sku.Sku
import com.ralsano.user.model.sku.SkuAttribute
import com.ralsano.user.other.BannerImageLoader
import com.ralsano.user.util.MatcherUtil
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.view.SimpleRatingBar
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.view.sku.ProductSkuDialog
import com.ralsano.user.viewmodel.ShopViewModel
import com.ralsano.user.viewmodel.UserViewModel
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlin.jvm.JvmField

/**
 * Registered under this path; a tap on a recommended product navigates to the same path to open
 * that product's page.
 */
@Route(path = "/app/ProductActivity")
class ProductActivity : BaseActivity(R.layout.activity_product), View.OnClickListener {

    @JvmField
    @Autowired(name = "iuid")
    var mIuid: String = ""

    /**
     * Backing list shared with mProductLikeAdapter: productType appends to it and the item click
     * handler indexes it by position.
     */
    private val mProductList = ArrayList<Product>()
    private lateinit var mProductLikeAdapter: ProductLikeAdapter
    /**
     * Assigned only inside the detail callback, so onClick checks isInitialized before showing the
     * SKU dialog.
     */
    private lateinit var mProductData: ProductData
    /**
     * These three are cached from the detail response for the cart row and the chat payload.
     * mProductImgPath stays empty when the response has no banners.
     */
    private var mProductName: String = ""
    private var mProductImgPath: String = ""
    private var mProductThePrice: Double = 0.0

    /**
     * The lazy delegate looks the view model up on first use rather than at construction.
     */
    private val mShopVm by lazy { ViewModelProviders.of(this).get(ShopViewModel::class.java) }
    private val mUserVm by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java) }

    override fun initTitle() {
        // Inflating the stub creates the iv_statusbar_left view that initEvent attaches the back
        // listener to.
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text =
            resources.getString(R.string.product_detail)
    }

    /**
     * The adapter must exist before the recommendation callback calls notifyDataSetChanged on it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 初始设置适配器
        initProductAdapter()

        // 获取商品详情
        productIuid(mIuid)

        // 商品推荐
        productType("0", 3)
    }

    private fun initProductAdapter() {
        mProductLikeAdapter =
            ProductLikeAdapter(R.layout.item_product_like, mProductList).apply {
                // A transparent divider of height_10 acts purely as spacing between recommendation
                // items.
                val decoration = HorizontalDividerItemDecoration.Builder(this@ProductActivity)
                    .colorResId(R.color.colorTransparent).sizeResId(R.dimen.height_10).build()
                findViewById<RecyclerView>(R.id.rv_product_like).addItemDecoration(decoration)
            }

        findViewById<RecyclerView>(R.id.rv_product_like).adapter = mProductLikeAdapter
        // 商品推荐点击事件
        mProductLikeAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/app/ProductActivity")
                .withString("iuid", mProductList[position].IUID).navigation()
            // Finishing here means each recommended-product tap replaces this page instead of
            // stacking another detail page on top of it.
            finish()
        }
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_product_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_product_service).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_product_favorite).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_product_addcart).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_product_buy).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        // The three purchase buttons share one branch, because every purchase path goes through
        // the SKU dialog.
        when (v.id) {
            R.id.iv_statusbar_left -> finish()
            R.id.ll_product_favorite -> {
                // Favoriting requires login; otherwise the login screen opens and the favorite
                // state is left unchanged.
                if (UserUtil.isLogin()) {
                    addLike()
                } else {
                    ARouter.getInstance().build("/app/MessageLoginActivity").navigation()
                }
            }
            R.id.tv_product_select, R.id.tv_product_buy, R.id.tv_product_addcart -> {
                // Taps made before the detail response arrives do nothing.
                if (::mProductData.isInitialized) {
                    showSkuDialog(mProductData)
                }
            }
            R.id.tv_product_service -> {
                // Opens the customer-service chat with fixed recipient, title and session extras.
                ARouter.getInstance().build("/app/IMActivity")
                    .withString("toUserName", "示例中医客服")//聊天窗口的标题
                    .withString("toUserId", "100001")//聊天的用户
                    .withString("patientId", "")
                    .withString("session_id", "new_kefu")
                    .withString(
                        "goods", if (Util.getProductSavaInfo(mIuid)) {
                            JSON.toJSONString(
                                SearchProduct(
                                    "",
                                    0,
                                    "",
                                    "",
                                    mIuid,
                                    0.0,
                                    mProductName,
                                    0,
                                    mProductImgPath,
                                    "",
                                    mProductThePrice
                                )
                            )
                        } else {
                            ""
                        }
                    )
                    .navigation()
            }
        }
    }

    private fun showSkuDialog(productData: ProductData) {
        val dialog = ProductSkuDialog(this)
        // Only onAddCart and onAdded act; selection changes in the dialog are ignored.
        dialog.setData(productData, object : ProductSkuDialog.Callback {
            override fun onSelect(selected: String?) {
            }

            override fun reUnSelect() {
            }

            override fun onAddCart(sku: Sku, quantity: Int) {
                // Adding to the cart passes the sku's productId and sid straight to the view
                // model, with no login check on this path.
                addCart(sku.productId, sku.sid, quantity)
            }

            override fun onAdded(sku: Sku, quantity: Int) {
                if (UserUtil.isLogin()) {
                    // The confirm screen receives a JSON list holding exactly one ShopCart,
                    // pre-marked as selected, for the chosen option and quantity.
                    val shopCarts = arrayListOf<ShopCart>()
                    val shopCart = ShopCart()
                    shopCart.productName = mProductName
                    shopCart.iUID = sku.sid
                    shopCart.productid = sku.productId
                    shopCart.productImg = sku.pictureUrl
                    // The option name comes from the single "选择项目" attribute built in productIuid,
                    // and the sid fills both iUID and productpoaid.
                    shopCart.productpoaName = sku.attributes[0].value
                    shopCart.productpoaid = sku.sid
                    shopCart.projectFlag = sku.projectFlag
                    shopCart.thePrice = sku.price
                    shopCart.firstMoney = sku.frist_money
                    shopCart.theNum = quantity
                    shopCart.isSlelect = true
                    shopCarts.add(shopCart)
                    ARouter.getInstance().build("/app/ConfirmActivity")
                        .withString("list", JSON.toJSONString(shopCarts)).navigation()
                    finish()
                } else {
                    ARouter.getInstance().build("/app/MessageLoginActivity").navigation()
                }
            }

        })
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun productIuid(iuid: String) {
        // The callback receives the parsed detail object; the view fields are filled first, then
        // the SKU data is rebuilt.
        mShopVm.productIuid(iuid) { data ->
            // 1.轮播图片
            initBanner(data.getString("imgs"))

            // 2.商品名称
            mProductName = data.getString("name")

            // 3.是否收藏
            if (data.getInteger("fav") != null) {
                setLike(data.getInteger("fav")!!)
            }
            findViewById<TextView>(R.id.tv_product_name).text = mProductName

            // 4.医院信息
            Glide.with(this)
                .load(Util.getImageUrl(data.getString("hospital_logo")))
                .into(findViewById<ImageView>(R.id.iv_product_hostpital_image))
            findViewById<TextView>(R.id.tv_product_hostpital_name).text =
                data.getString("hospital_name")
            findViewById<SimpleRatingBar>(R.id.srb_product_hostpital_rating).setRating(
                data.getFloat(
                    "the_level"
                )
            )
            // Example: 12 projects and 30 notes give "项目数量: 12      笔记数量: 30".
            findViewById<TextView>(R.id.tv_product_hostpital_other).text =
                "项目数量: " + data.getInteger("hospital_project_num") + "      笔记数量: " + data.getInteger(
                    "hospital_diary_num"
                )

            // 5.注意事项和配伍禁忌
            var theNote = data.getString("the_note")
            var drug = data.getString("drug")
            // Missing fields become empty strings, so a null drug hides the introduction heading
            // in showInfo.
            showInfo(theNote ?: "", drug ?: "")

            // 6.数量和价格
            mProductData = ProductData()
            mProductData.skus = arrayListOf()
            val productSpaces =
                JSON.parseArray(data.getString("poa_list"), ProductSpace::class.java)
            // The headline price and the struck-through original price both come from the first
            // option. mProductThePrice copies that price for the chat payload.
            findViewById<TextView>(R.id.tv_product_price).text =
                "¥ " + Util.getFormartPrice(productSpaces[0].thePrice)
            mProductThePrice = productSpaces[0].thePrice

            findViewById<TextView>(R.id.tv_product_old).text =
                "原价: ¥ " + Util.getFormartPrice(productSpaces[0].marketPrice)
            // Assigning, rather than or-ing, leaves strike-through as the only paint flag on this
            // view.
            findViewById<TextView>(R.id.tv_product_old).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            // Builds one Sku per option, each with a single attribute naming the option. Stock is
            // fixed at 9999 for every option instead of being read from the response.
            productSpaces.forEach {
                var sku = Sku()
                val list = arrayListOf<SkuAttribute>()
                list.add(SkuAttribute("选择项目", it.name))
                sku.sid = it.iUID
                sku.productId = it.productid
                sku.price = it.thePrice
                sku.frist_money = it.firstMoney
                sku.pictureUrl = it.theImg
                sku.stockQuantity = 9999
                sku.attributes = list
                mProductData.skus.add(sku)
            }
        }
    }

    /**
     * The note HTML is rendered as text in a new TextView added to ll_product_info1. The drug HTML
     * is never shown as text; only its image references are extracted, and each loaded image is
     * appended to ll_product_info2.
     */
    private fun showInfo(noteHtml: String, drugHtml: String) {
        val theNote = TextView(this)
        theNote.text = Html.fromHtml(noteHtml)
        theNote.setTextColor(ColorUtils.getColor(R.color.text_black3))
        theNote.textSize = 14f
        theNote.setBackgroundColor(Color.WHITE)
        theNote.setLineSpacing(SizeUtils.dp2px(3f).toFloat(), 1.0f)
        theNote.setPadding(SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(10f), 0)
        findViewById<LinearLayout>(R.id.ll_product_info1).addView(theNote)

        if (drugHtml.isEmpty()) {
            findViewById<TextView>(R.id.tv_product_Introduction).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_product_Introduction).visibility = View.VISIBLE
        }

        // getImgStr may return null, in which case the safe call skips image loading entirely.
        var strList = MatcherUtil.getImgStr(drugHtml)
        //下面是搜索到的图片
        strList?.forEach {
            // Each image loads asynchronously, so the ImageViews are appended in the order the
            // loads finish, which may differ from their order in the HTML.
            Glide.with(this)
                .load(Util.getImageUrl(it))
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        var imgWidth = resource.intrinsicWidth
                        var imgHeight = resource.intrinsicHeight
                        val w = ScreenUtils.getScreenWidth()
                        // Scales the image to screen width and keeps its aspect ratio with integer
                        // math: a 750×1500 image on a 1080 px screen gets h = 1080*1500/750 =
                        // 2160.
                        val h = w * imgHeight / imgWidth

                        val iv = ImageView(this@ProductActivity)
                        val lp = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        // The explicit pixel sizes replace the MATCH_PARENT/WRAP_CONTENT values
                        // given to the constructor.
                        lp.height = h
                        lp.width = w
                        iv.layoutParams = lp
                        iv.setImageDrawable(resource)
                        findViewById<LinearLayout>(R.id.ll_product_info2).addView(iv)

                    }
                })
        }
    }

    /**
     * bannerStr is a JSON array of ProductBanner; its first entry supplies mProductImgPath for the
     * chat payload.
     */
    private fun initBanner(bannerStr: String) {
        val productBanners =
            JSON.parseArray(bannerStr, ProductBanner::class.java)
        if (productBanners.isNotEmpty()) {
            // mProductImgPath stays empty when the banner list is empty.
            mProductImgPath = productBanners[0].imgPath
        }
        // The banner shows a numeric indicator on the left and auto-plays every 3500 ms.
        findViewById<Banner>(R.id.banner_product_images).setImageLoader(BannerImageLoader())
            .setImages(productBanners)
            .setBannerAnimation(Transformer.Default)
            .setBannerStyle(BannerConfig.NUM_INDICATOR)
            .setIndicatorGravity(BannerConfig.LEFT)
            .isAutoPlay(true)
            .setDelayTime(3500)
            .start()
    }

    private fun productType(type: String, limit: Int) {
        // Requests up to limit products of the given type starting at offset 0; initData asks for
        // type "0" with limit 3. Results are appended to the list rather than replacing it.
        mShopVm.productType(type, 0, limit, "") {
            mProductList.addAll(it)
            mProductLikeAdapter.notifyDataSetChanged()
        }
    }

    private fun addCart(productId: String, sid: String, quantity: Int) {
        // A toast is shown only from the success callback.
        mShopVm.addCart(productId, sid, quantity) {
            ToastUtils.showShort(resources.getString(R.string.add_success))
        }
    }

    private fun addLike() {
        // The icon's current selected state is sent with the request. On success the state flips
        // and the label follows, so the icon itself records whether the product is favorited.
        mUserVm.addOrDeleteFav(
            mIuid,
            "商品",
            findViewById<AppCompatImageView>(R.id.iv_product_favorite).isSelected
        ) {
            findViewById<AppCompatImageView>(R.id.iv_product_favorite).isSelected =
                !findViewById<AppCompatImageView>(R.id.iv_product_favorite).isSelected
            findViewById<TextView>(R.id.tv_product_favorite).text =
                if (findViewById<AppCompatImageView>(R.id.iv_product_favorite).isSelected) {
                    resources.getString(R.string.favorite_yes)
                } else {
                    resources.getString(R.string.favorite)
                }
        }
    }

    private fun setLike(fav: Int) {
        // Only fav == 1 counts as favorited; any other value shows the plain favorite label.
        findViewById<AppCompatImageView>(R.id.iv_product_favorite).isSelected =
            (fav == 1)
        findViewById<TextView>(R.id.tv_product_favorite).text =
            if (findViewById<AppCompatImageView>(R.id.iv_product_favorite).isSelected) {
                resources.getString(R.string.favorite_yes)
            } else {
                resources.getString(R.string.favorite)
            }
    }

    override fun onResume() {
        super.onResume()
        //开始轮播
        findViewById<Banner>(R.id.banner_product_images).startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        //暂停轮播
        findViewById<Banner>(R.id.banner_product_images).stopAutoPlay()
    }

    override fun onDestroy() {
        //结束轮播
        findViewById<Banner>(R.id.banner_product_images)?.releaseBanner()
        super.onDestroy()
    }
}
