package com.dorritix.gym.ui.operation.checkout

import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.req.ReqPayInfoWithAlipay
import com.dorritix.gym.repo.CSApiFactory

/**
 * Payment steps shared by the checkout screens: the pay-center's Alipay pay info, and the
 * order's pay state after the payment app returns.
 */
class CommonCheckoutPresenter : BasePresenter<IBaseView>() {

    fun payInfoByAlipay(buffer: ReqPayInfoWithAlipay) {
        baseScope.launchWhenCreated {
            val result = api { CSApiFactory.pay.payInfoByAlipay(buffer = buffer) }
            if (!result.isSuccess || v !is IPayInfoOfAlipay) {
                (v).onFailed(result.e, result.code)
                return@launchWhenCreated
            }
            (v as IPayInfoOfAlipay).onPayInfoOfAli(result.result)
        }
    }

    /**
     * The order's status is 1 once paid (0 unpaid, -1 failed). onResult gets code 0 only for a
     * paid order; an unpaid order or a failed request gives a nonzero code and a message.
     */
    fun checkOrderPayState(unifiedOrderNumber: String, onResult: (Int, String?) -> Unit) {
        baseScope.launchWhenCreated {
            val result = api { CSApiFactory.op.checkPayState(unifiedOrderNumber = unifiedOrderNumber) }
            when {
                !result.isSuccess -> onResult(if (result.code != 0) result.code else -1, result.e.message)
                result.result == 1 -> onResult(0, result.msg)
                else -> onResult(-1, "订单未支付")
            }
        }
    }
}
