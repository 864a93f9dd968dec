/*
 * Hosts a swipeable order center with five tabs, each an OrderFragmentOther whose tag is its tab
 * index, opening on the tab named by the intent extra "postion".
 */
package com.raldalin.jaidbusiness.activityShopClothes;

import android.support.v4.app.Fragment;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.adapter.NewsFragmentPagerAdapter;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.view.LazyViewPager;
import com.raldalin.jaidbusiness.view.MyIndicator;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderList extends BaseActivity {


    int postion =0;


    private LazyViewPager pager;
    private MyIndicator mIndicator;
    private List<String> mTitles = new ArrayList<String>();
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    private NewsFragmentPagerAdapter mAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_orderlist;
    }



    @Override
    protected void initView() {
        onShowTitleBack(true);
        setTitleText("订单中心");
        // Defaults to the first tab when the extra is absent.
        postion = getIntent().getIntExtra("postion",0);
        pager = (LazyViewPager) findViewById(R.id.pager);
        mIndicator = (MyIndicator) findViewById(R.id.id_indicator);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initdata() {
        // The title order fixes each tab's tag, since initFragment passes each title's index to
        // its fragment.
        mTitles.add("待取衣");
        mTitles.add("待送洗");
        mTitles.add("待送还");
        mTitles.add("待送取");
        mTitles.add("已完成");
        mIndicator.setdata(mTitles, mActivity);
        initFragment();
    }

    private void initFragment() {
        // Clearing first keeps repeated calls from piling up fragments; one fragment is built per
        // title.
        mTabContents.clear();
        for (int i = 0; i < mTitles.size(); i++) {
            OrderFragmentOther fm = new OrderFragmentOther(i);
            mTabContents.add(fm);
        }
        mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.replaceList(mTabContents);
        pager.setAdapter(mAdapter);
        // Needs pager and mIndicator from initView, so initView must run before initdata.
        mIndicator.setViewPager(pager, postion);
    }
}
