/*
 * Shows a paged list of push-order records that can be filtered by owner, status and product type.
 * A single PushOrderRecordList request, buffer, holds every filter plus the page number. Each
 * filter change edits buffer and calls onRefresh, which resets to page 1 and passes buffer to the
 * presenter. Replies arrive through onRecordList or onFailed, which replace or extend datas and
 * notify the adapter. init attaches the presenter before its first onRefresh.
 */
package com.dorritix.gym.ui.work.busi.porecord

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.adapter.PushOrderRecordListAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.req.PushOrderRecordList
import com.dorritix.gym.bean.work.PushOrderRecordListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.SearchPORecordActivity
import com.dorritix.gym.ui.work.porder.PushOrderPresenter
import com.dorritix.gym.ui.work.porder.view.IPORecordLIst
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import kotlinx.android.synthetic.main.activity_push_order_record.*

class PushOrderRecordActivity:BaseActivityWrapperStandard(),
  XRecyclerView.LoadingListener,
  IPORecordLIst{

  companion object {
    /**
     * Builds an intent with no extras, because init reads all starting state from CSLocalRepo.
     */
    fun obtain(c:Context) =
      Intent(c,PushOrderRecordActivity::class.java)

  }

  // Positions of the last choice in the status and type menus. They are passed back to selected()
  // so a reopened menu marks the current filter.
  private var indexSelectedState = 0
  private var indexSelectedType = 0
  // True when the list covers the whole store, with userId null, rather than only the current
  // user. It starts from the manager or owner level check, and later only the title menu changes
  // it.
  private var isClubMode = false
  private val datas = ArrayList<PushOrderRecordListBean>()
  private var curPage = 1
  // Shared by refresh and paging and changed in place, so filters and page number persist between
  // requests.
  private val buffer = PushOrderRecordList()
  private val presenter = PushOrderPresenter()


  override fun layoutResId(): Int {
    return R.layout.activity_push_order_record
  }

  override fun init() {
    awufu_title.leftImage()?.setOnClickListener {
      finish()
    }
    presenter.attach(this)

    isClubMode = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()
    // Store mode sends no userId; otherwise only the current user's records are requested.
    buffer.userId = if (isClubMode) null else CSLocalRepo.userIdBusi()
    tbwwl_list.layoutManager = LinearLayoutManager(this)
    tbwwl_list.adapter = adapter()
    tbwwl_list.setLoadingListener(this)

    setupTitle()

    template_atp_search_bar.setOnClickListener {
      // Passes the search screen a copy of the current filters rather than buffer itself, along
      // with the presenter's class name.
      startActivity(
        SearchPORecordActivity.obtain(this,
        EnumSearchType.PO_RECORD,
        presenter.javaClass.name,
        buffer.copy())
      )
    }

    // The loading state started here is hidden again in onRecordList or onFailed.
    loading()

    onRefresh()

    CSAnalysis.event("ldd_event_push_order_record")
  }

  fun adapter(): BaseRecyclerViewAdapter {
    return PushOrderRecordListAdapter(this,datas)
  }

  private fun setupTitle(){
    awufu_title.centerTitle()?.compoundDrawablePadding = CSSysUtil.dp2px(this,5f)

    //标题
    if(isClubMode){
      // Only manager or owner levels get the switchable title; the else branch fixes userId to the
      // current user and sets no click handler.
      awufu_title.centerTitle()?.text = rstr(R.string.club_order_push_record_center_title_store)
      awufu_title.centerTitle()?.setCompoundDrawables(null,null,
        rdr(R.mipmap.icon_title_state_expand),null)

      awufu_title.centerTitle()?.setOnClickListener {
        CSMenuExpandBeta.with(this)
          .apply {
            // One click handler toggles the menu: if it is open, it restores the expand arrow and
            // dismisses it; otherwise it builds and shows the menu and switches to the collapse
            // arrow.
            when {
              this.isShowing() -> {
                awufu_title.centerTitle()?.setCompoundDrawables(
                  null,
                  null,
                  rdr(R.mipmap.icon_title_state_expand),
                  null
                )
                dismiss()
              }
              else -> {
                // Entry order must match the selection: index 0 is "my" and index 1 is "store", so
                // selected(1) marks store mode.
                data(
              arrayListOf(
                rstr(R.string.club_order_push_record_center_title_my),
                rstr(R.string.club_order_push_record_center_title_store)
                )).selected(if (isClubMode) 1 else 0)
                  .listen { _, index, value ->
                    awufu_title.centerTitle()?.setText(value as? String ?:"")
                    when(index){
                      0->{
                        isClubMode = false
                        buffer.userId = CSLocalRepo.userIdBusi()
                      }
                      1->{
                        isClubMode = true
                        buffer.userId = null
                      }
                    }
                    onRefresh()
                  }.whenDismiss {
                    awufu_title.centerTitle()?.setCompoundDrawables(null,null,
                      rdr(R.mipmap.icon_title_state_expand),null)
                  }.show(it)

                awufu_title.centerTitle()?.setCompoundDrawables(null,null,
                  rdr(R.mipmap.icon_title_state_collapse),null)
              }
            }
          }
      }
    }else{
      buffer.userId = CSLocalRepo.userIdBusi()
      awufu_title.centerTitle()?.text = rstr(R.string.club_order_push_record_center_title_my)
    }

    //状态
    tv_push_order_record_push_status?.setOnClickListener {
        // Menu position is not the status code sent. For example, position 1 (applying) sends 4,
        // position 2 (to be paid) sends 0, and position 0 sends null for no status filter.
        CSMenuExpandBeta.with(this)
          .data(arrayListOf(
            rstr(R.string.club_push_order_status_all),
            rstr(R.string.club_push_order_status_applying),
            rstr(R.string.club_push_order_status_to_be_paid),
            rstr(R.string.club_push_order_status_paid),
            rstr(R.string.club_push_order_status_cancelled),
            rstr(R.string.club_push_order_status_rejected)
          )
          ).selected(indexSelectedState)
          .listen { _, index, value ->
            indexSelectedState = index
            tv_push_order_record_push_status?.text = (value as? String ?:"")
            when (index) {
              0 ->{//全部
                buffer.status = null
              }
              1 -> {//申请中
                buffer.status = 4
              }
              2 ->{//待付款
                buffer.status = 0
              }
              3-> {//已付款
                buffer.status = 1
              }
              4->{//已取消
                buffer.status = 3
              }
              5->{//已驳回
                buffer.status = 5
              }
            }
            onRefresh()
          }.show(it)
      }
    //服务类型
    tv_push_order_record_push_type?.setOnClickListener {
        CSMenuExpandBeta.with(this)
          .data(arrayListOf(
            rstr(R.string.club_push_order_type_all),
            rstr(R.string.club_push_order_type_private_class),
            rstr(R.string.club_push_order_type_swim_class),
            rstr(R.string.club_push_order_type_member_card),
            rstr(R.string.club_push_order_type_member_valid_card),
            rstr(R.string.club_push_order_type_member_pack)
          )
          ).selected(indexSelectedType)
          .listen { _, index, value ->
            indexSelectedType = index
            tv_push_order_record_push_type?.text = (value as? String ?:"")
            // Cleared first so picking member card after private class does not keep
            // productDetailType 5.
            buffer.productDetailType = null
            when (index) {
              0 ->{//全部
                buffer.type = null
              }
              // Private class and swimming both send type 2 and differ only by productDetailType,
              // 5 or 11.
              1 -> {//私教
                buffer.type = 2
                buffer.productDetailType = 5
              }
              2 ->{//游泳项目
                buffer.type = 2
                buffer.productDetailType = 11
              }
              3 -> {//会员卡
                buffer.type = 1
              }
              4-> {//会员卡(有效期)
                buffer.type = 8
              }
              5->{//会员套餐
                buffer.type = 7
              }
            }
            onRefresh()
          }.show(it)
      }

  }

  // Starting again at page 1 also tells onRecordList to replace the list instead of appending.
  override fun onRefresh() {
    curPage = 1
    buffer.pageNum = curPage
    presenter.recordList(buffer)
  }

  override fun onLoadMore() {
    // The pre-increment sends the next page: from curPage 1, page 2 is requested and kept.
    buffer.pageNum = ++curPage
    presenter.recordList(buffer)
  }

  override fun onRecordList(d: List<PushOrderRecordListBean>?) {
    loadingHide()
    actionRefreshCompleted(curPage,tbwwl_list)
    //Page1 需要清空之前的数据
    if (curPage == 1 && datas.isNotEmpty()) {
      datas.clear()
    }
    d?.let {
      datas.addAll(it)
    }

    // With no rows at all, a single placeholder bean built with -1 is added so the adapter still
    // has one item.
    if(datas.isEmpty()){
      datas.add(
        PushOrderRecordListBean(
          -1))
    }else{
      //列表底部的文字提示
      tbwwl_list.setNoMore(
        d?.size?:20)
    }

    tbwwl_list?.adapter?.notifyDataSetChanged()
  }

  override fun onFailed(
    e: Throwable,
    code: Int
  ) {
    loadingHide()
    actionRefreshCompleted(curPage,tbwwl_list)
    // A failed load-more rolls the page back so the next attempt asks for it again. For example, a
    // failed page 3 returns curPage to 2, and the next onLoadMore requests 3. A failure on page 1
    // leaves curPage at 1.
    if (curPage > 1) curPage--
    CSToast.t(this,e.message)
  }
}
