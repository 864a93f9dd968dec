/*
 * Serves a list of support-library Fragments to a pager, with methods to swap that list. Returning
 * POSITION_NONE makes the pager drop and rebuild every page after each notifyDataSetChanged, so a
 * replaced list shows up at once.
 */
package com.raldalin.jaidbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private final FragmentManager fm;

    public NewsFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public NewsFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    public void replaceList(List<Fragment> list) {
        fragments.clear();
        // The list was just cleared, so containsAll is false for any non-empty list; the pages are
        // added exactly when list has items.
        if (!fragments.containsAll(list) && list.size() > 0) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            // Old fragments are removed in one transaction that is executed at once, so they are
            // out of the manager before the pager asks for the new ones.
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position past the end wraps around: with two fragments, position 3 becomes 3 % 2 = 1.
        return super.instantiateItem(container, fragments.size()<=position?position%fragments.size():position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
