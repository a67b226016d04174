/*
 * Tree adapter for appointments that shows AppointmentTitle nodes across the full row and every
 * other node as a detail row. getItemType returns 0 for title nodes and 1 for any other node, and
 * that number selects the provider registered in the constructor.
 */
package com.ralsano.user.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.ralsano.user.adapter.provider.AppointmentDetailProvider;
import com.ralsano.user.adapter.provider.AppointmentTitleProvider;
import com.ralsano.user.model.AppointmentTitle;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppointmentAdapter extends BaseNodeAdapter {
    public AppointmentAdapter(){
        addFullSpanNodeProvider(new AppointmentTitleProvider());
        addNodeProvider(new AppointmentDetailProvider());
    }
    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> list, int i) {
        BaseNode node = list.get(i);
        if(node instanceof AppointmentTitle){
            return 0;
        }else {
            return 1;
        }
    }
}
