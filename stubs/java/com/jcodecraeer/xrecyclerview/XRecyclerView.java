// A replacement for XRecyclerView, written from the app's calls: pull to refresh, load more.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A RecyclerView whose adapter is shown between a refresh header and a load-more footer.
 * Pulling down at the top past the header's height calls {@link LoadingListener#onRefresh()};
 * scrolling to the end calls {@link LoadingListener#onLoadMore()} unless loading is off, already
 * running, or {@link #setNoMore(boolean)} said there is no more. {@link #getAdapter()} gives back
 * the app's adapter.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float DRAG_RATE = 2f;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private boolean refreshing;
    private boolean noMore;
    private float lastY = -1;

    private final FrameLayout headerBox;
    private final TextView headerText;
    private final int headerHeight;
    private final FrameLayout footBox;
    private View footView;
    private Adapter<?> userAdapter;
    private final Edge headerAdapter;
    private final Edge footerAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        headerBox = new FrameLayout(context);
        headerBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The refresh header here is a single line of text, unlike XRecyclerView's own header,
        // which shows an arrow, a progress indicator and the last refresh time.
        headerText = new TextView(context);
        headerText.setTextColor(0xFF999999);
        headerText.setGravity(Gravity.CENTER);
        headerBox.addView(headerText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.BOTTOM));
        footBox = new FrameLayout(context);
        footBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFootView(new LoadingMoreFooter(context));
        headerAdapter = new Edge(headerBox);
        footerAdapter = new Edge(footBox);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
        if (!enabled) setHeaderHeight(0);
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        if (!enabled) footerState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public boolean isLoadingMore() {
        return loadingData;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public View getFootView() {
        return footView;
    }

    public void setFootView(View view) {
        footBox.removeAllViews();
        footView = view;
        footBox.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Ends a refresh: the header closes. */
    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /** Ends a load-more: the footer hides, or keeps its no-more hint. */
    public void loadMoreComplete() {
        loadingData = false;
        footerState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footerState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /** Starts a refresh as a pull would: the header opens and the listener's onRefresh runs. */
    public void refresh() {
        if (!pullRefreshEnabled || loadingListener == null || refreshing) return;
        refreshing = true;
        setNoMore(false);
        headerText.setText("正在刷新...");
        setHeaderHeight(headerHeight);
        loadingListener.onRefresh();
    }

    private void footerState(int state) {
        if (footView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footView).setState(state);
        } else if (footView != null) {
            footView.setVisibility(state == LoadingMoreFooter.STATE_COMPLETE ? View.GONE : View.VISIBLE);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerBox.getLayoutParams();
        lp.height = Math.max(0, height);
        headerBox.setLayoutParams(lp);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        userAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build();
        super.setAdapter(new ConcatAdapter(config, headerAdapter, adapter, footerAdapter));
        wrapSpans(getLayoutManager());
    }

    @Override
    public Adapter getAdapter() {
        return userAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        wrapSpans(layout);
    }

    /** In a grid, the header and the footer span the whole row. */
    private void wrapSpans(LayoutManager layout) {
        if (!(layout instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) layout;
        final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
        if (inner instanceof EdgeSpans) return;
        grid.setSpanSizeLookup(new EdgeSpans(grid, inner));
    }

    private final class EdgeSpans extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup inner;

        EdgeSpans(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        @Override
        public int getSpanSize(int position) {
            int count = userAdapter == null ? 0 : userAdapter.getItemCount();
            if (position == 0 || position > count) return grid.getSpanCount();
            return inner.getSpanSize(position - 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && loadingListener != null && !refreshing && isAtTop()) {
                    int h = headerBox.getLayoutParams().height + (int) (dy / DRAG_RATE);
                    if (h > 0 || headerBox.getLayoutParams().height > 0) {
                        setHeaderHeight(h);
                        headerText.setText(h >= headerHeight ? "释放立即刷新" : "下拉刷新");
                        if (h > 0) return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && headerBox.getLayoutParams().height > 0) {
                    if (headerBox.getLayoutParams().height >= headerHeight) {
                        refresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || loadingData || refreshing || noMore) return;
        LayoutManager lm = getLayoutManager();
        Adapter<?> wrapped = super.getAdapter();
        if (lm == null || wrapped == null || userAdapter == null || userAdapter.getItemCount() == 0) return;
        int last;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = -1;
            for (int p : into) last = Math.max(last, p);
        } else {
            return;
        }
        // positions: header 0, items 1..n, footer n + 1
        if (last >= wrapped.getItemCount() - 2) {
            loadingData = true;
            footerState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    /** A one-row adapter for the header or the footer: each holder's row gets the one content view. */
    private static final class Edge extends Adapter<ViewHolder> {
        private final View content;

        Edge(View content) {
            this.content = content;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHolder holder = new ViewHolder(row) {
            };
            moveInto(row);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            moveInto((FrameLayout) holder.itemView);
        }

        private void moveInto(FrameLayout row) {
            if (content.getParent() == row) return;
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            int h = content.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : content.getLayoutParams().height;
            row.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
