package com.dorritix.gym.widget.tag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a StringTagView per string (addTag, which subclasses style) and puts them into a
 * container with single selection: tapping a tag selects it, unselects the others and reports its
 * string to the TagWithListener.
 */
public class StringTagAdapter {

    private final Context context;
    private final List<String> data;
    private final List<StringTagView> views = new ArrayList<>();
    private Drawable itemDefaultDrawable;
    private Drawable itemSelectDrawable;
    private int itemDefaultTextColor = 0xFF515151;
    private int itemSelectTextColor = 0xFF15B46B;
    private TagWithListener<String> listener;

    public StringTagAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The view of one string; by default a tag with the adapter's drawables and colours.
     */
    public StringTagView addTag(String item, int position) {
        StringTagView view = new StringTagView(context);
        view.setItemDefaultDrawable(itemDefaultDrawable);
        view.setItemSelectDrawable(itemSelectDrawable);
        view.setItemDefaultTextColor(itemDefaultTextColor);
        view.setItemSelectTextColor(itemSelectTextColor);
        view.setItem(item);
        return view;
    }

    /**
     * Replaces the container's children with one tag per string.
     */
    public void bindTo(ViewGroup container) {
        container.removeAllViews();
        views.clear();
        ITagSingleSelectedListener single = (tag, position) -> {
            for (StringTagView view : views) view.setItemSelected(view == tag);
            if (listener != null && position >= 0 && position < data.size()) {
                listener.onItemSelect(data.get(position));
            }
        };
        for (int i = 0; i < data.size(); i++) {
            StringTagView view = addTag(data.get(i), i);
            view.setTagSelectedListener(i, single);
            views.add(view);
            container.addView(view);
        }
    }

    public void setOnItemSelectListener(TagWithListener<String> listener) {
        this.listener = listener;
    }

    public Drawable getItemDefaultDrawable() {
        return itemDefaultDrawable;
    }

    public void setItemDefaultDrawable(Drawable drawable) {
        this.itemDefaultDrawable = drawable;
    }

    public Drawable getItemSelectDrawable() {
        return itemSelectDrawable;
    }

    public void setItemSelectDrawable(Drawable drawable) {
        this.itemSelectDrawable = drawable;
    }

    public int getItemDefaultTextColor() {
        return itemDefaultTextColor;
    }

    public void setItemDefaultTextColor(int color) {
        this.itemDefaultTextColor = color;
    }

    public int getItemSelectTextColor() {
        return itemSelectTextColor;
    }

    public void setItemSelectTextColor(int color) {
        this.itemSelectTextColor = color;
    }
}
