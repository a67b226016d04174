/*
 * Runs one chat conversation screen: it loads message history for a session from AskViewModel,
 * shows it in a RecyclerView through IMAdapter, and sends text, voice, picture and product
 * messages. History is paged newest first: the first load appends page 1 and scrolls to the
 * bottom, and each pull-to-refresh prepends the next older page, with the isRefresh flag choosing
 * between the two. Every message the server confirms goes through sendAndNotify, which posts a
 * socket payload on the BusUtils "sendMsg" tag and appends the message locally. Incoming socket
 * messages arrive on the "socket" bus tag and are appended without being posted again. A ViewPager
 * of two fragments below the input bar is toggled by the add button and driven by the "change" and
 * "send" bus tags.
 */
package com.ralsano.user.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.IMAdapter
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.model.ImMessage
import com.ralsano.user.model.PhotoInfo
import com.ralsano.user.model.SearchProduct
import com.ralsano.user.model.SendGoods
import com.ralsano.user.model.SocketMessage
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.other.JWebSocketClient
import com.ralsano.user.other.PhotoImageLoader
import com.ralsano.user.ui.fragment.IM1Fragment
import com.ralsano.user.ui.fragment.IM2Fragment
import com.ralsano.user.util.RongRoomUtil
import com.ralsano.user.util.UserUtil
import com.ralsano.user.util.Util
import com.ralsano.user.view.CustomScrollViewPager
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.view.recoder.MediaPlayManager
import com.ralsano.user.view.recoder.view.AudioRecorderButton
import com.ralsano.user.viewmodel.AskViewModel
import com.luck.picture.lib.PictureSelector
import com.previewlibrary.ZoomMediaLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlin.jvm.JvmField

@Route(path = "/app/IMActivity")
@BindEventBus
class IMActivity : BaseActivity(R.layout.activity_im), View.OnClickListener {

    @Autowired(name = "toUserId")
    @JvmField
    var mToUserId = ""

    @Autowired(name = "toUserName")
    @JvmField
    var mToUserName = ""

    @Autowired(name = "patientId")
    @JvmField
    var mPatientId = ""

    @Autowired(name = "askId")
    @JvmField
    var mAskId = ""

    @Autowired(name = "session_id")
    @JvmField
    var mSessionId = ""

    /**
     * JSON of a SearchProduct; askChat sends it as a product card only when the session is
     * "new_kefu" and page 1 loads.
     */
    @Autowired(name = "goods")
    @JvmField
    var mGoods = ""

    /**
     * Created on first use, so the ViewModel is only looked up once the activity exists and is
     * scoped to this activity.
     */
    private val mAskVm by lazy {
        ViewModelProviders.of(this).get(AskViewModel::class.java)
    }

    private lateinit var mAdapter: IMAdapter
    /**
     * Held in display order, oldest first; older pages are inserted at index 0 and new messages
     * are appended at the end.
     */
    val mMessageList = arrayListOf<ImMessage>()
    private var mPageNum = 1
    /**
     * Read once when the activity is constructed; any message whose userid differs is drawn on the
     * left as the other party's.
     */
    val mUserId = UserUtil.getUserId()
    /**
     * Assigned in the askChat callback before setVeiwAndData can make the restart panel visible,
     * so a tap on that panel comes after the assignment.
     */
    private lateinit var doctorid: String
    /**
     * True means the next askChat result is appended and scrolled to the end; false means it is
     * prepended as older history.
     */
    var isRefresh = false

    override fun initTitle() {
        findViewById<ViewStub>(R.id.vs_statusbar_left).inflate()
        val tvTitle = findViewById<TextView>(R.id.tv_status_title)
        tvTitle.text = mToUserName
    }

    /**
     * The adapter is built before getAskHead so that the askChat callback finds mAdapter set when
     * it calls notifyDataSetChanged.
     */
    override fun initData(savedInstanceState: Bundle?) {
        //初始化图片库
        ZoomMediaLoader.getInstance().init(PhotoImageLoader())
        initAdapter()
        initPage()
        getAskHead()
    }

    @SuppressLint("WrongConstant")
    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_im_add).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_im_voice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_im_ask_flag).setOnClickListener(this)
        //下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // Only refresh is used; it fetches older pages, and askChat enables or disables it from
        // hasMore after each load.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            // mPageNum is the page number. It starts at 1 and grows by one on each
            // pull, loading the next older page.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                isRefresh = false
                mPageNum += 1
                askChat(mSessionId, mPageNum)
            }

        })

        //发送监听事件
        findViewById<EditText>(R.id.et_im_input).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // On the send action, non-empty text is sent and the input is cleared even when it
                // was empty; returning true consumes the action, while other actions return false
                // and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val content = v.text.toString()
                    if (content.isNotEmpty()) {
                        sendMessage(mToUserId, mSessionId, content)
                    }
                    findViewById<EditText>(R.id.et_im_input).setText(SpannableStringBuilder(""))
                    return true
                } else {
                    return false
                }
            }

        })

        //发送语音监听
        findViewById<AudioRecorderButton>(R.id.bt_audiorecorder).setOnAudioFinishRecorderListener(object : AudioRecorderButton.OnAudioFinishRecorderListener {
            override fun onFinish(length: Float, filePath: String?) {
                // A null or empty path means nothing was recorded, so no voice message is sent.
                if (filePath != null && filePath.isNotEmpty()) {
                    sendVoice(mToUserId, mSessionId, filePath)
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_statusbar_left -> {
                finish()
            }
            // Each tap resets the pager to the first fragment and flips the panel between visible
            // and gone, then tells IM2Fragment through the "IM2FragmentView" bus tag.
            R.id.iv_im_add -> {
                val switchView = findViewById<CustomScrollViewPager>(R.id.sv_im_page)
                switchView.currentItem = 0
                val isShow = switchView.visibility == View.GONE
                switchView.visibility = if (isShow) View.VISIBLE else View.GONE
                BusUtils.post("IM2FragmentView")
            }
            // Switches between the hold-to-record button and the text field, and swaps the icon to
            // match the mode now shown.
            R.id.iv_im_voice -> {//语音点击切换语音布局
                Util.PermissionSetting()
                val recorder = findViewById<AudioRecorderButton>(R.id.bt_audiorecorder)
                if (recorder.visibility == View.VISIBLE) {
                    findViewById<AudioRecorderButton>(R.id.bt_audiorecorder).visibility = View.GONE
                    findViewById<EditText>(R.id.et_im_input).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_im_voice).setImageResource(R.mipmap.voiceon_image)
                } else {
                    findViewById<AudioRecorderButton>(R.id.bt_audiorecorder).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_im_input).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_im_voice).setImageResource(R.mipmap.voiceoff_iamge)
                }
            }
            // Reopens a consultation with the same doctor and patient; nothing happens when the
            // loaded doctorid was empty.
            R.id.ll_im_ask_flag -> {
                //重新发起问诊
                if (doctorid.isNotEmpty()) {
                    ARouter.getInstance().build("/app/InterrogationActivity").withString("iuid", doctorid)
                            .withString("PatientId", mPatientId)
                            .withBoolean("isIMRequest", true)
                            .navigation()
                }
            }
        }
    }

    private fun initAdapter() {
        mAdapter = IMAdapter(mMessageList)
        findViewById<RecyclerView>(R.id.rv_im_list).addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.colorTransparent)
                .sizeResId(R.dimen.height_20)
                .build())
        findViewById<RecyclerView>(R.id.rv_im_list).adapter = mAdapter
        // The click opens a screen chosen by the message's the_class: 1 opens the image at
        // chat_note, 3 a product, 5 a prescription, 6 and 40 an inquiry detail, and 50 joins a
        // room using extendObj.id as room id and extendObj.info as password. Any other class does
        // nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mMessageList[position]
            when (item.the_class) {
                1 -> {
                    ARouter.getInstance().build("/app/ImageActivity").withString("url", item.chat_note).navigation()
                }
                3 -> {
                    ARouter.getInstance().build("/app/ProductActivity").withString("iuid", item.extendObj.id ?: "").navigation()
                }
                40 -> {
                    ARouter.getInstance().build("/app/InquiryDetailActivity").withString("id", item.extendObj.id ?: "").navigation()
                }
                5 -> {
                    ARouter.getInstance().build("/app/PrescriptionDetailActivity").withString("iuid", item.extendObj.id ?: "").navigation()
                }
                6 -> {
                    ARouter.getInstance().build("/app/InquiryDetailActivity").withString("id", item.extendObj.id ?: "").navigation()
                }
                50 -> {
                    joinRoom(item.extendObj.id, item.extendObj.info)
                }
            }
        }
    }

    private fun initPage() {
        //适配adapter
        val doctorFragment: IM1Fragment = ARouter.getInstance().build("/app/IM1Fragment").withString("touserId", mToUserId).navigation() as IM1Fragment
        val chemistFragment: IM2Fragment = ARouter.getInstance().build("/app/IM2Fragment").navigation() as IM2Fragment
        val result = ArrayList<Fragment>()
        result.add(doctorFragment)
        result.add(chemistFragment)
        val adapter = PageViewAdapter(supportFragmentManager, result)
        findViewById<CustomScrollViewPager>(R.id.sv_im_page).adapter = adapter
        //设置viewpager不可左右滑动
        findViewById<CustomScrollViewPager>(R.id.sv_im_page).setScanScroll(false)
        findViewById<CustomScrollViewPager>(R.id.sv_im_page).currentItem = 0
    }

    //切换到第二个页面
    @BusUtils.Bus(tag = "change")
    fun onBusCome() {
        // Selects the second fragment when another component posts the "change" tag.
        findViewById<CustomScrollViewPager>(R.id.sv_im_page).currentItem = 1
    }

    //监听到发送消息
    @BusUtils.Bus(tag = "send")
    fun onBusCome(content: String) {
        // Text posted on the "send" tag, such as from a fragment, goes through the same send path
        // as typed text.
        sendMessage(mToUserId, mSessionId, content)
    }

    //监听结束聊天的回调
    @BusUtils.Bus(tag = "IMfinish")
    fun onBusfinish() {
        this.finish()
    }

    //监听线程类型 接收socket消息并显示
    @BusUtils.Bus(tag = "socket", threadMode = BusUtils.ThreadMode.MAIN)
    fun onBusCome(jsonObj: JSONObject) {
        // The JSONObject is turned back into a string and parsed as ImMessage. Read state is
        // updated for the message's own session_id, or for this screen's session when that field
        // is empty; isSend false keeps the incoming message from being posted back out.
        val message = JSON.parseObject(JSON.toJSONString(jsonObj), ImMessage::class.java)
        mAskVm.updateReadBySession(if (message != null && message.session_id != "") message.session_id else mSessionId)
        sendAndNotify(message, false)
    }

    //获取用户咨询的聊天记录
    private fun getAskHead() {
        // The first load always appends page 1 and jumps to the newest message.
        isRefresh = true
        askChat(mSessionId, mPageNum)
    }

    private fun askChat(seesionId: String, page: Int) {
        mAskVm.askChat(seesionId, page) {
            //加载记录
            val chats = it.chats
            for (chat in chats) {
                // Marks each message as the other party's or one's own before it reaches the
                // adapter.
                chat.left = chat.userid != mUserId
            }

            //显示刷新
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            //是否还有记录
            hasMore = chats.size == 10
            if (isRefresh) {
                mMessageList.addAll(chats)
                findViewById<RecyclerView>(R.id.rv_im_list).scrollToPosition(mMessageList.size - 1)
            } else {
                mMessageList.addAll(0, chats)
                // After prepending, scrolling to chats.size keeps the message that was on top
                // before the load in view; the 100 ms delay lets the list lay out the inserted
                // rows first.
                findViewById<RecyclerView>(R.id.rv_im_list).postDelayed({ findViewById<RecyclerView>(R.id.rv_im_list).scrollToPosition(chats.size) }, 100)
            }

            val info = it.info
            doctorid = info.doctorid ?: ""
            //设置问诊结束的view和数据
            setVeiwAndData(info.ask_flag)
            mAdapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(hasMore)
            // For the "new_kefu" session with a goods JSON passed in, the product card is sent
            // once the first page of history has loaded; older pages do not send it again.
            if ((seesionId == "new_kefu") && page == 1 && (mGoods?.isNotEmpty() == true)) {
                val product = JSON.parseObject(mGoods, SearchProduct::class.java)
                // The price is shown with a yuan sign, so a thePrice of 12.5 becomes "¥12.5"; the
                // id of the SendGoods object is what gets sent as the product id.
                sendProduct(mToUserId, mSessionId, SendGoods("¥" + product.thePrice, product.iUID, product.smallImg, product.name).id)
            }
        }
    }

    /**
     * An ask_flag of 2 means the consultation has ended: the input bar is hidden and the end
     * notice and restart panel are shown, while any other value does the reverse. It also sets
     * isRefresh back to true so later loads append unless a pull sets it false again.
     */
    fun setVeiwAndData(ask_flag: Int) {
        if (ask_flag == 2) {//已经结束
            findViewById<LinearLayout>(R.id.ll_im_ask_flag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_end_conversation).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom_operation).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_bottom_operation).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_im_ask_flag).visibility = View.GONE
            findViewById<TextView>(R.id.tv_end_conversation).visibility = View.GONE
        }
        isRefresh = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {//处理活动返回
            // Request code 80 returns a chosen product as JSON under "goods"; a missing intent
            // ends handling here.
            if (requestCode == 80) {//处理选中商品
                if (data == null)
                    return
                val product = JSON.parseObject(data.getStringExtra("goods"), SearchProduct::class.java)
                sendProduct(mToUserId, mSessionId, SendGoods("¥" + product.thePrice, product.iUID, product.smallImg, product.name).id)
            } else {
                // Any other OK result is read as a picture selector result, and only the first
                // picked item's compressed file is sent.
                val compressPath = PictureSelector.obtainMultipleResult(data)[0].compressPath
                sendPictures(mToUserId, mSessionId, compressPath)
            }
        }
    }

    ///发送消息
    private fun sendMessage(toUserId: String, session_id: String, content: String) {
        // The message reaches the list only after the ViewModel calls back with the server's
        // version of it, so a failed send adds nothing locally.
        mAskVm.sendMessage(toUserId, session_id, content) {
            sendAndNotify(it)
        }
    }

    //发送商品
    fun sendProduct(toUserId: String, session_id: String, product_id: String) {
        mAskVm.sendProduct(toUserId, session_id, product_id) {
            sendAndNotify(it)
        }
    }

    //发送图片
    private fun sendPictures(toUserId: String, session_id: String, path: String) {
        mAskVm.sendPictures(toUserId, session_id, path) {
            sendAndNotify(it)
        }
    }

    //发送语音
    private fun sendVoice(toUserId: String, session_id: String, voicePath: String) {
        mAskVm.sendVoice(toUserId, session_id, voicePath) {
            sendAndNotify(it)
        }
    }

    var hasMore: Boolean = true

    //加入聊天室，需要roomid和password，成功后连接融云房间
    private fun joinRoom(roomid: String, password: String) {
        mAskVm.joinRoom(roomid, password) {
            if (it.getIntValue("code") == 1) {
                RongRoomUtil.getInstance().connectToRoom(this, this, roomid, UserUtil.getName(), mToUserId)
            } else {
                ToastUtils.showShort(it.getString("msg"))
            }
        }
    }

    ///发送并更新页面
    private fun sendAndNotify(message: ImMessage, isSend: Boolean = true) {
        // Messages sent from this screen are repeated to the socket as a SocketMessage. the_class
        // maps to cl as 0 txt, 1 image, 3 product, 5 drug, 6 diag and 9 voice; any other class
        // leaves cl unset.
        if (isSend) {
            val sendMessage = SocketMessage()
            sendMessage.userid = message.userid
            sendMessage.touserid = message.touserid
            sendMessage.note = message.chat_note
            sendMessage.userImg = message.userIMG
            sendMessage.event = "chat"
            sendMessage.setTime(message.chat_time_stamp.toString())
            when (message.the_class) {
                0 -> sendMessage.setCl("txt")
                1 -> sendMessage.setCl("image")
                3 -> sendMessage.setCl("product")
                9 -> sendMessage.setCl("voice")
                5 -> sendMessage.setCl("drug")
                6 -> sendMessage.setCl("diag")
            }
            // Only product, drug and diagnosis messages carry the card fields, copied from
            // extendObj into a new ExtendBean.
            if (message.the_class == 3 || message.the_class == 5 || message.the_class == 6) {
                val extendValue = message.extendObj
                sendMessage.extend = SocketMessage.ExtendBean()
                sendMessage.extend.id = extendValue.id
                sendMessage.extend.title = extendValue.title
                sendMessage.extend.content = extendValue.content
                sendMessage.extend.img = extendValue.img
                sendMessage.extend.link = extendValue.link
            }
            val msgModel = JSON.toJSONString(sendMessage)
            // The JSON string goes out on the "sendMsg" bus tag for whichever subscriber holds the
            // socket.
            sendMsg(msgModel)
        }
        // This step runs for both sent and received messages: it sets the side, appends, refreshes
        // the whole list and scrolls to the newest item.
        message.left = message.userid != mUserId
        mMessageList.add(message)
        mAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rv_im_list).scrollToPosition(mMessageList.size - 1)
    }

    //发送聊天消息
    private fun sendMsg(jsonStr: String) {
        BusUtils.post("sendMsg", jsonStr)
    }

    private lateinit var mMediaPlayer: MediaPlayer

    override fun onPause() {
        super.onPause()
        // The isInitialized check keeps the lateinit player from throwing when no player has been
        // assigned.
        if (::mMediaPlayer.isInitialized) {
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.pause()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (::mMediaPlayer.isInitialized) {
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.stop()
            }
        }
        // Also stops playback started through MediaPlayManager, so voice messages do not keep
        // playing once the screen is hidden.
        MediaPlayManager.stop()
    }

    override fun onBackPressed() {
        //返回结果
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After stopping, the player is released to free its native resources, since this activity
        // will not use it again.
        if (::mMediaPlayer.isInitialized) {
            mMediaPlayer.stop()
            mMediaPlayer.release()
        }
        MediaPlayManager.stop()
    }

    private val HEART_BEAT_RATE: Long = 10 * 1000 //心跳间隔,10秒
    private var mClient: JWebSocketClient? = null
    private var InfoList = ArrayList<PhotoInfo>()
}
