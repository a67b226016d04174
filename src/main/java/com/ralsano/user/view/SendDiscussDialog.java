/*
 * Builds an answer dialog once in the constructor, with a text box, a picture slot and a submit
 * button, and hands that view back from onCreateView. A tap on the picture slot calls
 * addImageClick; the screen later passes a picked path to setImage, which loads it into the same
 * slot. Submit trims the text: an empty result shows a short toast, and otherwise the text goes to
 * submitClick while the dialog stays open.
 */
package com.ralsano.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.flyco.dialog.widget.NormalDialog;
import com.ralsano.user.R;
import com.ralsano.user.other.OnBbsClickListener;
import com.ralsano.user.util.Util;

/**
 * Answer input for a topic: text, one optional picture (the add icon asks the screen to pick it),
 * and submit, which hands the text to the listener and leaves closing to it.
 */
public class SendDiscussDialog extends NormalDialog {
    @Override
    public void setUiBeforShow() {
    }

    private OnBbsClickListener mOnBbsClickListener;

    public void setOnBbsClickListener(OnBbsClickListener listener) {
        this.mOnBbsClickListener = listener;
    }

    private final View mView;
    private final ImageView mImage;

    @SuppressLint("InflateParams")
    public SendDiscussDialog(Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.layout_send_discuss_dialog, null, false);
        // The same ImageView is both the add button and the preview of the chosen picture.
        mImage = mView.findViewById(R.id.iv_send_discuss_image);
        EditText content = mView.findViewById(R.id.et_send_discuss_content);
        mImage.setOnClickListener(view -> {
            if (mOnBbsClickListener != null) mOnBbsClickListener.addImageClick();
        });
        mView.findViewById(R.id.tv_send_discuss_submit).setOnClickListener(view -> {
            // Trimming first means text made only of spaces counts as empty.
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtils.showShort(R.string.bbs_answer_hint);
            } else if (mOnBbsClickListener != null) {
                mOnBbsClickListener.submitClick(text);
            }
        });
    }

    public void setImage(String path) {
        // The path is turned into a full address by Util.getImageUrl before Glide loads it, with
        // the request tied to the dialog view.
        Glide.with(mView).load(Util.INSTANCE.getImageUrl(path)).into(mImage);
    }

    @Override
    public View onCreateView() {
        widthScale(0.9f);
        return mView;
    }
}
