/*
 * Runs an update check as a scheduled job. onStartJob hands the check to an AUPresenter, which
 * answers through onAUCheck or onFailed. Both callbacks then cancel job 9527.
 */
package im.ashen1.appupgrade.view

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import im.ashen1.appupgrade.bean.AUAppUpdateData
import im.ashen1.appupgrade.util.ALogger
import im.ashen1.appupgrade.util.Local

class AUService : JobService(), IAUCheckCallback {
    private val presenter = AUPresenter()

    override fun onCreate() {
        super.onCreate()
        ALogger.e(this, "onCreate")
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        ALogger.e(this, "onStartJob params: $params")
        presenter.attach(this)
        presenter.check(
            needDialogToShow = params?.extras?.getBoolean("needDialogToShow", true) ?: true,
            needToast = params?.extras?.getBoolean("needToast", false) ?: false
        )
        // true tells the system the work goes on after this returns, because the check runs in a
        // coroutine.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        ALogger.e(this, "onStopJob params: $params")
        // false asks the system not to reschedule a job that was stopped early.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        ALogger.e(this, "onDestroy")
    }

    override fun onAUCheck(b: AUAppUpdateData?) {
        b?.apply {
            // Opens the upgrade screen only when the update is forced or a dialog is requested.
            // Null data just ends the job.
            if (forceUpdate == 1 || needDialog == 1) {
                startActivity(AUpgradeActivity.obtain(this@AUService, this))
            }
        }
        getSystemService(JobScheduler::class.java).cancel(9527)
    }

    override fun onFailed(e: Throwable, code: Int) {
        // -1 means the check ran with needToast false, so no toast is shown.
        if (code != -1){
            Handler(Looper.getMainLooper()).post {
                if (code == Local.UP_TO_DATE.code){
                    Toast.makeText(this, Local.UP_TO_DATE.codeName, Toast.LENGTH_LONG).show()
                }else if (!e.message.isNullOrEmpty())
                    Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
            }
        }
        getSystemService(JobScheduler::class.java).cancel(9527)
    }
}
