/*
 * Holds one value of type T with a group position and a selected flag, and renders them through a
 * CSDrawableCenter child that fills the tag. Every setter for selection, drawables or colours
 * calls refreshState, which applies the pair for the current state. The group supplies the
 * position and listener through setTagSelectedListener. A tap only reports the tag; the shown code
 * changes no selection on click, so the listener must call setItemSelected.
 */
package com.dorritix.gym.widget.tag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dorritix.gym.widget.CSDrawableCenter;

/**
 * One tag of a tag group: a centred text over a background. It shows its item's text and switches
 * between the default and the selected drawable and text colour with its selected state. A tap
 * reports the tag to its ITagSingleSelectedListener.
 */
public class BaseTagView<T> extends FrameLayout {

    protected final CSDrawableCenter textView;
    private T item;
    /**
     * Stays -1 until setTagSelectedListener assigns it, and -1 is what a tap reports before that.
     */
    private int position = -1;
    private boolean itemSelected = false;
    private Drawable itemDefaultDrawable;
    private Drawable itemSelectDrawable;
    private int itemDefaultTextColor = 0xFF515151;
    private int itemSelectTextColor = 0xFF15B46B;
    private ITagSingleSelectedListener listener;

    public BaseTagView(Context context) {
        super(context);
        textView = new CSDrawableCenter(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null) listener.onTagSelected(this, position);
        });
        // Applies the default text colour at construction. The background stays null until a
        // drawable is set.
        refreshState();
    }

    public CSDrawableCenter getTextView() {
        return textView;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
        // The label comes from String.valueOf, so T's toString decides the text; a null item shows
        // an empty label.
        textView.setText(item == null ? "" : String.valueOf(item));
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean selected) {
        this.itemSelected = selected;
        refreshState();
    }

    public Drawable getItemDefaultDrawable() {
        return itemDefaultDrawable;
    }

    public void setItemDefaultDrawable(Drawable drawable) {
        this.itemDefaultDrawable = drawable;
        refreshState();
    }

    public Drawable getItemSelectDrawable() {
        return itemSelectDrawable;
    }

    public void setItemSelectDrawable(Drawable drawable) {
        this.itemSelectDrawable = drawable;
        refreshState();
    }

    public int getItemDefaultTextColor() {
        return itemDefaultTextColor;
    }

    public void setItemDefaultTextColor(int color) {
        this.itemDefaultTextColor = color;
        refreshState();
    }

    public int getItemSelectTextColor() {
        return itemSelectTextColor;
    }

    public void setItemSelectTextColor(int color) {
        this.itemSelectTextColor = color;
        refreshState();
    }

    void setTagSelectedListener(int position, ITagSingleSelectedListener listener) {
        this.position = position;
        this.listener = listener;
    }

    private void refreshState() {
        Drawable bg = itemSelected ? itemSelectDrawable : itemDefaultDrawable;
        // Both states may share one drawable, so each tag gets its own copy.
        setBackground(bg == null || bg.getConstantState() == null ? bg : bg.getConstantState().newDrawable().mutate());
        textView.setTextColor(itemSelected ? itemSelectTextColor : itemDefaultTextColor);
    }
}
