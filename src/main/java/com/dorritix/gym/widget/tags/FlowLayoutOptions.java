/*
 * Mutable flow-layout settings: an alignment and a cap on items per line, where zero means no cap.
 */
package com.dorritix.gym.widget.tags;

public class FlowLayoutOptions {
    public static final int ITEM_PER_LINE_NO_LIMIT = 0;
    /**
     * The alignment of the layout.
     */
    public Alignment alignment;

    /**
     * The maximum number of items per line.
     */
    public int itemsPerLine;

    public FlowLayoutOptions() {
        alignment = Alignment.CENTER;
        itemsPerLine = ITEM_PER_LINE_NO_LIMIT;
    }

    /**
     * Copies both fields into a fresh instance, so later edits to the copy leave the original
     * unchanged. A null argument throws NullPointerException.
     */
    public static FlowLayoutOptions clone(FlowLayoutOptions originalOptions) {
        FlowLayoutOptions copy = new FlowLayoutOptions();
        copy.alignment = originalOptions.alignment;
        copy.itemsPerLine = originalOptions.itemsPerLine;
        return copy;
    }
}
