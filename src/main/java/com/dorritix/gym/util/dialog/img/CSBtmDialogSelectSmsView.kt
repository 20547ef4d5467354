/*
 * Lists the members stored as selected for a group SMS in a bottom sheet. On view creation a
 * lifecycleScope coroutine loads them from CSDBHelper into data, which the adapter shares, then
 * refreshes the list and the count line. A row tap clears that member's flag in the database,
 * removes it locally, redraws, updates the count and closes the sheet once none are left. Clear
 * resets every flag and closes. Every dismissal, whatever its cause, calls the dismiss listener
 * afterwards.
 */
package com.dorritix.gym.util.dialog.img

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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.refresh.CSXRecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

/**
 * Bottom sheet of the members chosen for a group SMS (the select state kept in the local
 * database). Tapping a member takes it out of the selection; "clear" takes all of them out and
 * closes. The dismiss listener lets the page reload its counts.
 */
class CSBtmDialogSelectSmsView : BottomSheetDialogFragment() {

    /**
     * Shared with the adapter; filled only by the coroutine that loads the members.
     */
    private val data = ArrayList<SmsMemsEntity>()

    private var listenDismiss: IDialogDismissListener? = null

    companion object {
        fun with(): CSBtmDialogSelectSmsView = CSBtmDialogSelectSmsView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomDialogTransparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_btm_select_sms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back and outside taps close the sheet, and these also call the dismiss listener.
        isCancelable = true
        view.findViewById<RelativeLayout>(R.id.layout_root_sms).layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (CSSysUtil.getScreenSizeHeight(requireContext()) * 0.6f).toInt())
        // Cleared so only the layout's own drawables show.
        view.findViewById<RelativeLayout>(R.id.layout_root_sms).setBackgroundColor(Color.TRANSPARENT)

        val rv = view.findViewById<CSXRecyclerView>(R.id.rl_cs_dialog_select_btm_list)
        rv.layoutManager = LinearLayoutManager(context)
        // Pull refresh and load more are off, because the whole selection is loaded at once.
        rv.setPullRefreshEnabled(false)
        rv.setLoadingMoreEnabled(false)

        view.findViewById<CSTextView>(R.id.tv_dialog_btm_num_clear).setOnClickListener {
            // The flags are reset in the database before the local list is emptied and the sheet
            // closed.
            lifecycleScope.launch {
                CSDBHelper.toggleSelectStateAllMember(false)
                data.clear()
                dismiss()
            }
        }

        rv.adapter = object : UnicoRecyListEmptyAdapter<SmsMemsEntity>(context, data, R.layout.item_mine_select_member_sms) {
            override fun itemViewType(position: Int): Int = list[position].flagEmpty

            override fun emptyView(c: Context): FrameLayout = CSSysUtil.attachListEmptyView(c)

            override fun convert(holder: UnicoViewsHolder?, item: SmsMemsEntity?, position: Int, payloads: MutableList<Any>?) {
                holder?.getView<CSUserAvatar>(R.id.tv_group_sms_addressee_avatar)?.loadImage(item?.avatar)
                holder?.getView<CSTextView>(R.id.tv_group_sms_addressee_name)?.text = item?.name ?: ""
                holder?.getView<CSTextView>(R.id.tv_group_sms_addressee_mobile)?.text = item?.mobile ?: ""
                item?.let {
                    holder?.getView<CSImageView>(R.id.tv_group_sms_addressee_sex)?.setImageResource(it.getSexIcon())
                    holder?.getView<CSImageView>(R.id.tv_group_sms_addressee_type)?.setImageResource(it.setMemberType())
                }
                // Every listed member is selected, so the radio always shows as selected.
                holder?.getView<CSImageView>(R.id.item_mmfl_radio_icon_select_member)?.isSelected = true
            }

            // Tapping a member takes it out of the selection.
            override fun itemClickObtain(holder: UnicoViewsHolder?, v: View?, item: SmsMemsEntity?, position: Int) {
                // Taps on a row with no item are ignored.
                item ?: return
                lifecycleScope.launch {
                    // A null memberId is passed as an empty string.
                    CSDBHelper.toggleSelectStateSingle(false, item.memberId ?: "")
                    // The database is updated first; only then is the member removed from the list
                    // and the list and count redrawn.
                    data.remove(item)
                    notifyDataSetChanged()
                    updateCount()
                    // Removing the last member closes the sheet, which calls the dismiss listener.
                    if (data.isEmpty()) dismiss()
                }
            }
        }

        lifecycleScope.launch {
            // Cleared first so that a recreated view does not list members twice.
            data.clear()
            data.addAll(CSDBHelper.findMemberBySelectState(true))
            rv.adapter?.notifyDataSetChanged()
            updateCount()
        }
    }

    private fun updateCount() {
        // Finds the view each time and does nothing once the view is gone; with 3 members the
        // number 3 goes into the fixed text.
        view?.findViewById<CSTextView>(R.id.tv_dialog_btm_num)?.text = SpannableString("已选择${data.size}名会员")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super, for every way the sheet closes.
        listenDismiss?.onIDismiss()
    }

    /**
     * Must be set before the sheet closes for the page to hear about it.
     */
    fun whenDismiss(listener: IDialogDismissListener): CSBtmDialogSelectSmsView {
        this.listenDismiss = listener
        return this
    }

    fun show(fm: FragmentManager) {
        show(fm, this::class.java.simpleName)
    }
}
