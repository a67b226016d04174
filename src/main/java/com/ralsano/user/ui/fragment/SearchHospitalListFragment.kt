/*
 * Shows a paged hospital search list that grows by appending each page returned by
 * HospitalViewModel to a list the adapter shares. A search text posted on the SearchHospital bus
 * tag resets the list and page, then queries. Load-more fetches the next page with the stored
 * text, and a tap opens hospital details by IUID. When the injected index is 1 the query carries
 * coordinates, which can first need a runtime location-permission request that pauses the query
 * until its result returns.
 */
package com.ralsano.user.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralsano.user.R
import com.ralsano.user.adapter.SearchHospitalAdapter
import com.ralsano.user.base.BaseFragment
import com.ralsano.user.model.SearchHospitalBean
import com.ralsano.user.other.BindEventBus
import com.ralsano.user.util.LocationUtils
import com.ralsano.user.viewmodel.HospitalViewModel
import kotlinx.android.synthetic.main.fragment_searchhospitallist.*

@BindEventBus
@Route(path = "/app/SearchHospitalListFragment")
class SearchHospitalListFragment : BaseFragment(R.layout.fragment_searchhospitallist){
    // Set from the "index" route argument by the ARouter injector; 1 selects the location-based
    // query in getAllHospital, and any other value sends empty coordinates.
    @JvmField
    @Autowired(name = "index")
    var mIndex: Int = 0
    private var mSearchHospitalList = arrayListOf<SearchHospitalBean>()
    // The adapter is built over this same list object, so appending to or clearing the list and
    // then calling notifyDataSetChanged is how the screen updates.
    private var mSearchHospitalAdapter = SearchHospitalAdapter(R.layout.item_searchhospitallait_layout, mSearchHospitalList)
    // 1-based page number: reset to 1 by each new search and raised by one per load-more.
    var page: Int = 1
    val size: Int = 13
    var latitude: String= ""//纬度
    var longitude: String= ""//经度
    var name: String = ""
    private val mHospitalVm by lazy { ViewModelProviders.of(this).get(HospitalViewModel::class.java)  }
    // Search text held across a permission request so onRequestPermissionsResult can rerun the
    // same query.
    private var refreshName :String = ""
    private val LOCATION_CODE = 1217 //位置请求码
    override fun initTitle() {
    }

    override fun initData() {
        initAdapter()
        // The first load is an empty search on page 1.
        getAllHospital("")
    }

    override fun initEvent() {
        rv_srarchhospital_refresh.setOnLoadMoreListener {
            // Each load-more asks for the next page of size items of the last search.
            page += 1
            getAllHospital(name)
        }
    }

    private fun getAllHospital(name : String){
        if (mIndex==1){
            val location = LocationUtils.getInstance(context).showLocation()
            if (location != null) {
                latitude = location.latitude.toString()
                longitude = location.longitude.toString()
            }else{
                // Below API 23 the permission check is skipped, and a location lookup starts
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(
                            context ?: throw NullPointerException(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                            context ?: throw NullPointerException(),
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // The query is not sent here; it resumes from onRequestPermissionsResult
                        // once the user answers.
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ), LOCATION_CODE
                        )
                        refreshName = name
                        return
                    }
                }
                // Starts a location lookup, then reads the location again straight away for this
                // query.
                LocationUtils.getInstance(context).getLocation()
                val location = LocationUtils.getInstance(context).showLocation()
                // No fix yet: the query goes without coordinates, as on the other tabs.
                latitude = location?.latitude?.toString() ?: ""
                longitude = location?.longitude?.toString() ?: ""
            }
        }else{
            latitude = ""
            longitude = ""
        }

        // Results are appended, never replaced, so a new search must clear the list before it
        // queries page 1 again.
        mHospitalVm.getAllHospital(mIndex,page,size,latitude, longitude,name){
            rv_srarchhospital_refresh.finishLoadMore(true)
            mSearchHospitalList.addAll(it)
            mSearchHospitalAdapter.notifyDataSetChanged()
        }
    }

    private fun initAdapter(){
        rv_srarchhospital_list.adapter =mSearchHospitalAdapter
        mSearchHospitalAdapter.setOnItemClickListener { _, _, i ->
            ARouter.getInstance().build("/app/HospitalDetailsActivity")
                .withString("IUID",mSearchHospitalList[i].IUID)
                .navigation()
        }
    }

    @BusUtils.Bus(tag = "SearchHospital")
    fun onBusCome(content: String) {
        // Only a fragment that is currently shown reacts to the bus event.
        if(isVisible){
            // Clears the shared list in place, so the adapter's reference to it stays valid.
            mSearchHospitalList.removeAll(mSearchHospitalList)
            page = 1
            name = content
            getAllHospital(content)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the location listener when the fragment is destroyed.
        LocationUtils.getInstance(context).removeLocationUpdatesListener()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_CODE) {
            // Fine or coarse alone is enough to retry, as in getAllHospital.
            if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) { //检查是否用户同意了定位权限

               // Reruns the query with the saved search text and the current page.
               getAllHospital(refreshName)
            } else {
                ToastUtils.showLong("授权被拒绝，请前往设置界面打开权限")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
