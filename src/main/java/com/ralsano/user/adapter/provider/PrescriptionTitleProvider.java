/*
 * Binds the heading row of a prescription order: the doctor photo, name, level in parentheses and
 * a colored status text, and a tap opens the prescription detail route. The color choice and the
 * refunded flag use the same substring rules as the order heading and the prescription item row.
 * Both methods call methods on the state without a null check, so the state must be non-null.
 */
package com.ralsano.user.adapter.provider;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.PrescriptionTitle;
import com.ralsano.user.util.Util;

import org.jetbrains.annotations.NotNull;

public class PrescriptionTitleProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_prescription_title;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        PrescriptionTitle item = (PrescriptionTitle) baseNode;
        Glide.with(this.getContext()).load(Util.INSTANCE.getImageUrl(item.getUrl())).into((ImageView) baseViewHolder.getView(R.id.iv_item_prescription_photo));
        // A level of X is shown as "(X)".
        baseViewHolder.setText(R.id.tv_item_prescription_name, item.getName()).setText(R.id.tv_item_prescription_level, String.format("(%1$s)", item.getLevel()));
        // The first matching substring wins: "待付款" gives red, "待发货" gives yellow and "退款" gives
        // the primary color, which is also the default.
        int resColor = R.color.colorPrimary;
        if (item.getState().contains("待付款")) {
            resColor = R.color.colorRed;
        } else if (item.getState().contains("待发货")) {
            resColor = R.color.colorYellow;
        } else if (item.getState().contains("退款")) {
            resColor = R.color.colorPrimary;
        }
        baseViewHolder.setText(R.id.tv_item_prescription_status, item.getState()).setTextColorRes(R.id.tv_item_prescription_status, resColor);
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        PrescriptionTitle item = (PrescriptionTitle) data;
        // isRefunded is true for any state containing "退款" other than exactly "退款失败"; for example,
        // "退款中" sends true and "待付款" sends false.
        ARouter.getInstance().build("/app/PrescriptionDetailActivity").withString("iuid", item.getIuid()).withBoolean("isRefunded", item.getState().contains("退款") && !item.getState().equals("退款失败")).navigation();
    }

}
