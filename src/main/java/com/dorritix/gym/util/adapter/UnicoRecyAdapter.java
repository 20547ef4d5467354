package com.dorritix.gym.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Single-layout list adapter: every row inflates layoutId into a UnicoViewsHolder and is bound by
 * convert; a click on a row is passed to itemClickObtain. The sibling UnicoRecyListEmptyAdapter
 * adds an empty-view row type on top of the same shape; both are BaseRecyclerViewAdapters.
 */
public abstract class UnicoRecyAdapter<T> extends BaseRecyclerViewAdapter {
    protected List<T> list;
    protected Context context;
    private final LayoutInflater inflater;
    private final int layoutId;

    public UnicoRecyAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public UnicoViewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnicoViewsHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Full binds pass null payloads, so convert must handle null.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position, List<Object> payloads) {
        final T item = list.get(position);
        final UnicoViewsHolder h = (UnicoViewsHolder) holder;
        convert(h, item, position, payloads);
        h.itemView.setOnClickListener(v -> itemClickObtain(h, v, item, position));
    }

    protected abstract void convert(final UnicoViewsHolder holder, final T item, final int position,
                                    List<Object> payloads);

    protected void itemClickObtain(final UnicoViewsHolder holder, View view, final T item, final int position) {
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<T> getList() {
        return list;
    }
}
