/*
 * Binds the heading row of an order: the order number, plus a status text whose color follows the
 * status.
 */
package com.ralsano.user.adapter.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.OrderTitle;

import org.jetbrains.annotations.NotNull;

public class OrderTitleProvider extends BaseNodeProvider {

    private String mFormart = "订单号 ：%1$s";

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_title;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        OrderTitle item = (OrderTitle) baseNode;
        // The order id fills the template; for example, id A1 shows as "订单号 ：A1".
        baseViewHolder.setText(R.id.tv_item_order_no, String.format(this.mFormart, item.getIuid()));
        // With a null status the status text is cleared.
        if (item.getStatus() != null) {
            // Colors are picked by substring, and the first match wins. A status containing "待付款"
            // is red and one containing "待发货" is yellow. Any status containing "退款", such as
            // "退款中", gets the primary color, which is also the default for every other status.
            int resColor = R.color.colorPrimary;
            if (item.getStatus().contains("待付款")) {
                resColor = R.color.colorRed;
            } else if (item.getStatus().contains("待发货")) {
                resColor = R.color.colorYellow;
            } else if (item.getStatus().contains("退款")) {
                resColor = R.color.colorPrimary;
            }
            baseViewHolder.setText(R.id.tv_item_order_status, item.getStatus()).setTextColorRes(R.id.tv_item_order_status, resColor);
        } else {
            baseViewHolder.setText(R.id.tv_item_order_status, "");
        }
    }
}
