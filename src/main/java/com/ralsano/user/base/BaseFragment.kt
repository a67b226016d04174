/*
 * Base for fragments that delays initData and initEvent until the fragment is visible to the user,
 * as pager pages signal through the visibility hint. isFirstLoad is set when the view is inflated
 * and cleared once the hooks run or the view is destroyed. This keeps later show/hide changes from
 * running the hooks again. initTitle runs in every onActivityCreated, and the class also handles
 * optional bus registration and one shared loading dialog.
 */
package com.ralsano.user.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.bumptech.glide.Glide
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.view.LoadingDialog
import me.jessyan.autosize.AutoSizeConfig

abstract class BaseFragment(@param:LayoutRes val layoutResID: Int) : Fragment() {
    private var isFirstLoad: Boolean = false

    /**
     * 显示转轮
     */
    private var mLoadingDialog: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //自定义屏幕适配
        AutoSizeConfig.getInstance().setCustomFragment(true)
        //Arouter注册
        ARouter.getInstance().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutResID, container, false)
        // Arms loading for the new view. A hint arriving before any view exists finds this flag
        // false and does nothing.
        isFirstLoad = true
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //确定注册
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            BusUtils.register(this)
        }
        initTitle()
        // If the fragment is already visible, it loads now. This covers a fragment never given a
        // hint, since the hint defaults to true. Otherwise loading waits for setUserVisibleHint.
        if (userVisibleHint) {
            initData()
            isFirstLoad = false
            initEvent()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Both conditions are needed: hiding and then showing again must not reload, and an early
        // hint must defer to onActivityCreated.
        if (isFirstLoad && isVisibleToUser) {
            initData()
            isFirstLoad = false
            initEvent()
        }
    }

    /**
     * 显示转轮
     */
    protected fun showLoading(loadingStr: String) {
        if (mLoadingDialog == null)
            // Throws if the fragment is not attached to an activity.
            mLoadingDialog = LoadingDialog(activity!!,loadingStr)
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }

    /**
     * 结束转轮
     */
    private fun dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After the view is gone, a visibility change must not run hooks against views that no
        // longer exist. The next onCreateView sets the flag again.
        isFirstLoad = false
    }

    override fun onDestroy() {
        dismissLoading()
        // Like showLoading, this requires an attached activity and throws otherwise.
        Glide.get(activity!!).clearMemory()

        //确定反注册
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            BusUtils.unregister(this)
        }
        super.onDestroy()
    }

    abstract fun initTitle()
    // 初始数据
    abstract fun initData()

    // 初始事件
    abstract fun initEvent()
}
