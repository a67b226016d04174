/*
 * Inflates a two-column picker once in the constructor and hands that same view back from
 * onCreateView. The left column lists the big classes given to setLeftData; a tap there passes
 * that row's big class id to leftClick. The right column shows whatever node list setRightData
 * supplies, and only its ProjectDetail rows report a tap, with name and IUID, to rightClick. With
 * no listener set, taps on either side do nothing.
 */
package com.ralsano.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.flyco.dialog.widget.NormalDialog;
import com.ralsano.user.R;
import com.ralsano.user.adapter.DialogLeftAdapter;
import com.ralsano.user.adapter.DialogRightAdapter;
import com.ralsano.user.model.Project;
import com.ralsano.user.model.ProjectDetail;
import com.ralsano.user.other.OnProjectClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Project picker: big classes on the left; a tap there asks for their classes, shown on the right
 * as titles with their projects. A tap on a project hands its name and id to the listener.
 */
public class ProjectDialog extends NormalDialog {
    @Override
    public void setUiBeforShow() {
    }

    private OnProjectClickListener mOnProjectClickListener;

    public void setOnProjectClickListener(OnProjectClickListener listener) {
        this.mOnProjectClickListener = listener;
    }

    private final View mView;
    /**
     * This is the list given to the left adapter; setLeftData clears and refills this same object.
     */
    private final ArrayList<Project> mLeftList = new ArrayList<>();
    private final DialogRightAdapter mRightAdapter = new DialogRightAdapter();

    @SuppressLint("InflateParams")
    public ProjectDialog(Context context) {
        super(context);
        // Inflated with no parent, which the lint suppression above covers.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_project_dialog, null, false);
        DialogLeftAdapter leftAdapter = new DialogLeftAdapter(R.layout.item_dialog_left, mLeftList);
        ((RecyclerView) mView.findViewById(R.id.rv_project_dialog_left)).setAdapter(leftAdapter);
        ((RecyclerView) mView.findViewById(R.id.rv_project_dialog_right)).setAdapter(mRightAdapter);
        leftAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mOnProjectClickListener != null) {
                // The adapter position indexes mLeftList directly, so the left adapter's rows must
                // match this list one for one.
                mOnProjectClickListener.leftClick(mLeftList.get(position).getBigclassId());
            }
        });
        mRightAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object node = mRightAdapter.getData().get(position);
            // The right list mixes title nodes with ProjectDetail nodes; a tap on any other node
            // type is ignored.
            if (node instanceof ProjectDetail && mOnProjectClickListener != null) {
                ProjectDetail detail = (ProjectDetail) node;
                mOnProjectClickListener.rightClick(detail.getName(), detail.getIUID());
            }
        });
    }

    public void setLeftData(List<Project> list) {
        mLeftList.clear();
        mLeftList.addAll(list);
    }

    public void setRightData(ArrayList<BaseNode> list) {
        mRightAdapter.setList(list);
    }

    @Override
    public View onCreateView() {
        // Width is set as a 0.9 scale on every creation, then the view built in the constructor is
        // returned.
        widthScale(0.9f);
        return mView;
    }
}
