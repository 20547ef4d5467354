/*
 * Per-layout state: the number of items on the current line, plus the options in force.
 */
package com.dorritix.gym.widget.tags;

public class LayoutContext {
    /**
     * The number of items on the current line.
     */
    public int currentLineItemCount;
    /**
     * The layout options
     */
    public FlowLayoutOptions layoutOptions;

    /**
     * Stores the given options by reference. currentLineItemCount starts at zero, and null options
     * are accepted here.
     */
    public static LayoutContext fromLayoutOptions(FlowLayoutOptions layoutOptions) {
        LayoutContext layoutContext = new LayoutContext();
        layoutContext.layoutOptions = layoutOptions;
        return layoutContext;
    }

    /**
     * Copies the count and deep-copies the options through FlowLayoutOptions.clone. A null
     * context, or a context whose options are null, throws NullPointerException.
     */
    public static LayoutContext clone(LayoutContext originalContext) {
        LayoutContext copy = new LayoutContext();
        copy.currentLineItemCount = originalContext.currentLineItemCount;
        copy.layoutOptions = FlowLayoutOptions.clone(originalContext.layoutOptions);
        return copy;
    }
}
