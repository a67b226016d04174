/*
 * Binds the summary footer of an order in a node-tree list and routes taps on its three buttons.
 * convert writes the item count and total, labels the left button as the support contact, and
 * chooses the label, style and visibility of the right button and the change-address button from
 * the order status. onChildClick acts on the tapped view; for the right button it switches on the
 * label text convert wrote, so the labels and the case strings must stay identical. Refund
 * requests are not handled here but posted as an "applyRefund" bus event carrying the order id.
 */
package com.ralsano.user.adapter.provider;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.OrderFooter;

import org.jetbrains.annotations.NotNull;

public class OrderFooterProvider extends BaseNodeProvider {

    /**
     * The item count comes first, then the total; for example, 3 items totalling 45 give "共3件商品
     * 合计：¥ 45.00".
     */
    private String mFormart = "共%1$s件商品 合计：¥ %2$s";

    public OrderFooterProvider() {
        // Only these three views deliver onChildClick; any child view left out here ignores taps.
        addChildClickViewIds(R.id.tv_item_order_left, R.id.tv_item_order_right, R.id.tv_item_udaddress_button);
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_bottom;
    }

    @SuppressLint("DefaultLocale")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        OrderFooter item = (OrderFooter) baseNode;
        baseViewHolder.setText(R.id.tv_item_order_total1, String.format(this.mFormart, item.getNum(), String.format("%.2f", item.getTotalPrice()))).setText(R.id.tv_item_order_left, "联系客服");
        TextView text_right = baseViewHolder.getView(R.id.tv_item_order_right);
        TextView udaddress = baseViewHolder.getView(R.id.tv_item_udaddress_button);
        // Every branch sets the right button's visibility, so a recycled view never keeps a button
        // shown for an earlier order. "待收货" and "已付款" get the refund label, "已付定金" the
        // balance-payment label and "待付款" the pay-now label. Any other or null status hides the
        // button.
        if (item.getStatus() != null) {
            if (item.getStatus().equals("待收货") || item.getStatus().equals("已付款")) {
                text_right.setText("申请退款");
                text_right.setBackgroundResource(R.drawable.shape_red_frame30);
                text_right.setTextColor(Color.RED);
                text_right.setVisibility(View.VISIBLE);
            } else if (item.getStatus().equals("已付定金")) {
                text_right.setText("支付尾款");
                text_right.setBackgroundResource(R.drawable.shape_red_frame30);
                text_right.setTextColor(Color.RED);
                text_right.setVisibility(View.VISIBLE);
            } else if (item.getStatus().equals("待付款")) {
                text_right.setText("立即支付");
                text_right.setBackgroundResource(R.drawable.shape_red_frame30);
                text_right.setTextColor(Color.RED);
                text_right.setVisibility(View.VISIBLE);
            } else {
                text_right.setVisibility(View.GONE);
            }
        } else {
            text_right.setVisibility(View.GONE);
        }
        // A status of "已付款" shows both the refund button and the address button, while "待发货" shows
        // only the address button.
        if (item.getStatus() != null && (item.getStatus().equals("待发货") || item.getStatus().equals("已付款"))) {
            udaddress.setText("修改地址");
            udaddress.setVisibility(View.VISIBLE);
        } else {
            udaddress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        if (view.getId() == R.id.tv_item_order_left) {
            // Opens the chat route with a fixed support account and session id.
            ARouter.getInstance().build("/app/IMActivity").withString("toUserName", "示例诊所客服").withString("toUserId", "100001").withString("session_id", "new_kefu").navigation();
        } else if (view.getId() == R.id.tv_item_udaddress_button) {
            OrderFooter item = (OrderFooter) data;
            // The "order" type tells the address route that this id belongs to a shop order.
            ARouter.getInstance().build("/app/ChangeAddressActivity").withString("iuid", item.getIuid()).withString("type", "order").navigation();
        } else if (view.getId() == R.id.tv_item_order_right) {
            // The action follows the label set in convert()
            switch (((TextView) view).getText().toString()) {
                case "支付尾款":
                case "立即支付": {
                    OrderFooter item = (OrderFooter) data;
                    // Both payment labels lead to the same pay route with type "shop".
                    ARouter.getInstance().build("/app/PayActivity").withString("iuid", item.getIuid()).withString("type", "shop").navigation();
                    break;
                }
                case "申请退款": {
                    OrderFooter item = (OrderFooter) data;
                    // The order id is posted under the tag "applyRefund" for whichever subscriber
                    // is registered for that tag.
                    BusUtils.post("applyRefund", item.getIuid());
                    break;
                }
            }
        }
    }
}
