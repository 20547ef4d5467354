/*
 * Shows one searchable member list that serves several screens, with the screen chosen by the
 * EnumSearchType passed to obtain(). extendInit reads the request buffer for that origin from the
 * intent and attaches the matching presenter. executeReq copies the page and keyword into that
 * buffer and calls the presenter. Each view callback maps its own bean type into
 * SearchMemberListBean and hands the list to setupList, which refills datas for the shared
 * adapter. In the coach-calendar case a tapped row is returned to the caller instead of opening
 * the member detail screen.
 */
package com.dorritix.gym.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivitySearchSthWrapper
import com.dorritix.gym.base.EnumSearchType
import com.dorritix.gym.bean.req.MemberManageList
import com.dorritix.gym.bean.req.ReqFollowUpPersonOvDetailList
import com.dorritix.gym.bean.req.ReqResPool
import com.dorritix.gym.bean.work.MainWorkTodoFollowListBean
import com.dorritix.gym.bean.work.MemberManagerFmListBean
import com.dorritix.gym.bean.work.MemberResPoolBean
import com.dorritix.gym.bean.work.SearchMemberListBean
import com.dorritix.gym.bean.work.userquer.FmMQWorkUserListBean
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfBean
import com.dorritix.gym.ui.work.follow.FollowUpPresenter
import com.dorritix.gym.ui.work.follow.v.IFUMshipPersonOvDetail
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.ui.work.mmanage.IMemberManageListView
import com.dorritix.gym.ui.work.mmanage.MemberManagePresenter
import com.dorritix.gym.ui.work.mquery.IMQFragmentView
import com.dorritix.gym.ui.work.mquery.MemberQueryUserDetailPresenter
import com.dorritix.gym.ui.work.opensea.IResPoolMember
import com.dorritix.gym.ui.work.todo.IMainSearchFollowList
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSTextView

/**
 * Implements every view interface that the three presenters call back into, so one attached
 * instance can receive any of their results; only the callbacks for the current origin are ever
 * triggered.
 */
class CommonSearchMemberActivity :
    BaseActivitySearchSthWrapper(),
    IMemberManageListView,
    IFUMshipPersonOvDetail,
    IResPoolMember,
    IMQFragmentView,
    IMainSearchFollowList {

    /**
     * Request buffers; at most one is non-null, the one whose intent extra matches the origin, and
     * executeReq changes its page and search fields in place on each request.
     */
    private var mmBuffer: MemberManageList? = null
    private var fuBuffer: ReqFollowUpPersonOvDetailList? = null
    private var rpBuffer: ReqResPool? = null
    private var quBuffer: MQWorkFilterMenuBean? = null
    /**
     * MEMBER_MM, MEMBER_COACH_CALENDAR and MEMBER_RP all share this presenter, calling different
     * request methods on it.
     */
    private var mmPresenter: MemberManagePresenter? = null
    private var fuPresenter: FollowUpPresenter? = null
    private var quPresenter: MemberQueryUserDetailPresenter? = null
    /**
     * Backing list handed to the adapter by reference, so setupList changes it in place and then
     * notifies the adapter instead of replacing it.
     */
    private val datas: ArrayList<SearchMemberListBean> = arrayListOf()

    /**
     * The "origin" extra that obtain() always sets picks the branch in extendInit and executeReq.
     */
    override fun searchType() = intent.getSerializableExtra("origin") as EnumSearchType

    /**
     * The buffers and presenters depend on the origin and are set up in extendInit.
     */
    override fun preInit() {}

    /**
     * For any origin without a branch here, buffers and presenters stay null, so executeReq sends
     * nothing.
     */
    override fun extendInit() {
        when (originType) {
            /**
             * 会员管理页面搜索
             */

            EnumSearchType.MEMBER_MM,
            EnumSearchType.MEMBER_COACH_CALENDAR -> {
                //构建请求缓存
                mmBuffer = intent.getParcelableExtra("mmBuffer")
                //加载presenter
                mmPresenter = MemberManagePresenter().apply { attach(this@CommonSearchMemberActivity) }
            }

            /**
             * 跟进管理 , 已跟进搜索
             * */
            EnumSearchType.MEMBER_FU -> {
                //构建请求缓存
                fuBuffer = intent.getParcelableExtra("fuBuffer")
                //加载presenter
                fuPresenter = FollowUpPresenter().apply { attach(this@CommonSearchMemberActivity) }
            }

            // Resource-pool search keeps its own buffer but reuses the member-management
            // presenter, which has resPoolMemberList.
            EnumSearchType.MEMBER_RP -> {
                //构建请求缓存
                rpBuffer = intent.getParcelableExtra("rpBuffer")
                //加载presenter
                mmPresenter = MemberManagePresenter().apply { attach(this@CommonSearchMemberActivity) }
            }

            EnumSearchType.MEMBER_QUERY -> {
                //构建请求缓存
                quBuffer = intent.getParcelableExtra("quBuffer")
                //加载presenter
                quPresenter = MemberQueryUserDetailPresenter().apply { attach(this@CommonSearchMemberActivity) }
            }

            // Follow-list search needs no buffer: executeReq passes the page and keyword to the
            // presenter directly.
            EnumSearchType.MEMBER_FOLLOW -> {
                quPresenter = MemberQueryUserDetailPresenter().apply { attach(this@CommonSearchMemberActivity) }
            }
            else -> {
            }
        }
        //预设搜索内容
        if (originType == EnumSearchType.MEMBER_COACH_CALENDAR) {
            // Pre-fills the search box only for the calendar origin; an absent or empty preContent
            // leaves the input untouched.
            intent.getStringExtra("preContent").orEmpty().let {
                if (it.isNotEmpty()) {
                    vSearchBar().vInputEView()?.setText(it)
                    // Puts the cursor after the pre-filled text, e.g. length 3 for "Ann".
                    vSearchBar().vInputEView()?.setSelection(it.length)
                }
            }
        }
    }

    override fun hint() = rstr(R.string.mmanage_search_hint)

    /**
     * Returns false with an empty string, so no tip is requested.
     */
    override fun tip() = false to ""

    override fun adapter() = object : UnicoRecyListEmptyAdapter<SearchMemberListBean>(
        this,
        datas,
        R.layout.item_common_search_member
    ) {
        override fun convert(
            holder: UnicoViewsHolder?,
            item: SearchMemberListBean?,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            // Hides the divider under the last row only.
            holder?.getView<View>(R.id.item_search_member_line)?.visibility =
                if (position == list.size - 1) View.GONE else View.VISIBLE

            val nV = holder?.getView(R.id.item_search_member_name) as? CSTextView
            val mV = holder?.getView(R.id.item_search_member_mobile) as? CSTextView

            val nic = item?.name.orEmpty()
            val mobile = item?.mobile.orEmpty()

            // The synthetic clear row gets plain green text with no keyword highlight.
            if (item?.id == KEYWORD_CLEAR_TO_RESULT) {
                nV?.text = nic
                nV?.setTextColor(rcolor(R.color.green_1cae74))
            } else {
                //补充关键字高亮
                nV?.text = SpannableString(nic).apply {
                    // Only the first match is coloured, and the match is case-sensitive: name
                    // "Annan" with keyword "n" colours index 1 to 2 only. With no match the whole
                    // name is set black, so a recycled view never keeps an old span colour.
                    if (keyword.isNotEmpty() && nic.contains(keyword)) {
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                            nic.indexOf(keyword),
                            nic.indexOf(keyword) + keyword.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        setSpan(
                            ForegroundColorSpan(rcolor(R.color.color_black)),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }

            // Same highlight rule for the phone number, with grey as the colour when there is no
            // match.
            mV?.text = SpannableString(mobile).apply {
                if (keyword.isNotEmpty() && mobile.contains(keyword)) {
                    //补充关键字高亮
                    setSpan(
                        ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                        mobile.indexOf(keyword),
                        mobile.indexOf(keyword) + keyword.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    setSpan(
                        ForegroundColorSpan(rcolor(R.color.grey_515151)),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // Rows without a phone number, such as the clear row, hide the number view entirely.
            mV?.visibility = if (mobile.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // setupList marks its placeholder row with flagEmpty = -1; this value picks the view type
        // for each row.
        override fun itemViewType(position: Int) = list[position].flagEmpty

        override fun emptyView(c: Context): FrameLayout? {
            return CSSysUtil.attachListEmptyView(context)
        }

        override fun itemClickObtain(
            holder: UnicoViewsHolder?,
            view: View?,
            item: SearchMemberListBean?,
            position: Int
        ) {
            // In calendar mode the tapped bean goes back to the caller and the screen closes; the
            // clear row is returned the same way, with KEYWORD_CLEAR_TO_RESULT as its id.
            if (originType == EnumSearchType.MEMBER_COACH_CALENDAR) {
                setResult(Activity.RESULT_OK, Intent().putExtra("member", item))
                finish()
            } else {
                // A null id becomes an empty string before being passed to the detail screen.
                startActivity(MemberDetailActivity.obtain(context, item?.id.orEmpty()))
            }
        }
    }

    override fun executeReq(page: Int, keyword: String) {
        // The loading indicator is shown only for a fresh search (page 1), not when more results
        // are being loaded; setupList hides it.
        if (page == 1) {
            loading()
        }
        when (originType) {
            EnumSearchType.MEMBER_MM,
            EnumSearchType.MEMBER_COACH_CALENDAR -> {
                //填装请求参数
                mmBuffer?.apply {
                    pageNum = page
                    searchStr = keyword
                    mmPresenter?.memberListQuery(this)
                }
            }
            EnumSearchType.MEMBER_FU -> {
                //填装请求参数
                fuBuffer?.apply {
                    pageNum = page
                    queryStr = keyword
                    fuPresenter?.followUpPersonOvDetail(this)
                }
            }
            EnumSearchType.MEMBER_RP -> {
                //填装请求参数
                rpBuffer?.apply {
                    pageNum = page
                    searchStr = keyword
                    mmPresenter?.resPoolMemberList(this)
                }
            }
            EnumSearchType.MEMBER_QUERY -> {

                //填装请求参数
                quBuffer?.apply {
                    pageNum = page
                    searchStr = keyword
                    quPresenter?.homeUsrList(this)
                }
            }
            EnumSearchType.MEMBER_FOLLOW -> {
                quPresenter?.workTodoFollowList(page, keyword)
            }
            else -> {

            }
        }
    }

    /**
     * 成员管理 - 人员列表请求回调
     */
    override fun onMemberList(b: ArrayList<MemberManagerFmListBean>, count: Int) {
        // Member-management results keep both the platform id, which is used as the row id, and
        // memberId.
        setupList(b?.map {
            SearchMemberListBean(
                id = it.platMemberId(),
                memberId = it.memberId,
                name = it.nicknameWithRemark(),
                mobile = it.mobile()
            )
        })
    }

    /**
     * 成员管理 - 已跟进列表请求回调
     */
    override fun onMshipPersonOvList(b: List<MemberManagerFmListBean>?) {
        setupList(b?.map {
            SearchMemberListBean(
                id = it.platMemberId(),
                memberId = it.memberId,
                name = it.nicknameWithRemark(),
                mobile = it.mobile()
            )
        })
    }

    /**
     * 资源公海回调
     */
    override fun onResPoolData(d: MutableList<MemberResPoolBean>?) {
        // Resource-pool and member-query results carry no memberId, so that field keeps the bean's
        // default.
        setupList(d?.map {
            SearchMemberListBean(
                id = it.platMemberId(),
                name = it.nickName(),
                mobile = it.mobile(),
            )
        })
    }

    /**
     * 会员查询回调
     */
    override fun onLoaded(result: List<FmMQWorkUserListBean>?, totalCount: Int) {
        setupList(result?.map {
            SearchMemberListBean(
                id = it.platMemberId(),
                name = it.nicknameWithRemark(),
                mobile = it.mobile(),
            )
        })
    }

    /**
     * Filter configuration comes from the shared query presenter but is not used in search.
     */
    override fun onLoadedFilterConf(result: List<MQFilterMenuConfBean>?, selectedType: Int) {
        //no-op
    }


    /**
     * 搜索结果回调
     */
    override fun onWorkFollowList(b: MutableList<MainWorkTodoFollowListBean>?) {
        // Follow-list beans already carry name, mobile and id, so they are copied as they are.
        setupList(b?.map {
            SearchMemberListBean(
                name = it.name,
                mobile = it.mobile,
                id = it.id
            )
        })
    }

    /**
     * 搜索结果通用处理
     */
    private fun setupList(tmp: List<SearchMemberListBean>?) {
        loadingHide()
        actionRefreshCompleted(page, vContentList())
        // Page 1 replaces earlier results; later pages are appended after what is already shown.
        if (page == 1 && datas.isNotEmpty()) {
            datas.clear()
        }
        // Added before the results, so the clear row always comes first on page 1.
        if (originType == EnumSearchType.MEMBER_COACH_CALENDAR && page == 1) {
            //教练日历场景 , 首页额外展示一条清空搜索项
            datas.add(SearchMemberListBean(
                    id = KEYWORD_CLEAR_TO_RESULT,
                    name = "清空搜索"
                ))
        }
        if (tmp != null) {
            datas.addAll(tmp)
        }
        // The placeholder is added only when nothing at all is listed. In calendar mode page 1
        // always holds the clear row, so an empty search there shows only that row and no
        // placeholder.
        if (datas.isEmpty()) {
            datas.add(SearchMemberListBean(flagEmpty = -1))
        } else {
            // setNoMore receives only this batch's size, e.g. 0 when tmp is null, not the total
            // row count.
            vContentList().setNoMore(tmp?.size ?: 0)
        }
        vContentList().adapter?.notifyDataSetChanged()
        vContentTip().visibility = View.GONE
    }

    companion object {

        /**
         * Row id that marks the synthetic clear row; convert and itemClickObtain both compare
         * against it.
         */
        const val KEYWORD_CLEAR_TO_RESULT = "9527"


        /**
         * Every buffer extra is written even when null; extendInit reads only the one that matches
         * origin, which defaults to MEMBER_MM.
         */
        fun obtain(
            c: Context,
            origin: EnumSearchType = EnumSearchType.MEMBER_MM,
            mmBuffer: MemberManageList? = null,
            fuBuffer: ReqFollowUpPersonOvDetailList? = null,
            rpBuffer: ReqResPool? = null,
            quBuffer: MQWorkFilterMenuBean? = null,
            preContent: String? = null
        ): Intent {
            return Intent(c, CommonSearchMemberActivity::class.java)
                .putExtra("origin", origin)
                .putExtra("mmBuffer", mmBuffer)
                .putExtra("fuBuffer", fuBuffer)
                .putExtra("rpBuffer", rpBuffer)
                .putExtra("quBuffer", quBuffer)
                .putExtra("preContent", preContent)
        }
    }
}
