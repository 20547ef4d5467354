/*
 * Request body carrying an order id and a seller list, stamped with the current user's id and name
 * from local storage.
 */
package com.dorritix.gym.bean.req

import com.dorritix.gym.bean.PushOrderLessonSaleBean
import com.dorritix.gym.repo.local.CSLocalRepo

data class ReqOrderToggleSeller(
    var userId: String? = CSLocalRepo.userIdBusi(),
    var userName:String?=CSLocalRepo.name(),
    var orderId:String?=null,
    var changeSale:String?=null,
    var msgInfo:String?=null,
    var salers:List<PushOrderLessonSaleBean>?=null
)
