/*
 * Stand-in for the handmark Android-PullToRefresh library, written for this app from the way its
 * code calls it. Not the original library.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The XML tag's android:divider and android:dividerHeight go
 * to the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.divider});
            if (a.hasValue(0)) {
                list.setDivider(a.getDrawable(0));
            }
            a.recycle();
            int dividerHeight = readDimension(context, attrs, android.R.attr.dividerHeight, -1);
            if (dividerHeight >= 0) {
                list.setDividerHeight(dividerHeight);
            }
        }
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollList(1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
