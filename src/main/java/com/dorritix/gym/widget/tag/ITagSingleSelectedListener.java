/*
 * Package-private callback that receives the selected tag view and its position.
 */
package com.dorritix.gym.widget.tag;

interface ITagSingleSelectedListener{

    void onTagSelected(BaseTagView tag, int position);

}
