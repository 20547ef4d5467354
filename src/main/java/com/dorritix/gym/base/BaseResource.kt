/*
 * Result wrapper returned by BasePresenter.api: a default instance is a failure, and success and
 * error build fresh instances rather than changing the receiver, so BaseResource<B>() acts only as
 * a factory.
 */
package com.dorritix.gym.base

/**
 * @Type BaseResource
 * @Desc 默认为错误信息，load成功才更新数据结果
 */
data class BaseResource<out B> (
    val result:B? = null,
    val resultListTotalCount:Int = 0,
    val e:Throwable = Throwable(""),
    val code:Int = 0,
    val msg:String?=null,
    @get:JvmName("isSuccessValue")
    val isSuccess:Boolean = false
) {
    /**
     * Callers use both the property and this function form.
     */
    fun isSuccess(): Boolean = isSuccess

    fun success(result:@UnsafeVariance B?, resultListTotalCount:Int = 0, msg:String? = null): BaseResource<@UnsafeVariance B> {
        return BaseResource(result = result, resultListTotalCount = resultListTotalCount, msg = msg, isSuccess = true)
    }
    /**
     * error leaves result and msg null and isSuccess false.
     */
    fun error(e:Throwable, code:Int): BaseResource<@UnsafeVariance B> {
        return BaseResource(e = e, code = code)
    }
}
