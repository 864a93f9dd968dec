/*
 * Pages through a fixed list of ImageViews, using each view itself as the page object; a null list
 * gives zero pages.
 */
package com.raldalin.jaidbusiness.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ZmImageAdapter extends PagerAdapter {
    private List<ImageView> imageList;

    public ZmImageAdapter(List<ImageView> imageList) {
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        if (imageList == null){
            return 0;
        }
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very ImageView it added.
        return view==object;
    }

    //这个方法会在每次滑动的时候生成一个界面,我们在这个方法中需要将该界面添加给ViewPager
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (imageList == null){
            return super.instantiateItem(container, position);
        }else {
            // A view may have only one parent, so destroyItem must remove each ImageView before
            // the pager asks for that position again.
            container.addView(imageList.get(position));
            return imageList.get(position);
        }
    }

    //这是一个销毁页卡的方法,PagerAdapter中并没有放之四海而皆准的销毁页卡项的方法,需要我们自己去实现.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container == null){
            super.destroyItem(container, position, object);
        }else {
            container.removeView((View)object);
        }
    }
}
