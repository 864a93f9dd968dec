/*
 * Shows two tabs of fan lists in a LazyViewPager, one FregmentFensi per tab built with its index,
 * under two header labels that act as tab buttons. Tapping a label switches the page, and page
 * changes call setpos, so the enlarged bold label follows the visible page. initdata and
 * setListener both use views looked up in initView, so initView has to run before them.
 */
package com.raldalin.jaidbusiness.actvityfensi;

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

public class MyFensi extends BaseActivity {

    /**
     * Header label for page 0; title_textss is the label for page 1.
     */
    private TextView title_texts;
    private TextView title_textss;
    private LazyViewPager pager;
    /**
     * Holds the two tab fragments in page order; a fragment's position in this list is the page
     * index that the labels pass to setCurrentItem.
     */
    private List<Fragment> mTabContents = new ArrayList<>();
    private NewsFragmentPagerAdapter mAdapter;
    @Override
    protected int getLayoutId() {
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
        // Label taps restyle both labels the same way setpos does and then move the pager:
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
    }

    @Override
    protected void setListener() {
        // Swipes reach setpos through onPageSelected, which keeps the label styles in step with
        // pages the user reached without tapping.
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
        // Cleared first so that a second call does not leave four fragments in the list.
        mTabContents.clear();
        // Builds exactly two pages to match the two header labels; fragment i gets i as its
        // constructor argument.
        for (int i = 0; i < 2; i++) {
            FregmentFensi fregmentFensi = new FregmentFensi(i);
            mTabContents.add(fregmentFensi);
        }

        // A new adapter on the activity's support fragment manager is given the list and then set
        // on the pager.
        mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.replaceList(mTabContents);
        pager.setAdapter(mAdapter);
    }

    /**
     * Gives the label for pos 18sp bold and the other label 14sp normal; setTextSize takes sp
     * units. Any pos other than 0 or 1 leaves both labels unchanged.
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
