// Stand-in for FlycoDialog (com.flyco.dialog): NormalListDialog, a titled list of choices built in code, not the real library.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalListDialog extends BaseDialog<NormalListDialog> {
    private final String[] mItems;
    private String mTitle = "提示";
    private int mTitleBgColor = Color.parseColor("#303030");
    private OnOperItemClickL mListener;
    private LinearLayout mRoot;
    private TextView mTvTitle;
    private ListView mListView;

    public NormalListDialog(Context context, String[] items) {
        super(context);
        mItems = items == null ? new String[0] : items;
    }

    /**
     * Builds a title and plain text rows only, with no item icons and no layout animation on the
     * list, unlike FlycoDialog's NormalListDialog.
     */
    @Override
    public View onCreateView() {
        mRoot = new LinearLayout(mContext);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(mContext);
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
        mTvTitle.setPadding(dp2px(18), dp2px(10), 0, dp2px(10));
        mRoot.addView(mTvTitle, new LinearLayout.LayoutParams(-1, -2));
        mListView = new ListView(mContext);
        mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mItems) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(Color.parseColor("#303030"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setMinHeight(dp2px(48));
                tv.setMinimumHeight(dp2px(48));
                return tv;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) mListener.onOperItemClick(parent, view, position, id);
            }
        });
        int maxHeight = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.6f);
        int rowHeight = dp2px(48);
        int rows = Math.max(1, mItems.length);
        int height = Math.min(maxHeight, rowHeight * rows + mListView.getDividerHeight() * (rows - 1));
        mRoot.addView(mListView, new LinearLayout.LayoutParams(-1, height));
        return mRoot;
    }

    @Override
    public void setUiBeforShow() {
        float r = dp2px(5);
        mRoot.setBackground(roundRect(Color.WHITE, new float[]{r, r, r, r, r, r, r, r}));
        mTvTitle.setText(mTitle);
        mTvTitle.setBackground(roundRect(mTitleBgColor, new float[]{r, r, r, r, 0, 0, 0, 0}));
    }

    public NormalListDialog title(String title) {
        mTitle = title;
        return this;
    }

    public NormalListDialog titleBgColor(int color) {
        mTitleBgColor = color;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        mListener = listener;
    }
}
