/*
 * Wraps an inflated item view and offers lookup by id plus chainable setters. Each setter finds
 * its view by id on every call, casts it, and returns this so calls can be chained.
 */
package com.dorritix.gym.util.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class UnicoViewsHolder extends BaseViewHolder {
    private View contentView;

    public UnicoViewsHolder(View itemView) {
        super(itemView);
        this.contentView = itemView;
        // Storing the holder as the item view's tag lets code that holds only the view get back to
        // its holder.
        itemView.setTag(this);
    }

    /**
     * No caching is done here. R is inferred at the call site, so a mismatched view type fails
     * with ClassCastException where the result is assigned.
     */
    public <R extends View> R getView(int viewId) {
        return contentView.findViewById(viewId);
    }

    /**
     * @param viewId
     * @param text
     */

    public UnicoViewsHolder setTvTxt(int viewId, CharSequence text) {
        TextView tv = (TextView) getView(viewId);
        tv.setText(text);
        return this;
    }

    public UnicoViewsHolder setTvTxt(int viewId, int txt) {
        TextView tv = (TextView) getView(viewId);
        // The int is turned into a string so it shows as text rather than being read as a string
        // resource id.
        tv.setText(String.valueOf(txt));
        return this;
    }

    public UnicoViewsHolder setImage(int viewId, String url) {
        ImageView iv = (ImageView) getView(viewId);
        return this;
    }

    public UnicoViewsHolder setImage(int viewId, int resId) {
        ImageView iv = (ImageView) getView(viewId);
        iv.setImageResource(resId);
        return this;
    }
}
