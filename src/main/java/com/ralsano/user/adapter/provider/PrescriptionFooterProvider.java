/*
 * Binds the footer of a prescription order and routes taps on its action, support and
 * change-address buttons. convert formats the total and sets the label, color, background and
 * visibility of two buttons from the exact state string. onChildClick reads that state again,
 * rather than the button's label, to choose the action. The state must be non-null, because both
 * methods call equals on it directly.
 */
package com.ralsano.user.adapter.provider;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BusUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.PrescriptionFooter;
import com.ralsano.user.util.Util;

import org.jetbrains.annotations.NotNull;

public class PrescriptionFooterProvider extends BaseNodeProvider {

    public PrescriptionFooterProvider() {
        // Registers the three buttons whose taps reach onChildClick.
        addChildClickViewIds(R.id.tv_item_prescription_button, R.id.tv_item_kefu_button, R.id.tv_item_udaddress_button);
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_prescription_footer;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        PrescriptionFooter item = (PrescriptionFooter) baseNode;
        // The total goes through Util.getFormartPrice with a two-decimal pattern before it is
        // placed after "合计 ：¥ ".
        baseViewHolder.setText(R.id.tv_item_prescription_total, String.format("合计 ：¥ %1$s", Util.INSTANCE.getFormartPrice(item.getTotalPrice(), "%.2f")));
        TextView text_button = baseViewHolder.getView(R.id.tv_item_prescription_button);
        TextView udaddress = baseViewHolder.getView(R.id.tv_item_udaddress_button);
        // Only exact matches count. "待付款" gives a red pay button. "待发货", "已发货", "待收货" and "退款失败"
        // give a gray refund button, so the refund button shows again after a refused refund.
        // Every other state hides it.
        if (item.getState().equals("待付款")) {
            text_button.setText("立即支付");
            text_button.setTextColor(Color.RED);
            text_button.setBackgroundResource(R.drawable.shape_red_frame);
            text_button.setVisibility(View.VISIBLE);
        } else if (item.getState().equals("待发货") || item.getState().equals("已发货") || item.getState().equals("待收货") || item.getState().equals("退款失败")) {
            text_button.setText("申请退款");
            text_button.setTextColor(Color.GRAY);
            text_button.setBackgroundResource(R.drawable.shape_gray_frame);
            text_button.setVisibility(View.VISIBLE);
        } else {
            // The hidden branch also clears the text and background, so a recycled view keeps
            // nothing from a previous state.
            text_button.setVisibility(View.GONE);
            text_button.setText("");
            text_button.setBackground(null);
        }
        // The address button shows only for state "待发货"; every other state hides and clears it.
        if (item.getState().equals("待发货")) {
            udaddress.setText("修改地址");
            udaddress.setTextColor(Color.BLACK);
            udaddress.setBackgroundResource(R.drawable.shape_black_frame);
            udaddress.setVisibility(View.VISIBLE);
        } else {
            udaddress.setVisibility(View.GONE);
            udaddress.setText("");
            udaddress.setBackground(null);
        }
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        PrescriptionFooter item = (PrescriptionFooter) data;
        switch (view.getId()) {
            case R.id.tv_item_kefu_button: {
                ARouter.getInstance().build("/app/IMActivity").withString("toUserName", "示例诊所客服").withString("toUserId", "100001").withString("session_id", "new_kefu").navigation();
                break;
            }
            case R.id.tv_item_prescription_button: {
                // With state "待付款", the button opens the prescription detail route rather than a
                // pay route. For any other state, and convert shows the button only for the
                // refundable ones, it posts a "reasonRefund" bus event carrying the id.
                if (item.getState().equals("待付款")) {
                    ARouter.getInstance().build("/app/PrescriptionDetailActivity").withString("iuid", item.getIuid()).navigation();
                } else {
                    BusUtils.post("reasonRefund", item.getIuid());
                }
                break;
            }
            case R.id.tv_item_udaddress_button: {
                // The "drug" type tells the address route that the id belongs to a prescription
                // order, as "order" does in the order footer.
                ARouter.getInstance().build("/app/ChangeAddressActivity").withString("iuid", item.getIuid()).withString("type", "drug").navigation();
                break;
            }
        }
    }

}
