/*
 * AppCompat edit text whose helper replaces all input filters with one length limit.
 */
package com.dorritix.gym.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class CSEditTextView(c: Context, attr: AttributeSet? = null) : AppCompatEditText(c, attr){

    fun setEtFilterLenth(etFilterLength: Int){
        filters = arrayOf(InputFilter.LengthFilter(etFilterLength))
    }
}
