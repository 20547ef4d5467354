/*
 * Row of a card list: member mobile and name, card name, creation time, flagEmpty.
 */
package com.dorritix.gym.bean.marketingtool

data class StoreCardKingDataListBean(
    var flagEmpty: Int = 0,
    var memberMobile:String?=null,
    var memberName:String?=null,
    var createTime:String?=null,
    var cardName:String?=null,
)
