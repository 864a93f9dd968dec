/*
 * Stand-in for the handmark Android-PullToRefresh library, written for this app from the way its
 * code calls it. Not the original library.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the child declared inside the XML tag goes into the
 * ScrollView. The tag's android:fillViewport goes to the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scroll = new ScrollView(context);
        scroll.setFillViewport(readBoolean(context, attrs, android.R.attr.fillViewport, false));
        return scroll;
    }
}
