/*
 * Shows a centred consent dialog that the back key cannot close. Its text holds two tappable
 * links, each opening WebActivity on a policy page under the API base URL. Its agree and disagree
 * buttons report to a caller-supplied OnClickListener. That listener must be set before either
 * button is tapped, because onClick calls it without a null check.
 */
package com.ralsano.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralsano.user.R;
import com.ralsano.user.common.ApiServices;
import com.ralsano.user.ui.activity.WebActivity;

public class AgreementDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so the link spans can start WebActivity and resolve their colour after construction.
     */
    Context context;

    TextView tv_agreement,tv_agree_deal,tv_dont_agree_deal;
    OnClickListener onClickListener;

    public AgreementDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public AgreementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_layout);
        tv_agreement=findViewById(R.id.tv_agreement);
        tv_agree_deal=findViewById(R.id.tv_agree_deal);
        tv_agree_deal.setOnClickListener(this);
        tv_dont_agree_deal=findViewById(R.id.tv_dont_agree_deal);
        tv_dont_agree_deal.setOnClickListener(this);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("您可阅读《隐私政策》和《服务协议》");

        // The first 《 starts 《隐私政策》. Six characters cover both brackets and the four characters
        // inside them.
        int index1 = "您可阅读《隐私政策》和《服务协议》".indexOf("《");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                // WebActivity receives the page URL, a title and type 0. The second link passes
                // the same extras with its own page and title.
                intent.putExtra("url", ApiServices.INSTANCE.getBaseUrl() + "/index/gethtml?IUID=user_private");
                intent.putExtra("Type_title", "隐私协议");
                intent.putExtra("type", 0);
                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in the primary colour with no underline, overriding the default
                // link style.
                ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // lastIndexOf finds the second 《, which starts 《服务协议》. That title is also six characters
        // long.
        int index2 = "您可阅读《隐私政策》和《服务协议》".lastIndexOf("《");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", ApiServices.INSTANCE.getBaseUrl() + "/index/gethtml?IUID=terms_service");
                intent.putExtra("Type_title", "服务协议");
                intent.putExtra("type", 0);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);

            }
        }, index2, index2 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agreement.setText(spannableStringBuilder);

        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());  //这句必须有，可以让字符有跳转作用
        setCancelable(false);//按返回键和手机back键不响应
        getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Agree is called for tv_agree_deal and dontAgree for tv_dont_agree_deal. The dialog does not
     * dismiss itself in either case, so closing it is left to the listener.
     */
    public interface OnClickListener {

        void Agree();

        void dontAgree();
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are dispatched, and any other view id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.tv_agree_deal:
                onClickListener.Agree();
                break;
            case R.id.tv_dont_agree_deal:
                onClickListener.dontAgree();
                break;
        }
    }
}
