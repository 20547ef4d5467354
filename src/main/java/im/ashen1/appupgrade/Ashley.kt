/*
 * Sets up app-upgrade checks. init turns logging on or off, prepares AULocalRepo and stores the
 * package name, version name and version code there. It must run before setupClientInfo and
 * removeClientInfo, which write the account id to the same store. check cancels any pending
 * upgrade job and schedules a one-shot JobScheduler job for AUService after a delay, passing the
 * dialog and toast flags in its extras.
 */
package im.ashen1.appupgrade

import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import android.app.Activity
import im.ashen1.appupgrade.bean.ClientExtraInfo
import im.ashen1.appupgrade.repo.AULocalRepo
import im.ashen1.appupgrade.util.ALogger
import im.ashen1.appupgrade.view.AUService

object Ashley {

    /**
     * Both cancel and schedule use this id, so at most one upgrade job is pending at a time.
     */
    const val JOB_ID = 9527

    fun init(app: Context, isDebug: Boolean) {

        ALogger.setEnable(isDebug)

        AULocalRepo.init(app.applicationContext)

        // The callbacks are registered only when the given context is the Application itself, and
        // every callback body is empty.
        if (app is Application) {
            app.registerActivityLifecycleCallbacks(activityLifeCallback())
        }

        val pname = app.packageName
        AULocalRepo.put("sp.key_package_name", pname)
        try {
            // If this fails, the error is logged; the package name is already stored, and the
            // version keys keep their earlier values.
            val pinfo = app.packageManager.getPackageInfo(app.packageName, 0)
            AULocalRepo.put("sp.key_version_name", pinfo.versionName)
            // versionCode is stored as text, so 12 becomes "12".
            AULocalRepo.put("sp.key_version_code", pinfo.versionCode.toString())
        } catch (e: Exception) {
            ALogger.e(this, "error: $e")
        }
    }

    fun setupClientInfo(info: ClientExtraInfo?) {

        // A null info or userId stores "", the same value removeClientInfo writes.
        val accountId = info?.userId ?: ""

        AULocalRepo.put("sp.key_account_id", accountId)

        ALogger.e(this, "setupClientInfo: $info")
    }

    fun removeClientInfo() {
        AULocalRepo.put("sp.key_account_id", "")
    }

    private fun activityLifeCallback() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }
    }

    /**
     * isManual is stored in the extras under the key "needToast", and the default delay is 4000
     * ms.
     */
    fun check(
        context: Context,
        needDialogToShow: Boolean = true,
        isManual: Boolean = false,
        delayMillis: Long = 4_000
    ) {
        val jobScheduler =
            context.applicationContext.getSystemService(JobScheduler::class.java)
        try {
            // Cancelling first restarts the countdown: with the default delay, calls at 0 s and 3
            // s give a single job no earlier than 7 s.
            jobScheduler.cancel(JOB_ID)
        } catch (e: Exception) {
            ALogger.e(this, "check cancel error: $e")
        }
        val builder = JobInfo.Builder(
            JOB_ID,
            ComponentName(context.applicationContext, AUService::class.java)
        )
        builder.setExtras(PersistableBundle().apply {
            putBoolean("needDialogToShow", needDialogToShow)
            putBoolean("needToast", isManual)
        })
        // This sets a minimum delay only; the system may run the job later.
        builder.setMinimumLatency(delayMillis)

        jobScheduler.schedule(builder.build())
    }
}
