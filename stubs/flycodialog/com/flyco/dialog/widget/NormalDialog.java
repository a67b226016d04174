// Stand-in for FlycoDialog (com.flyco.dialog): NormalDialog, a title/content/buttons alert built in code, not the real library.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    private TextView mTvTitle;
    private TextView mTvContent;
    private View mDivider;
    private LinearLayout mButtons;
    private LinearLayout mRoot;

    private boolean mIsTitleShow = true;
    private String mTitle = "温馨提示";
    private String mContent = "";
    private int mContentGravity = Gravity.CENTER_VERTICAL;
    private int mContentTextColor = Color.parseColor("#383838");
    private float mContentTextSize = 17f;
    private String[] mBtnTexts = {"取消", "确定"};
    private int[] mBtnTextColors = {Color.parseColor("#8a000000"), Color.parseColor("#8a000000")};
    private float[] mBtnTextSizes = {15f, 15f};
    private float mCornerRadius = 3f;
    private int mDividerColor = Color.parseColor("#DCDCDC");
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        Context c = mContext;
        mRoot = new LinearLayout(c);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(c);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mTvTitle.setTextColor(Color.parseColor("#61AEDC"));
        mTvTitle.setPadding(dp2px(20), dp2px(15), dp2px(20), 0);
        mRoot.addView(mTvTitle, new LinearLayout.LayoutParams(-1, -2));
        mTvContent = new TextView(c);
        mTvContent.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(20));
        mTvContent.setMinHeight(dp2px(68));
        mRoot.addView(mTvContent, new LinearLayout.LayoutParams(-1, -2));
        mDivider = new View(c);
        mRoot.addView(mDivider, new LinearLayout.LayoutParams(-1, 1));
        mButtons = new LinearLayout(c);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        mRoot.addView(mButtons, new LinearLayout.LayoutParams(-1, dp2px(45)));
        return mRoot;
    }

    @Override
    public void setUiBeforShow() {
        float r = dp2px(mCornerRadius);
        mRoot.setBackground(roundRect(Color.WHITE, new float[]{r, r, r, r, r, r, r, r}));
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mTvContent.setGravity(mContentGravity);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        mDivider.setBackgroundColor(mDividerColor);
        mButtons.removeAllViews();
        for (int i = 0; i < mBtnTexts.length; i++) {
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(mDividerColor);
                mButtons.addView(line, new LinearLayout.LayoutParams(1, -1));
            }
            TextView btn = new TextView(mContext);
            btn.setGravity(Gravity.CENTER);
            btn.setText(mBtnTexts[i]);
            btn.setTextColor(mBtnTextColors[Math.min(i, mBtnTextColors.length - 1)]);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnTextSizes[Math.min(i, mBtnTextSizes.length - 1)]);
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mListeners.length && mListeners[index] != null) mListeners[index].onBtnClick();
                    else dismiss();
                }
            });
            mButtons.addView(btn, new LinearLayout.LayoutParams(0, -1, 1f));
        }
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        mContentGravity = gravity;
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        mContentTextColor = color;
        return this;
    }

    public NormalDialog contentTextSize(float sp) {
        mContentTextSize = sp;
        return this;
    }

    public NormalDialog btnText(String... texts) {
        // Unlike the real dialog, this stub ignores an empty array instead of throwing, and it
        // accepts any number of texts, with one button built per text. The real dialog throws for
        // fewer than one or more than three texts, and it takes its button count from btnNum
        // rather than from the texts.
        if (texts.length > 0) mBtnTexts = texts;
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        if (colors.length > 0) mBtnTextColors = colors;
        return this;
    }

    public NormalDialog btnTextSize(float... sizes) {
        if (sizes.length > 0) mBtnTextSizes = sizes;
        return this;
    }

    public NormalDialog cornerRadius(float dp) {
        mCornerRadius = dp;
        return this;
    }

    public NormalDialog dividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }
}
