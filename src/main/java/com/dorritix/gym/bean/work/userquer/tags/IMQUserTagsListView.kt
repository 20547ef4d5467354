/*
 * View callback that receives the loaded member tag list, which may be null.
 */
package com.dorritix.gym.bean.work.userquer.tags

import com.dorritix.gym.base.IBaseView

interface IMQUserTagsListView : IBaseView {
    fun onLoaded(list: MutableList<MQMemberTagListBean>?)
}
