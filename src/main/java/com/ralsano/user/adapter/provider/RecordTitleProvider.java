/*
 * Draws a group heading of the scan record list by putting the RecordTitle's text into the
 * item_record_title layout.
 */
package com.ralsano.user.adapter.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.RecordTitle;

import org.jetbrains.annotations.NotNull;

/**
 * Group heading of the record list, view type 0.
 */
public class RecordTitleProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Must equal the item type the adapter gives RecordTitle nodes, or the adapter will send
        // those nodes to a different provider.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_record_title;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // The cast assumes every node of type 0 is a RecordTitle; any other node reaching this
        // provider throws ClassCastException.
        baseViewHolder.setText(R.id.tv_item_record_title, ((RecordTitle) baseNode).getTitle());
    }
}
