/*
 * Shows the user's saved receipt titles in a refreshable list with an add button pinned to the
 * bottom. Tapping a row or the button opens the editor screen, and a RESULT_OK from it reloads the
 * list. The presenter is attached in initPre. It reports back through the IOPReceiptTitleList
 * callbacks, which rebuild the shared data list and redraw the adapter. Paging is turned off, so
 * every load replaces the whole list.
 */
package com.dorritix.gym.ui.operation.receipt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.operation.OpReceiptManagerList
import com.dorritix.gym.ui.operation.IOPReceiptTitleList
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

class MineReceiptTitleManagerActivity : BaseActivityWrapperWithList(), IOPReceiptTitleList {

    companion object {
        fun obtain(c: Context): Intent =
            Intent(c, MineReceiptTitleManagerActivity::class.java)
    }

    /**
     * The adapter holds this same list instance, so the callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private val data = mutableListOf<OpReceiptManagerList>()
    private val presenter = OperationModulePresenter()

    override fun initPre() {
        super.initPre()
        // The presenter is attached here, before init calls onRefresh, so the first load has a
        // view to report to.
        presenter.attach(this)
        mListView()?.setLoadingMoreEnabled(false)
    }

    override fun titleTxt(): CharSequence = rstr(R.string.main_op_receipt_manager)

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<OpReceiptManagerList>(
            this@MineReceiptTitleManagerActivity,
            data,
            R.layout.item_op_receipt_title_list_child
        ) {
            override fun convert(
                h: UnicoViewsHolder?,
                it: OpReceiptManagerList?,
                p: Int,
                pl: MutableList<Any>?
            ) {
                h?.itemView?.let { iv ->
                    (iv.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        // Only the first row gets a 10dp top gap and only the last row a 75dp
                        // bottom gap. With three rows, row 0 gets the top gap, row 2 the bottom
                        // gap, and row 1 neither.
                        topMargin = if (p == 0) CSSysUtil.dp2px(context, 10f) else 0
                        bottomMargin = if (p == (list.size - 1)) CSSysUtil.dp2px(context, 75f) else 0
                    }.also {
                        // Setting layoutParams back on the view makes it pick up the changed
                        // margins.
                        iv.layoutParams = it
                    }
                }

                val name = h?.getView<CSTextView?>(R.id.item_op_receipt_title_wrapper_child_name)
                val extra = h?.getView<CSTextView?>(R.id.item_op_receipt_title_wrapper_child_extra)

                name?.text = it?.invoiceTitle ?: ""
                // For invoiceType 1 the second line shows the tax number. Any other type, or a
                // null item, shows the mobile number. A missing value falls back to an empty
                // string.
                extra?.text = if (it?.invoiceType == 1) it.taxNumber ?: "" else it?.mobileNumber ?: ""
            }

            override fun itemViewType(position: Int): Int {
                // Each row's flagEmpty is its view type, and the placeholder added on an empty
                // result uses -1.
                return list[position].flagEmpty
            }

            override fun emptyView(c: Context?): FrameLayout? {
                return CSSysUtil.attachListEmptyView(this@MineReceiptTitleManagerActivity)
            }

            override fun itemClickObtain(
                h: UnicoViewsHolder?,
                v: View?,
                it: OpReceiptManagerList?,
                p: Int
            ) {
                // Passes the tapped item to the editor, while the add button opens it with no
                // item.
                launcher.launch(
                    MineReceiptTitleManagerEditorActivity.obtain(
                        context,
                        it
                    )
                )
            }
        }
    }

    override fun init() {
        super.init()
        mListView()?.setLoadingMoreEnabled(false)
        // Bottom "add" button pinned to the bottom of the list container
        val bottom = View.inflate(this, R.layout.block_layout_common_op2rd_bottom_button_container, null)
        bottom.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            CSSysUtil.dp2px(this, 85f)
        ).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        bottom.findViewById<CSTextView>(R.id.block_common_op2nd_btmbtn_right).let {
            it.text = rstr(R.string.main_op_receipt_manager_add)
            it.setOnClickListener {
                launcher.launch(MineReceiptTitleManagerEditorActivity.obtain(this))
            }
        }
        mListContainer()?.addView(bottom)
        onRefresh()
    }

    override fun onRefresh() {
        // Resetting curPage to 1 makes onReceiptTitleList clear the old rows before adding the new
        // ones.
        curPage = 1
        presenter.mineReceiptList()
    }

    override fun onReceiptTitleList(b: MutableList<OpReceiptManagerList>) {
        actionRefreshCompleted(curPage, mListView())

        // This also clears an earlier empty placeholder. If the last load left one placeholder and
        // two titles arrive, the list ends with exactly those two.
        if (curPage == 1 && data.isNotEmpty()) {
            data.clear()
        }

        data.addAll(b)
        if (data.isEmpty()) {
            // With no titles, a single placeholder row keeps the list non-empty.
            data.add(OpReceiptManagerList(flagEmpty = -1))
        } else {
            mListView()?.setNoMore(b.size)
        }

        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Ends the refresh indicator on failure too, so the list does not stay in a loading state.
        actionRefreshCompleted(curPage, mListView())
        CSToast.t(this, e.message)
    }


    /**
     * The launcher is registered as a property initializer, which runs while the activity is
     * constructed and before it starts, as the Activity Result API requires.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }
}
