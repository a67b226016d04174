/*
 * Tree adapter for records that shows RecordTitle nodes across the full row and all other nodes as
 * detail rows. getItemType returns 0 for title nodes and 1 for anything else, choosing between the
 * two providers registered in the constructor.
 */
package com.ralsano.user.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.ralsano.user.adapter.provider.RecordDetailProvider;
import com.ralsano.user.adapter.provider.RecordTitleProvider;
import com.ralsano.user.model.RecordTitle;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecordAdapter extends BaseNodeAdapter {

    public RecordAdapter() {
        addFullSpanNodeProvider(new RecordTitleProvider());
        addNodeProvider(new RecordDetailProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> list, int i) {

        BaseNode node = list.get(i);
        if (node instanceof RecordTitle) {
            return 0;
        } else {
            return 1;
        }
    }
}
