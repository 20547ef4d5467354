/*
 * Creates the presenter in initPre, before init runs, and calls its destory from the destroy hook,
 * which the base invokes during final onStop cleanup.
 */
package com.dorritix.gym.base

abstract class BaseKtWithPresenterActivity
    : BaseActivityWrapperStandard() {
    var iPresenter: IBasePresenter? = null


    override fun initPre() {
        super.initPre()
        iPresenter = presenter()
    }

    abstract fun presenter(): IBasePresenter

    override fun destroy() {
        super.destroy()
        iPresenter?.destory()
    }
}
