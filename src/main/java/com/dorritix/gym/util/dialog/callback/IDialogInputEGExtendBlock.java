/*
 * Hook that lets callers add their own content to an input row, given the row block and its edit
 * text view.
 */
package com.dorritix.gym.util.dialog.callback;

import com.dorritix.gym.widget.CSEditTextView;
import com.dorritix.gym.widget.CSStandardRowBlock;

public interface IDialogInputEGExtendBlock {
    /**
     * 扩展到输入块中的内容
     */
    void extend(CSStandardRowBlock rowBlock, CSEditTextView editTextView);
}
