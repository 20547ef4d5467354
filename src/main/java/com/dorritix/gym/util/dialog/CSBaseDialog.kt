/*
 * A DialogFragment base that gives subclasses a main-thread coroutine scope, resource lookups that
 * return fallbacks instead of throwing, and calls asking the host activity to show or hide its
 * loading indicator. The scope is created on first use and cancelled in onDestroy, so work
 * launched through it stops with the fragment. The resource helpers catch every exception and
 * return "", 0 or null. showWithLife is the show path that checks the FragmentManager's saved
 * state first.
 */
package com.dorritix.gym.util.dialog

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.util.CSLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * Base Dialog with logic extension
 */
abstract class CSBaseDialog : DialogFragment() {

    /**
    * CoroutineScope on the main dispatcher
    * */
    protected val commonScope: CoroutineScope by lazy {
        // A plain Job rather than a SupervisorJob, so one child that fails cancels the whole scope
        // and its other children.
        CoroutineScope(Dispatchers.Main + Job())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here creates the scope if it was never used, then cancels it;
        // launches on it afterwards start already cancelled.
        commonScope.cancel()
    }

    fun rstr(res: Int) :String{
        var v = ""
        try {
            // `resources` throws when the fragment is not attached, and an unknown id throws
            // NotFoundException; both cases end in the catch and yield "".
            v = resources.getString(res)
        }catch (e: Exception){
            return v
        }
        return v;
    }

    fun rcolor(res: Int) :Int{
        var v = 0
        try {
            // requireContext throws while detached; any failure leaves the fallback 0.
            v = ContextCompat.getColor(requireContext(), res)
        }catch (e: Exception){
        }
        return v;
    }

    fun rdr(res: Int) :Drawable?{
        var v : Drawable? = null
        try {
            v = ResourcesCompat.getDrawable(resources, res, null)
            if (null != v){
                // Bounds are set to the intrinsic size so callers can hand the drawable to APIs
                // that draw with its existing bounds without sizing it first.
                v.setBounds(0, 0, v.intrinsicWidth, v.intrinsicHeight);
            }
        }catch (e: Exception){
        }
        return v
    }

    fun reqLoading(){
        try {
            // Only a BaseActivityWrapperStandard host is asked; any other host gets no indicator,
            // and a detached fragment's requireActivity throw is caught and logged.
            if (requireActivity() is BaseActivityWrapperStandard){
                (requireActivity() as BaseActivityWrapperStandard).loading()
            }
        }catch (e:Exception){
            CSLogger.e(this, "reqLoading error: ${e.toString()}")
        }
    }

    fun reqLoadingHide(){
        try {
            if (requireActivity() is BaseActivityWrapperStandard){
                (requireActivity() as BaseActivityWrapperStandard).loadingHide()
            }
        }catch (e:Exception){
            CSLogger.e(this, "reqLoadingHide error: ${e.toString()}")
        }
    }

    /**
     * Dialog with life cycle
     */
    fun showWithLife(fm: FragmentManager) {
        // Standard: Never access activity's FragmentManager between
        // Activity's onSaveInstanceState and onResume.
        if (fm.isStateSaved) {
            // The request is dropped, not retried: the dialog is simply not shown.
            return
        }
        // The tag is the runtime subclass's simple name, so each subclass gets its own tag.
        show(fm, this::class.java.simpleName)
    }
}
