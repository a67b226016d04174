/*
 * Bottom sheet for choosing a product variant and quantity. setData must come before show, since
 * onCreate reads the data and callback. Each variant becomes a radio button labelled with its
 * first attribute value, and the first one is checked at once, which fills in the price and image.
 * Add-to-cart and buy close the dialog, then pass the chosen variant and quantity to the callback.
 */
package com.ralsano.user.view.sku;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsano.user.R;
import com.ralsano.user.model.sku.ProductData;
import com.ralsano.user.model.sku.Sku;
import com.ralsano.user.util.Util;

/**
 * 商品规格选择弹窗：选择项目和数量，加入购物车或立即购买
 */
public class ProductSkuDialog extends Dialog {

    public interface Callback {
        void onSelect(String selected);

        void reUnSelect();

        void onAddCart(Sku sku, int quantity);

        void onAdded(Sku sku, int quantity);
    }

    private ProductData mData;
    private Callback mCallback;
    private Sku mSku;
    private int mQuantity = 1;

    public ProductSkuDialog(Context context) {
        super(context);
    }

    public void setData(ProductData data, Callback callback) {
        mData = data;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_sku);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        RadioGroup options = findViewById(R.id.rg_sku_options);
        for (int i = 0; i < mData.getSkus().size(); i++) {
            RadioButton rb = new RadioButton(getContext());
            // Ids start at 1 so that -1 can mean no selection; checkedId − 1 maps back to the list
            // index.
            rb.setId(i + 1);
            // Each variant must have at least one attribute.
            rb.setText(mData.getSkus().get(i).getAttributes().get(0).getValue());
            options.addView(rb);
        }
        options.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == -1) {
                mSku = null;
                mCallback.reUnSelect();
                return;
            }
            mSku = mData.getSkus().get(checkedId - 1);
            showSku();
            mCallback.onSelect(mSku.getAttributes().get(0).getValue());
        });
        // The listener is set first, so this initial check already runs showSku and onSelect.
        if (!mData.getSkus().isEmpty()) options.check(1);
        TextView quantity = findViewById(R.id.tv_sku_quantity);
        findViewById(R.id.tv_sku_minus).setOnClickListener(v -> {
            // The quantity never goes below 1.
            if (mQuantity > 1) quantity.setText(String.valueOf(--mQuantity));
        });
        findViewById(R.id.tv_sku_plus).setOnClickListener(v -> {
            // The quantity can grow only up to the chosen variant's stock, and not at all with no
            // variant selected.
            if (mSku != null && mQuantity < mSku.getStockQuantity()) quantity.setText(String.valueOf(++mQuantity));
        });
        findViewById(R.id.tv_sku_addcart).setOnClickListener(v -> {
            if (mSku == null) return;
            // The dialog is dismissed before the callback runs; neither button does anything while
            // no variant is selected.
            dismiss();
            mCallback.onAddCart(mSku, mQuantity);
        });
        findViewById(R.id.tv_sku_buy).setOnClickListener(v -> {
            if (mSku == null) return;
            dismiss();
            mCallback.onAdded(mSku, mQuantity);
        });
    }

    private void showSku() {
        ((TextView) findViewById(R.id.tv_sku_price)).setText("¥ " + Util.INSTANCE.getFormartPrice(mSku.getPrice(), "%.2f"));
        Glide.with(getContext()).load(Util.INSTANCE.getImageUrl(mSku.getPictureUrl())).into((ImageView) findViewById(R.id.iv_sku_image));
    }
}
