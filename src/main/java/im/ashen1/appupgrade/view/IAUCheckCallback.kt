package im.ashen1.appupgrade.view

import im.ashen1.appupgrade.base.IBaseView
import im.ashen1.appupgrade.bean.AUAppUpdateData

/**
 * Gets the server's answer to a version check; a failed check arrives at onFailed.
 */
interface IAUCheckCallback : IBaseView {
    fun onAUCheck(b: AUAppUpdateData?)
}
