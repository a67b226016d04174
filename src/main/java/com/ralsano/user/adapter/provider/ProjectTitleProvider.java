/*
 * Binds a type 0 row of layout item_dialog_right_title by setting its text to the node's title.
 */
package com.ralsano.user.adapter.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.ProjectTitle;

import org.jetbrains.annotations.NotNull;

public class ProjectTitleProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Nodes the adapter reports as type 0 must be ProjectTitle instances for the cast in
        // convert to hold.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dialog_right_title;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        ProjectTitle item = (ProjectTitle) baseNode;
        baseViewHolder.setText(R.id.tv_item_dialog_title, item.getTitle());
    }
}
