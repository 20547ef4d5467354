/*
 * Holds a push order's member order id and numeric status, and turns that status into localized
 * display text.
 */
package com.dorritix.gym.bean.porder

import android.content.res.Resources
import com.dorritix.gym.R

data class PushOrderRecordDetail(
    var memberOrderId: String? = null,
    var orderStatus: Int? = null
) {
    /**
     * Maps orderStatus codes 0 to 6 onto string resources. For example, 3 returns the cancelled
     * text and 6 returns the auto-cancel text. A null status or any other code returns an empty
     * string, so callers always get text back.
     */
    fun obtain(res: Resources): String {
        return when (orderStatus) {
            0 -> {
                res.getString(R.string.club_push_order_status_to_be_paid)
            }
            1 -> {
                res.getString(R.string.club_push_order_status_paid)
            }
            2 -> {
                res.getString(R.string.club_push_order_status_paying)
            }
            3 -> {
                res.getString(R.string.club_push_order_status_cancelled)
            }
            4 -> {
                res.getString(R.string.club_push_order_status_applying)
            }
            5 -> {
                res.getString(R.string.club_push_order_status_approve_reject)
            }
            6 -> {
                res.getString(R.string.club_push_order_status_auto_cancel)
            }
            else -> {
                ""
            }
        }
    }
}
