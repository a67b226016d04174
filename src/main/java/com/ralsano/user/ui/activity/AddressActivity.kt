/*
 * Lists the user's saved addresses and switches between a normal mode and an edit mode. In normal
 * mode the bottom button opens the add screen, an item's edit icon opens the edit screen for that
 * iUID, and tapping an item returns it as JSON when the screen was opened with select. In edit
 * mode at most one item can be marked and deleted; mDeleteItemIuid and mDeleteItemPosition hold
 * that mark. Add and edit both use request code 60, and an OK result clears and reloads the list.
 */
package com.ralsano.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.AddressAdapter
import com.ralsano.user.base.BaseActivity
import com.ralsano.user.common.ARouterPath
import com.ralsano.user.model.Address
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration
import com.ralsano.user.viewmodel.MineViewModel

/**
 * 地址列表
 */
@Route(path = "/app/AddressActivity",extras =ARouterPath.NEED_LOGIN_EXTRA )
class AddressActivity : BaseActivity(R.layout.activity_address) {
    /**
     * Created lazily on first use; it serves both the list load and the delete call.
     */
    private val mMineVm: MineViewModel by lazy { ViewModelProviders.of(this).get(
        MineViewModel::class.java) }
    private lateinit var mAddressAdapter: AddressAdapter
    /**
     * The adapter holds this same list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private var mAddressList= arrayListOf<Address>()
    /**
     * Kept equal to the bottom button's selected state, which the toggle reads back.
     */
    private var mIsEdit=false
    @JvmField
    @Autowired(name = "select")
    var mIsSelect=false
    /**
     * Together with mDeleteItemPosition this is the single marked item; "" and -1 mean nothing is
     * marked, and the two are always set or cleared together.
     */
    private var  mDeleteItemIuid= ""
    private var  mDeleteItemPosition=-1


    override fun initTitle() {
        val viewStuLeft:ViewStub=findViewById(R.id.vs_statusbar_left)
        viewStuLeft.inflate()
        findViewById<TextView>(R.id.tv_status_title).text=resources.getString(R.string.address)

        val viewStuRight:ViewStub=findViewById(R.id.vs_statusbar_right_text)
        viewStuRight.inflate()
        findViewById<TextView>(R.id.tv_statusbar_right).text=resources.getString(R.string.edit)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_address_bt).isSelected=mIsEdit
        findViewById<TextView>(R.id.tv_address_bt).text=resources.getString(R.string.add_address)

        initAddressAdapter()
        userAddress()
    }

    override fun initEvent() {
        findViewById<AppCompatImageView>(R.id.iv_statusbar_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_statusbar_right).setOnClickListener {
            // The new mode is the opposite of the button's selected state, which matches mIsEdit
            // because both are updated together below.
            mIsEdit=!findViewById<TextView>(R.id.tv_address_bt).isSelected
            findViewById<TextView>(R.id.tv_statusbar_right).text=resources.getString(if (mIsEdit) R.string.cancel else R.string.edit)
            findViewById<TextView>(R.id.tv_address_bt).isSelected=mIsEdit
            findViewById<TextView>(R.id.tv_address_bt).text=resources.getString(if (mIsEdit) R.string.delete else  R.string.add_address)
            // Each Address carries the mode flag for its row, and any mark is dropped so no hidden
            // selection survives a mode switch.
            mAddressList.forEach {
                it.isEdit=mIsEdit
                //切换编辑状态时清空选中
                if(it.isSelector){
                    it.isSelector=false
                    mDeleteItemIuid=""
                    mDeleteItemPosition=-1
                }
            }
            mAddressAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_address_bt).setOnClickListener {
            if (mIsEdit){
                // An empty iUID means no item is marked, so the user is told to pick one instead
                // of a delete request being sent.
                if(mDeleteItemIuid.length>0){
                    deleteAddress(mDeleteItemIuid)
                }else {
                    ToastUtils.showShort("请选择待删除的地址")
                }
            }else {//添加地址
                // Request code 60 is the one onActivityResult checks before reloading.
                ARouter.getInstance()
                    .build("/app/EditAddressActivity")
                    .navigation(this, 60)
            }
        }

    }

    private fun initAddressAdapter(){

        mAddressAdapter=
            AddressAdapter(  R.layout.item_address_detail,mAddressList)
                .apply { addChildClickViewIds(R.id.iv_item_address_edit) }
        findViewById<RecyclerView>(R.id.rv_address_list).addItemDecoration( HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.colorTransparent)
            .sizeResId(R.dimen.height_10)
            .build())
        findViewById<RecyclerView>(R.id.rv_address_list).adapter=mAddressAdapter
        //item子控件点击
        mAddressAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (mIsEdit){
                mAddressList[position].let {
                    // With item 2 marked, tapping 2 unmarks it; tapping 5 marks 5, unmarks 2 and
                    // stores 5; with nothing marked (-1), the tapped item is simply marked.
                    when(mDeleteItemPosition){
                        -1->{
                            it.isSelector=true
                            mDeleteItemIuid=it.iUID
                            mDeleteItemPosition=position
                        }
                        position->{
                            it.isSelector=false
                            mDeleteItemIuid=""
                            mDeleteItemPosition=-1
                        }
                        else ->{
                            it.isSelector=true
                            mDeleteItemIuid=it.iUID
                            mAddressList[mDeleteItemPosition].isSelector=false
                            mDeleteItemPosition=position
                        }

                    }
                    mAddressAdapter.notifyDataSetChanged()
                }
            }else{
                ARouter.getInstance()
                    .build("/app/EditAddressActivity")
                        .withBoolean("isEdit", true)
                        .withString("iuid",  mAddressList[position].iUID)
                    .navigation(this, 60)
            }
        }
        //Item点击
        mAddressAdapter.setOnItemClickListener { adapter, view, position ->
            if (mIsSelect){
                // The whole Address is serialized with fastjson under "address", so the caller
                // must parse it back.
                setResult(Activity.RESULT_OK,Intent().putExtra("address",JSON.toJSONString( mAddressList[position])))
                finish()
            }
        }

    }

    /**
     * 获取地址列表
     */
    private fun userAddress(){
        // Appends to the current list, so callers that reload must clear it first.
        mMineVm.userAddress {
            mAddressList.addAll(it)
            mAddressAdapter.notifyDataSetChanged()
        }
    }
    /**
     * 删除地址
     */
    private fun deleteAddress(iuid: String){
        mMineVm.deteleAddress(iuid) {
            // Removes by the stored position, not by iUID, so this relies on the list not changing
            // between marking and deletion.
            mAddressList.removeAt(mDeleteItemPosition)
            mDeleteItemIuid=""
            mDeleteItemPosition=-1
            mAddressAdapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==60&&resultCode==Activity.RESULT_OK){
            // Clearing first keeps userAddress, which appends, from duplicating entries.
            if (!mAddressList.isEmpty()){
                mAddressList.clear()
                mAddressAdapter.notifyDataSetChanged()
            }
          userAddress()
        }
    }
}
