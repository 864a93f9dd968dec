/*
 * Shows an order list screen with four titled tabs. Each tab is an OrderFragment built with its
 * tab index and placed in a LazyViewPager. MyIndicator is linked to the pager and opens on the tab
 * index passed in the "postion" extra.
 */
package com.raldalin.jaidbusiness;

import android.support.v4.app.Fragment;

import com.raldalin.jaidbusiness.adapter.NewsFragmentPagerAdapter;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.fragment.OrderFragment;
import com.raldalin.jaidbusiness.view.LazyViewPager;
import com.raldalin.jaidbusiness.view.MyIndicator;

import java.util.ArrayList;
import java.util.List;

public class OrderList extends BaseActivity {
    private LazyViewPager pager;
    private MyIndicator mIndicator;
    private NewsFragmentPagerAdapter mAdapter;
    int postion = 0;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mTabContents = new ArrayList<Fragment>();

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_orderlist;
    }

    @Override
    protected void initView() {
        // Defaults to 0, the first tab, when the extra is absent.
        postion = getIntent().getIntExtra("postion",0);
        onShowTitleBack(true);
        setTitleText("订单中心");
        postion = getIntent().getIntExtra("postion",0);
        pager = findViewById(R.id.pager);
        mIndicator = findViewById(R.id.id_indicator);

    }

    @Override
    protected void initdata() {
        mTitles.add("全部");
        mTitles.add("待支付");
        mTitles.add("待取衣");
        mTitles.add("待送取");
        mIndicator.setdata(mTitles,mActivity);
        initFragment();
    }

    private void initFragment() {
        // Cleared first so that calling this again does not add duplicate pages.
        mTabContents.clear();
        for (int index=0;index<mTitles.size();index++) {
            // The index runs from 0 to 3 in the order of mTitles, so each fragment matches the
            // title shown above it.
            OrderFragment tabContent = new OrderFragment(index);
            mTabContents.add(tabContent);

        }
        mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.replaceList(mTabContents);
        pager.setAdapter(mAdapter);
        // The adapter is set before the indicator is linked, so the page at postion exists when
        // the indicator selects it.
        mIndicator.setViewPager(pager,postion);
    }

}
