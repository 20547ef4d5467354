/*
 * Failure callback taking the same throwable and code pair that BaseResource.error stores.
 */
package im.ashen1.appupgrade.base

interface IBaseView {
    fun onFailed(e: Throwable, code: Int)
}
