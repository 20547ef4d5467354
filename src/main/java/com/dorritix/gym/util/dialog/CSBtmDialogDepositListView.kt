/*
 * Shows a bottom sheet of member deposits in two tabs: one of deposits the user can pick and one
 * of greyed-out deposits that cannot be picked. Callers create it with with(), fill both lists
 * through setSelectDataList and setNotSelectDataList, attach a listener and call show. The lists
 * must be filled before the view is created, because onViewCreated sets the tab counts and builds
 * the first adapter. Tapping a tab sets isNotDeposit and rebuilds the adapter over the matching
 * list. Tapping a usable row toggles isSelected on the bean and recomputes sun and the footer, and
 * the commit button hands the selected ids and amounts to the listener.
 */
package com.dorritix.gym.util.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MemberDepositBean
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSLinearLayout
import com.dorritix.gym.widget.CSRelativeLayout
import com.dorritix.gym.widget.CSTextView

/**
 *
 * desc   : 标准底部dialog
 */
class CSBtmDialogDepositListView : BottomSheetDialogFragment() {

    /**
     * Called only from setupResult, when the commit button is tapped.
     */
    private var listener: IDialogClickRightBtnListener? = null

    /**
     * False shows the usable tab. setData and both adapter callbacks read it each time they run,
     * so it decides both the list shown and how rows look and react.
     */
    var isNotDeposit = false

    /**
     * Holds the same bean objects the caller passed in, so isSelected changes made here are seen
     * on the caller's beans too.
     */
    var depositListDatas = ArrayList<MemberDepositBean>()

    /**
     * Rows from this list hide the radio and ignore clicks, so its beans are never toggled here.
     */
    private var depositNotListDatas = ArrayList<MemberDepositBean>()

    private var selectedDeposit = ArrayList<MemberDepositBean>()
    /**
     * Filled with (memberDepositId, amount) pairs by setupResult and passed to the listener.
     */
    val result by lazy {
        ArrayList<Pair<String?, Double?>>()
    }
    /**
     * Total amount of the selected beans in depositListDatas. It is rebuilt from zero on every row
     * bind and every click on the usable tab.
     */
    var sun: Double? = 0.0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; onViewCreated then resizes its root.
        return inflater.inflate(R.layout.dialog_btm_deposit_list_bot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog exists once the fragment is shown, which is why the non-null assertion holds
        // here.
        dialog!!.setCanceledOnTouchOutside(true)

        // The sheet takes 64% of the screen height. For example, a 2000 px screen gives 1280 px.
        requireView().findViewById<RelativeLayout>(R.id.layout_root_mem).layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (CSSysUtil.getScreenSizeHeight(requireContext()) * 0.64).toInt()
            )
        requireView().findViewById<RelativeLayout>(R.id.layout_root_mem)
            .setBackgroundResource(R.drawable.shape_corner8_top_solid_ffffff)

        // The tab labels read both lists here, so an empty or late-filled list leaves the label
        // text from the layout.
        onClickedAvailable()
        requireView().findViewById<RecyclerView>(R.id.rl_cs_dialog_select_btm_mem_list)
            .layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<CSTextView>(R.id.tv_dialog_btm_clear).setOnClickListener {
            dismiss()
        }
        // setupResult runs before dismiss, so the listener still receives this fragment's attached
        // view.
        requireView().findViewById<CSTextView>(R.id.tv_select_mem_commit).setOnClickListener {
            setupResult()
            dismiss()
        }
        // The first adapter uses isNotDeposit as it stands, false by default, so the usable list
        // shows first.
        setData()
        // Switches to the usable tab: its label turns green and its underline shows, while the
        // other label turns grey and its underline becomes invisible and keeps its space.
        requireView().findViewById<CSLinearLayout>(R.id.ll_btm_deposit_text).setOnClickListener {
            isNotDeposit = false
            setData()
            requireView().findViewById<RecyclerView>(R.id.rl_cs_dialog_select_btm_mem_list).adapter?.notifyDataSetChanged()
            requireView().findViewById<CSTextView>(R.id.tv_btm_deposit_textnum)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.green_1cae74))
            requireView().findViewById<View>(R.id.tv_btm_deposit_view).isVisible = true
            requireView().findViewById<CSTextView>(R.id.ll_btm_deposit_not_textnum)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_929198))
            requireView().findViewById<View>(R.id.ll_btm_deposit_not_view).isInvisible = true
        }
        // Mirror of the handler above for the unusable tab.
        requireView().findViewById<CSLinearLayout>(R.id.ll_btm_deposit_not_text).setOnClickListener {
            isNotDeposit = true
            setData()
            requireView().findViewById<RecyclerView>(R.id.rl_cs_dialog_select_btm_mem_list).adapter?.notifyDataSetChanged()
            requireView().findViewById<CSTextView>(R.id.ll_btm_deposit_not_textnum)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.green_1cae74))
            requireView().findViewById<View>(R.id.ll_btm_deposit_not_view).isVisible = true
            requireView().findViewById<CSTextView>(R.id.tv_btm_deposit_textnum)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_929198))
            requireView().findViewById<View>(R.id.tv_btm_deposit_view).isInvisible = true



        }

    }

    /**
     * Each call builds a new adapter that binds to whichever list isNotDeposit picks at that
     * moment. Changing tabs therefore needs another call, not just a notify.
     */
    private fun setData() {
        requireView().findViewById<RecyclerView>(R.id.rl_cs_dialog_select_btm_mem_list).adapter = object : UnicoRecyListEmptyAdapter<MemberDepositBean>(
            context,
            if (!isNotDeposit) depositListDatas else depositNotListDatas,
            R.layout.item_reserve_deposit_slect_deposit_dialog
        ) {


            override fun convert(
                holder: UnicoViewsHolder?,
                item: MemberDepositBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                // Views are looked up by id on each bind. A null holder leaves them all null, and
                // the safe calls below then do nothing.
                val tvdi = holder?.getView(R.id.tv_item_deposit_dilaog_price) as CSTextView?
                val tvpp = holder?.getView(R.id.tv_item_deposit_dilaog_purpose) as CSTextView?
                val tvti = holder?.getView(R.id.tv_item_deposit_dilaog_time) as CSTextView?
                val ivst = holder?.getView(R.id.iv_item_deposit_dilaog_start) as CSImageView?
                val selr = holder?.getView(R.id.iv_item_instead_select_deposit_list_radio) as CSImageView?
                val bgrl = holder?.getView(R.id.item_rl_deposit_bg) as CSRelativeLayout?
                if (isNotDeposit) {
                    // Unusable rows get grey time and price text and no radio; usable rows get
                    // green text and a visible radio.
                    tvti?.setTextColor(rcolor(R.color.grey_8d8b93))
                    tvdi?.setTextColor(rcolor(R.color.grey_8d8b93))
                    selr?.isVisible = false
                }else{
                    tvti?.setTextColor(rcolor(R.color.green_1cae74))
                    tvdi?.setTextColor(rcolor(R.color.green_1cae74))
                    selr?.isVisible = true
                }
                //价格内容
                tvdi?.let {
                    // A null amount is shown as 0.
                    val mtnpText = CSSysUtil.formatNum(item?.amount ?: 0.0, 2, false, true)
                    val spannable = SpannableString("¥$mtnpText")
                    // The span covers index 0 to 1, so only the ¥ sign is set to 14 sp.
                    spannable.setSpan(
                        AbsoluteSizeSpan(
                            CSSysUtil.sp2px(
                                context, 14f
                            )
                        ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    it.text = spannable
                }
                //支持商品
                tvpp?.let {
                    // The label reads as a usage description, with commas turned into " / ". For
                    // example, "A,B" becomes "A / B", and a null label leaves only the prefix.
                    val spannable = SpannableString("用途说明：" + (item?.supportGoodsLabel ?: "").replace(",", " / "))
                    it.setText(spannable)
                }
                //预交时间
                tvti?.let {
                    // A null createTime is written as the text "null" by the string template.
                    it.text = "预交时间：${item?.createTime}"
                }
                //类型
                when (item?.usedStatus) {
                    // Status 0, 1 and 2 each get their own icon. Any other value, including a null
                    // item or status, gets the refunded icon.
                    0 -> {
                        ivst?.setBackgroundResource(R.mipmap.icon_member_deposit_not_used)
                    }
                    1 -> {
                        ivst?.setBackgroundResource(R.mipmap.icon_member_deposit_used)
                    }
                    2 -> {
                        ivst?.setBackgroundResource(R.mipmap.icon_member_deposit_use)
                    }
                    else -> {
                        ivst?.setBackgroundResource(R.mipmap.icon_member_deposit_refunded)
                    }
                }
                for (ii in depositListDatas){
                    //选中处理
                    selr?.isSelected = item?.isSelected == true
                    bgrl?.isSelected = item?.isSelected == true
                }
                // These selector drawables switch on the isSelected flags set just above.
                selr?.setImageResource(R.drawable.selector_mber_manage_select_deposit_radio)
                bgrl?.setBackgroundResource(R.drawable.selector_mber_manage_select_deposit_bg)
                //判断是否选中
                if(!isNotDeposit){
                    // On the usable tab, every row bind also refreshes the footer from the whole
                    // list. The footer reads "selected N deposits, total deduction ¥X", and the
                    // span from the ¥ sign to the end colours the amount red.
                    sun = 0.0
                    depositListDatas.forEach {
                        if(it.isSelected){
                            // A null amount counts as 0, as in the row display. The total is
                            // rebuilt from the whole list rather than
                            // kept as a running sum. For example, selecting amounts 100.0 and 50.5
                            // gives 150.5 before formatting.
                            sun = sun!! + (it.amount ?: 0.0)
                        }
                    }
                    requireView().findViewById<CSTextView>(R.id.tv_btm_deposit_bot_tip).let {
                        it.text = SpannableString("选择使用${depositListDatas.count { it.isSelected }}笔定金,共抵扣¥${CSSysUtil.formatNum(sun ?: 0.0, 2, false, true)}").apply {
                            setSpan(
                                ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                indexOf("¥"),
                                this.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }else{
                    // On the unusable tab the footer shows fixed text saying these deposits cannot
                    // be used.
                    requireView().findViewById<CSTextView>(R.id.tv_btm_deposit_bot_tip).text = "以下定金不可用"
                }


            }



            // The view type is the bean's flagEmpty. onClickedAvailable treats -1 as the empty
            // entry, not a real deposit.
            override fun itemViewType(position: Int): Int {
                return this.list[position].flagEmpty
            }

            override fun emptyView(c: Context): FrameLayout {
                // Supplies the placeholder view that the adapter base class shows for empty
                // entries.
                return CSSysUtil.attachListEmptyView(context, 0, null, 245f)
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: MemberDepositBean?,
                position: Int
            ) {
                // Clicks on the unusable tab change nothing.
                if(!isNotDeposit){
                    if (item != null) {
                        // A null item skips the toggle, but the total and footer are still
                        // recomputed.
                        item.isSelected = !item.isSelected
                    }
                    sun = 0.0
                    depositListDatas.forEach {
                        if(it.isSelected){
                            sun = sun!! + (it.amount ?: 0.0)
                        }
                    }
                    requireView().findViewById<CSTextView>(R.id.tv_btm_deposit_bot_tip).let {
                        it.text = SpannableString("选择使用${depositListDatas.count { it.isSelected }}笔定金,共抵扣¥${CSSysUtil.formatNum(sun ?: 0.0, 2, false, true)}").apply {
                            setSpan(
                                ForegroundColorSpan(rcolor(R.color.red_f24c4c)),
                                indexOf("¥"),
                                this.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    // Rebinds every row so the selectors show the new state; convert then rewrites
                    // the footer once more with the same numbers.
                    notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Each loop writes its label once per element, so the last element decides the text. With
     * three real beans the label shows a count of 3; a single bean with flagEmpty -1 shows 0. An
     * empty list writes nothing.
     */
    fun onClickedAvailable() {
        depositListDatas.forEach {
            if (it.flagEmpty == -1) {
                requireView().findViewById<CSTextView>(R.id.tv_btm_deposit_textnum).text = "可用定金(0)"
            }else{
                requireView().findViewById<CSTextView>(R.id.tv_btm_deposit_textnum).text =
                    "可用定金(${depositListDatas.size})"
            }
        }
        depositNotListDatas.forEach {
            if (it.flagEmpty == -1) {
                requireView().findViewById<CSTextView>(R.id.ll_btm_deposit_not_textnum).text =
                    "不可用定金(0)"
            }else{
                requireView().findViewById<CSTextView>(R.id.ll_btm_deposit_not_textnum).text =
                    "不可用定金(${depositNotListDatas.size})"
            }
        }
    }

    /**
     * setStyle has to run before the dialog is created, which is why it sits in onCreate and not
     * in onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.AppBottomDialogTransparent
        )//设置对话框风格：透明背景主题
    }

    fun show(fm: FragmentManager) {
        // Uses the simple class name as the fragment tag.
        show(fm, this::class.java.simpleName)
    }

    //绑定监听：
    fun listener(listener: IDialogClickRightBtnListener): CSBtmDialogDepositListView {
        // Returns this so setup calls can be chained after with().
        this.listener = listener
        return this
    }


    /**
     * Clears first, so a repeated call replaces the list instead of appending. The bean references
     * are copied, not the beans.
     */
    fun setSelectDataList(selectedDeposit: ArrayList<MemberDepositBean>): CSBtmDialogDepositListView {
        depositListDatas.clear()
        depositListDatas.addAll(selectedDeposit)
        return this
    }

    fun setNotSelectDataList(selectedNotDeposit: ArrayList<MemberDepositBean>): CSBtmDialogDepositListView {
        depositNotListDatas.clear()
        depositNotListDatas.addAll(selectedNotDeposit)
        return this
    }

   /**
    * Adds the selected beans in list order, then calls the listener with this fragment, its view
    * and result.
    */
   private fun setupResult() {
        depositListDatas.forEach{
            if(it.isSelected){
                result.add(Pair(it.memberDepositId,it.amount))
            }
        }
       listener?.onClickRight(this, view , result)
    }

    companion object {
        /**
         * Plain factory that starts the chained setup.
         */
        fun with(): CSBtmDialogDepositListView {
            return CSBtmDialogDepositListView()
        }
    }


}
