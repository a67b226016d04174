/*
 * Binds a type 1 row of layout item_dialog_right_detail by setting its text to the node's name.
 */
package com.ralsano.user.adapter.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.ProjectDetail;

import org.jetbrains.annotations.NotNull;

public class ProjectDetailProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Nodes the adapter reports as type 1 must be ProjectDetail instances, or the cast in
        // convert fails.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dialog_right_detail;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        ProjectDetail item = (ProjectDetail) baseNode;
        baseViewHolder.setText(R.id.tv_item_dialog_detail, item.getName());
    }

}
