/*
 * Shows prescriptions as a node tree: a PrescriptionTitle header, its PrescriptionDetail pictures,
 * then a PrescriptionFooter with the total.
 */
package com.ralsano.user.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.ralsano.user.adapter.provider.PrescriptionDetailProvider;
import com.ralsano.user.adapter.provider.PrescriptionFooterProvider;
import com.ralsano.user.adapter.provider.PrescriptionTitleProvider;
import com.ralsano.user.model.PrescriptionDetail;
import com.ralsano.user.model.PrescriptionTitle;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Title and footer nodes take a full row; the drug pictures share the grid.
 */
public class PrescriptionAdapter extends BaseNodeAdapter {
    public PrescriptionAdapter() {
        addFullSpanNodeProvider(new PrescriptionTitleProvider());
        addNodeProvider(new PrescriptionDetailProvider());
        // Registered as a footer provider so that each title's footerNode is drawn after its
        // pictures.
        addFooterNodeProvider(new PrescriptionFooterProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> list, int i) {
        // Titles map to 0 and details to 1. Any other node, including the footer, falls through to
        // 2. Each number must match the view type of the provider that draws that node.
        BaseNode node = list.get(i);
        if (node instanceof PrescriptionTitle) {
            return 0;
        } else if (node instanceof PrescriptionDetail) {
            return 1;
        }
        return 2;
    }
}
