/*
 * Builds and shows a bottom dialog listing coupons in two tabs and reports the user's choice over
 * BusUtils. The caller constructs it with an Activity, then calls builder with the coupons and a
 * preselected index, then show. builder inflates the layout, splits the coupons by is_use into
 * list0 and list1, creates one adapter per list and sizes the window. Tapping a coupon header in
 * the first tab records its position in selectCoupon. The confirm action turns that position into
 * posts on "select_coupon" and "select_coupon_index", and the two tab buttons swap the
 * RecyclerView's adapter.
 */
package com.ralsano.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.ralsano.user.R;
import com.ralsano.user.adapter.CouponAdapter;
import com.ralsano.user.model.CouponBean;
import com.ralsano.user.view.divider.HorizontalDividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BottomCouponDialog implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Held weakly so that this helper does not keep the activity alive. builder and the tab
     * buttons call get(), so the activity must still exist when they run.
     */
    private WeakReference<Activity> mActivity;
    private RecyclerView couponList;
    private TextView cancel, noUse, choose;
    private Button bt_use, bt_noUse;


    private int DIALOG_CANCLE_HEIGHT = 45;
    private int DIALOG_TITLE_HEIGHT = 45;
    private int MAX_ITEM_HEIGHT = 8;
    private int LISTVIEW_ITEM_HEIGHT = 38;
    private int BOTTOM_MARGIN = 10;
    private float scale;
    private CouponAdapter adapter1, adapter2;

    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<ArrayList<CouponBean>> mListBeanlist = new ArrayList<>();
    /**
     * An index into list0, or -1 when nothing is chosen. It is seeded by builder and updated by
     * header taps in the first tab.
     */
    private int selectCoupon = -1;

    /**
     * list0 holds coupons whose is_use() is true and backs the first, selectable tab; list1 holds
     * the rest.
     */
    ArrayList<CouponBean> list0 = new ArrayList<>();
    ArrayList<CouponBean> list1 = new ArrayList<>();

    public BottomCouponDialog(Activity activity) {
        super();
        this.mActivity = new WeakReference<>(activity);
        this.scale = activity.getResources().getDisplayMetrics().density;
    }

    public BottomCouponDialog builder(ArrayList<CouponBean> mlist, int select) {
        // 获取Dialog布局
        View view = LayoutInflater.from(mActivity.get()).inflate(R.layout.layout_bottom_coupon_dialog, null);
        // Must be set before initList, because initAdapter passes selectCoupon into the first
        // adapter.
        selectCoupon = select;
        // 获取自定义Dialog布局中的控件
        cancel = view.findViewById(R.id.tv_coupon_cancel);
        cancel.setOnClickListener(this);
        noUse = view.findViewById(R.id.tv_coupon_no_use);
        noUse.setOnClickListener(this);
        choose = view.findViewById(R.id.tv_coupon_choose);
        choose.setOnClickListener(this);

        bt_use = view.findViewById(R.id.bt_coupon_use);
        bt_use.setOnClickListener(this);
        bt_noUse = view.findViewById(R.id.bt_coupon_no_use);
        bt_noUse.setOnClickListener(this);

        couponList = view.findViewById(R.id.rv_coupon_list);

        // Runs after couponList is looked up, since initAdapter attaches the adapter and divider
        // to it.
        initList(mlist);

        dialog = new Dialog(mActivity.get(), R.style.bottom_coupon_dialog);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // 获得屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth();
        // 获得屏幕高度
        int screenHeight = ScreenUtils.getScreenHeight();
        // 设置对话框宽高
        lp.width = screenWidth;
        // Full screen width and three quarters of the screen height, e.g. a 2400 px screen gives
        // 1800.
        lp.height = screenHeight * 3 / 4;

        dialogWindow.setAttributes(lp);
        return this;
    }

    public void initList(ArrayList<CouponBean> mlist) {//优惠券数据处理

        for (int i = 0; i < mlist.size(); i++) {
            CouponBean couponBean = mlist.get(i);
            if (couponBean.is_use()) {
                list0.add(couponBean);
            } else {
                list1.add(couponBean);
            }
        }
        // Order matters: initAdapter reads index 0 as the usable coupons and index 1 as the
        // others.
        mListBeanlist.clear();
        mListBeanlist.add(list0);
        mListBeanlist.add(list1);
        initAdapter(mListBeanlist);
    }

    public void initAdapter(ArrayList<ArrayList<CouponBean>> listArrayList) {//适配器


        // The first adapter starts with the current selection, while the second gets -1 so that
        // nothing is preselected among the other coupons.
        adapter1 = new CouponAdapter(R.layout.item_coupon_detail, listArrayList.get(0), 3, selectCoupon);
        adapter2 = new CouponAdapter(R.layout.item_coupon_detail, listArrayList.get(1), 4, -1);

        // Only first-tab headers respond to taps, because the second adapter gets no child click
        // handler.
        adapter1.addChildClickViewIds(R.id.item_coupon_head);
        adapter1.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Walks list0's positions and toggles the check mark only on rows with a bound
                // view holder. The tapped row is on screen, so its holder is found and
                // selectCoupon is updated.
                for (int i = 0; i < listArrayList.get(0).size(); i++) {
                    if (couponList.findViewHolderForLayoutPosition(i) != null) {
                        AppCompatImageView checkView = couponList.findViewHolderForLayoutPosition(i).itemView.findViewById(R.id.item_coupon_check);
                        if (i != position) {
                            checkView.setSelected(false);
                        } else {
                            checkView.setSelected(true);
                            selectCoupon = position;
                        }
                    }
                }
            }
        });

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mActivity.get());
        // A transparent divider of the height_5 size gives spacing between cards without a visible
        // line.
        builder.colorResId(R.color.colorTransparent).sizeResId(R.dimen.height_5);
        HorizontalDividerItemDecoration build = builder.build();
        couponList.addItemDecoration(build);//间隔线
        // The first tab is shown when the dialog opens.
        couponList.setAdapter(adapter1);
    }

    public void initData() {

    }

    public void show() {

        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.tv_coupon_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_coupon_no_use:
                // Choosing no coupon posts null, the same result as confirming with nothing
                // selected.
                BusUtils.post("select_coupon", null);
                dialog.dismiss();
                break;
            case R.id.tv_coupon_choose:
                // When a coupon was picked, the entry and its index are posted, e.g. selectCoupon
                // 2 posts list0.get(2) and then 2.
                if (selectCoupon != -1) {

                    BusUtils.post("select_coupon", list0.get(selectCoupon));
                    BusUtils.post("select_coupon_index", selectCoupon);
                } else {
                    BusUtils.post("select_coupon", null);

                }
                dialog.dismiss();
                break;
            case R.id.bt_coupon_use:
                // The active tab label turns dark green and the other is reset to a fixed colour.
                bt_use.setTextColor(mActivity.get().getResources().getColor(R.color.colorDarkGreen));
                bt_noUse.setTextColor(0xFF333333);
                // The adapter is replaced only when it differs, so tapping the active tab again
                // does not rebind the list.
                if (couponList.getAdapter() != adapter1) {
                    couponList.setAdapter(adapter1);
                }
                break;
            case R.id.bt_coupon_no_use:
                bt_noUse.setTextColor(mActivity.get().getResources().getColor(R.color.colorDarkGreen));
                bt_use.setTextColor(0xFF333333);
                if (couponList.getAdapter() != adapter2) {
                    couponList.setAdapter(adapter2);
                }
                break;

            default:
                break;
        }
    }
}
