/*
 * Shows the recipients of one group SMS message in an indexed list and lets the user filter them
 * by send state. init reads the message and store ids from the launching Intent, attaches a
 * MainWorkGroupSmsPresenter and asks it for the recipients. The presenter answers through onLesson
 * or onFailed. Each state picked from the drop-down menu repeats the same request with a new
 * paramsSentState. Results land in the datas list handed to the adapter, and when no state filter
 * is set the full list is also written to the local database through CSDBHelper.
 */
package com.dorritix.gym.ui.work.sms

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.adapter.GroupSmsAddresseeSelectAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.porder.MainGroupSmsAddressee
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.search.SearchSelectGroupSMSListActivity
import com.dorritix.gym.ui.work.member.MemberDetailActivity
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.indexable.IndexableLayout
import kotlinx.coroutines.launch

class MineWorkGroupSmsAddresseeActivity :
    BaseActivityWrapperStandard(),
    IMineWorkGroupSmsAddressee {

    companion object {
        /**
         * Builds a bare Intent with no extras, so init reads the message and store ids as empty
         * strings unless the caller adds "approval_messageId" and "storeId" itself.
         */
        fun obtain(c: Context) =
            Intent(c, MineWorkGroupSmsAddresseeActivity::class.java)
    }

    /**
     * Rows given to the adapter. onLesson clears and refills this list on every answer, so it
     * holds only the latest request's result.
     */
    private val datas = arrayListOf<POLSelectCoach>()

    private var adapter: GroupSmsAddresseeSelectAdapter? = null

    private var storeId = ""

    private var messageId = ""

    /**
     * Send-state filter passed to the presenter. Null means no filter, and it is also the only
     * case in which onLesson rewrites the local member table.
     */
    private var paramsSentState: String? = null

    private var isClubMode = false

    private var mainWorkGroupSmsPresenter: MainWorkGroupSmsPresenter? = null

    override fun init() {
        messageId = intent.getStringExtra("approval_messageId").orEmpty()
        storeId = intent.getStringExtra("storeId").orEmpty()
        mainWorkGroupSmsPresenter = MainWorkGroupSmsPresenter()
        // The presenter is attached before any request so that it can call back onLesson or
        // onFailed.
        mainWorkGroupSmsPresenter?.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.awufu_title).let {
            it.leftImage()?.setOnClickListener { _ ->
                finish()
            }
        }
        isClubMode = CSLocalRepo.isLevelManage() || CSLocalRepo.isLevelOwner()
        if(CSLocalRepo.isLevelManage()) {

        } else if(CSLocalRepo.isLevelOwner()) {

        }

        findViewById<IndexableLayout>(R.id.aposc_list_group_sms_addressee).let {
            it.showAllLetter(false)
        }
        findViewById<IndexableLayout>(R.id.aposc_list_group_sms_addressee).setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        adapter = GroupSmsAddresseeSelectAdapter(this)
        findViewById<IndexableLayout>(R.id.aposc_list_group_sms_addressee).adapter =
            adapter
        adapter?.setDatas(datas)
        // Tapping a row opens the member detail with the row's coachId, which onLesson fills from
        // storeMemberId; a missing id becomes an empty string.
        adapter?.setOnItemContentClickListener { _, _, _, originEntity ->
            startActivity(
                MemberDetailActivity.obtain(
                    this, originEntity.coachId ?: "", true
                )
            )
        }
        // The spinner shown here is hidden again in onLesson or onFailed, whichever answers.
        loading()
        mainWorkGroupSmsPresenter?.getAccountMessageListAddressee(
            messageId, storeId, paramsSentState
        )
        searchBarSetup()
    }

    private fun searchBarSetup() {
        // Selected state index is kept across menu openings
        var indexSelectedState = 0
        findViewById<CSTextView>(R.id.fm_group_sms_search_button).setText("会员姓名或手机号")
        findViewById<TextView>(R.id.fm_group_sms_search_btn_cancel).setCompoundDrawables(
            null, null, rdr(R.mipmap.icon_title_sms_state_expand_sl), null
        )
        // Opens the state menu. The trailing icon switches to the collapse image while the menu is
        // shown and back to the expand image when it is dismissed.
        findViewById<TextView>(R.id.fm_group_sms_search_btn_cancel).setOnClickListener { v ->
            CSMenuExpandBeta.with(this)
                .data(
                    arrayListOf(
                        rstr(R.string.final_string_sms_status_approval_All),
                        "已发送", "发送中", "发送失败",
                    )
                )
                .selected(indexSelectedState)
                .listen { _, s, o ->
                    indexSelectedState = s
                    findViewById<TextView>(R.id.fm_group_sms_search_btn_cancel)?.setText(o as? String ?: "")
                    // Maps the menu index to the filter value. For example, picking the fourth
                    // entry (s = 3) sends "1", and index 0 clears the filter. The menu entries and
                    // these values must be changed together.
                    when (s) {
                        0 -> {
                            paramsSentState = null
                        }
                        1 -> {
                            paramsSentState = "0"
                        }
                        2 -> {
                            paramsSentState = "2"
                        }
                        3 -> {
                            paramsSentState = "1"
                        }
                    }

                    // Every choice sends a new request, even when the current entry is picked
                    // again.
                    loading()
                    mainWorkGroupSmsPresenter?.getAccountMessageListAddressee(
                        messageId, storeId, paramsSentState
                    )

                }
                .whenDismiss {
                    findViewById<TextView>(R.id.fm_group_sms_search_btn_cancel).setCompoundDrawables(
                        null, null, rdr(R.mipmap.icon_title_sms_state_expand_sl), null
                    )
                }
                .show(v)
            findViewById<TextView>(R.id.fm_group_sms_search_btn_cancel).setCompoundDrawables(
                null, null, rdr(R.mipmap.icon_title_sms_state_collapse_sl), null
            )
        }
        findViewById<CSTextView>(R.id.fm_group_sms_search_button).setOnClickListener {
            startActivity(
                SearchSelectGroupSMSListActivity.obtain(
                    this, false, 1
                )
            )
        }
    }

    override fun onLesson(b: List<MainGroupSmsAddressee>?) {
        loadingHide()
        getCommonScope().launch {
            // The table is wiped only for the unfiltered list, so a filtered answer never replaces
            // the stored full set.
            if (paramsSentState == null) {
                CSDBHelper.deleteAllMem()
            }
            datas.clear()
            if (b != null) {
                for (addressee in b) {
                    if (addressee != null) {
                        datas.add(
                            POLSelectCoach(
                                coachId = addressee.storeMemberId,
                                coachAvatar = addressee.avatar,
                                extraVal0 = (addressee.state ?: -1).toString(),
                                extraVal1 = addressee.failResult ?: "",
                                coachName = addressee.name,
                                smsType = addressee.type,
                                sex = addressee.sex,
                                smsMobile = addressee.mobile
                            )
                        )
                    }
                }
                if (paramsSentState == null) {
                    val entities = arrayListOf<SmsMemsEntity>()
                    for (addressee in b) {
                        if (addressee != null) {
                            // Rows get id 0L and fixed blank or zero fields. The state and failure
                            // text are converted the same way as for the display rows, so both
                            // copies agree.
                            entities.add(
                                SmsMemsEntity(
                                    0L,
                                    addressee.storeMemberId,
                                    addressee.name,
                                    addressee.mobile,
                                    addressee.sex,
                                    addressee.avatar,
                                    addressee.type,
                                    "",
                                    0,
                                    0,
                                    0,
                                    (addressee.state ?: -1).toString(),
                                    addressee.failResult ?: "",
                                )
                            )
                        }
                    }
                    CSDBHelper.insertMemList(entities)
                }
            } else {
                // A null answer leaves the list with one POLSelectCoach(-1) entry instead of no
                // rows.
                datas.add(POLSelectCoach(-1))
            }
            adapter?.notifyDataSetChanged()

        }
    }

    /**
     * On failure the previous rows stay on screen. Only the spinner is hidden and the error
     * message is shown as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    override fun layoutResId() = R.layout.activity_mine_work_group_sms_addressee
}
