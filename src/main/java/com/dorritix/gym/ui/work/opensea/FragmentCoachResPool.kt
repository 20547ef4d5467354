/*
 * Shows a paged list of resource-pool members for a coach or swim-coach view and lets the user
 * pick several of them to send to a coach-selection screen. Arguments from instance() are copied
 * into one shared ReqResPool in preInitView, and that same request object, with its page number
 * updated, is sent to the presenter by onRefresh and onLoadMore. Results come back through
 * onResPoolData or onFailed and fill datas, which the adapter renders. toggleBatchProcess turns on
 * selection mode, where item taps toggle isSelected and the bottom bar's confirm button tracks the
 * count. A successful return from the selection screen reloads from page one.
 */
package com.dorritix.gym.ui.work.opensea

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorritix.gym.R
import com.dorritix.gym.adapter.CoachResPoolListAdapter
import com.dorritix.gym.base.BaseLazyFragmentWithListWrapper
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.req.ReqResPool
import com.dorritix.gym.bean.work.MemberResPoolBean
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.mmanage.MemberManagePresenter
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSTextView

class FragmentCoachResPool : BaseLazyFragmentWithListWrapper(), IResPoolMember {

  /**
   * Picks the confirm button's style while items are selected: when true, the default primary
   * style; when false, the red drawable.
   */
  private var isUpdateMshipSeller = false
  private var loadMode = -1
  private var filterStaffId = ""
  private var crossStore = -1
  private var lsnType: LsnType = LsnType.COACH
  /**
   * Backing list shared by reference with the adapter, so it is changed in place and then followed
   * by notifyDataSetChanged.
   */
  private val datas = ArrayList<MemberResPoolBean>()
  override fun adapter(): BaseRecyclerViewAdapter =
      object : CoachResPoolListAdapter(requireContext(), datas, lsnType) {
        // While the radio buttons are visible, a tap only flips that item's selection and
        // refreshes the button count; otherwise it opens the member detail screen.
        override fun clickItemEvent(holder: BaseViewHolder, b: MemberResPoolBean, p: Int) {
          if (this.isRadioBtnShow) {
            b.isSelected = !b.isSelected
            notifyDataSetChanged()
            countSelectedItem()
            return
          }
          startActivity(MemberDetailActivity.obtain(requireContext(), b as MemberListBean))
        }
      }

  private val presenter = MemberManagePresenter()
  private val buffer = ReqResPool()
  override fun preInitView() {
    // Missing arguments fall back to -1 or empty, and those fallback values leave the matching
    // request fields untouched below.
    loadMode = arguments?.getInt("tabMode") ?: -1
    // Local value read from arguments; it is written to the request only when non-empty.
    val filterStaffId = arguments?.getString("filterStaffId") ?: ""
    crossStore = arguments?.getInt("crossStore") ?: -1
    lsnType = (arguments?.getSerializable("lsnType") as? LsnType) ?: LsnType.COACH
    // The request's userType is 4 for SWIMCOACH and 2 for every other lesson type.
    buffer.userType = if (lsnType == LsnType.SWIMCOACH) 4 else 2
    if (filterStaffId.isNotEmpty()) {
      buffer.lastUserId = filterStaffId
    }
    if (loadMode != -1) {
      buffer.type = loadMode
    }
    if (crossStore != -1) {
      buffer.crossStore = crossStore
    }
    presenter.attach(this)
  }

  override fun data() {
    super.data()
    // Loads only once until setLoaded(false) marks the data stale, as setupFilterMenuStaffId does.
    if (!isLoaded()) {
      loading()
      onRefresh()
    }
  }

  /**
   * Changes the staff filter on the shared request and reloads at once if the fragment is ready
   * and visible; otherwise the reload waits for the next data() call.
   */
  fun setupFilterMenuStaffId(filterStaffId: String) {
    this.filterStaffId = filterStaffId
    setLoaded(false)
    buffer.lastUserId = filterStaffId
    if (isFmPreparedAndVisible()) {
      data()
    }
  }

  override fun onResPoolData(d: MutableList<MemberResPoolBean>?) {
    loadingHide()
    actionRefreshCompleted(getCurPage(), mListView())
    // Page 1 replaces the list and later pages append to it.
    if (getCurPage() == 1) {
      if (datas.isNotEmpty()) {
        datas.clear()
      }
    }
    if (d != null) {
      datas.addAll(d)
    }
    // setNoMore gets the size of this page only, with 0 when d is null. For example, if page 2
    // returns nothing, datas still holds page 1, so setNoMore(0) is called.
    if (datas.isNotEmpty()) {
      mListView()?.setNoMore(d?.size ?: 0)
    } else {
      // empty-state placeholder item
      datas.add(MemberResPoolBean(-1))
    }
    mListView()?.adapter?.notifyDataSetChanged()
    setLoaded(true)
  }

  override fun onFailed(
    e: Throwable,
    code: Int
  ) {
    loadingHide()
    actionRefreshCompleted(getCurPage(), mListView())
    // Rolls the page back so the next load-more asks again for the page that failed. For example,
    // if page 3 fails, the current page returns to 2 and the next onLoadMore requests 3 again.
    if (getCurPage() > 1) {
      setCurPage(getCurPage() - 1)
    }
    CSToast.t(requireContext(), e.message)
  }

  override fun onRefresh() {
    setCurPage(1)
    // The page number is written into the shared request before each call, so earlier filter
    // fields travel with it.
    buffer.pageNum = getCurPage()
    presenter.resPoolMemberList(buffer)
  }

  override fun onLoadMore() {
    setCurPage(getCurPage() + 1)
    buffer.pageNum = getCurPage()
    presenter.resPoolMemberList(buffer)
  }

  /**
   * Builds the hidden bottom bar with a wide confirm button and a cancel label on its left;
   * toggleRadio shows and hides it.
   */
  override fun extendBottomContainer(v: ConstraintLayout) {
    v.setBackgroundResource(R.drawable.shape_gradient_member_manager_btm_bg)
    v.setPadding(0, 0, 0, CSSysUtil.dp2px(v.context, 20f))
    v.isClickable = true
    // 确定
    v.addView(CSTextView(v.context).apply {
      id = R.id.cs_tmp_block_view0
      // Width 0 with start and end constraints stretches confirm across the space between cancel
      // and the parent's end.
      layoutParams = ConstraintLayout.LayoutParams(0, CSSysUtil.dp2px(requireContext(), 45f))
          .apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            startToEnd = R.id.cs_tmp_block_view1
            leftMargin = CSSysUtil.dp2px(v.context, 15f)
            rightMargin = CSSysUtil.dp2px(v.context, 14f)
          }
      stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)
    })
    // 取消
    v.addView(CSTextView(v.context).apply {
      id = R.id.cs_tmp_block_view1
      layoutParams = ConstraintLayout.LayoutParams(
          ConstraintLayout.LayoutParams.WRAP_CONTENT,
          ConstraintLayout.LayoutParams.WRAP_CONTENT
      )
          .apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToStart = R.id.cs_tmp_block_view0
            bottomToBottom = R.id.cs_tmp_block_view0
            topToTop = R.id.cs_tmp_block_view0
            leftMargin = CSSysUtil.dp2px(v.context, 16f)
          }
      this.setCompoundDrawables(
          ResourcesCompat.getDrawable(resources, R.mipmap.icon_member_manage_cancel_radio, null)
              ?.apply {
                // A drawable passed to setCompoundDrawables draws only with bounds set, so its
                // intrinsic size is applied here.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
              },
          null,
          null,
          null
      )
      compoundDrawablePadding = CSSysUtil.dp2px(requireContext(), 4f)
      this.textSize = 14f
      setTextColor(rcolor(R.color.grey_8d8b93))
      text = rstr(R.string.btn_cancel)
      setOnClickListener {
        toggleRadio(false)
      }
    })
    v.visibility = View.GONE
  }

  private fun countSelectedItem(): Int {
    // Returns 0 while the bar is hidden, even if items are still marked.
    if (mBottomContainer()?.visibility != View.VISIBLE) {
      return 0
    }
    val btnDone = mBottomContainer()?.findViewById<CSTextView>(R.id.cs_tmp_block_view0)
    val selectedCount = datas.count { it.isSelected }
    if (selectedCount > 0) {
      if (isUpdateMshipSeller) {
        btnDone?.stylePrimaryColorButton()
      } else {
        btnDone?.stylePrimaryColorButton(R.drawable.shape_corner4_solid_f24c4c)
      }
    } else {
      btnDone?.disable()
    }
    val label = if (lsnType == LsnType.SWIMCOACH) {
      rstr(R.string.swimcoach_mber_menu_update_coach)
    } else {
      rstr(R.string.coach_mber_menu_update_coach)
    }
    // The label gains the count when it is positive; with 3 selected it reads label(3), and with
    // none it is the bare label.
    btnDone?.text = SpannableString(
        "${label}${if (selectedCount <= 0) "" else "($selectedCount)"}"
    )
    return selectedCount
  }

  private fun toggleRadio(isShow: Boolean) {
    if (mListView()?.adapter is CoachResPoolListAdapter) {
      (mListView()?.adapter as CoachResPoolListAdapter).isRadioBtnShow = isShow
    }
    mListView()?.adapter?.notifyDataSetChanged()
    mBottomContainer()?.visibility = if (isShow) View.VISIBLE else View.GONE
    // Leaving selection mode clears every item's selection flag.
    if (!isShow) {
      datas.forEach {
        it.isSelected = false
      }
    }
  }

  fun toggleBatchProcess(isUpdateMshipSeller: Boolean) {
    this.isUpdateMshipSeller = isUpdateMshipSeller
    val btnDone = mBottomContainer()?.findViewById<CSTextView>(R.id.cs_tmp_block_view0)
    btnDone?.stylePrimaryColorButton()
    btnDone?.text =
        if (lsnType == LsnType.SWIMCOACH) {
          rstr(
              R.string.swimcoach_mber_menu_update_coach
          )
        } else {
          rstr(R.string.coach_mber_menu_update_coach)
        }
    if (datas.count { it.isSelected } <= 0) {
      btnDone?.disable()
    }
    // The listener is set again on each call and replaces the previous one.
    btnDone?.setOnClickListener {
      if (countSelectedItem() <= 0) {
        return@setOnClickListener
      }
      // The platform ids of the selected items are passed in the bundle under selectedIds.
      val selectedIds = ArrayList(datas.filter { it.isSelected }.map { it.platMemberId() })
      startActivityForResult(
          POSelectCoachActivity.obtain(
              requireContext(),
              if (lsnType == LsnType.SWIMCOACH) {
                TransitionConstants.POSelectCoachOrigin.TOGGLE_SWIMCOACH
              } else {
                TransitionConstants.POSelectCoachOrigin.TOGGLE_COACH
              },
              Bundle().apply {
                putStringArrayList("selectedIds", selectedIds)
              }
          ),
          22410
      )
      toggleRadio(false)
    }
    val isBottomShow = mBottomContainer()?.visibility == View.VISIBLE
    // Selection mode is switched on only if the bar is not already showing, so repeat calls keep
    // the current selections.
    if (!isBottomShow) {
      toggleRadio(true)
    }
  }

  companion object {

    /**
     * The argument keys written here are the ones preInitView reads back; a mode or crossStore of
     * -1 leaves the request default.
     */
    fun instance(
      mode: Int,
      filterStaffId: String?,
      crossStore: Int,
      lsnType: LsnType = LsnType.COACH
    ): FragmentCoachResPool =
        FragmentCoachResPool().apply {
          this.arguments = Bundle().apply {
            putInt("tabMode", mode)
            putString("filterStaffId", filterStaffId)
            putInt("crossStore", crossStore)
            putSerializable("lsnType", lsnType)
          }
        }
  }

  /**
   * Hands out the shared request object itself.
   */
  override fun needBuffer(): Any = buffer

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only an OK result from the coach-selection request reloads the list from page one.
    if (requestCode == 22410 && resultCode == Activity.RESULT_OK) {
      onRefresh()
    }
  }
}
