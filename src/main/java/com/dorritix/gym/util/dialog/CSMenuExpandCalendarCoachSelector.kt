/*
 * Shows a dropdown-style dialog with a three-column grid of coaches, placed just below a target
 * view, and reports the confirmed coach to a listener. Callers chain the setter methods on the
 * instance from with() and then call show(). The setters must come before show(), because
 * onViewCreated reads the mode and filter fields to decide where the list comes from. In club mode
 * the presenter loads coaches and replies through onCoachList or onFailed. Otherwise the list
 * holds only the logged-in user. Both paths refill the shared data list through attachOriData.
 * indexSelected drives the highlight and the value that confirm returns.
 */
package com.dorritix.gym.util.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPOCoachList
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSTextView

/**
 * Implements IPOCoachList so the attached presenter can deliver its results straight into this
 * dialog.
 */
class CSMenuExpandCalendarCoachSelector: CSBaseDialog(), IPOCoachList {
    private val presenter: PushOrderPresenter = PushOrderPresenter()
    private var targetView: View? = null
    private var selectedCoachId: String? = null
    private var calendarType: Int = 0
    private var isClubMode: Boolean = false
    private var staffFuncType: Int = 0
    //动态设置dialog相对于targetView的位置
    private fun setupDialogPosition() {
        val location: IntArray = IntArray(size = 2) { 0 }
        targetView?.getLocationOnScreen(location)
        dialog?.window?.run {
            attributes = attributes?.apply {
                gravity = Gravity.TOP
                y = location[1] + (targetView?.height?:0) - CSStatusBarUtil.statusBarHeight(requireContext())
            }
        }
    }
    /**
     * Runs when the dialog becomes visible and sizes the window. It sets a translucent backdrop,
     * full screen width, and a height that fills from about the middle of the target down to the
     * bottom. Example: screen 2000, target top 300, height 100, status bar 60 gives 2000 − 300 −
     * 50 − 60 = 1590.
     */
    override fun onStart() {
        super.onStart()
        CSLogger.e(this, "targetView: ${targetView}")
        CSLogger.e(this, "targetView.height: ${targetView?.height}")
        CSLogger.e(this, "targetView.measuredHeight: ${targetView?.measuredHeight}")
        val location: IntArray = IntArray(size = 2) { 0 }
        targetView?.getLocationOnScreen(location)
        val targetTop = location[1]
        dialog?.window?.setBackgroundDrawable(ColorDrawable(rcolor(R.color.black_alpha_p20)))
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            val w = CSSysUtil.getScreenSizeWidth(requireContext())
            val h = CSSysUtil.getScreenSizeHeight(requireContext()) - targetTop - (targetView?.height?:0)/2 - CSStatusBarUtil.statusBarHeight(requireContext())
            width = w
            height = h
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogStandardTransparent)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_menu_expand_calendar_coach_selector, container, false)
    }
    /**
     * setupList must run before attachOriData, because in non-club mode the data is attached
     * synchronously and the adapter has to exist to be notified.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        setupDialogPosition()
        setupList()
        if (isClubMode) {
            // A calendarType of 0 asks for state 1, and any other type sends no state filter.
            presenter.coachFilterList(state = if (calendarType == 0) 1 else null, functionType = staffFuncType)
        } else {
            //只展示自己
            attachOriData(arrayListOf(PushOrderCoachListBean(0, CSLocalRepo.name(), CSLocalRepo.userIdBusi())))
        }
        // Tapping the outer root, outside the inner panel, closes the dialog.
        requireView().findViewById<ConstraintLayout>(R.id.dmeccs_root).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ConstraintLayout>(R.id.dmeccs_secondary_root).run {
            layoutParams = requireView().findViewById<ConstraintLayout>(R.id.dmeccs_secondary_root).layoutParams.run {
                // Fixes the inner panel at 47.5% of screen height, so a 2000 px screen gives 950
                // px.
                height = (CSSysUtil.getScreenSizeHeight(requireContext())*0.475F).toInt()
                this
            }
        }
        requireView().findViewById<CSTextView>(R.id.dmeccs_btn_reset).setOnClickListener {
            // Reset moves the highlight back to the first entry and scrolls it to the top. In club
            // mode that entry is the "all coaches" item.
            indexSelected = 0
            requireView().findViewById<RecyclerView>(R.id.dmeccs_coach_list).adapter?.notifyDataSetChanged()
            if (requireView().findViewById<RecyclerView>(R.id.dmeccs_coach_list).layoutManager is GridLayoutManager) {
                val layoutManager: RecyclerView.LayoutManager? = requireView().findViewById<RecyclerView>(R.id.dmeccs_coach_list).layoutManager
                (layoutManager as GridLayoutManager).scrollToPositionWithOffset(indexSelected, 0)
            }
        }
        requireView().findViewById<CSTextView>(R.id.dmeccs_btn_confirm).setOnClickListener {
            // Guards against an empty list or an out-of-range index before passing the highlighted
            // bean to the listener.
            if (indexSelected !in data.indices) return@setOnClickListener
            listener?.onClickRight(this, it, data[indexSelected])
            dismiss()
        }
    }
    /**
     * Position in data of the highlighted entry. It is shared by the adapter, the reset and
     * confirm buttons, and attachOriData.
     */
    private var indexSelected: Int = 0
    private val data: ArrayList<PushOrderCoachListBean> = ArrayList()
    /**
     * Rebuilds data from scratch on each call, so repeated presenter replies never duplicate
     * entries. It keeps indexSelected unchanged when no entry matches selectedCoachId.
     */
    private fun attachOriData(coaches: List<PushOrderCoachListBean>) {
        if (data.isNotEmpty()) {
            data.clear()
        }
        // In club mode an "all coaches" entry comes first, then two invisible filler entries. With
        // three columns, this leaves the header alone on the first row and starts the real coaches
        // on row two.
        if (isClubMode) {
            data.add(PushOrderCoachListBean(0, "全部上课教练"))
            data.add(PushOrderCoachListBean(0, "", "9527"))
            data.add(PushOrderCoachListBean(0, "", "9527"))
        }
        data.addAll(coaches)
        // Restores the preselected coach. The scroll offset of 75 dp keeps the chosen cell away
        // from the very top edge.
        var selectedIndex = data.indexOfFirst { it.id == selectedCoachId }
        if (selectedIndex != -1) {
            indexSelected = selectedIndex
            if (requireView().findViewById<RecyclerView>(R.id.dmeccs_coach_list).layoutManager is GridLayoutManager) {
                val layoutManager: RecyclerView.LayoutManager? = requireView().findViewById<RecyclerView>(R.id.dmeccs_coach_list).layoutManager
                (layoutManager as GridLayoutManager).scrollToPositionWithOffset(indexSelected, CSSysUtil.dp2px(requireContext(), 75F))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.dmeccs_coach_list).adapter?.notifyDataSetChanged()
    }
    private fun setupList() {
        requireView().findViewById<RecyclerView>(R.id.dmeccs_coach_list).let {
            it.layoutManager = GridLayoutManager(requireContext(), 3)
            // The check stops a second spacing decoration from being stacked on the list if setup
            // runs again.
            if (it.itemDecorationCount <= 0) {
                it.addItemDecoration(GridSpaceItemDecoration(3, CSSysUtil.dp2px(requireContext(), 15F), CSSysUtil.dp2px(requireContext(), 11F), true))
            }
            // The adapter is handed the same data list that attachOriData fills, so
            // notifyDataSetChanged is enough to refresh it.
            it.adapter = object : UnicoRecyAdapter<PushOrderCoachListBean>(
                requireContext(), data, R.layout.item_mq_home_filter_dialog_rv1_child_list
            ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: PushOrderCoachListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Stretches each cell and its label to the full column width and clears
                    // margins and padding, so names sit centred in the grid cell.
                    holder?.itemView?.run {
                        layoutParams = layoutParams?.apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                    (holder?.getView<TextView>(R.id.item_mq_home_filter_dialog_rv1_tv_content))?.run {
                        gravity = Gravity.CENTER
                        layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            leftMargin = 0
                            rightMargin = 0
                            bottomMargin = 0
                            topMargin = 0
                        }
                        setPadding(0, 0, 0, 0)
                    }
                    val isChecked = indexSelected == position
                    (holder?.getView<TextView>(R.id.item_mq_home_filter_dialog_rv1_tv_content))?.run {
                        text = item?.name?: ""
                        setTextColor(
                            if(isChecked) rcolor(R.color.green_1cae74) else Color.BLACK
                        )
                        isSelected = isChecked
                    }
                    // Filler entries use INVISIBLE, not GONE, so they still take up their grid
                    // slot.
                    holder?.itemView?.visibility = (if((item?.id ?: "") != "9527") View.VISIBLE else View.INVISIBLE)
                }
                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: PushOrderCoachListBean?,
                    position: Int
                ) {
                    // Taps on filler entries are ignored. Any other tap moves the highlight, and
                    // the full rebind clears the previous cell's colour.
                    if ((item?.id ?: "") == "9527") return
                    indexSelected = position
                    notifyDataSetChanged()
                }
            }
        }
    }
    private var listener: IDialogClickRightBtnListener? = null
    private var dismissListener: IDialogDismissListener? = null
    /**
     * The dismiss callback fires before the base class handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.onIDismiss()
        super.onDismiss(dialog)
    }
    /**
     * This id is matched against bean ids once the list is attached, to set the starting
     * highlight.
     */
    fun selected(coachId: String?): CSMenuExpandCalendarCoachSelector {
        selectedCoachId = coachId
        return this
    }
    fun targetView(v: View): CSMenuExpandCalendarCoachSelector {
        targetView = v
        return this
    }
    fun calendarType(type: Int): CSMenuExpandCalendarCoachSelector {
        calendarType = type
        return this
    }
    fun staffFunc(funcType: Int): CSMenuExpandCalendarCoachSelector {
        staffFuncType = funcType
        return this
    }
    fun listen(l: IDialogClickRightBtnListener): CSMenuExpandCalendarCoachSelector {
        listener = l
        return this
    }
    fun whenDismiss(l: IDialogDismissListener):  CSMenuExpandCalendarCoachSelector {
        dismissListener = l
        return this
    }
    fun enableClubMode(isClubMode: Boolean): CSMenuExpandCalendarCoachSelector {
        this.isClubMode = isClubMode
        return this
    }
    fun show(fm: FragmentManager) {
        show(fm, this.javaClass.simpleName)
    }
    companion object {
        fun with(): CSMenuExpandCalendarCoachSelector {
            return CSMenuExpandCalendarCoachSelector()
        }
    }
    /**
     * A null list is treated as empty. In club mode the grid then shows only the header row.
     */
    override fun onCoachList(coachList: List<PushOrderCoachListBean>?) {
        attachOriData(coachList?: emptyList())
    }

    /**
     * On failure the list is rebuilt with no coaches, so the dialog stays usable with only the
     * fixed entries.
     */
    override fun onFailed(e: Throwable, httpCode: Int) {
        attachOriData(emptyList())
    }

    fun atDown(): CSMenuExpandCalendarCoachSelector {
        return this
    }

}
