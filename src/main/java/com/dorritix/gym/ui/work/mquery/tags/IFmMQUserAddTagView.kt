package com.dorritix.gym.ui.work.mquery.tags

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.userquer.tags.MQEmpSelfTagListBean

interface IFmMQUserAddTagView : IBaseView {

    fun onBaseTags(tags: List<MQEmpSelfTagListBean>?)

    fun onAddCustom(bean: MQEmpSelfTagListBean?)

    /**
     * Custom tags are added as a bean but removed by tag id.
     */
    fun onRemoveCustom(tagId: String)

    fun onSubmit()

}
