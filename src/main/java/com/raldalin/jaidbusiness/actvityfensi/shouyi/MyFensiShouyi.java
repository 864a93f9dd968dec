/*
 * Fans screen with two tabs, each filled by a FregmentFensiSY built with its index, under two
 * header labels that act as tab buttons. Clicking a label restyles both labels and moves the
 * pager. Swipes reach setpos through the page-change listener, so the bold 18sp label follows the
 * visible page. initdata builds the pages and setListener wires the handlers, and both use views
 * that initView must already have found.
 */
package com.raldalin.jaidbusiness.actvityfensi.shouyi;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.adapter.NewsFragmentPagerAdapter;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyFensiShouyi extends BaseActivity {


    /**
     * Page order matters: index i in this list is the page that the label clicks and setpos refer
     * to.
     */
    private List<Fragment> mTabContents = new ArrayList<>();
    private NewsFragmentPagerAdapter mAdapter;

    /**
     * Label for page 0; title_textss is the label for page 1.
     */
    private TextView title_texts;
    private TextView title_textss;
    private LazyViewPager pager;

    @Override
    protected int getLayoutId() {
        // Uses the same layout_myfensi as MyFensi; the two screens differ in the fragment class
        // that fills the pages.
        return R.layout.layout_myfensi;
    }

    @Override
    protected void initView() {
        setTitleText("我的粉丝");
        pager = (LazyViewPager) findViewById(R.id.pager);
        title_texts = (TextView) findViewById(R.id.title_texts);
        title_textss = (TextView) findViewById(R.id.title_textss);
    }

    @Override
    protected void initdata() {
        initFragment();
    }

    @Override
    protected void setListener() {
        // The click handlers apply the same styling as setpos and then select the page:
        // title_texts selects page 0 and title_textss selects page 1.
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

        // Keeps the labels in step when the page changes by swipe.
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
        // Cleared first so that repeated calls do not grow the list beyond two fragments.
        mTabContents.clear();
        for (int i = 0; i < 2; i++) {
            // Fragment i receives i, which it stores and later sends to the server as i + 1.
            FregmentFensiSY fregmentFensi = new FregmentFensiSY(i);
            mTabContents.add(fregmentFensi);

        }
        // A new adapter on the support fragment manager receives the list before it is attached to
        // the pager.
        mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.replaceList(mTabContents);
        pager.setAdapter(mAdapter);
    }

    /**
     * pos 0 makes title_texts 18sp bold and title_textss 14sp normal, and pos 1 swaps them; other
     * values are ignored.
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
