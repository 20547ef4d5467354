package com.dorritix.gym.widget.tag;

import android.content.Context;

/**
 * A tag showing a string.
 */
public class StringTagView extends BaseTagView<String> {

    public StringTagView(Context context) {
        super(context);
    }
}
