/*
 * Serves as the launch screen, deciding whether startup may run and where the user goes next. It
 * reads a stored agreement flag. If the flag is set, it runs the startup tasks and then schedules
 * navigation. If not, it shows an agreement dialog: granting stores the flag and continues the
 * same way, and rejecting closes the screen. Navigation waits 700 ms, then opens a first-run
 * description, the main screen plus an optional deep-link route, or sign-in, and finishes this
 * activity.
 */
package com.dorritix.gym.ui.index

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.MainActivity
import com.dorritix.gym.ui.route.CSRouteProxyActivity
import com.dorritix.gym.ui.sign.`in`.CSSignInActivity
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSPageChangeListener
import com.dorritix.gym.util.dialog.CSDialogIndexAgreements
import com.dorritix.gym.util.startup.StartUp4Bugly
import com.dorritix.gym.util.startup.StartUp4Getui
import com.dorritix.gym.util.startup.StartUp4Upgrade
import com.rousetime.android_startup.StartupListener
import com.rousetime.android_startup.StartupManager
import com.rousetime.android_startup.model.CostTimesModel
import com.rousetime.android_startup.model.LoggerLevel
import com.rousetime.android_startup.model.StartupConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IndexActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index)

        initWindow()
        // null when the preferences are unavailable or reading fails
        val agreeProtocol: Boolean? = try {
            CSLocalRepo.commonSharedPreference?.getBoolean("sp.tmp_key_grant_protocol", false)
        } catch (e: Exception) {
            CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
            e.printStackTrace()
            null
        }

        // Only an explicit true skips the dialog; false, or null from a missing or failing
        // preference store, shows it again.
        if (agreeProtocol == true) {
            executeStartUpOpt()
            setupTransition()
            return
        }

        CSDialogIndexAgreements.with()
            .doOnGrant { fragment, view, any ->
                CSLocalRepo.put("sp.tmp_key_grant_protocol", true)
                fragment.dismiss()
                executeStartUpOpt()
                setupTransition()
            }
            .doOnReject { fragment, view, any ->
                fragment.dismiss()
                // Rejecting closes the screen without running startup tasks or navigation.
                finish()
            }.let {
                it.show(supportFragmentManager)
            }
    }

    //跳转
    private fun setupTransition() {
        lifecycleScope.launch {
            // Keeps the launch screen visible for 700 ms; because this runs in lifecycleScope,
            // destroying the activity first cancels navigation.
            delay(700)
            val intents = ArrayList<Intent>()
            //初次进入
            val canShowDesc: Boolean? = try {
                CSLocalRepo.commonSharedPreference?.getBoolean("sp.tmp_key_cross_desc", false)
            } catch (e: Exception) {
                CSLogger.e("get error: $e", CSLocalRepo.javaClass.simpleName)
                e.printStackTrace()
                null
            }
            when {
                // The getBoolean default of false means an absent key also lands here, so a first
                // launch shows the description; only a null from a failed read falls through to
                // the login check.
                canShowDesc == false -> {
                    //first show
                    intents.add(Index1stDescActivity.obtain(this@IndexActivity))
                }
                CSLocalRepo.isLogin() -> {
                    //已登录
                    if (!CSPageChangeListener.checkMainActivityIsRunning(this@IndexActivity)) {
                        intents.add(MainActivity.obtain(this@IndexActivity))
                    }
                    execParseRouter(intents)
                }
                else -> {
                    intents.add(CSSignInActivity.obtain(this@IndexActivity))
                }
            }
            // startActivities stacks the intents in list order, so the route proxy added after the
            // main screen ends up on top.
            startActivities(intents.toTypedArray())
            finish()
        }
    }

    private fun initWindow() {
        //沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This setting is available from API 28 and lets the window draw into display-cutout
            // areas on the short edges.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    private fun executeStartUpOpt() {
        val startupConfig = StartupConfig.Builder()
            .setLoggerLevel(LoggerLevel.DEBUG)
            .setListener(object : StartupListener {
                // Runs when the startup tasks report completion, logging it and recording a launch
                // event.
                override fun onCompleted(
                    totalMainThreadCostTime: Long,
                    costTimesModels: List<CostTimesModel>
                ) {
                    CSLogger.e(this, "Startup onCompleted")
                    CSAnalysis.event("ldd_event_launch_app")
                }
            })
            .build()
        // await is called on the calling thread before onCreate continues, so setupTransition
        // starts only after it returns.
        StartupManager.Builder()
            .setConfig(startupConfig)
            .addStartup(StartUp4Upgrade())
            .addStartup(StartUp4Bugly())
            .addStartup(StartUp4Getui())
            .build(this)
            .start()
            .await()
    }

    private fun execParseRouter(intents: ArrayList<Intent>) {
        // With no data URI on the launching intent, this returns without adding anything, leaving
        // the list unchanged.
        CSLogger.e(this, "execParseRouter uri: ${intent?.data}")
        (intent?.data ?: return).let { it ->
            intents.add(CSRouteProxyActivity.obtain(this, it.toString()))
        }
    }
}
