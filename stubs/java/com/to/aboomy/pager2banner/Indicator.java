// A replacement for pager2banner's Indicator, written from the app's calls.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

/** A page indicator that a Banner places over its pages and keeps told of the current page. */
public interface Indicator {
    void initIndicatorCount(int pagerCount);

    View getView();

    RelativeLayout.LayoutParams getParams();

    void onPageSelected(int position);
}
