/*
 * Delays building ViewPager pages until they are shown. setAdapter wraps the given adapter in
 * LazyAdapter, which returns an empty placeholder for positions not in its loaded set and forwards
 * everything else to the wrapped adapter. loadPage marks a position as loaded; if a placeholder
 * holds that spot, it triggers a refresh in which getItemPosition reports only that placeholder as
 * gone, so the pager destroys it and builds the real page. Changes signalled by the wrapped
 * adapter also refresh the pager.
 */
package com.raldalin.jaidbusiness.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * ViewPager that builds a page only once it is shown. A page next to the current one is held by
 * an empty placeholder until the user settles on it (or it is opened with setCurrentItem); then the
 * real page is asked from the adapter. A page once built is treated like in a plain ViewPager.
 * getAdapter returns the adapter that was set.
 */
public class LazyViewPager extends ViewPager {
    private LazyAdapter lazyAdapter;

    public LazyViewPager(Context context) {
        super(context);
        init();
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only on idle, so pages passed during a drag or fling stay placeholders and only
                // the page the pager settles on is loaded.
                if (state == SCROLL_STATE_IDLE) {
                    loadPage(getCurrentItem());
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        // The old wrapper stops listening to its adapter, so changes there no longer refresh this
        // pager.
        if (lazyAdapter != null) {
            lazyAdapter.release();
        }
        lazyAdapter = adapter == null ? null : new LazyAdapter(adapter);
        super.setAdapter(lazyAdapter);
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        return lazyAdapter == null ? null : lazyAdapter.inner;
    }

    @Override
    public void setCurrentItem(int item) {
        // Marking the target before moving means a page instantiated by this move is built for
        // real, and an existing placeholder is swapped out.
        loadPage(item);
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        loadPage(item);
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * Marks the page as wanted and, if a placeholder holds its place, swaps in the real page.
     */
    private void loadPage(int position) {
        if (lazyAdapter == null || position < 0 || position >= lazyAdapter.getCount()) {
            return;
        }
        // add returns false for a page already loaded, so settling on it again causes no refresh;
        // without a placeholder no swap is needed, since instantiateItem will build the real page.
        if (lazyAdapter.loaded.add(position) && lazyAdapter.placeholders.containsKey(position)) {
            lazyAdapter.swapInLoaded();
        }
    }

    /**
     * The empty view that holds the place of a page not built yet.
     */
    private static final class Placeholder {
        final int position;
        final View view;

        Placeholder(int position, View view) {
            this.position = position;
            this.view = view;
        }
    }

    /**
     * Wraps the caller's adapter: pages not yet wanted are placeholders, all others come from the
     * wrapped adapter.
     */
    private final class LazyAdapter extends PagerAdapter {
        final PagerAdapter inner;
        /**
         * No code here removes entries, so a loaded page never goes back to being a placeholder.
         */
        final Set<Integer> loaded = new HashSet<>();
        final Map<Integer, Placeholder> placeholders = new HashMap<>();
        /**
         * True while this class itself asks the pager to refresh; then only placeholders of wanted
         * pages are replaced and the real pages stay.
         */
        private boolean swapping;
        /**
         * Forwards the wrapped adapter's signals as this wrapper's own; swapping is false then, so
         * real pages get the wrapped adapter's position answer.
         */
        private final DataSetObserver innerObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        };

        LazyAdapter(PagerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(innerObserver);
        }

        void release() {
            inner.unregisterDataSetObserver(innerObserver);
        }

        /**
         * Resetting the flag in finally keeps real pages from staying pinned as unchanged if the
         * refresh throws.
         */
        void swapInLoaded() {
            swapping = true;
            try {
                notifyDataSetChanged();
            } finally {
                swapping = false;
            }
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            inner.startUpdate(container);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The current page is built for real, so the first page shown after setAdapter is
            // never a placeholder.
            if (position == getCurrentItem()) {
                loaded.add(position);
            }
            if (loaded.contains(position)) {
                return inner.instantiateItem(container, position);
            }
            FrameLayout view = new FrameLayout(container.getContext());
            // The placeholder view must be a child of the container, because the pager matches its
            // children to items through isViewFromObject.
            container.addView(view);
            Placeholder placeholder = new Placeholder(position, view);
            placeholders.put(position, placeholder);
            return placeholder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof Placeholder) {
                Placeholder placeholder = (Placeholder) object;
                container.removeView(placeholder.view);
                // The entry is cleared only if it still points to this placeholder, so a newer
                // placeholder for the same position stays registered.
                if (placeholders.get(placeholder.position) == placeholder) {
                    placeholders.remove(placeholder.position);
                }
            } else {
                inner.destroyItem(container, position, object);
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (!(object instanceof Placeholder)) {
                inner.setPrimaryItem(container, position, object);
            }
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            inner.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            if (object instanceof Placeholder) {
                return ((Placeholder) object).view == view;
            }
            return inner.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof Placeholder) {
                Placeholder placeholder = (Placeholder) object;
                // A placeholder whose page is now wanted, or whose position no longer exists, is
                // reported gone so the pager destroys it and instantiates again.
                if (loaded.contains(placeholder.position) || placeholder.position >= inner.getCount()) {
                    return POSITION_NONE;
                }
                return POSITION_UNCHANGED;
            }
            // During a swap, real pages answer unchanged so that only placeholders are rebuilt.
            return swapping ? POSITION_UNCHANGED : inner.getItemPosition(object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return inner.getPageTitle(position);
        }

        @Override
        public float getPageWidth(int position) {
            return inner.getPageWidth(position);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return inner.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            inner.restoreState(state, loader);
        }
    }
}
