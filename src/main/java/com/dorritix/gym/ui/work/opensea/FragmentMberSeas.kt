/*
 * Shows a paged list of pool members, loading each page through a presenter that calls back into
 * onResPoolData or onFailed. One shared ReqResPool request carries the filters taken from the
 * fragment arguments and from setupFilterMenuStaffId, plus the page number that onRefresh and
 * onLoadMore write into it. A hidden bottom bar with a confirm button and a cancel button runs
 * batch selection. toggleBatchProcess opens selection mode, countSelectedItem restyles the confirm
 * button as rows are tapped, and confirming sends the selected ids to the coach picker, whose OK
 * result reloads page one. preInitView must run before any load, since it fills the request and
 * attaches the presenter.
 */
package com.dorritix.gym.ui.work.opensea

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MemberShipSeasListAdapter
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.req.ReqResPool
import com.dorritix.gym.bean.work.MemberResPoolBean
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.mmanage.MemberManagePresenter
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class FragmentMberSeas : BaseLazyFragmentWithListWrapper(), IResPoolMember {
    /**
     * Keeps -1 only when no arguments bundle exists; while it is -1 the request type is left
     * unset.
     */
    private var loadMode = -1
    /**
     * Written only by setupFilterMenuStaffId; preInitView reads into a local of the same name
     * instead.
     */
    private var filterStaffId = ""
    private val datas = arrayListOf<MemberResPoolBean>()
    private val presenter = MemberManagePresenter()
    /**
     * This one request object is reused for every page load, so a filter set once stays on it
     * until it is overwritten.
     */
    private val buffer = ReqResPool()

    //是否门店跨店查看
    private var crossStore = -1

    companion object {
        /**
         * A null filterStaffId is stored as null here and read back as an empty string by
         * preInitView.
         */
        fun instance(mode: Int, filterStaffId: String?, crossStore: Int): FragmentMberSeas {
            val seas = FragmentMberSeas()
            val bundle = Bundle()
            bundle.putInt("tabMode", mode)
            bundle.putString("filterStaffId", filterStaffId)
            bundle.putInt("crossStore", crossStore)
            seas.arguments = bundle
            return seas
        }
    }

    override fun preInitView() {
        // getInt returns 0 for a missing key when the bundle exists, so the -1 fallback applies
        // only to a null bundle.
        loadMode = arguments?.getInt("tabMode") ?: -1
        val filterStaffId = arguments?.getString("filterStaffId") ?: ""
        crossStore = arguments?.getInt("crossStore") ?: -1

        // Only non-default values overwrite request fields; with an empty staff id, lastUserId
        // keeps whatever the request already holds.
        buffer.userType = 1
        if (filterStaffId.isNotEmpty()) buffer.lastUserId = filterStaffId
        if (loadMode != -1) buffer.type = loadMode
        if(crossStore != -1)buffer.crossStore = crossStore

        // Must come before the first onRefresh, which calls the presenter.
        presenter.attach(this)
    }

    override fun data() {
        super.data()
        // Loads only the first time or after setupFilterMenuStaffId clears the flag; onResPoolData
        // sets it again.
        if (!isLoaded()) {
            loading()
            onRefresh()
        }
    }

    /**
     * The bar starts GONE and becomes visible only through toggleRadio(true).
     */
    override fun extendBottomContainer(v: ConstraintLayout) {
        v.setBackgroundResource(R.drawable.shape_gradient_member_manager_btm_bg)
        v.setPadding(0, 0, 0, CSSysUtil.dp2px(v.context, 20f))
        // A clickable view takes the touches itself, so taps on the bar do not reach views beneath
        // it.
        v.isClickable = true

        val btnOK = CSTextView(v.context)
        btnOK.id = R.id.cs_tmp_block_view0
        val lp = ConstraintLayout.LayoutParams(0, CSSysUtil.dp2px(requireContext(), 45f))
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        // The two buttons reference each other's ids to form a horizontal pair; the same ids are
        // later used with findViewById to reach the confirm button.
        lp.startToEnd = R.id.cs_tmp_block_view1
        lp.leftMargin = CSSysUtil.dp2px(v.context, 15f)
        lp.rightMargin = CSSysUtil.dp2px(v.context, 14f)
        btnOK.layoutParams = lp
        btnOK.stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)


        //取消
        val btnCancel = CSTextView(v.context)
        btnCancel.id = R.id.cs_tmp_block_view1
        val clp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        clp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        clp.bottomToBottom = R.id.cs_tmp_block_view0
        clp.topToTop = R.id.cs_tmp_block_view0
        clp.endToStart = R.id.cs_tmp_block_view0
        clp.leftMargin = CSSysUtil.dp2px(v.context, 16f)
        btnCancel.layoutParams = clp

        val img = ResourcesCompat.getDrawable(resources, R.mipmap.icon_member_manage_cancel_radio, null)
        if (img != null) {
            // setCompoundDrawables draws nothing unless the drawable already has bounds.
            img.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)
        }
        btnCancel.setCompoundDrawables(img, null, null, null)
        btnCancel.compoundDrawablePadding = CSSysUtil.dp2px(requireContext(),4f)
        btnCancel.setTextSize(14f)
        btnCancel.setTextColor(rcolor(R.color.grey_8d8b93))
        btnCancel.text = rstr(R.string.btn_cancel)

        btnCancel.setOnClickListener {
            toggleRadio(false)
        }

        v.addView(btnOK)
        v.addView(btnCancel)

        v.visibility = View.GONE

    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : MemberShipSeasListAdapter(requireContext(), datas) {
            override fun clickFilterButton() {
            }

            /**
             * In selection mode a tap flips that row's flag and recounts; otherwise it opens the
             * member detail screen.
             */
            override fun clickItemEvent(holder: BaseViewHolder, b: MemberResPoolBean, p: Int) {
                if (isRadioBtnShow) {
                    b.setSelected(!b.isSelected())
                    notifyDataSetChanged()
                    countSelectedItem()
                } else {
                    startActivity(MemberDetailActivity.obtain(this@FragmentMberSeas.context!!, b as MemberListBean))
                }
            }


        }
    }

    /**
     * selected and btnOK effect
     */
    fun countSelectedItem(): Int {
        // Returns 0 whenever the bar is hidden, even if rows are still flagged. For example, three
        // selected rows give the label plus "(3)", while zero rows disable the button and drop the
        // suffix.
        var count = 0
        if (mBottomContainer()?.visibility == View.VISIBLE) {
            val btnOK = mBottomContainer()?.findViewById<CSTextView>(R.id.cs_tmp_block_view0)
            count = datas.filter { it.isSelected() }.size
            if (count > 0) {
                // Seller-update mode uses the default style; the other mode uses the red
                // background.
                if (isUpdateMshipSeller) {
                    btnOK?.stylePrimaryColorButton()
                } else {
                    btnOK?.stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)
                }
            } else {
                btnOK?.disable()
            }
            val strCnt = if(count <= 0){
                ""
            }else{
                "(${count})"
            }
            btnOK?.text = SpannableString(rstr(R.string.mmanage_fragment_pw_2)+strCnt)
        }
        return count
    }

    /**
     * 1.show/hide list selected checkbox
     * 2.show/hide btm container btn_ok
     */
    private fun toggleRadio(isShow: Boolean) {
        // The adapter's flag controls whether rows show checkboxes and whether a tap selects a
        // row.
        if (mListView()?.getAdapter() is MemberShipSeasListAdapter) {
            (mListView()?.getAdapter() as MemberShipSeasListAdapter).isRadioBtnShow = isShow
        }
        mListView()?.getAdapter()?.notifyDataSetChanged()

        mBottomContainer()?.visibility = if (isShow) View.VISIBLE else View.GONE
        // Hiding the bar clears every flag, so the next toggleBatchProcess starts from zero.
        if (!isShow) {
            //clear all selected
            datas.forEach { x ->
                x.setSelected(false)
            }
        }
    }

    // selects the confirm button style while items are selected
    private var isUpdateMshipSeller: Boolean = false

    /**
     * Each call resets the confirm button to its default style and a label without a count,
     * disables it when nothing is selected, and replaces its click listener.
     */
    fun toggleBatchProcess(isUpdateMshipSeller: Boolean) {
        this.isUpdateMshipSeller = isUpdateMshipSeller

        val btnOK = mBottomContainer()?.findViewById<CSTextView>(R.id.cs_tmp_block_view0)
        btnOK?.stylePrimaryColorButton()
        btnOK?.text = rstr(R.string.mmanage_fragment_pw_2)

        var count = datas.filter { it.isSelected() }.size
        if (count <= 0)
            btnOK?.disable()

        btnOK?.setOnClickListener {
            // This call also refreshes the button. Because the bar is visible here, the count it
            // returns is the real one.
            if (countSelectedItem() <= 0) {
                return@setOnClickListener
            }
            // The ids are copied before toggleRadio(false) below clears the selections.
            val ids = ArrayList(datas.filter { it.isSelected() }.map {
                it.platMemberId()
            })

            // The request code 21410 is the one onActivityResult checks for.
            startActivityForResult(POSelectCoachActivity.obtain(requireContext(),
                    TransitionConstants.POSelectCoachOrigin.TOGGLE_SELLER,
                    Bundle().apply {
                        putStringArrayList("selectedIds", ids)
                    }), 21410)

            toggleRadio(false)
        }

        // Opens selection only when the bar is hidden, so a second call keeps the current
        // selections.
        if (mBottomContainer()?.visibility != View.VISIBLE)
            toggleRadio(true)
    }

    /**
     * 外部筛选私海
     */
    fun setupFilterMenuStaffId(filterStaffId: String) {
        this.filterStaffId = filterStaffId
        // Clearing the loaded flag makes the next data() call reload; when the fragment is not
        // both prepared and visible, the reload waits for that call.
        setLoaded(false)
        buffer.lastUserId = filterStaffId
        if (isFmPreparedAndVisible()) {
            data()
        }
    }

    /**
     * Page 1 replaces the list and later pages append. setNoMore gets this page's size, which is 0
     * for a null page.
     */
    override fun onResPoolData(d: MutableList<MemberResPoolBean>?) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (curPage == 1 && datas.isNotEmpty())
            datas.clear()

        d?.let {
            datas.addAll(it)
        }
        if (datas.isNotEmpty()) {
            mListView()?.setNoMore(d?.size ?: 0)
        } else {
            // An empty result leaves one placeholder bean built with -1, so the list always holds
            // at least one row after a load.
            val empty = MemberResPoolBean(-1)
            datas.add(empty)
        }
        mListView()?.getAdapter()?.notifyDataSetChanged()
        setLoaded(true)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Rolls the page back so the next onLoadMore asks for the same page again; for example, if
        // page 3 fails, curPage becomes 2 and the next load-more requests 3.
        if (curPage > 1) curPage -= 1
        CSToast.t(requireContext(), e.message)
    }

    override fun onRefresh() {
        setCurPage(1)
        // The page index is copied into the shared request before every call.
        buffer.pageNum = curPage
        presenter.resPoolMemberList(buffer)
    }

    override fun onLoadMore() {
        curPage += 1
        buffer.pageNum = curPage
        presenter.resPoolMemberList(buffer)
    }

    /**
     * Returns the same shared request object rather than a copy.
     */
    override fun needBuffer(): Any {
        return buffer
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the coach picker reloads from page 1.
        if (requestCode == 21410 && resultCode == Activity.RESULT_OK) {
            //refresh current list
            onRefresh()
        }
    }
}
