/*
 * Result holder where success and error ignore the receiver's fields and build a fresh instance,
 * so an error always has isSuccess false and result null.
 */
package im.ashen1.appupgrade.base

data class BaseResource<B>(
    val result: B? = null,
    val resultListTotalCount: Int = 0,
    val e: Throwable = Throwable(""),
    val code: Int = 0,
    val msg: String? = null,
    val isSuccess: Boolean = false
) {
    fun success(result: B?, resultListTotalCount: Int = 0, msg: String? = null): BaseResource<B> {
        return BaseResource(result = result, resultListTotalCount = resultListTotalCount, isSuccess = true, msg = msg)
    }

    fun error(e: Throwable, code: Int): BaseResource<B> {
        return BaseResource(e = e, code = code)
    }
}
