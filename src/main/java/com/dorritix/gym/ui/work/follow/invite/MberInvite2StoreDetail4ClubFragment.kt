/*
 * Shows a ranked list of per-user invite-to-store counts for a club, fetched through the inherited
 * presenter using the ReqFollowUpTodayOv request held in buffer. The request comes either from the
 * arguments bundle written by instance or later through setupOvBuffer, which clears the loaded
 * flag and reloads when the fragment is prepared and visible. The data method starts one onRefresh
 * per load, and the presenter answers through onInviteStoreOv, which replaces datas and notifies
 * the adapter. Tapping a row opens MberInvite2Store4ClubDetailActivity with a record-list request
 * that carries that row's userId.
 */
package com.dorritix.gym.ui.work.follow.invite

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.req.ReqFollowUpTodayOv
import com.dorritix.gym.bean.req.ReqMshipInviteStoreRecordList
import com.dorritix.gym.bean.work.fu.FUTodayInviteStoreOv
import com.dorritix.gym.bean.work.fu.FUTodayInviteStoreOvUsrRank
import com.dorritix.gym.ui.work.follow.detail.BaseFollowUpDetailFragment
import com.dorritix.gym.ui.work.follow.v.IFUInvite2StoreOv
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class MberInvite2StoreDetail4ClubFragment :
    BaseFollowUpDetailFragment(), IFUInvite2StoreOv {

    /**
     * Request behind the list: startTime and endTime decide isDatePeriod, and toStoreType picks
     * which count each row shows.
     */
    var buffer: ReqFollowUpTodayOv? = null

    /**
     * Backing list shared with the adapter, holding either the ranked rows or a single placeholder
     * flagged -1.
     */
    private val datas = arrayListOf<FUTodayInviteStoreOvUsrRank>()

    override fun initView() {
        super.initView()
        // Paging is off, since each response replaces the whole list.
        mListView()?.setLoadingMoreEnabled(false)
        // Arguments are read only if setupOvBuffer has not already supplied a request; a same-day
        // start and end gives isDatePeriod false.
        if (buffer == null) {
            buffer = arguments?.getParcelable("buffer")
            isDatePeriod = buffer?.startTime != buffer?.endTime
        }
    }

    override fun data() {
        super.data()
        // The loaded flag, set in onInviteStoreOv and cleared by setupOvBuffer, stops repeated
        // data calls from fetching again.
        if (!isLoaded()) {
            loading()
            onRefresh()
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter? {
        val adapter = object : UnicoRecyListEmptyAdapter<FUTodayInviteStoreOvUsrRank>(context, datas,
            R.layout.item_fm_mber_followup_detail_t0_with_club) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: FUTodayInviteStoreOvUsrRank?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                holder?.getView<View>(R.id.item_fmfdt0wc_line)?.run {
                    // The divider is hidden only under the last row.
                    visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
                }
                val nickname: CSTextView? = holder?.getView(R.id.item_fmfdt0wc_nickname)
                val avatar: CSUserAvatar? = holder?.getView(R.id.item_fmfdt0wc_avatar)
                val rankIndex: CSTextView? = holder?.getView(R.id.item_fmfdt0wc_rank_index)
                val rankTop: CSImageView? = holder?.getView(R.id.item_fmfdt0wc_rank_top)
                val personCount: CSTextView? = holder?.getView(R.id.item_fmfdt0wc_person_count)

                nickname?.text = item?.userName ?:""
                avatar?.loadImage(item?.avatar,0,item?.sex ?: -1,false)

                // Positions 0 to 2 show a medal image instead of the number; from position 3 on,
                // the text rank shows, so position 4 displays 5.
                rankTop?.visibility = if (position <= 2) View.VISIBLE else View.GONE
                rankIndex?.visibility = if (position > 2) View.VISIBLE else View.GONE

                when(position){
                    0 -> rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank1)
                    1 -> rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank2)
                    2 -> rankTop?.setImageResource(R.mipmap.icon_mber_followup_detailt0_wclub_rank3)
                }
                rankIndex?.text = SpannableString((position+1).toString())

                // Type 1 shows the expected count and type 2 the actual count, both defaulting to
                // 0; any other type sets no text.
                when(buffer?.toStoreType){
                    1 -> personCount?.text =
                        SpannableString("${item?.toStoreShouldNum ?: 0} ${rstr(R.string.unit_person)}")
                    2 -> personCount?.text =
                        SpannableString("${item?.toStoreRealNum ?: 0} ${rstr(R.string.unit_person)}")
                }
            }

            override fun itemViewType(position: Int): Int {
                // The view type comes from flagEmpty, so the -1 placeholder can render differently
                // from real rows.
                return list[position].flagEmpty
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: FUTodayInviteStoreOvUsrRank?,
                position: Int
            ) {
                val cxt = context
                // Copies the overview request through resetFromOverview, then adds the store type
                // and the tapped row's userId so the detail request carries that user.
                val buffer = ReqMshipInviteStoreRecordList().apply {
                    this@MberInvite2StoreDetail4ClubFragment.buffer?.run {
                        this@apply.resetFromOverview(this)
                    }
                    this.toStoreType = this@MberInvite2StoreDetail4ClubFragment.buffer?.toStoreType
                    this.userId = item?.userId
                }
                startActivity(MberInvite2Store4ClubDetailActivity.obtain(cxt,buffer))
            }

            override fun emptyView(c: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(requireContext())
            }
        }
        return adapter
    }

    fun setupOvBuffer(buffer: ReqFollowUpTodayOv?) {
        this.buffer = buffer
        //重置刷新条件
        setLoaded(false)
        isDatePeriod = buffer?.startTime != buffer?.endTime
        // If the fragment is not ready and visible, nothing loads now, and the cleared flag lets
        // the next data call fetch.
        if (isFmPreparedAndVisible()) { data() }
    }

    override fun onRefresh() {
        // With no request set, no fetch starts.
        buffer?.run {
            presenter.invite2StoreOv(this)
        }
    }

    override fun onInviteStoreOv(b: FUTodayInviteStoreOv?) {
        setLoaded(true)
        // Ends the list's refresh state and hides the loading view before the rows are rebuilt.
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
        if (datas.isNotEmpty()) { datas.clear() }
        // A null response or null mcds leaves the list empty, so it gets the placeholder below.
        if (b?.mcds != null) {
            datas.addAll(b.mcds!!)
        }
        if (datas.isEmpty()) {
            //全局空数据
            datas.add(FUTodayInviteStoreOvUsrRank(-1))
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    companion object {

        /**
         * Stores the request under "buffer", the key initView reads.
         */
        fun instance(buffer: ReqFollowUpTodayOv): MberInvite2StoreDetail4ClubFragment {
            val f = MberInvite2StoreDetail4ClubFragment()
            val b = Bundle()
            b.putParcelable("buffer",buffer)
            f.arguments = b
            return f
        }
    }
}
