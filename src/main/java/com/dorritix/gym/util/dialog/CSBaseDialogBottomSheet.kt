/*
 * A bottom-sheet base offering the same three resource helpers as CSBaseDialog, here protected and
 * without the coroutine scope or the loading calls. Each helper catches every exception and
 * returns "", 0 or null.
 */
package com.dorritix.gym.util.dialog

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class CSBaseDialogBottomSheet : BottomSheetDialogFragment() {
    protected fun rstr(res: Int) :String{
        var v = ""
        try {
            v = resources.getString(res)
        }catch (e: Exception){
            return v
        }
        return v;
    }

    protected fun rcolor(res: Int) :Int{
        var v = 0
        try {
            // Throws while detached; the catch keeps the fallback 0.
            v = ContextCompat.getColor(requireContext(), res)
        }catch (e: Exception){
        }
        return v;
    }

    protected fun rdr(res: Int) :Drawable?{
        var v : Drawable? = null
        try {
            v = ResourcesCompat.getDrawable(resources, res, null)
            if (null != v){
                v.setBounds(0, 0, v.intrinsicWidth, v.intrinsicHeight);
            }
        }catch (e: Exception){
        }
        return v
    }
}
