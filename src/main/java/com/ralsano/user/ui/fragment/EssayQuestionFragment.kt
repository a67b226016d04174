/*
 * Shows a topic page with an auto-playing image banner and two clickable post lists, filled from
 * QuestionViewModel. initData builds the banner and both adapters before requesting data, so the
 * callbacks find the lateinit adapters already set. Each callback appends into the same list
 * object its adapter holds, then refreshes that adapter. Item clicks read the post's iUID from
 * that list by position and open BbsActivity with it. Banner autoplay follows onResume and
 * onPause, and the banner is released in onDestroy.
 */
package com.ralsano.user.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralsano.user.R
import com.ralsano.user.adapter.HotBbsAdapter
import com.ralsano.user.adapter.NewBbsAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.Bbs
import com.ralsano.user.other.BannerImageLoader
import com.ralsano.user.viewmodel.QuestionViewModel
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

@Route(path = "/app/EssayQuestionFragment")
class EssayQuestionFragment:BaseFragment(R.layout.fragment_essayquestion) {
    private lateinit var mNewBbsAdapter:NewBbsAdapter
    private lateinit var mHotBbsAdapter: HotBbsAdapter

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), and created only on first
     * access, which is the first data request made from initData.
     */
    private val mQuestionViewModel:QuestionViewModel by lazy {
        ViewModelProviders.of(this).get(QuestionViewModel::class.java)
    }

    override fun initTitle() {
        val title = view!!.findViewById<TextView>(R.id.tv_status_title)
        title.text = resources.getString(R.string.topic_page)
    }

    override fun initData() {
        initBanner()
        initNewAdapter()
        initHotAdapter()
        // The two requests come last because their callbacks call notifyDataSetChanged on adapters
        // that must already be set up.
        newBbs()
        hotBbs()
    }

    override fun initEvent() {
        view!!.findViewById<TextView>(R.id.tv_essayquesion_more).setOnClickListener {
            ARouter.getInstance().build("/app/QuestionsActivity").navigation()
        }
    }

    private val image1 = "http://api.banner-images.example/H5/find/img/anli-huati_02.jpg"
    private val image2 = "http://api.banner-images.example/Manager/Mimg/admin/2019114151147128j.jpg"
    private fun initBanner() {
        val list = ArrayList<String>()
        list.add(image1)
        list.add(image2)
        // Two fixed images swap with the default transition every 3500 ms under a circle
        // indicator; start comes last, once every setting is in place.
        view!!.findViewById<Banner>(R.id.banner_essayquesion_images)
            .setImageLoader(BannerImageLoader())
            .setImages(list)
            .setBannerAnimation(Transformer.Default)
            .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            .isAutoPlay(true)
            .setDelayTime(3500)
            .start()
    }

    private var mNewList = ArrayList<Bbs>()
    private fun initNewAdapter() {
        // The adapter is given mNewList itself, so later addAll calls on that list show up once
        // notifyDataSetChanged runs.
        mNewBbsAdapter = NewBbsAdapter(R.layout.item_tab4_new,mNewList)
        val rv = view!!.findViewById<RecyclerView>(R.id.rv_essayquesion_list1)
        rv.adapter = mNewBbsAdapter
        mNewBbsAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes mNewList, the same list the adapter shows, to pick the post
                // whose iUID is passed to BbsActivity.
                ARouter.getInstance().build("/app/BbsActivity").withString("iuid",mNewList[position].iUID).navigation()
            }
        })

    }

    private var mHotList = ArrayList<Bbs>()
    private fun initHotAdapter() {
        mHotBbsAdapter = HotBbsAdapter(R.layout.item_tab4_hot,mHotList)
        val rv = view!!.findViewById<RecyclerView>(R.id.rv_essayquesion_list2)
        rv.adapter = mHotBbsAdapter
        mHotBbsAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                ARouter.getInstance().build("/app/BbsActivity").withString("iuid",mHotList[position].iUID).navigation()
            }
        })
    }


    private fun newBbs() {
        mQuestionViewModel.finBbsByType {
            // Results are appended rather than swapped in, so each call adds to whatever the list
            // already holds.
            mNewList.addAll(it)
            mNewBbsAdapter.notifyDataSetChanged()
        }
    }

    private fun hotBbs() {
        // Same request as newBbs but with the argument 1, and its results fill the hot list
        // instead.
        mQuestionViewModel.finBbsByType(1){
            mHotList.addAll(it)
            mHotBbsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Autoplay restarts every time the fragment is resumed, which balances the stop in onPause.
     */
    override fun onResume() {
        super.onResume()
        view!!.findViewById<Banner>(R.id.banner_essayquesion_images).startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        // Stopping here pairs with the start in onResume, so the banner does not keep cycling
        // while the fragment is paused.
        view!!.findViewById<Banner>(R.id.banner_essayquesion_images).stopAutoPlay()
    }

    override fun onDestroy() {
        // The view may already be gone here
        view?.findViewById<Banner>(R.id.banner_essayquesion_images)?.run {
            releaseBanner()
        }
        super.onDestroy()
    }
}
