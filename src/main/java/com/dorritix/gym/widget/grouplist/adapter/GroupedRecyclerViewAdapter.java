package com.dorritix.gym.widget.grouplist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritix.gym.widget.grouplist.holder.BaseViewHolder;

/**
 * A RecyclerView adapter over groups: each group is an optional header, its children and an
 * optional footer, laid out one after the other. Subclasses give the counts, the layouts and the
 * bindings. With showEmptyView(true) and no item at all, the list shows the single getEmptyView.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;
    public static final int TYPE_EMPTY = 4;

    protected Context mContext;

    private boolean isShowEmptyView = false;

    public GroupedRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /**
     * The view shown when the list is empty and showEmptyView(true) was called. RecyclerView
     * attaches it, so it is returned unattached.
     */
    public View getEmptyView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    /**
     * Shows the empty view while there is no item; false removes it.
     */
    public void showEmptyView(boolean show) {
        if (show != isShowEmptyView) {
            isShowEmptyView = show;
            notifyDataChanged();
        }
    }

    /**
     * Re-reads the groups after their data changed.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private int countGroupItems(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (hasHeader(groupPosition)) count++;
        if (hasFooter(groupPosition)) count++;
        return count;
    }

    private int countItems() {
        int count = 0;
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            count += countGroupItems(g);
        }
        return count;
    }

    private boolean isEmptyShown() {
        return isShowEmptyView && countItems() == 0;
    }

    @Override
    public int getItemCount() {
        return isEmptyShown() ? 1 : countItems();
    }

    /**
     * {group, child} of an adapter position; child is -1 for a header and -2 for a footer.
     */
    private int[] locate(int position) {
        int groups = getGroupCount();
        int start = 0;
        for (int g = 0; g < groups; g++) {
            int size = countGroupItems(g);
            if (position < start + size) {
                int offset = position - start;
                boolean header = hasHeader(g);
                if (header && offset == 0) return new int[]{g, -1};
                int child = header ? offset - 1 : offset;
                if (child < getChildrenCount(g)) return new int[]{g, child};
                return new int[]{g, -2};
            }
            start += size;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) return TYPE_EMPTY;
        int[] at = locate(position);
        if (at[1] == -1) return TYPE_HEADER;
        if (at[1] == -2) return TYPE_FOOTER;
        return TYPE_CHILD;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder(getEmptyView(parent));
        }
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_EMPTY) return;
        int[] at = locate(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, at[0]);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], at[1]);
        }
    }
}
