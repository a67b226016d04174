/*
 * Home tab that holds a two-page pager, fed with fragments built through ARouter and linked to a
 * tab strip. It also has a messages icon, which posts a bus event, and an AI entry, which
 * navigates through LoginNavigationCallback. The permission code works in two steps:
 * checkPermissions collects the entries of MANDATORY_PERMISSIONS that are not granted into
 * unGrantedPermissions and requests them. onRequestPermissionsResult then rebuilds that list from
 * the denials, showing a toast for each one with no rationale and asking again for the rest.
 */
package com.ralsano.user.ui.fragment

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.PageViewAdapter
import com.ralsano.user.arouter.LoginNavigationCallback
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.fragment_new_tab1.*

@BindEventBus
@Route(path = "/app/MainNewTab1Fragment")
class MainNewTab1Fragment : BaseFragment(R.layout.fragment_new_tab1),View.OnClickListener {

    private lateinit var mPageAdapter: PageViewAdapter

    private val mUserVm: UserViewModel by lazy {
        ViewModelProviders.of(this).get(UserViewModel::class.java)
    }

    private var mIndex = 10

    private val mFragmentList = arrayListOf<Fragment>()

    // Created by checkPermissions and refilled in onRequestPermissionsResult, whose !! uses
    // require checkPermissions to have run first.
    var unGrantedPermissions: MutableList<String>? = null

    // Nine permissions, each checked and, if missing, requested in this order.
    private val MANDATORY_PERMISSIONS = arrayOf(
        "android.permission.MODIFY_AUDIO_SETTINGS",
        "android.permission.RECORD_AUDIO",
        "android.permission.INTERNET",
        "android.permission.CAMERA",
        "android.permission.READ_PHONE_STATE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.BLUETOOTH_ADMIN",
        "android.permission.BLUETOOTH"
    )

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initData() {
        initAdapter()
    }

    override fun initEvent() {
        iv_newtab1_messages.setOnClickListener(this)
        tv_newtab1_ai.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_newtab1_messages -> {
                // Only posts the "toMessage" tag; whichever subscriber is registered for that tag
                // does the work.
                BusUtils.post("toMessage")
            }
            R.id.tv_newtab1_ai -> {
                // The callback object goes with the navigation, so it is told the outcome of this
                // route.
                ARouter.getInstance().build("/app/AiActivity")
                    .navigation(activity, LoginNavigationCallback())
            }
        }
    }

    private fun initAdapter(){
        // Titles pair with fragments by position: "推荐" labels MainTab1Fragment at page 0 and "关注"
        // labels MainTab6Fragment at page 1.
        var mTitles = ArrayList<String>()
        mTitles.add("推荐")
        mTitles.add("关注")
        mFragmentList.add(
            ARouter.getInstance().build("/app/MainTab1Fragment").navigation() as MainTab1Fragment)
        mFragmentList.add(
            ARouter.getInstance().build("/app/MainTab6Fragment").navigation() as MainTab6Fragment)
        // childFragmentManager is used because the pages live inside this fragment, not directly
        // in the activity.
        mPageAdapter = PageViewAdapter(childFragmentManager,mFragmentList,mTitles)
        sv_newtab1_pages.adapter = mPageAdapter
        sv_newtab1_pages.setScanScroll(true)
        // The strip is bound after the adapter is set, so it has pages and titles to build its
        // tabs from.
        stl_newtab1_lable.setViewPager(sv_newtab1_pages)
        // mPosition is declared below but is already 0 when this runs, so the pager opens on the
        // first page.
        sv_newtab1_pages.currentItem = mPosition
    }

    private var mPosition = 0

    override fun initTitle() {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }

    override fun onResume() {

        super.onResume()
    }

    private fun checkPermissions() {
        unGrantedPermissions = ArrayList()
        for (permission in MANDATORY_PERMISSIONS) {
            // With no context, every permission counts as not granted.
            if (context == null || ContextCompat.checkSelfPermission(context!!, permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                unGrantedPermissions!!.add(permission)
            }
        }
        if (unGrantedPermissions!!.size != 0) {
            activity?.let { ActivityCompat.requestPermissions(it, unGrantedPermissions!!.toTypedArray(), 0) }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // permissions and grantResults are parallel arrays, so index i of one matches index i of
        // the other; the list now holds only this round's denials.
        unGrantedPermissions!!.clear()
        for (i in permissions.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                unGrantedPermissions!!.add(permissions[i])
            }
        }
        if (unGrantedPermissions!!.size > 0) {
            for (permission in unGrantedPermissions!!) {
                // When no rationale should be shown, a toast names the permission; otherwise that
                // permission alone is requested again. For example, two denied permissions that
                // both lack a rationale produce two toasts.
                if (!activity?.let { ActivityCompat.shouldShowRequestPermissionRationale(it, permission) }!!) {
                    Toast.makeText(
                        activity,
                        getString(R.string.PermissionStr) + permission + getString(R.string.plsopenit)
                        ,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Each request uses code 0 again, so its result comes back to this same
                    // method.
                    ActivityCompat.requestPermissions(activity!!, arrayOf(permission), 0)
                }
            }
        }
    }
}
