/*
 * Hosts the app's five bottom tabs and one websocket connection. Tab clicks and bus events go
 * through changFragment, which checks login for the message tab and recolors the status bar;
 * selectorTab then marks the chosen tab, and showFragment hides every held fragment and adds or
 * shows the chosen one in a single transaction. The fragment fields survive recreation because
 * they are written to the saved state and read back in initData. The websocket client exists only
 * once the version request returns a websocket URL: on open it sends a login, a successful login
 * answer starts a heartbeat loop on mHandler, and a closed client found by the heartbeat is
 * reconnected. Login data is read from UserUtil at creation and again on each resume to log into
 * the IM service.
 */
package com.ralsano.user.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.BusUtils.Bus
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.ralsano.user.R
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.SocketEvent
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.other.JWebSocketClient
import com.ralsano.user.ui.fragment.MainNewTab1Fragment
import com.ralsano.user.ui.fragment.MainTab2Fragment
import com.ralsano.user.ui.fragment.MainTab3Fragment
import com.ralsano.user.ui.fragment.MainTab5Fragment
import com.ralsano.user.ui.fragment.MessageFragment
import com.ralsano.user.util.RongUtil
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.util.updateUtilt.VersionUpdateUtilt
import com.ralsano.user.viewmodel.IndexViewModel

import java.net.URI

import kotlinx.android.synthetic.main.activity_main.*

import org.java_websocket.handshake.ServerHandshake

@BindEventBus
@Route(path = "/app/MainActivity")
class MainActivity : BaseActivity(R.layout.activity_main), View.OnClickListener {

    /**
     * Index of the visible tab, 0 to 4 in the order ll_main_tab1 to ll_main_tab5. Only
     * changFragment changes it, and it is not saved, so a recreated activity starts again on tab
     * 0.
     */
    private var mPosition: Int = 0

    /**
     * Each fragment is created the first time its tab is shown and then kept, so later switches
     * hide and show the same instance; null means the tab has not been shown yet.
     */
    private var mTab1Fragment: MainNewTab1Fragment? = null
    private var mTab2Fragment: MainTab2Fragment? = null
    private var mTab3Fragment: MainTab3Fragment? = null
    private var mTab4Fragment: MessageFragment? = null
    private var mTab5Fragment: MainTab5Fragment? = null

    /**
     * Created on first use, which is the version request in initData.
     */
    private val mIndexVm: IndexViewModel by lazy {
        ViewModelProviders.of(this).get(IndexViewModel::class.java)
    }

    private val mFragmentManager by lazy {
        supportFragmentManager
    }

    /**
     * Login data copied when the activity is built and refreshed in onResume and RefreshData; an
     * empty string means no user, which is why each use checks isNotEmpty.
     */
    private var mUserId = UserUtil.getUserId()
    private var mName = UserUtil.getName()
    private var mThe_img = UserUtil.getThe_img()
    /**
     * Assigned only in initSocketClient, so sendMsg checks isInitialized before using it.
     */
    private lateinit var mClient : JWebSocketClient
    /**
     * 10 * 1000 ms, so one heartbeat every ten seconds.
     */
    private val HEART_BEAT_RATE: Long = 10 * 1000
    /**
     * Built during construction, so it posts to the main thread; onDestroy removes everything
     * queued on it.
     */
    private val mHandler = Handler()

    /**
     * Queued only from onMessage after a login answer, so a client always exists when it runs. A
     * closed client is reconnected and an open one gets a Heartbeat event with the user id.
     * reconnectWs removes queued runs, but the postDelayed at the end still queues this one again,
     * so the check keeps running every ten seconds during a reconnect.
     */
    private val heartBeatRunnable = object : Runnable {
        override fun run() {
            if (mClient != null) {
                if (mClient.isClosed) {
                    reconnectWs()
                } else {
                    sendMsg(JSON.toJSONString(SocketEvent("Heartbeat",mUserId)))
                }
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE)
        }
    }
    /**
     * The keys tab1 to tab5 match onSaveInstanceState, so fragments the FragmentManager restored
     * are reused instead of being added a second time on top of themselves.
     */
    override fun initData(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            mTab1Fragment = mFragmentManager.getFragment(it, "tab1") as MainNewTab1Fragment?
            mTab2Fragment = mFragmentManager.getFragment(it, "tab2") as MainTab2Fragment?
            mTab3Fragment = mFragmentManager.getFragment(it, "tab3") as MainTab3Fragment?
            mTab4Fragment = mFragmentManager.getFragment(it, "tab4") as MessageFragment?
            mTab5Fragment = mFragmentManager.getFragment(it, "tab5") as MainTab5Fragment?
        }
        // Starts the asynchronous request whose answer may create the websocket client.
        getVersion()
        selectorTab(mPosition)
        showFragment(mPosition)
        // The IM login runs only when id, name and image are all non-empty.
        if (mUserId.isNotEmpty() && mName.isNotEmpty() && mThe_img.isNotEmpty()){
            RongUtil.LogInRongIM(mUserId,mName,mThe_img,this)
        }
    }

    override fun initEvent() {
        ll_main_tab1.setOnClickListener(this)
        ll_main_tab2.setOnClickListener(this)
        ll_main_tab3.setOnClickListener(this)
        ll_main_tab4.setOnClickListener(this)
        ll_main_tab5.setOnClickListener(this)
    }

    override fun initTitle() {

    }

    /**
     * Sets the selected state of each tab's icon and label. For a position from 0 to 4 exactly one
     * pair is selected; any other value selects none.
     */
    private fun selectorTab(position: Int) {
        iv_main_tab1.isSelected = position == 0
        tv_main_tab1.isSelected = position == 0

        iv_main_tab2.isSelected = position == 1
        tv_main_tab2.isSelected = position == 1

        iv_main_tab3.isSelected = position == 2
        tv_main_tab3.isSelected = position == 2

        iv_main_tab4.isSelected = position == 3
        tv_main_tab4.isSelected = position == 3

        iv_main_tab5.isSelected = position == 4
        tv_main_tab5.isSelected = position == 4
    }

    override fun onClick(v: View) {
        // A click for which Util.isFastClick() returns false is dropped.
        if (!Util.isFastClick()) return

        // An unknown view id falls back to tab 0.
        val position = when (v.id) {
            R.id.ll_main_tab1 -> 0
            R.id.ll_main_tab2 -> 1
            R.id.ll_main_tab3 -> 2
            R.id.ll_main_tab4 -> 3
            R.id.ll_main_tab5 -> 4
            else -> 0
        }
        changFragment(position)
    }

    /**
     * Switching to the current tab does nothing. Example: on tab 0, a logged-out user taps the
     * fourth tab (index 3); the login screen opens, mPosition stays 0 and neither the bar nor the
     * fragments change.
     */
    private fun changFragment(index: Int) {
        if (mPosition == index) return
        // The message tab needs a login: without one the login screen opens and the current tab stays.
        if (index == 3 && !UserUtil.isLogin()) {
            ARouter.getInstance().build("/app/PwLoginActivity").navigation()
            return
        }
        // Tabs 2 and 4 use the primary color for the status bar
        val barColor = if (index != 2 && index != 4) R.color.statusBar_color else R.color.colorPrimary
        // Applied again on every switch, because the color depends on the target tab.
        ImmersionBar.with(this).apply {
            statusBarColor(barColor)
            autoStatusBarDarkModeEnable(true, 0.2f)
            fitsSystemWindows(true)
            keyboardEnable(true)
            init()
        }
        //进行页面跳转
        mPosition = index
        selectorTab(mPosition)
        showFragment(mPosition)
    }

    /**
     * A single transaction hides all created fragments and then adds or shows the target. For a
     * fragment path, ARouter's navigation() returns a new instance. commitAllowingStateLoss does
     * not throw if the state has already been saved.
     */
    private fun showFragment(position: Int) {
        val transaction = mFragmentManager.beginTransaction()

        hideFragment(transaction) //先隐藏所有Fragment
        //然后添加当前要显示的Fragment
        when (position) {
            0 -> {
                if (mTab1Fragment == null) {
                    mTab1Fragment = ARouter.getInstance().build("/app/MainNewTab1Fragment").navigation() as MainNewTab1Fragment
                    transaction.add(R.id.fl_main_content, mTab1Fragment!!)
                } else {
                    transaction.show(mTab1Fragment!!)
                }
            }
            1 -> {
                if (mTab2Fragment == null) {
                    mTab2Fragment = ARouter.getInstance().build("/app/MainTab2Fragment").navigation() as MainTab2Fragment
                    transaction.add(R.id.fl_main_content, mTab2Fragment!!)
                } else {
                    transaction.show(mTab2Fragment!!)
                }
            }
            2 -> {
                if (mTab3Fragment == null) {
                    mTab3Fragment = ARouter.getInstance().build("/app/MainTab3Fragment").navigation() as MainTab3Fragment
                    transaction.add(R.id.fl_main_content, mTab3Fragment!!)
                } else {
                    transaction.show(mTab3Fragment!!)
                }
            }
            // changFragment already checks login, but if the user is logged out when this runs,
            // the transaction only hides the others: the content area stays empty while the login
            // screen opens.
            3 -> {
                if (UserUtil.isLogin()){
                    if (mTab4Fragment == null) {
                        mTab4Fragment = ARouter.getInstance().build("/app/MessageFragment").navigation() as MessageFragment
                        transaction.add(R.id.fl_main_content, mTab4Fragment!!)
                    } else {
                        transaction.show(mTab4Fragment!!)
                    }
                }else{
                    ARouter.getInstance().build("/app/PwLoginActivity").navigation()
                }
            }
            4 -> {
                if (mTab5Fragment == null) {
                    mTab5Fragment = ARouter.getInstance().build("/app/MainTab5Fragment").navigation() as MainTab5Fragment
                    transaction.add(R.id.fl_main_content, mTab5Fragment!!)
                } else {
                    transaction.show(mTab5Fragment!!)
                }
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Also hides the fragment about to be shown; the show added later in the same transaction
     * makes it visible again.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        mTab1Fragment?.let { transaction.hide(it) }
        mTab2Fragment?.let { transaction.hide(it) }
        mTab3Fragment?.let { transaction.hide(it) }
        mTab4Fragment?.let { transaction.hide(it) }
        mTab5Fragment?.let { transaction.hide(it) }
    }

    /**
     * Bus tag "change" returns to the home tab, index 0.
     */
    @Bus(tag = "change")
    fun onBusCome() {
        if (mPosition != 0){
            changFragment(0)
        }
    }

    /**
     * Bus tag "toShop" switches to tab index 1.
     */
    @Bus(tag = "toShop")
    fun toShop() {
        if (mPosition != 1){
            changFragment(1)
        }
    }

    /**
     * Only fragments that were created are stored, under the same keys initData reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mTab1Fragment?.let { mFragmentManager.putFragment(outState, "tab1", it) }
        mTab2Fragment?.let { mFragmentManager.putFragment(outState, "tab2", it) }
        mTab3Fragment?.let { mFragmentManager.putFragment(outState, "tab3", it) }
        mTab4Fragment?.let { mFragmentManager.putFragment(outState, "tab4", it) }
        mTab5Fragment?.let { mFragmentManager.putFragment(outState, "tab5", it) }

        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // If no client was ever created, the lateinit read throws inside closeConnect and its
        // catch absorbs it.
        closeConnect()
        // A null token removes every pending callback, so the heartbeat cannot run after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }
    /**
     * Handles two changes since the last check. Logged out before and logged in now: reload the
     * data and log into IM, for example after returning from PwLoginActivity. Logged in before and
     * logged out now: clear the cached values. No socket login is sent here; RefreshData does
     * that.
     */
    override fun onResume() {
        super.onResume()
        if (mUserId.isEmpty()){
            if ( UserUtil.getUserId().isNotEmpty()){
                mUserId = UserUtil.getUserId()
                mName = UserUtil.getName()
                mThe_img = UserUtil.getThe_img()
                if (mUserId.isNotEmpty() && mName.isNotEmpty() && mThe_img.isNotEmpty()){
                    RongUtil.LogInRongIM(mUserId,mName,mThe_img,this)
                }
            }
        }else {
            if (mUserId.isNotEmpty() &&  UserUtil.getUserId().isEmpty()){
                mUserId = ""
                mName = ""
                mThe_img = ""
            }

        }
    }
    /**
     * Reads the user id again and sends a new login event. Nothing is sent if no client exists
     * yet.
     */
    @Bus(tag = "RefreshData")
    fun RefreshData(){
        mUserId = UserUtil.getUserId()
        val jsonString = JSON.toJSONString(SocketEvent("login",mUserId))
        sendMsg(jsonString)
    }
    @Bus(tag = "toMessage")
    fun toMessage() {
        // changFragment handles the login check and the case where tab 3 is already shown.
        changFragment(3)
    }
    /**
     * Builds a client for the given URL. URI.create throws on a malformed URL before any client is
     * assigned.
     */
    private fun initSocketClient(url:String) {
        val uri = URI.create(url)
        Log.d("haha", "getVersionhahaha: url= " + url)
        mClient = object : JWebSocketClient(uri){
            override fun onMessage(message: String) {
                LogUtils.e("onMessage ："+message)
                Log.d("haha", "getVersionhahaha: message= " + message)
                // Any message that contains "the_class" anywhere is treated as a chat payload. It
                // goes out as a parsed object on "socket", followed by a refresh on
                // "RefresMessageFragment". Every other message is parsed, and only "login" events
                // are acted on.
                if (message.contains("the_class")){
                    BusUtils.post("socket",JSON.parseObject(message))
                    BusUtils.post("RefresMessageFragment")
                }else{
                    val parseObject = JSON.parseObject(message)
                    if (parseObject.getString("event") == "login"){
                        Log.d("haha", "getVersionhahaha: res = " + parseObject.getString("res"))
                        // Any other res value is ignored.
                        when(parseObject.getString("res")){
                            "1" -> {
                                // Heartbeats start only after the server answers a login with res
                                // "1", and the first one comes ten seconds later. onOpen sends
                                // that login on every connect and reconnect; a loop already queued
                                // is replaced, so there is only ever one.
                                mHandler.removeCallbacks(heartBeatRunnable)
                                mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE) //开启心跳检测
                            }
                            "-1" -> {
                                ToastUtils.showShort("接收方不在线")
                            }
                            "-4" -> {
                                ToastUtils.showShort("系统出错")
                            }
                        }
                    }
                }
            }

            // Runs on every open, including after reconnectBlocking, and sends the current
            // mUserId, which is empty when no user is logged in.
            override fun onOpen(handshakedata: ServerHandshake?) {
                super.onOpen(handshakedata)
                sendMsg(JSON.toJSONString(SocketEvent("login",mUserId)))
            }
        }
        connect()
    }

    /**
     * connectBlocking waits for the handshake, so it runs on its own thread to keep the main
     * thread free.
     */
    private fun connect() {
        object : Thread() {
            override fun run() {
                try {
                    mClient.connectBlocking()
                    //connectBlocking多出一个等待操作，会先连接再发送，否则未连接发送会报错
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }.start()
    }

    @Bus(tag = "sendMsg")
    fun sendMsg(msg: String) {
        LogUtils.e("sendMsg ："+msg)
        // No client is made until the version check hands over a websocket URL (API 23 and up).
        if (::mClient.isInitialized) mClient.send(msg)
    }

    private fun closeConnect() {
        try {
            mClient.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queued heartbeats are removed and the reconnect blocks on a new thread. The heartbeat is
     * queued again once the server answers the login from onOpen with "1".
     */
    private fun reconnectWs() {
        mHandler.removeCallbacks(heartBeatRunnable)
        object : Thread() {
            override fun run() {
                try {
                    mClient.reconnectBlocking()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }
    /**
     * Sends an empty string and the device model. From API 23 (M) up, a non-empty "websocket"
     * value in the result creates and connects the client; on older devices no socket exists and
     * sendMsg does nothing. In every case the same result is then passed to
     * VersionUpdateUtilt.checkUpdate.
     */
    @SuppressLint("HardwareIds")
    fun getVersion(){
        val tel = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
        }
        mIndexVm.getVersion(
            ""
            ,Build.MODEL){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (it.getString("websocket").isNotEmpty()){
                    initSocketClient(it.getString("websocket"))
                }
            }

            val versionUpdateUtilt = VersionUpdateUtilt(this, this)
            //将后台返回的数据传入
            versionUpdateUtilt.checkUpdate(
                it
            )

        }
    }
}
