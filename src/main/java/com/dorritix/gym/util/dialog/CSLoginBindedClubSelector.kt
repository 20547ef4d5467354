/*
 * A dialog that lists clubs, lets the user pick one entitled club, and returns it through the
 * right-button listener when confirm is pressed. data() fills datas, which onViewCreated passes to
 * the adapter, so data should be supplied before show. indexSelector is shared by the row
 * renderer, the row click handler and the confirm button. Taps on enabled rows move it and redraw;
 * taps on disabled rows only show a tip. The usual sequence is with(), data(), listen(), then
 * show(fm).
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.club.ClubBindChangeBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSTextView

/**
 *  description: 场馆选择
 */
class CSLoginBindedClubSelector : CSBaseDialog() {
    /**
     * Public, so callers may preset it. It must be a valid index into datas whenever datas is
     * non-empty, since confirm reads datas[indexSelector] directly.
     */
    var indexSelector = 0
    private var listenClick: IDialogClickRightBtnListener? = null
    private var datas = ArrayList<ClubBindChangeBean>()

    companion object {
        fun with(): CSLoginBindedClubSelector {
            return CSLoginBindedClubSelector()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isCancelable false, back press and outside taps do not close the dialog; only the
        // confirm button does.
        isCancelable = false
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_login_binded_club_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_confirm).setOnClickListener {
            // An empty list sends null. Otherwise the item at indexSelector is sent, and
            // indexSelector starts at 0 when no row has been tapped. An unentitled club there is
            // refused with the same tip as its row, and the dialog stays.
            if (datas.isNotEmpty() && !datas[indexSelector].isClubEnable()) {
                CSToast.t(context, rstr(R.string.final_tip_club_toggle_disable))
                return@setOnClickListener
            }
            listenClick?.onClickRight(this, it, if (datas.isEmpty()) null else datas[indexSelector])
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.dialog_binded_club_selector_content).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        requireView().findViewById<RecyclerView>(R.id.dialog_binded_club_selector_content).apply {
            adapter =
                object :
                    UnicoRecyAdapter<ClubBindChangeBean>(
                        requireContext(),
                        datas,
                        R.layout.layout_simple_item_1
                    ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: ClubBindChangeBean?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        holder?.itemView?.let {
                            // Each row is fixed at 40 dp, converted to pixels, but only when the
                            // row already has layout params.
                            it.layoutParams = it.layoutParams?.apply {
                                height = CSSysUtil.dp2px(context, 40f)
                            }
                        }
                        holder?.getView<CSTextView>(R.id.layout_simple_item_text_1)?.let { tv ->
                            tv.gravity = Gravity.CENTER_VERTICAL
                            tv.textSize = 16f
                            tv.compoundDrawablePadding =
                                CSSysUtil.dp2px(requireContext(), 8f)
                            tv.text = item?.brandName ?: ""
                            // Enabled rows get the radio drawable on the right. Disabled rows get
                            // the disabled radio icon instead.
                            if (item?.isClubEnable() == true) {
                                tv.setCompoundDrawables(
                                    null,
                                    null,
                                    rdr(R.drawable.selector_mber_manage_select_usr_radio),
                                    null
                                )
                            } else {
                                tv.setCompoundDrawables(
                                    null,
                                    null,
                                    rdr(R.mipmap.icon_choose_item_radio_disable),
                                    null
                                )
                            }
                            // Disabled rows are always grey_8d8b93, even when selected. Enabled
                            // rows are colorPrimary at indexSelector and grey_515151 otherwise. So
                            // with indexSelector 0 and row 0 disabled, row 0 is grey yet still
                            // marked selected below.
                            tv.setTextColor(
                                rcolor(
                                    if (item?.isClubEnable() != true)
                                        R.color.grey_8d8b93
                                    else
                                        if (indexSelector == position)
                                            R.color.colorPrimary
                                        else
                                            R.color.grey_515151
                                )
                            )
                            // Only the row at indexSelector is marked selected.
                            tv.isSelected = indexSelector == position
                        }
                    }

                    override fun itemClickObtain(
                        holder: UnicoViewsHolder?,
                        view: View?,
                        item: ClubBindChangeBean?,
                        position: Int
                    ) {
                        if (item != null && item.isClubEnable()) {
                            indexSelector = position
                            // Every row is redrawn so the previously selected row loses its
                            // highlight and color.
                            notifyDataSetChanged()
                        } else {
                            CSToast.t(context, rstr(R.string.final_tip_club_toggle_disable))
                        }
                    }
                }
        }
    }

    fun listen(listener: IDialogClickRightBtnListener): CSLoginBindedClubSelector {
        this.listenClick = listener
        return this
    }

    fun data(b: ArrayList<ClubBindChangeBean>): CSLoginBindedClubSelector {
        // The contents are replaced in place, so the same list instance stays in use. Later
        // changes to b are not reflected, and indexSelector is not reset.
        if (datas.isNotEmpty()) {
            datas.clear()
        }
        datas.addAll(b)
        return this
    }

    fun show(fm: FragmentManager) {
        // The class's simple name is used as the fragment tag.
        show(fm, this.javaClass.simpleName)
    }
}
