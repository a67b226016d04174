/*
 * Configures the app's third-party libraries at process start and exposes the application context
 * through a static accessor. The companion's init block registers SmartRefreshLayout defaults
 * once, when the class is first initialized, before onCreate runs. The system calls
 * attachBaseContext before onCreate, so MultiDex and the session manager are ready first. onCreate
 * stores the context before the libraries that read it. The memory callbacks are passed on to
 * Glide so its caches shrink with the system's demands.
 */
package com.ralsano.user

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import cn.rongcloud.rtc.message.RTCRoomMessage
import cn.rongcloud.rtc.util.SessionManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.raizlabs.android.dbflow.config.FlowManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

open class MyApp : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var appInstance: Context

        private fun setInstance(context: Context) {
            appInstance = context
        }

        val instance: Context
            get() = appInstance

        /**
         * Companion init compiles into MyApp's static initializer, so these defaults are in place
         * before any layout asks for them.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->  //全局设置（优先级最低）
                //回弹动画时长（毫秒）
                //设置主题色
                layout.setReboundDuration(1000)
                // Keeps the content touchable while a load-more is running.
                layout.setDisableContentWhenLoading(false)
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
            }

            //设置全局的Header构建器
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context:Context, layout ->
                layout.setPrimaryColorsId(android.R.color.white) //全局设置主题颜色
                ClassicsHeader(context) //指定为经典Header
            }

        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must come before FlowManager.init(instance) below, which reads the lateinit field.
        setInstance(this)
        initUtil()
        initARouter()
        // 融云 初始化
        RongIM.init(this, "YOUR_RONGCLOUD_APP_KEY")
        // 融云 注册 rtc 自定义消息
        RongIMClient.registerMessageType(RTCRoomMessage::class.java)
        FlowManager.init(instance)
    }

    private fun initARouter() {
        ARouter.init(this)
    }

    private fun initUtil() {
        Utils.init(this)
        // Logging is switched off globally, with one stack frame shown if it is re-enabled.
        LogUtils.getConfig().setLogSwitch(false)
            .setGlobalTag(resources.getString(R.string.app_name))
            .setBorderSwitch(true)
            .stackDeep = 1
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so classes from secondary dex files can load before
        // onCreate.
        MultiDex.install(this)
        SessionManager.initContext(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.with(this).onTrimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.with(this).onLowMemory()
    }
}
