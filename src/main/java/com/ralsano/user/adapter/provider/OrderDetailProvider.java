/*
 * Binds a single product row inside an order in a node-tree list and opens the order detail route
 * when the row is tapped. convert writes the image, name, spec, unit price and quantity. onClick
 * goes up to the row's parent node, serializes it to JSON with fastjson and passes that text as
 * the "data" extra. The receiving screen therefore gets the whole parent node rather than just
 * this product.
 */
package com.ralsano.user.adapter.provider;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.OrderGoods;
import com.ralsano.user.util.Util;

import org.jetbrains.annotations.NotNull;

public class OrderDetailProvider extends BaseNodeProvider {

    private String mPriceFormat = "¥ %1$s";
    private String mNumFormat = "x %1$s";
    private String mSpecFormat = "规格 ：%1$s";
    /**
     * Quantity of the row bound most recently. convert sets it and reads it back at once, so it
     * carries no value between rows.
     */
    private int mNum = 0;

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_goods;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        OrderGoods item = (OrderGoods) baseNode;
        this.mNum = item.getThe_num();
        Glide.with(this.getContext()).load(Util.INSTANCE.getImageUrl(item.getSmall_img())).into((ImageView) baseViewHolder.getView(R.id.iv_item_order_image));
        // The price is formatted twice, first to two decimals and then into the template, so 12.5
        // shows as "¥ 12.50". A quantity of 3 shows as "x 3".
        baseViewHolder.setText(R.id.tv_item_order_name, item.getProduct_name()).setText(R.id.tv_item_order_space, String.format(mSpecFormat, item.getProductpoa_name())).setText(R.id.tv_item_order_price, String.format(mPriceFormat, String.format("%.2f", item.getThe_price()))).setText(R.id.tv_item_order_num, String.format(mNumFormat, this.mNum));
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        // The row at this position must have a parent node in the adapter's data; that parent, not
        // this product, is the node serialized.
        String parent = JSON.toJSONString(this.getAdapter().getData().get(this.getAdapter().findParentNode(position)));
        ARouter.getInstance().build("/app/OrderDetailActivity").withString("data", parent).navigation();
    }

}
