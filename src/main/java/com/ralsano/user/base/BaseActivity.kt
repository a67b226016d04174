/*
 * Base for activities built from a single layout resource. onCreate runs a fixed setup order:
 * injection, optional bus registration, a network warning, the layout, the status bar, then the
 * subclass hooks initTitle, initData and initEvent. onDestroy undoes that setup, and one lazily
 * created loading dialog is shared by showLoading and dismissLoading.
 */
package com.ralsano.user.base

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.ralsano.user.R
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.view.LoadingDialog

/**
 * activity基类，所有activity继承此类
 * 封装常用方法
 */
@SuppressLint("Registered")
abstract class BaseActivity(@param:LayoutRes val layoutResID: Int) : AppCompatActivity() {
    /**
     * 显示转轮
     */
    private var mLoadingDialog: LoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the window background drawable, so only the layout's own backgrounds are drawn.
        window.setBackgroundDrawable(null)
        //Arouter注册
        ARouter.getInstance().inject(this)
        //确定注册
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            // Only subclasses annotated with BindEventBus register. onDestroy checks the same
            // annotation, so registration and unregistration stay paired.
            BusUtils.register(this)
        }
        //查看网络状态
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(resources.getString(R.string.network_error))
        }
        // The layout is set before the hooks run, so initTitle, initData and initEvent can already
        // look up views.
        setContentView(layoutResID)
        initImmersionBar()
        initTitle()
        initData(savedInstanceState)
        initEvent()
    }
    abstract fun initData(savedInstanceState: Bundle?)

    open fun initImmersionBar(){
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.statusBar_color)
        immersionBar.autoStatusBarDarkModeEnable(true, 0.2f)
        immersionBar.fitsSystemWindows(true)
        immersionBar.keyboardEnable(true)
        immersionBar.init()
    }

    abstract fun initTitle()

    abstract fun initEvent()
    /**
     * 显示转轮
     */
    open fun showLoading(loadingStr: String) {
        if (mLoadingDialog == null)
            // The dialog is built once with the first message. Later calls reuse it, so a
            // different loadingStr passed later is not shown.
            mLoadingDialog = LoadingDialog(this,loadingStr)
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }

    /**
     * 结束转轮
     */
    open fun dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.dismiss()
        }
    }


    override fun onDestroy() {
        // Closes the dialog before the activity goes away, so it does not outlive its window.
        dismissLoading()
        Glide.get(this).clearMemory()

        //确定反注册
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            BusUtils.unregister(this)
        }
        super.onDestroy()
    }
}
