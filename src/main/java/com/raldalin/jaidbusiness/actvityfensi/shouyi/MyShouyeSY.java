/*
 * A two-tab ranking screen: a LazyViewPager holds two FregmentShouyiSY pages, and two title
 * TextViews act as tab headers. Tapping a header switches the page. Selecting a page, by swipe or
 * by tap, restyles the headers through setpos so the current one is bold 18 and the other normal
 * 14. A separate String stream from RxBus2 writes each received value into tv_paiming. Views are
 * looked up in initView and then used by initdata and setListener, so those must run after it.
 */
package com.raldalin.jaidbusiness.actvityfensi.shouyi;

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

public class MyShouyeSY extends BaseActivity {
    private NewsFragmentPagerAdapter mAdapter;
    private LazyViewPager pager;
    private TextView title_texts,title_textss,tv_paiming;
    //tab对应的页面
    private List<Fragment> mTabContents = new ArrayList<>();

    @Override
    protected void initView() {
        setTitleText("排行榜");
        pager=findViewById(R.id.pager);
        title_texts=findViewById(R.id.title_texts);
        title_textss=findViewById(R.id.title_textss);
        tv_paiming=findViewById(R.id.tv_paiming);
    }

    @Override
    protected void initdata() {
        initFragment();
        // Every String posted through RxBus2 for this type replaces tv_paiming's text; for
        // example, posting "3" shows 3.
        RxBus2.getInstance().toObservable(String.class)
                .subscribe(new BaseObserver<String>(mTAG) {
                    @Override
                    public void onNext(String result) {
                        tv_paiming.setText(result);
                    }
                });
    }

    @Override
    protected void setListener() {
        title_texts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same styling as setpos(0), applied right away before the page changes.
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

        pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps header styling in step with swipes, which do not go through the click
                // listeners.
                setpos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 初始化每一个卡页
     */
    private void initFragment() {
        // Cleared first so a repeat call still yields exactly two pages instead of four.
        mTabContents.clear();
        for (int i=0;i<2;i++){
            // The loop index is the page position, so page 0 gets 0 and page 1 gets 1.
            FregmentShouyiSY fregmentShouyi = new FregmentShouyiSY(i);
            mTabContents.add(fregmentShouyi);
        }
        // A new adapter is built on the activity's support FragmentManager, and replaceList copies
        // the two pages into it before it is attached to the pager.
        mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.replaceList(mTabContents);
        pager.setAdapter(mAdapter);
    }

    /**
     * Bold 18 for the selected tab, normal 14 for the other; a pos other than 0 or 1 leaves
     * both unchanged.
     */
    public void setpos(int pos){
        switch (pos){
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
    @Override
    protected int getLayoutId() {
        return R.layout.layout_shouyi;
    }
}
