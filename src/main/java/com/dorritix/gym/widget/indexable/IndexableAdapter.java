package com.dorritix.gym.widget.indexable;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritix.gym.widget.indexable.database.DataObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Data and views of an IndexableLayout. The adapter keeps the caller's list itself: after changing
 * that list (or its items), call notifyDataSetChanged() and the layout regroups it.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    static final int TYPE_CLICK_CONTENT = 1;

    private final List<DataObserver> observers = new ArrayList<>();
    private List<T> datas;
    private OnItemContentClickListener<T> contentClickListener;

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition the item's index in the data list
         * @param currentPosition  its position in the grouped list, titles included
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        this.datas = datas;
        for (DataObserver observer : new ArrayList<>(observers)) observer.onInited();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void notifyDataSetChanged() {
        for (DataObserver observer : new ArrayList<>(observers)) observer.onChanged();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.contentClickListener = listener;
        for (DataObserver observer : new ArrayList<>(observers)) observer.onSetListener(TYPE_CLICK_CONTENT);
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return contentClickListener;
    }

    void registerDataSetObserver(DataObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    void unregisterDataSetObserver(DataObserver observer) {
        observers.remove(observer);
    }
}
