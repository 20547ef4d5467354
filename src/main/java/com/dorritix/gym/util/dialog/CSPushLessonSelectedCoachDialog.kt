/*
 * Shows a bottom sheet listing chosen coaches, where the user can drop entries one by one or clear
 * them all. Callers build it with with(), fill it through setupData() and attach listeners by
 * chaining, then call show(fm). The list and the selected-count label are both built from data in
 * onViewCreated. Every way of closing the sheet ends in onDismiss, which hands a copy of whatever
 * remains to the right-button listener.
 */
package com.dorritix.gym.util.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.refresh.CSXRecyclerView

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class CSPushLessonSelectedCoachDialog: BottomSheetDialogFragment() {
    /**
     * Holds the current selection; the adapter is built over it, and every removal or clear is
     * followed by a refresh of the list and the count label.
     */
    val data = CopyOnWriteArrayList<POLSelectCoach>()
    private var listener: IDialogClickRightBtnListener? = null
    private var listenDismiss: IDialogDismissListener?= null

    companion object{
        /**
         * Returns a new instance for chaining, for example
         * with().setupData(list).listener(l).show(fm).
         */
        fun with() = CSPushLessonSelectedCoachDialog()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_btm_select_sms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        // Sets the sheet height to 60% of the screen height, so a 2000 px tall screen gives 1200
        // px.
        requireView().findViewById<RelativeLayout>(R.id.layout_root_sms).layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (CSSysUtil.getScreenSizeHeight(requireContext())*0.6f).toInt())
        requireView().findViewById<RelativeLayout>(R.id.layout_root_sms)
            .setBackgroundColor(Color.TRANSPARENT)

        requireView().findViewById<CSXRecyclerView>(R.id.rl_cs_dialog_select_btm_list)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<CSXRecyclerView>(R.id.rl_cs_dialog_select_btm_list)
            .setPullRefreshEnabled(false)
        requireView().findViewById<CSXRecyclerView>(R.id.rl_cs_dialog_select_btm_list)
            .setLoadingMoreEnabled(false)

        requireView().findViewById<CSTextView>(R.id.tv_dialog_btm_num)
            .setCompoundDrawables(null, null, null, null)
        // The count comes from data at view creation, so setupData must run before show for the
        // label to be right.
        requireView().findViewById<CSTextView>(R.id.tv_dialog_btm_num).text = SpannableString("已选择"+data.size+"名会员")
        // Clearing empties the selection before dismiss, so onDismiss reports an empty list to the
        // listener.
        requireView().findViewById<CSTextView>(R.id.tv_dialog_btm_num_clear).setOnClickListener {
            this.data.clear()
            requireView().findViewById<CSXRecyclerView>(R.id.rl_cs_dialog_select_btm_list)
                .adapter?.notifyDataSetChanged()
            requireView().findViewById<CSTextView>(R.id.tv_dialog_btm_num).text = SpannableString("已选择"+data.size+"名会员")
            dismiss()
        }

        requireView().findViewById<CSXRecyclerView>(R.id.rl_cs_dialog_select_btm_list)
            .adapter = object: UnicoRecyListEmptyAdapter<POLSelectCoach>(context, data, R.layout.item_cs_dialog_btm_select) {
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }
                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(context)
                }
                override fun convert(holder: UnicoViewsHolder?, item: POLSelectCoach?, position: Int, payloads: MutableList<Any>?) {
                    val mExcavatorHead = holder?.getView(R.id.tv_group_sms_addressee_avatar) as CSUserAvatar?
                    val mExcavatorSex = holder?.getView(R.id.tv_group_sms_addressee_sex) as CSImageView?
                    val mExcavatorName = holder?.getView(R.id.tv_group_sms_addressee_name) as CSTextView?
                    val mExcavatorType = holder?.getView(R.id.tv_group_sms_addressee_type) as CSImageView?
                    val mExcavatorMobile = holder?.getView(R.id.tv_group_sms_addressee_mobile) as CSTextView?

                    mExcavatorHead?.loadImage(item?.coachAvatar)
                    mExcavatorName?.text = item?.coachName?:""
                    mExcavatorSex?.setImageResource(item?.sexIcon!!)

                    mExcavatorMobile?.visibility = View.GONE
                    mExcavatorType?.visibility = View.GONE

                }

                // Tapping an entry removes it from the selection
                override fun itemClickObtain(holder: UnicoViewsHolder?, v: View?, item: POLSelectCoach?, pos: Int) {
                    // Removes by equality on POLSelectCoach, then refreshes both the row and the
                    // whole list so the later positions stay correct.
                    data.remove(item)
                    this.notifyItemRemoved(pos)
                    this.notifyDataSetChanged()
                    requireView().findViewById<CSTextView>(R.id.tv_dialog_btm_num).text = SpannableString("已选择"+data.size+"名会员")
                    // Removing the last entry closes the sheet, which reports the empty selection
                    // through onDismiss.
                    if(data.isEmpty()){
                        dismiss()
                    }
                }
            }
    }

    /**
     * Runs for every way the sheet closes: the clear button, removing the last item, or the user
     * cancelling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // Hand the remaining selection back to the caller
        listener?.onClickRight(
            this,
            requireView().findViewById<CSXRecyclerView>(R.id.rl_cs_dialog_select_btm_list),
            ArrayList(data)
        )
        super.onDismiss(dialog)
        // Called after the selection callback and after the base dismiss handling.
        listenDismiss?.onIDismiss()
    }

    fun show(fm: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        this.show(fm, this::class.java.simpleName)
    }

    fun listener(listener: IDialogClickRightBtnListener):CSPushLessonSelectedCoachDialog{
        this.listener = listener
        return this
    }
    fun whenDismiss(listener: IDialogDismissListener):CSPushLessonSelectedCoachDialog{
        this.listenDismiss = listener
        return this
    }

    /**
     * Replaces the current selection with the contents of src rather than adding to it.
     */
    fun setupData(src: MutableList<POLSelectCoach>):CSPushLessonSelectedCoachDialog{
        if(data.isNotEmpty()) data.clear()
        data.addAll(src)
        return this
    }

}
