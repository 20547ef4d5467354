package com.dorritix.gym.base

/**
 * @Type ApiResponse
 * @Desc 服务端统一返回结构 {code, msg, data, count}，BasePresenter.api 由它生成 BaseResource
 * code 为 CODE_SUCCESS 时成功；count 为列表总条数（分页接口）
 */
data class ApiResponse<out T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
    val count: Int = 0
) {

    /**
     * Read as a property (BasePresenter, CSApiFactory) and called as a function (CSOSSHelper).
     */
    val isSucces: Boolean
        @JvmName("isSuccesValue") get() = code == CODE_SUCCESS

    fun isSucces(): Boolean = isSucces

    val responseData: T?
        get() = data

    val responseMsg: String?
        get() = msg

    val responseCode: Int
        get() = code

    val listTotalCount: Int
        get() = count

    companion object {
        const val CODE_SUCCESS = 200
    }
}
