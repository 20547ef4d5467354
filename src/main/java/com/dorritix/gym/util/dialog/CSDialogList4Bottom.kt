/*
 * Shows a list of strings in a bottom sheet and reports which one is tapped. data() copies the
 * strings into an internal list, listen() stores the click listener, and show() adds the fragment
 * under its class name as the tag. When the view is created, a RecyclerView is set up with a
 * vertical LinearLayoutManager and a CSDialogBtmListAdapter built over the internal list. A tap
 * dismisses the sheet and then forwards the position and item.
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorritix.gym.R

/**
 *  底部显示的列表
 */
class CSDialogList4Bottom: BottomSheetDialogFragment() {
    companion object {
        fun with(): CSDialogList4Bottom {
            return CSDialogList4Bottom()
        }
    }

    /**
     * This same list is handed to the adapter in onViewCreated, so data() should be called before
     * show.
     */
    private val datas: ArrayList<String> = ArrayList()
    private var listener: CSDialogBtmListAdapter.IBtmClickItemListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_cs_common_list_4bottom, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.layout_pw_btm_list_recycler_view).layoutManager = LinearLayoutManager(this.context)
        view.findViewById<RecyclerView>(R.id.layout_pw_btm_list_recycler_view).setHasFixedSize(true)
        val adapter = CSDialogBtmListAdapter(this.context, datas)
        adapter.setOnClickItemListener { pPos, pItem ->
            this.dismiss()
            listener?.onClickItem(pPos, pItem)
        }

        view.findViewById<RecyclerView>(R.id.layout_pw_btm_list_recycler_view).adapter = adapter
    }

    /**
     * Replaces the contents instead of appending to them, so calling data() twice keeps only the
     * second list.
     */
    fun data(data: ArrayList<String>): CSDialogList4Bottom {
        if (datas.isNotEmpty()) {
            datas.clear()
        }

        this.datas.addAll(data)
        return this
    }

    fun listen(listener: CSDialogBtmListAdapter.IBtmClickItemListener): CSDialogList4Bottom {
        this.listener = listener
        return this
    }

    fun show(fm: FragmentManager) {
        super.show(fm, this.javaClass.simpleName)
    }
}
