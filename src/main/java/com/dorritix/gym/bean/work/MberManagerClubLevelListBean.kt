/*
 * Selectable person entry for an indexable list: IndexableEntity callers read and overwrite name
 * as the index field and store the pinyin they pass back.
 */
package com.dorritix.gym.bean.work

import com.dorritix.gym.widget.indexable.IndexableEntity

data class MberManagerClubLevelListBean(
    var avatar: String? = "",
    var id: String? = "",
    var isSelected: Boolean = false,
    var functionType: Int? = -1,
    var sex: String? = "",
    var name: String? = "",
    var pinyin: String? = ""
) : IndexableEntity {
    override fun getFieldIndexBy(): String {
        // A null name yields an empty string, so the index key handed to callers is never null.
        return name ?: ""
    }

    override fun setFieldIndexBy(indexField: String?) {
        this.name = indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
        this.pinyin = pinyin
    }

    override fun platMemberId(): String {
        TODO("Not yet implemented")
    }

}
