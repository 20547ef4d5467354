// A replacement for pager2banner's Banner, written from the app's calls: pages over ViewPager2 with an indicator.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A ViewPager2 filling the banner, an optional indicator over it, and auto-play (on by default,
 * every 2.5 s, only while attached and with more than one page).
 */
public class Banner extends RelativeLayout {
    private static final long INTERVAL = 2500;

    private final ViewPager2 pager;
    private Indicator indicator;
    private ViewPager2.OnPageChangeCallback outerCallback;
    private boolean autoPlay = true;
    private boolean attached;
    private RecyclerView.AdapterDataObserver observer;

    private final Runnable autoTurn = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> a = pager.getAdapter();
            if (!autoPlay || !attached || a == null || a.getItemCount() <= 1) return;
            // After the last page this scrolls back to page 0 with a visible smooth scroll, e.g. 3
            // pages go 0, 1, 2, 0; the library's Banner loops endlessly by default, so it keeps
            // moving forward instead.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % a.getItemCount(), true);
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (outerCallback != null) outerCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
                if (outerCallback != null) outerCallback.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (outerCallback != null) outerCallback.onPageScrollStateChanged(state);
            }
        });
    }

    public ViewPager2 getViewPager2() {
        return pager;
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getView());
        this.indicator = indicator;
        if (indicator != null) {
            addView(indicator.getView(), indicator.getParams());
            RecyclerView.Adapter<?> a = pager.getAdapter();
            indicator.initIndicatorCount(a == null ? 0 : a.getItemCount());
            indicator.onPageSelected(pager.getCurrentItem());
        }
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartAutoPlay();
        return this;
    }

    public Banner setOrientation(int orientation) {
        pager.setOrientation(orientation);
        return this;
    }

    /** Gap between pages (px) as a margin transformer; the first argument (multi-page padding) is applied as pager padding. */
    public Banner setPageMargin(int multiWidth, int pageMargin) {
        if (multiWidth > 0) {
            View inner = pager.getChildAt(0);
            if (inner instanceof RecyclerView) {
                inner.setPadding(multiWidth, 0, multiWidth, 0);
                ((RecyclerView) inner).setClipToPadding(false);
            }
        }
        pager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public Banner setPageTransformer(ViewPager2.PageTransformer transformer) {
        pager.setPageTransformer(transformer);
        return this;
    }

    public Banner setOuterPageChangeListener(ViewPager2.OnPageChangeCallback callback) {
        this.outerCallback = callback;
        return this;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter<?> old = pager.getAdapter();
        if (old != null && observer != null) old.unregisterAdapterDataObserver(observer);
        pager.setAdapter(adapter);
        if (adapter != null) {
            observer = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    countChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    countChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    countChanged();
                }
            };
            adapter.registerAdapterDataObserver(observer);
        }
        countChanged();
        restartAutoPlay();
    }

    public RecyclerView.Adapter getAdapter() {
        return pager.getAdapter();
    }

    public int getCurrentPager() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item, false);
    }

    private void countChanged() {
        if (indicator == null) return;
        RecyclerView.Adapter<?> a = pager.getAdapter();
        indicator.initIndicatorCount(a == null ? 0 : a.getItemCount());
        indicator.onPageSelected(pager.getCurrentItem());
    }

    private void restartAutoPlay() {
        removeCallbacks(autoTurn);
        if (autoPlay && attached) postDelayed(autoTurn, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(autoTurn);
        super.onDetachedFromWindow();
    }
}
