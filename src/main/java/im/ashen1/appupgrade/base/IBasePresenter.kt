/*
 * Teardown contract; BasePresenter implements destory with an empty body.
 */
package im.ashen1.appupgrade.base

interface IBasePresenter {
    fun destory()
}
