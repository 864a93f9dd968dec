/*
 * Stand-in for the handmark Android-PullToRefresh library, written for this app from the way its
 * code calls it. Not the original library.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a GridView. The XML tag's android:numColumns, android:horizontalSpacing,
 * android:verticalSpacing and android:stretchMode go to the grid.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context);
        grid.setNumColumns(readInt(context, attrs, android.R.attr.numColumns, 1));
        grid.setHorizontalSpacing(readDimension(context, attrs, android.R.attr.horizontalSpacing, 0));
        grid.setVerticalSpacing(readDimension(context, attrs, android.R.attr.verticalSpacing, 0));
        int stretch = readInt(context, attrs, android.R.attr.stretchMode, -1);
        if (stretch >= 0) {
            grid.setStretchMode(stretch);
        }
        return grid;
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
