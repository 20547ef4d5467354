/*
 * Holds one approval-setting row: its icon, title, description and approver fields.
 * obtainApprovalUsr turns the approver JSON kept in approvalUserId into a list of
 * ApprovalUserBean.
 */
package com.dorritix.gym.bean.work.busi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WACenterSetListBean(
    val itemApprovalIcon: Int//图标
    , val itemApprovalId: Int
    , var itemApprovalTitle: String = ""
    , var itemApprovalDes: String = ""
    , var configureId: String? = ""
    , var approvalUserId: String? = ""
    , var approvalUserName: String? = ""
    , var businessType: Int? = 0
) {

    // approvalUserId holds a JSON array of approvers
    fun obtainApprovalUsr():ArrayList<ApprovalUserBean>{

        // A null or empty approvalUserId yields a fresh empty list without calling Gson.
        return if( approvalUserId.isNullOrEmpty() )ArrayList()
        else{
            // JSON that Gson cannot parse is caught, and an empty list is returned instead of an
            // exception.
            var  obl= try {
                Gson().fromJson<List<ApprovalUserBean>>(approvalUserId, object : TypeToken<List<ApprovalUserBean>>() {}.type)
            }catch (e:java.lang.Exception){
                ArrayList<ApprovalUserBean>()}
            obl as ArrayList

        }

    }
}
