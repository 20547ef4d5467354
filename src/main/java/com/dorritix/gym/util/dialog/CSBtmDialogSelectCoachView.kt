/*
 * Shows a bottom sheet listing coaches for single selection and hands the chosen coach to a
 * callback. Callers build it with with(), then chain setSelectDataList, selected and listener
 * before show; those calls only store values. onViewCreated later binds the stored list to a
 * RecyclerView adapter. Tapping a row records it in selectedCoach and redraws the list, and the
 * commit button validates that choice before calling the listener and dismissing.
 */
package com.dorritix.gym.util.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MWDialogBtmCoachListBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

import java.util.ArrayList

class CSBtmDialogSelectCoachView : BottomSheetDialogFragment() {

    private var mIClickBtnListener: IDialogClickRightBtnListener? = null

    /**
     * Public, so a caller can preset it. It also holds the adapter's current selection. Rows
     * compare it by id, not identity, so a preset object with the same id as a list item still
     * shows as checked.
     */
    var selectedCoach: MWDialogBtmCoachListBean? = null

    companion object {
        fun with(): CSBtmDialogSelectCoachView {
            return CSBtmDialogSelectCoachView()
        }
    }

    /**
     * Backing list handed to the adapter. setSelectDataList clears and refills this same instance,
     * so the adapter's reference to it never changes.
     */
    private val classListDate = ArrayList<MWDialogBtmCoachListBean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_btm_select_coach_bot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.setCanceledOnTouchOutside(true)

        // Fixes the sheet height at 60% of the screen height; for example, a 2000 px tall screen
        // gives a 1200 px sheet.
        requireView().findViewById<RelativeLayout>(R.id.layout_root_mem).layoutParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (CSSysUtil.getScreenSizeHeight(requireContext()) * 0.60f).toInt()
            )
        requireView().findViewById<RelativeLayout>(R.id.layout_root_mem)
            .setBackgroundResource(R.drawable.shape_corner8_top_solid_ffffff)

        requireView().findViewById<RecyclerView>(R.id.rl_cs_dialog_select_btm_mem_list)
            .layoutManager = LinearLayoutManager(context)

        //选择教练---点击关闭按钮
        requireView().findViewById<CSTextView>(R.id.tv_dialog_btm_clear).setOnClickListener {
            dismiss()
        }
        //选择教练---点击提交按钮
        requireView().findViewById<CSTextView>(R.id.tv_select_mem_commit).setOnClickListener {
            // First guard: with nothing chosen, a hint toast is shown and the listener is not
            // called.
            if (selectedCoach == null) {
                //未选择任何教练 进行提示
                CSToast.t(
                    requireContext(),
                    requireContext().resources.getString(R.string.main_work_instead_reserve_coach_hint)
                )
                return@setOnClickListener
            }

            // Second guard: only an explicit false status blocks the commit, so a null status
            // passes through to the listener.
            if (selectedCoach?.status == false) {
                CSToast.t(requireContext(), requireContext().resources.getString(R.string.main_work_instead_reserve_coach_toast0))
                return@setOnClickListener
            }

            // The listener is optional. It receives this dialog, the sheet's root view and the
            // chosen coach, and dismiss follows whether or not a listener was set.
            mIClickBtnListener?.onClickRight(
                this@CSBtmDialogSelectCoachView,
                view,
                selectedCoach
            )
            dismiss()
        }


        //单选教练列表adpt
        requireView().findViewById<RecyclerView>(R.id.rl_cs_dialog_select_btm_mem_list).adapter =
            object :
                UnicoRecyListEmptyAdapter<MWDialogBtmCoachListBean>(
                    context,
                    classListDate,
                    R.layout.item_reserve_lesson_slect_coach_dialog
                ) {

                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: MWDialogBtmCoachListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    val avatarView = holder?.getView(R.id.cs_item_elect_coach_avatar) as CSUserAvatar?
                    val nameView = holder?.getView(R.id.tv_item_elect_coach_name) as CSTextView?
                    val radioView = holder?.getView(R.id.iv_item_instead_select_class_list_class_radio) as CSImageView?

                    if(nameView != null){ nameView.text = item?.name ?: ""}
                    if(avatarView!= null){
                        avatarView.loadImage(
                            item?.avatar, sex = item?.sex!!
                        )
                    }
                    radioView?.setImageResource(R.drawable.selector_mber_manage_select_usr_radio)
                    // If selectedCoach is null, the left side is null and can never equal the
                    // non-null right side, so no radio is selected. An item without an id is
                    // compared as an empty string.
                    radioView?.isSelected = selectedCoach?.id == (item?.id ?: "")
                }

                override fun itemViewType(position: Int): Int {
                    // Row type is read from each item's flagEmpty value, not derived from the
                    // position.
                    return list[position].flagEmpty
                }

                override fun emptyView(c: Context): FrameLayout {
                    return CSSysUtil.attachListEmptyView(context)
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: MWDialogBtmCoachListBean?,
                    position: Int
                ) {
                    selectedCoach = item
                    // Rebinds every row so the previously checked radio is cleared as well as the
                    // new one being set.
                    notifyDataSetChanged()
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the transparent bottom style applies to
        // it.
        setStyle(
            DialogFragment.STYLE_NORMAL, R.style.AppBottomDialogTransparent
        )
    }

    fun show(fm: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        show(fm, this::class.java.simpleName)
    }

    fun listener(listener: IDialogClickRightBtnListener): CSBtmDialogSelectCoachView {
        this.mIClickBtnListener = listener
        return this
    }

    /**
     * Only stores the value; the radio state reflects it when rows are bound.
     */
    fun selected(coach: MWDialogBtmCoachListBean?): CSBtmDialogSelectCoachView {
        this.selectedCoach = coach
        return this
    }

    fun setSelectDataList(selectedMems: ArrayList<MWDialogBtmCoachListBean>): CSBtmDialogSelectCoachView {
        this.classListDate.clear()
        this.classListDate.addAll(selectedMems)
        return this
    }

}
