/*
 * Binds a record row with its date and score, and a tap opens the test detail route with the
 * record's id.
 */
package com.ralsano.user.adapter.provider;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.RecordDetail;

import org.jetbrains.annotations.NotNull;

public class RecordDetailProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Type 1 nodes must be RecordDetail instances, the type both convert and onClick cast to.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_record_content;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        RecordDetail item = (RecordDetail) baseNode;
        // A null score is shown as "0" instead of an empty field.
        baseViewHolder.setText(R.id.tv_item_record_content_time, item.getDate()).setText(R.id.tv_item_record_content_score, item.getScore() == null ? "0" : item.getScore());
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        // Item clicks deliver the row's root view, so navigation happens only when that root has
        // the id rl_item_record_content_root. If the layout's root id changes, taps do nothing.
        if (view.getId() == R.id.rl_item_record_content_root) {
            RecordDetail item = (RecordDetail) data;
            ARouter.getInstance().build("/app/TestDetailActivity").withString("iuid", item.getIuid()).navigation();
        }
    }
}
