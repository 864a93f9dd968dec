/*
 * Shows tab titles in a row and draws a sliding underline beneath them. setdata creates one
 * fixed-width title per entry with a click handler. setViewPager registers a page listener that
 * moves linePosition during scrolling and recolours the title on selection. dispatchDraw draws the
 * line from linePosition after the children. Because setdata and setViewPager both set the colour
 * and line from the shared selected and linePosition fields, they work in either order.
 */
package com.raldalin.jaidbusiness.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles over a ViewPager, with an underline that follows the pages as they scroll.
 * setdata builds the titles, setViewPager ties them to the pager: tapping a title opens its page,
 * paging highlights its title.
 */
public class MyIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#62ADF8");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final List<TextView> tabs = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Width of one tab in pixels; 0 means the tabs share the row equally.
     */
    private int tabWidth;
    private int selected;
    /**
     * Page position plus scroll offset, e.g. 1.5 while halfway between pages 1 and 2.
     */
    private float linePosition;

    public MyIndicator(Context context) {
        this(context, null);
    }

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(COLOR_SELECTED);
    }

    /**
     * Replaces the tabs with one title per entry; each tab gets an equal share of the screen
     * width of the given activity.
     */
    public void setdata(List<String> titles, Activity activity) {
        removeAllViews();
        tabs.clear();
        int count = titles == null ? 0 : titles.size();
        // With no titles the row stays empty and the earlier tab width and selection are kept.
        if (count == 0) {
            return;
        }
        DisplayMetrics dm = activity != null
                ? activity.getResources().getDisplayMetrics()
                : getResources().getDisplayMetrics();
        // Integer division: 1080 px over 4 titles gives 270 px per tab; with 7 titles each gets
        // 154 px and 2 px stay unused.
        tabWidth = dm.widthPixels / count;
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a pager, the click only moves the pager and its listener updates the
                    // colour and line; without one, the row updates itself.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    } else {
                        select(index);
                        linePosition = index;
                        invalidate();
                    }
                }
            });
            addView(tab, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
            tabs.add(tab);
        }
        // Keeps the earlier selection while it still exists, else the last tab: selected 4 with 3
        // new titles selects tab 2.
        select(Math.min(selected, count - 1));
        linePosition = selected;
        invalidate();
    }

    /**
     * Ties the tabs to the pager and opens page pos.
     */
    public void setViewPager(ViewPager pager, int pos) {
        // The listener comes off the previous pager so that pager no longer moves this row.
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                linePosition = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // At rest the line snaps to the exact page, removing any fraction left from the
                // last scroll callback.
                if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                    linePosition = viewPager.getCurrentItem();
                    invalidate();
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // The row reads back getCurrentItem rather than trusting pos, since the pager clamps pos
        // to its page count and stays put without an adapter.
        pager.setCurrentItem(pos);
        select(pager.getCurrentItem());
        linePosition = pager.getCurrentItem();
        invalidate();
    }

    private void select(int position) {
        // A position past the last tab is still stored but colours no title.
        if (position < 0) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (tabs.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Before layout the first tab's width is 0, so the width computed in setdata stands in.
        float width = tabs.get(0).getWidth() > 0 ? tabs.get(0).getWidth() : tabWidth;
        float lineWidth = width / 3f;
        // The line is a third of a tab wide and centred under it: with 270 px tabs and
        // linePosition 1.5 it runs from 495 to 585 px.
        float left = linePosition * width + (width - lineWidth) / 2f;
        float bottom = getHeight();
        // Drawn after the children so it lies over them, 2 dp high along the bottom edge.
        canvas.drawRect(left, bottom - 2 * density, left + lineWidth, bottom, linePaint);
    }
}
