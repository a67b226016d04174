/*
 * Lists top-up options, binding an amount with a currency suffix, a name and a coupon note into
 * three text views. Each row also gets one of four colour themes as background images, chosen from
 * its position.
 */
package com.ralsano.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsano.user.R;
import com.ralsano.user.model.BalanceTopupModel;

import java.util.List;

public class BalanceSnapAdapter extends RecyclerView.Adapter<BalanceSnapAdapter.ViewHolder>{
    /**
     * Held by reference as passed to the constructor; the adapter only reads it.
     */
    private List<BalanceTopupModel> mList;
    Context context ;
    public BalanceSnapAdapter(Context context, List<BalanceTopupModel> mList){
        this.context = context;
        this.mList = mList;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balancetopup_layout, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BalanceSnapAdapter.ViewHolder holder, int position) {
        BalanceTopupModel balanceTopupModel = mList.get(position);
        setbackground(holder,position);
        // Two spaces separate the amount from the currency unit.
        holder.tv_money.setText(balanceTopupModel.getMoney()+"  元");
        holder.tv_name.setText(balanceTopupModel.getName());
        holder.tv_note.setText(balanceTopupModel.getCoupon_note());
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Rows 0 to 3 get fixed themes in order: green, orange, purple, red. Any later row gets a
     * random theme each time it binds, so scrolling it back into view can change its colour.
     */
    private void setbackground(ViewHolder holder , int position){
        if (position > 3){
            // Math.random() lies in [0, 1), so times 4 and truncated gives 0 to 3 with equal
            // chance; for example 0.9 becomes 3.6 and then 3, the red theme.
            position = (int)(Math.random()*(3+1));
        }
        switch (position){
            case 0:
                holder.tv_money.setBackgroundResource(R.mipmap.balance_green_center);
                holder.tv_name.setBackgroundResource(R.mipmap.balance_green_back);
                holder.tv_note.setBackgroundResource(R.mipmap.balance_green_bottom);
                break;
            case 1:
                holder.tv_money.setBackgroundResource(R.mipmap.balance_orange_center);
                holder.tv_name.setBackgroundResource(R.mipmap.balance_orange_back);
                holder.tv_note.setBackgroundResource(R.mipmap.balance_orange_bottom);
                break;
            case 2:
                holder.tv_money.setBackgroundResource(R.mipmap.balance_purple_center);
                holder.tv_name.setBackgroundResource(R.mipmap.balance_purple_back);
                holder.tv_note.setBackgroundResource(R.mipmap.balance_purple_bottom);
                break;
            case 3:
                holder.tv_money.setBackgroundResource(R.mipmap.balance_red_center);
                holder.tv_name.setBackgroundResource(R.mipmap.balance_red_back);
                holder.tv_note.setBackgroundResource(R.mipmap.balance_red_bottom);
                break;
        }
    }
    /**
     * Uses the position as the item id, which RecyclerView consults only when stable ids are
     * enabled through setHasStableIds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_money ;
        private TextView tv_name ;
        private TextView tv_note ;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_note = itemView.findViewById(R.id.tv_note);
        }
    }
}
