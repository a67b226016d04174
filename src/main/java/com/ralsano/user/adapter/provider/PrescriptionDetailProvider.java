/*
 * Binds a prescription item row as just its image. A tap opens the prescription detail route with
 * the prescription id and a refunded flag worked out from the state text.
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
import com.ralsano.user.model.PrescriptionDetail;
import com.ralsano.user.util.Util;

import org.jetbrains.annotations.NotNull;

public class PrescriptionDetailProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Type 1 nodes must be PrescriptionDetail instances, the same type that convert and
        // onClick cast to.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_prescription_detail;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        PrescriptionDetail item = (PrescriptionDetail) baseNode;
        // Only the image is bound; no text field of the row is set here.
        Glide.with(this.getContext()).load(Util.INSTANCE.getImageUrl(item.getThe_img())).into((ImageView) baseViewHolder.getView(R.id.iv_item_prescription_image));
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        // For example, a state of "退款中" sends true, while "退款失败" or "待发货" sends false.
        PrescriptionDetail item = (PrescriptionDetail) data;
        // getState() must be non-null here. Any state containing "退款" counts as refunded, but
        // "退款失败" (the refund was refused) does not.
        ARouter.getInstance().build("/app/PrescriptionDetailActivity").withString("iuid", item.getIuid()).withBoolean("isRefunded", item.getState().contains("退款") && !item.getState().equals("退款失败")).navigation();
    }

}
