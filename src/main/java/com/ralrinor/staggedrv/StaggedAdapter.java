/*
 * Generic RecyclerView adapter that keeps its items in the public datas list and hands view holder
 * creation and binding to two abstract methods that subclasses implement. The item count always
 * comes from datas. refresh replaces the whole list and redraws every row, while loadMore appends
 * a batch and reports only the inserted range.
 */
package com.ralrinor.staggedrv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrinor.staggedrv.model.StaggedModel;

import java.util.ArrayList;
import java.util.List;

public abstract class StaggedAdapter<T extends StaggedModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T>datas = new ArrayList<>();
    private Context context;

    public StaggedAdapter(Context context){
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder addViewHolder(ViewGroup viewGroup, int viewtype);
    public abstract void bindView(RecyclerView.ViewHolder viewHolder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return addViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindView(holder,position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later edits the caller makes to
     * that list show up here. A null list makes getItemCount throw.
     */
    public void refresh(List<T> data){
        this.datas = data;
        notifyDataSetChanged();
    }

    /**
     * The insert notice uses the old size as its start, so it must be computed before addAll: with
     * 10 items and a batch of 5, it reports positions 10 to 14.
     */
    public void loadMore(List<T> datas){
        // new items are appended after the current last item
        notifyItemRangeInserted(this.datas.size(),datas.size());
        this.datas.addAll(datas);
    }

}
