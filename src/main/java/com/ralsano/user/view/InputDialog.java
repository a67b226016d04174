/*
 * A NormalDialog subclass that shows a title and one editable field and passes the entered text to
 * an OnDialogClickListener. The view is inflated in the constructor and returned from
 * onCreateView, so the layout is ready before the dialog is shown.
 */
package com.ralsano.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;
import com.ralsano.user.R;
import com.ralsano.user.other.OnDialogClickListener;

public class InputDialog extends NormalDialog {
    @Override
    public void setUiBeforShow() {
    }

    private OnDialogClickListener mOnDialogClickListener;

    public void setOnDialogClickListener(OnDialogClickListener mOnDialogClickListener) {
        this.mOnDialogClickListener = mOnDialogClickListener;
    }

    private final View mView;

    @SuppressLint("InflateParams")
    public InputDialog(Context context, String title, String content, boolean isTextInput) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.layout_input_dialog, null, false);
        TextView tvInputDialogTitle = mView.findViewById(R.id.tv_input_dialog_title);
        tvInputDialogTitle.setText(title);
        EditText etInputDialogContent = mView.findViewById(R.id.et_input_dialog_content);
        // isTextInput chooses plain text entry; otherwise the field uses number input.
        etInputDialogContent.setInputType(isTextInput ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        etInputDialogContent.setText(content);
        // The left button hands the current text to sureClick but does not dismiss, and does
        // nothing when no listener is set. Only the right button closes the dialog.
        mView.findViewById(R.id.tv_input_dialog_left).setOnClickListener(view -> {
            if (mOnDialogClickListener != null) {
                String text = etInputDialogContent.getText().toString();
                mOnDialogClickListener.sureClick(text);
            }
        });
        mView.findViewById(R.id.tv_input_dialog_right).setOnClickListener(view -> this.dismiss());
    }

    @Override
    public View onCreateView() {
        // The dialog takes 80% of the width and ignores taps outside it.
        widthScale(0.8f);
        setCanceledOnTouchOutside(false);
        return mView;
    }

}
