/*
 * Keeps a process-wide flag telling whether MainActivity is currently alive. The flag is driven by
 * the activity lifecycle callbacks registered in init. init must be called with the Application;
 * until then the flag stays false. A resume of MainActivity sets the flag and its destroy clears
 * it. Pause and stop leave it untouched, so the flag reads true while MainActivity is in the back
 * stack. For example, open MainActivity (true), start another screen (still true), then finish
 * MainActivity (false).
 */
package com.dorritix.gym.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.dorritix.gym.ui.main.MainActivity

object CSPageChangeListener {


    //init the listener
    fun init(c: Application) {
        // This observer's overrides have empty bodies, so process foreground and background
        // changes never touch the flag.
        ProcessLifecycleOwner.get().lifecycle.addObserver(obtainChecker())
        registerActivityLifecycleListener(c)
    }

    //监听MainActivity的
    private var isMainActivityActive = false

    fun checkMainActivityIsRunning(c: Context): Boolean {
        return isMainActivityActive
    }


    private fun obtainChecker(): DefaultLifecycleObserver {
        return object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
            }

            override fun onStop(owner: LifecycleOwner) {
            }

            override fun onDestroy(owner: LifecycleOwner) {
            }
        }
    }

    private fun registerActivityLifecycleListener(c: Application) {
        c.registerActivityLifecycleCallbacks(obtainActivityLifecycleCallback())
    }


    private fun obtainActivityLifecycleCallback(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                CSLogger.e(
                    this,
                    "ActivityLifecycleCallbacks onActivityResumed: ${activity.javaClass.name}"
                )
                // Compares fully qualified class names, so a subclass of MainActivity does not set
                // the flag.
                if (activity.javaClass.name == MainActivity::class.java.name) {
                    isMainActivityActive = true
                }

            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                CSLogger.e(
                    this,
                    "ActivityLifecycleCallbacks onActivityDestroyed: ${activity.localClassName}"
                )
                // Cleared only here, not in onActivityPaused or onActivityStopped.
                if (activity.javaClass.name == MainActivity::class.java.name) {
                    isMainActivityActive = false
                }

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }
        }
    }

}
