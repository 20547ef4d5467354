/*
 * Pairs an ad type code and name with its list of size entries.
 */
package com.dorritix.gym.bean.marketingtool

data class StoreAdLocDataWrapperListBean(
    var advertisetype : String? = null,
    var advertisetypename : String? = null,
    var material_list : List<StoreAdEquipSizeBean>? = null,
) {
    /**
     * Returns the first entry's width and height, or null if the list is null or empty; a null
     * width or height becomes "0".
     */
    fun obtainEquipSize() : Pair<String, String>? {
        val item = material_list?.firstOrNull() ?: return null

        return Pair(item.width ?: "0", item.height ?: "0")
    }
}
