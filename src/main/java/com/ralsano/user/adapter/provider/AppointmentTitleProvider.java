/*
 * Binds a doctor heading row in the appointment node list: Glide loads the photo into a round
 * image view, and the name, level and note are set as text.
 */
package com.ralsano.user.adapter.provider;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.model.AppointmentTitle;
import com.ralsano.user.util.Util;
import com.ralsano.user.view.RoundImageView;

import org.jetbrains.annotations.NotNull;

public class AppointmentTitleProvider extends BaseNodeProvider {

    /**
     * Template for the note line; the node's note replaces %1$s.
     */
    private String mNoteFormat = "擅长 : %1$s";

    @Override
    public int getItemViewType() {
        // Item type 0 marks heading nodes, which must be AppointmentTitle instances for the cast
        // in convert to hold.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_appointment_title;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        AppointmentTitle item = (AppointmentTitle) baseNode;
        // The stored image value goes through Util.getImageUrl before Glide loads it.
        Glide.with(this.getContext()).load(Util.INSTANCE.getImageUrl(item.getImg())).into((RoundImageView) baseViewHolder.getView(R.id.riv_item_appointment_photo));
        baseViewHolder.setText(R.id.tv_item_appointment_name, item.getName()).setText(R.id.tv_item_appointment_level, item.getThe_level()).setText(R.id.tv_item_appointment_note, String.format(mNoteFormat, item.getThe_note()));
    }
}
