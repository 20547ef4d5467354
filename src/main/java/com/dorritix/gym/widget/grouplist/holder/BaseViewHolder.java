package com.dorritix.gym.widget.grouplist.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the grouped list: looks views up by id once and keeps them, and sets the common view
 * properties by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The view with this id inside the item, or null when the item has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) views.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        View view = get(id);
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int id, int color) {
        View view = get(id);
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
        return this;
    }

    /**
     * false hides the view with GONE, so the rest of the item closes up.
     */
    public BaseViewHolder setVisible(int id, boolean visible) {
        View view = get(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int id, int backgroundRes) {
        View view = get(id);
        if (view != null) view.setBackgroundResource(backgroundRes);
        return this;
    }
}
