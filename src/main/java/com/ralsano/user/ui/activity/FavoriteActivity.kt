/*
 * Shows the user's saved favorites in a list and opens the matching detail screen when one is
 * tapped. initData builds FavoriteAdapter over mFavoritesList and then asks UserViewModel for the
 * favorites, whose callback appends them to that same list and refreshes the adapter. The item
 * click handler reads the tapped entry back from mFavoritesList by position, so the list and the
 * adapter must stay in step.
 */
package com.ralsano.user.ui.activity

import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralsano.user.R
import com.ralsano.user.adapter.FavoriteAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Favorite
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.UserViewModel

@Route(path = "/app/FavoriteActivity", extras = ARouterPath.NEED_LOGIN_EXTRA)
class FavoriteActivity : BaseActivity(R.layout.activity_recycleview) {
    /**
     * Created on first use, which is in myCollect; ViewModelProviders scopes it to this activity,
     * so it outlives configuration changes.
     */
    private val mUserVm by lazy {
        ViewModelProviders.of(this).get(UserViewModel::class.java)
    }
    private lateinit var mFavoriteAdapter: FavoriteAdapter
    private var mFavoritesList = arrayListOf<Favorite>()
    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        findViewById<TextView>(R.id.tv_status_title).text = resources.getString(R.string.favorite_order)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The adapter must exist before myCollect runs, because its callback calls
        // notifyDataSetChanged on mFavoriteAdapter.
        initFavoriteAdapter()
        myCollect()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
    }

    private fun initFavoriteAdapter() {
        mFavoriteAdapter = FavoriteAdapter(R.layout.item_favorite_detail, mFavoritesList)
        val divider = HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.colorTransparent).sizeResId(R.dimen.height_10)
                .build()
        findViewById<RecyclerView>(R.id.rv_recyclieview_list).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.rv_recyclieview_list).adapter = mFavoriteAdapter
        mFavoriteAdapter.setOnItemClickListener { _, _, position ->
            when (mFavoritesList[position].type) {
                "商品" -> {
                    ARouter.getInstance().build("/app/ProductActivity")
                            .withString("iuid", mFavoritesList[position].id)
                            .navigation()
                }
                "话题" -> {
                    ARouter.getInstance().build("/app/BbsActivity")
                            .withString("iuid", mFavoritesList[position].id)
                            .navigation()
                }
                "笔记" -> {
                    ARouter.getInstance().build("/app/NotesDetailsConcretelyActivity")
                            .withString("IUID", mFavoritesList[position].id)
                            .navigation()
                }
            }
        }
    }

    private fun myCollect() {
        mUserVm.myCollect {
            // Appends rather than replaces; myCollect runs once from initData, so the list starts
            // empty.
            mFavoritesList.addAll(it)
            mFavoriteAdapter.notifyDataSetChanged()
        }
    }
}
