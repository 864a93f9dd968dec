/*
 * Shows two ranking tabs in a LazyViewPager, one FregmentShouyi per tab built with its index. Two
 * header labels switch tabs and are restyled when the page changes. A third label, tv_paiming, is
 * filled from RxBus2: each String received on that bus replaces its text, such as the row value
 * that FregmentShouyiSY posts with each response. initdata creates the fragments and setListener
 * wires the handlers, and both work on views that initView must have looked up first.
 */
package com.raldalin.jaidbusiness.actvityfensi;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.adapter.NewsFragmentPagerAdapter;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */

public class MyShouye extends BaseActivity {


    private TextView title_texts;
    private TextView title_textss;
    /**
     * Shows the latest String received from RxBus2 and keeps its layout text until the first one
     * arrives.
     */
    private TextView tv_paiming;
    private LazyViewPager pager;
    private List<Fragment> mTabContents = new ArrayList<>();
    private NewsFragmentPagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_shouyi;
    }

    @Override
    protected void initView() {
        setTitleText("排行榜");
        pager = (LazyViewPager) findViewById(R.id.pager);
        title_texts = (TextView) findViewById(R.id.title_texts);
        title_textss = (TextView) findViewById(R.id.title_textss);
        tv_paiming = (TextView) findViewById(R.id.tv_paiming);
    }

    @Override
    protected void initdata() {
        initFragment();
        // Subscribes to String events only; the observer is built with mTAG from BaseActivity, and
        // each value it receives is set on tv_paiming.
        RxBus2.getInstance().toObservable(String.class).subscribe(new BaseObserver<String>(mTAG) {
            @Override
            public void onNext(String s) {
                tv_paiming.setText(s);
            }
        });

    }

    @Override
    protected void setListener() {

        // Tapping a label makes it 18sp bold and the other label 14sp normal, then moves the
        // pager: title_texts selects page 0 and title_textss selects page 1.
        title_texts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_texts.setTextSize(18);
                title_texts.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title_textss.setTextSize(14);
                title_textss.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                pager.setCurrentItem(0);
            }
        });
        title_textss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_texts.setTextSize(14);
                title_texts.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title_textss.setTextSize(18);
                title_textss.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                pager.setCurrentItem(1);
            }
        });

        // Page changes made by swiping go through setpos, so the labels match the page even
        // without a tap.
        pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setpos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initFragment() {
        // Cleared so that running initFragment again builds two fragments instead of appending
        // more.
        mTabContents.clear();
        // Builds two pages, index 0 and 1, matching the two labels and the two cases in setpos.
        for (int i = 0; i < 2; i++) {
            FregmentShouyi fregmentSouyi = new FregmentShouyi(i);
            mTabContents.add(fregmentSouyi);
        }

        // The adapter is bound to the activity's support fragment manager, given the fragment
        // list, then attached to the pager.
        mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.replaceList(mTabContents);
        pager.setAdapter(mAdapter);
    }

    /**
     * Applies the same styling as the click handlers: pos 0 emphasises title_texts and pos 1
     * emphasises title_textss. Other values change nothing.
     */
    public void setpos(int pos) {
        switch (pos) {
            case 0:
                title_texts.setTextSize(18);
                title_texts.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title_textss.setTextSize(14);
                title_textss.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                title_texts.setTextSize(14);
                title_texts.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title_textss.setTextSize(18);
                title_textss.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;

        }
    }

}
