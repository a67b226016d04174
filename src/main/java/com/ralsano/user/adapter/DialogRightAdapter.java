/*
 * Tree adapter for the dialog's project list that shows ProjectTitle nodes across the full row and
 * all other nodes as detail rows. getItemType returns 0 for title nodes and 1 otherwise, which
 * picks between the two providers registered in the constructor.
 */
package com.ralsano.user.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.ralsano.user.adapter.provider.ProjectDetailProvider;
import com.ralsano.user.adapter.provider.ProjectTitleProvider;
import com.ralsano.user.model.ProjectTitle;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DialogRightAdapter extends BaseNodeAdapter {
    public DialogRightAdapter() {
        addFullSpanNodeProvider(new ProjectTitleProvider());
        addNodeProvider(new ProjectDetailProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> list, int i) {
        BaseNode node = list.get(i);
        if (node instanceof ProjectTitle) {
            return 0;
        } else {
            return 1;
        }
    }
}
