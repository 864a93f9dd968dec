/*
 * Builds a menu row entirely in code. The constructor reads the icon, title and secondary text
 * from XML, then adds an icon, a title that takes the free width, the secondary text and an arrow
 * glyph. After construction, setS_secondaryTxt is the only way to change content.
 */
package com.raldalin.jaidbusiness.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * A menu row: optional icon, title, a secondary text on the right and an arrow. Clicks are set on
 * the row itself. From XML it reads the framework attributes android:src (icon), android:text
 * (title) and android:hint (initial secondary text).
 */
public class CustomMenu extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView secondaryView;

    public CustomMenu(Context context) {
        this(context, null);
    }

    public CustomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(50));
        // The 15 dp side padding applies only when the layout set neither side, so padding given
        // in XML wins.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(15), getPaddingTop(), dp(15), getPaddingBottom());
        }
        setClickable(true);

        Drawable icon = null;
        CharSequence title = null;
        CharSequence secondary = null;
        if (attrs != null) {
            int[] wanted = {android.R.attr.src, android.R.attr.text, android.R.attr.hint};
            // obtainStyledAttributes expects attribute ids in ascending order, so a sorted copy is
            // passed and each value is looked up by its id's index in that copy.
            int[] sorted = wanted.clone();
            Arrays.sort(sorted);
            TypedArray a = context.obtainStyledAttributes(attrs, sorted);
            // The binary-search index of an id in the sorted array is the index of its value in
            // the TypedArray; an attribute that is not set yields null.
            icon = a.getDrawable(Arrays.binarySearch(sorted, android.R.attr.src));
            title = a.getText(Arrays.binarySearch(sorted, android.R.attr.text));
            secondary = a.getText(Arrays.binarySearch(sorted, android.R.attr.hint));
            a.recycle();
        }

        iconView = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(dp(22), dp(22));
        iconLp.rightMargin = dp(10);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            // GONE rather than invisible, so a row without an icon also gives up the icon's space
            // and margin.
            iconView.setVisibility(View.GONE);
        }
        addView(iconView, iconLp);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        titleView.setText(title);
        // Width 0 with weight 1 gives the title whatever the secondary text and arrow leave, so a
        // long title is cut instead of pushing them off the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        secondaryView = new TextView(context);
        secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        secondaryView.setTextColor(Color.parseColor("#999999"));
        secondaryView.setSingleLine(true);
        secondaryView.setText(secondary);
        LayoutParams secLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secLp.leftMargin = dp(10);
        addView(secondaryView, secLp);

        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        arrow.setTextColor(Color.parseColor("#BBBBBB"));
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = dp(6);
        addView(arrow, arrowLp);
    }

    /**
     * Sets the text shown on the right of the row, e.g. the version or the cache size.
     */
    public void setS_secondaryTxt(String text) {
        secondaryView.setText(text);
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds: 15 dp at density 2.75 gives 41.25 + 0.5, so 41 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
