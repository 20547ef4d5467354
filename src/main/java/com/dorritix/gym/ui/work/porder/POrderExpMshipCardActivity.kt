/*
 * Shows a paged list of experience membership cards for the member passed in, and pushes the
 * chosen card as an order for that member once the user confirms. init wires the back button,
 * reads the member extra, attaches the presenter, builds the list and requests page 1. Presenter
 * results arrive in onExpMshipCardList or onFailed, which share the page counter and the datas
 * list with the adapter. The confirm button in the dialog calls submit. extendPushExpCardCompleted
 * returns RESULT_OK and closes the screen, and onActivityResult also calls it when the search
 * screen (request 7010) reports success.
 */
package com.dorritix.gym.ui.work.porder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import com.dorritix.gym.bean.porder.POExpMshipCardBean
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.ui.search.SearchMshipExpCardActivity
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.view.IPOExpMshipCardList
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardSearchBar
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

import java.util.Locale

class POrderExpMshipCardActivity : BasePushOrderActivityWrapper(), IPOExpMshipCardList, XRecyclerView.LoadingListener {

    companion object {
        /**
         * The member travels under the "extraMemberInfo" key, which init reads back, so both
         * places must use the same key. A null member is accepted: the dialog title then shows an
         * empty name and submit sends a null memberId.
         */
        fun obtain(c: Context, extraMemberInfo: MemberListBean?) =
            Intent(c, POrderExpMshipCardActivity::class.java).putExtra("extraMemberInfo", extraMemberInfo)
    }

    override fun layoutResId() = R.layout.activity_porder_exp_mship_card

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apemc_title).leftImage()?.setOnClickListener { finish() }
        // Read before any click handler can run, because the search launch, the dialog title and
        // submit all use it.
        extraMemberInfo = intent.getParcelableExtra("extraMemberInfo")
        // Attached before onRefresh at the end of init sends the first request.
        presenter.attach(this)
        setupList()
        findViewById<CSStandardSearchBar>(R.id.apemc_search_bar).setOnClickListener {
            // The search screen receives the presenter class name plus the member id and nick
            // name; request code 7010 is matched again in onActivityResult.
            startActivityForResult(
                SearchMshipExpCardActivity.obtain(this, presenter.javaClass.name,
                    extraMemberInfo?.clubMemberId(), extraMemberInfo?.nickName()), 7010)
        }
        onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Holds the cards loaded so far. A page 1 result replaces the contents and later pages append
     * to them. After an empty load it holds a single placeholder item.
     */
    private val datas = mutableListOf<POExpMshipCardBean>()

    var extraMemberInfo: MemberListBean? = null

    private fun setupList() {
        findViewById<CSXRecyclerView>(R.id.apemc_list).setLoadingListener(this)
        findViewById<CSXRecyclerView>(R.id.apemc_list).layoutManager = LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.apemc_list).adapter = object : UnicoRecyListEmptyAdapter<POExpMshipCardBean>(this, datas, R.layout.item_porder_exp_mship_card) {

            // The placeholder added in onExpMshipCardList carries flagEmpty -1, so its row is
            // drawn with emptyView instead of a card layout.
            override fun itemViewType(position: Int) = list[position].flagEmpty

            override fun emptyView(c: Context): FrameLayout = CSSysUtil.attachListEmptyView(context)

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: POExpMshipCardBean?, position: Int) {
                CSDialogStandard.with()
                    .title(String.format(Locale.getDefault(), rstr(R.string.porder_exp_mshipcard_dialog), extraMemberInfo?.nickName() ?: ""))
                    .bleft(rstr(R.string.btn_cancel)) { dialog, _, _ -> dialog.dismiss() }
                    .bright(rstr(R.string.btn_confirm)) { dialog, _, _ ->
                        dialog.dismiss()
                        // The push only happens after confirmation; cancel just dismisses the
                        // dialog.
                        submit(item)
                    }
                    .show(supportFragmentManager)
            }

            override fun convert(holder: UnicoViewsHolder?, item: POExpMshipCardBean?, position: Int, payloads: MutableList<Any>?) {
                holder?.itemView?.let { itemView ->
                    val params = itemView.layoutParams as? ViewGroup.MarginLayoutParams
                    // Only the last row gets an 80dp bottom margin, and every other row is reset
                    // to 0 because views are recycled. With 5 items, only position 4 gets the
                    // margin.
                    params?.bottomMargin = if (position == list.size - 1) CSSysUtil.dp2px(context, 80F) else 0
                    itemView.layoutParams = params
                }
                val clytScrollContent = holder?.getView(R.id.item_porder_exp_mc_name) as CSTextView?
                val clytScrollInfos = holder?.getView(R.id.item_porder_exp_mc_valid_days) as CSTextView?
                val clytClick = holder?.getView<View>(R.id.item_porder_exp_mc_detail)
                clytScrollContent?.text = item?.cardName ?: ""
                // Renders as the label, ": ", the day count and the unit; a null day shows 0.
                clytScrollInfos?.text = SpannableString("""${rstr(R.string.porder_exp_mshipcard_detail_basic_valid_days)}: ${item?.day ?: 0}${rstr(R.string.unit_day1)}""")
                // This is separate from the row click. It opens the read-only detail screen
                // instead of the confirm dialog.
                clytClick?.setOnClickListener {
                    startActivity(POrderExpMshipCardDetailActivity.obtain(context, item))
                }
            }
        }
    }

    private val presenter = PushOrderPresenter()

    /**
     * The 1-based page last requested. onLoadMore raises it before sending the request, and
     * onFailed lowers it again.
     */
    private var page = 1

    override fun onExpMshipCardList(b: List<POExpMshipCardBean>?) {
        loadingHide()
        actionRefreshCompleted(page, findViewById<CSXRecyclerView>(R.id.apemc_list))
        // Old data is cleared only when the page 1 response arrives, so the previous list stays
        // visible during a refresh.
        if (page == 1 && datas.isNotEmpty()) datas.clear()
        b?.apply {
            datas.addAll(b)
        }
        // The header block is hidden when no cards were loaded. This is checked before the
        // placeholder is added.
        findViewById<CSTextView>(R.id.tmp_block0).visibility = if (datas.isEmpty()) View.GONE else View.VISIBLE
        // a flagEmpty of -1 makes the adapter show its empty view
        if (datas.isEmpty()) datas.add(POExpMshipCardBean(-1))
        else findViewById<CSXRecyclerView>(R.id.apemc_list).setNoMore(b?.size ?: 0)
        findViewById<CSXRecyclerView>(R.id.apemc_list).adapter?.notifyDataSetChanged()
    }

    override fun memberInfo(b: MemberDetailBaseBean) {
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(page, findViewById<CSXRecyclerView>(R.id.apemc_list))
        // A failed load-more rolls back the counter. For example, if page 3 fails, page goes back
        // to 2 and the next onLoadMore asks for 3 again. A failed page 1 stays at 1.
        if (page > 1) page--
        CSToast.t(this, e.message)
    }

    override fun onRefresh() {
        this.page = 1
        presenter.expMshipCardList(this.page)
    }

    override fun onLoadMore() {
        // The pre-increment means the request carries the new page number.
        presenter.expMshipCardList(++this.page)
    }

    /**
     * Sends a type 5 action with quantity 0 and price 0.0. The card supplies the name, product id
     * and valid days, and the member extra supplies the member id. A null item sends nulls for the
     * card fields.
     */
    fun submit(item: POExpMshipCardBean?) =
        push(
            PushOrderAction(
                type = 5,
                name = item?.cardName,
                memberId = extraMemberInfo?.clubMemberId(),
                productId = item?.experienceCardId,
                validDayNum = item?.day,
                number = 0,
                price = 0.0
            )
        )

    /**
     * The caller receives RESULT_OK as the sign that a card was pushed.
     */
    override fun extendPushExpCardCompleted() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result from the search screen, such as a cancel, leaves this list open.
        if (requestCode == 7010 && resultCode == Activity.RESULT_OK) {
            extendPushExpCardCompleted()
        }
    }
}
