/*
 * Hands the dialog's buttons to the listener: "get" calls getCode, "confirm" closes the dialog and
 * passes on the typed code, and "cancel" only closes it. setOnClickListener must be called before
 * the buttons are tapped, since the handlers call the listener directly.
 */
package com.ralsano.user.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ralsano.user.R;

/**
 * Asks for the SMS code the server sent when a password login needs one.
 */
public class ModifyVerificationDialog extends Dialog {
    private OnClickListener onClickListener;

    public ModifyVerificationDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_verification);
        EditText etCode = findViewById(R.id.et_verification_code);
        // The dialog stays open after a code is requested, so the code can be typed once it
        // arrives.
        findViewById(R.id.tv_verification_get).setOnClickListener(v -> onClickListener.getCode());
        findViewById(R.id.tv_verification_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_verification_confirm).setOnClickListener(v -> {
            String code = etCode.getText().toString();
            // An empty field does nothing and leaves the dialog open; text with only spaces still
            // passes.
            if (code.isEmpty()) return;
            // The dialog is already closed by the time confirm runs.
            dismiss();
            onClickListener.confirm(code);
        });
    }

    public interface OnClickListener {
        void confirm(String txet);

        void getCode();
    }
}
