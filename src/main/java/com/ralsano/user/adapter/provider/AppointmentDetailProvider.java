/*
 * Binds one appointment slot row under a doctor heading in a node-tree list and turns a tap on its
 * button into navigation to the booking confirmation route. The constructor registers the button
 * so the node adapter forwards its taps to onChildClick. convert fills the row each time it is
 * bound or rebound. onChildClick reads the same node to build the route's extras.
 */
package com.ralsano.user.adapter.provider;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.AppointmentDetail;
import com.ralsano.user.util.Util;

import org.jetbrains.annotations.NotNull;

public class AppointmentDetailProvider extends BaseNodeProvider {

    public AppointmentDetailProvider() {
        // Without this registration, taps on the button never reach onChildClick.
        addChildClickViewIds(R.id.tv_item_appointment_button);
    }

    @Override
    public int getItemViewType() {
        // The node adapter gives this provider the nodes whose item type it reports as 1, so those
        // nodes must be AppointmentDetail instances or the cast in convert fails.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_appointment_detail;
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        AppointmentDetail item = (AppointmentDetail) baseNode;
        baseViewHolder.setText(R.id.tv_item_appointment_date, item.getAm_pm());
        // A price of exactly 0 shows the free label instead of an amount. Any other price is
        // printed with two decimals in the default locale; for example, 25.5 becomes 25.50.
        if (item.getPrice() == 0) {
            baseViewHolder.setText(R.id.tv_item_appointment_num, Html.fromHtml(String.format("<font color='#333333'>专家(%1$s) </font><font color='#FFC452'>(剩余%2$s个号)</font><br><font color='#333333'>挂号费  免费</font></br>", item.getDoctor_class(), item.getRemaining_num())));
        } else {
            baseViewHolder.setText(R.id.tv_item_appointment_num, Html.fromHtml(String.format("<font color='#333333'>专家(%1$s) </font><font color='#FFC452'>(剩余%2$s个号)</font><br><font color='#333333'>挂号费  %3$s元</font></br>", item.getDoctor_class(), item.getRemaining_num(), String.format("%.2f", item.getPrice()))));
        }
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        AppointmentDetail item = (AppointmentDetail) data;
        // The date extra is the slot time formatted as yyyy-MM-dd. The am/pm value is passed
        // unchanged, which is the same text convert shows in the date field.
        ARouter.getInstance().build("/app/Confirm2Activity").withString("iuid", item.getIUID()).withString("date", Util.INSTANCE.getFormartTime(item.getTime(), "yyyy-MM-dd")).withString("am_pm", item.getAm_pm()).navigation();
    }
}
