/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this app
 * from the way its code calls it. Not the original library.
 */
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose rows use a layout chosen by each item's {@link MultiItemEntity#getItemType()};
 * the layouts are registered with {@link #addItemType(int, int)}. The holder's getItemViewType()
 * is the item's type. A type with no registered layout gets an empty row.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(@Nullable List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getItemTypeAt(int position) {
        T item = getData().get(position);
        return item.getItemType();
    }

    @Override
    protected int getLayoutForType(int viewType) {
        return layouts.get(viewType, 0);
    }

    @Override
    protected View createRowView(ViewGroup parent, int viewType) {
        if (getLayoutForType(viewType) == 0) {
            View empty = new FrameLayout(parent.getContext());
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return empty;
        }
        return super.createRowView(parent, viewType);
    }
}
