/*
 * Groups a product's manufacturer contacts, image URLs and detail item; each field defaults to
 * null.
 */
package com.dorritix.gym.bean.operation

data class OpEquipProductDetailWrapperBean(

        var manufactorContactsVoList: List<OpEquipProductContactsBean>? = null,

        var productImgUrlList: List<String>? = null,

        //商品详细信息
        var industryProductVo: OpEquipBrandHotProductBean? = null
)
