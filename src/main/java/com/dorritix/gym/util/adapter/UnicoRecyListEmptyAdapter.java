/*
 * Binds a list of T into one inflated item layout, with a subclass-built view for the empty state.
 * Subclasses choose each position's type through itemViewType. Type -1 creates a holder around
 * emptyView, and any other type inflates layoutId into a UnicoViewsHolder. Binding calls convert
 * only for UnicoViewsHolder rows and attaches a click listener that forwards to itemClickObtain.
 * Empty holders get no binding.
 */
package com.dorritix.gym.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class UnicoRecyListEmptyAdapter<T> extends
        BaseRecyclerViewAdapter {
    private static final String TAG = "FmCouponDetailAdapter";
    protected List<T> list;
    protected Context context;
    private LayoutInflater inflater;
    private int layoutId;
    /**
     * -1 is reserved for the empty view, so itemViewType must never return it for a data row.
     */
    private int LAYOUT_TYPE_$_EMPTY = -1;

    /**
     * 根据position 获取对应的ItemViewType
     *
     * @param position
     * @return
     */
    protected abstract int itemViewType(int position);

    /**
     * 空
     *
     * @param context
     * @return
     */
    protected abstract FrameLayout emptyView(Context context);

    public UnicoRecyListEmptyAdapter(Context context, List<T> list, int layoutId) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == LAYOUT_TYPE_$_EMPTY) {
            return new VhEmpty(emptyView(context));
        }

        return new UnicoViewsHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // A full bind passes null payloads, so convert must accept null as well as a list.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position, List<Object> payloads) {
        // empty view: nothing to bind
        if (holder instanceof UnicoViewsHolder) {
            // position indexes list directly, so data-row positions must lie within the list.
            final T item = list.get(position);
            convert((UnicoViewsHolder) holder, item, position, payloads);
            // Each bind replaces the listener, and the captured item and position are those from
            // bind time.
            holder.itemView.setOnClickListener(v -> itemClickObtain((UnicoViewsHolder) holder, v,
                    item, position));
        }

    }

    /**
     * Does nothing by default; subclasses override it to react to row clicks.
     */
    protected void itemClickObtain(final UnicoViewsHolder holder, View v, final T item,
                                   final int position) {
    }


    protected abstract void convert(final UnicoViewsHolder holder, final T item, final int position,
                                    List<Object> payloads);

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType(position);
    }

    public String rstr(int id) {
        return context.getResources().getString(id);
    }

    public int rcolor(int id) {
        return context.getResources().getColor(id);
    }

    public List<T> getList() {
        return list;
    }

    class VhEmpty extends BaseViewHolder {

        public VhEmpty(View itemView) {
            super(itemView);
        }
    }
}
