/*
 * Shows a paged, selectable list of members for one index letter when picking group SMS
 * recipients. The screen reads the letter and a filter flag from its intent extras, uses the
 * letter as its title, and loads pages from CSDBHelper inside commonScope. Tapping a row flips its
 * flagSelect, redraws the list and then writes the new state back through CSDBHelper. A refresh
 * resets to page 0 and replaces the rows, while load-more fetches the next page and appends it.
 */
package com.dorritix.gym.ui.work.mquery.sms

import android.content.Context
import android.content.Intent
import android.view.View

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

import kotlinx.coroutines.launch

/**
 * Member list of one index letter (selectable) for group SMS.
 */

class SelectMember2SmsMoreListActivity : BaseActivityWrapperWithList() {
    private var isFilter = false
    private var page = 0
    /**
     * "#" is the letter used when the intent carries no charIndex extra.
     */
    private var charIndex = "#"
    /**
     * Backing list shared by the adapter and executePageData, which clears it only when loading
     * page 0.
     */
    private val datas = ArrayList<SmsMemsEntity>()

    companion object {
        /**
         * Intent for the member list of the given index letter.
         *
         * @param c
         * @param charIndex
         * @param isFilter
         * @return
         */
        fun obtain(c: Context, charIndex: String, isFilter: Boolean): Intent {
            // These extra keys must match the ones read in initPre.
            return Intent(c, SelectMember2SmsMoreListActivity::class.java)
                .putExtra("charIndex", charIndex)
                .putExtra("isFilter", isFilter)
        }
    }

    override fun initPre() {
        super.initPre()
        charIndex = intent.getStringExtra("charIndex") ?: "#"
        isFilter = intent.getBooleanExtra("isFilter", false)
    }

    override fun titleTxt(): CharSequence {
        return charIndex
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyAdapter<SmsMemsEntity>(
            this, datas,
            R.layout.item_mine_select_member_sms
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                entity: SmsMemsEntity?,
                position: Int,
                payloads: List<Any>?
            ) {

                val avatar = holder?.getView(R.id.tv_group_sms_addressee_avatar) as CSUserAvatar?
                val sex = holder?.getView(R.id.tv_group_sms_addressee_sex) as CSImageView?
                val name = holder?.getView(R.id.tv_group_sms_addressee_name) as CSTextView?
                val mmIcon = holder?.getView(R.id.tv_group_sms_addressee_type) as CSImageView?
                val mobile = holder?.getView(R.id.tv_group_sms_addressee_mobile) as CSTextView?
                val checked = holder?.getView(R.id.item_mmfl_radio_icon_select_member) as CSImageView?

                name?.text = entity?.name ?: ""
                avatar?.loadImage(entity?.avatar ?: "", sex = entity?.sex?.toInt() ?: -1)
                mobile?.text = entity?.mobile ?: ""
                mmIcon?.setImageResource(entity?.setMemberType()!!)
                sex?.setImageResource(entity?.getSexIcon()!!)
                checked?.setImageResource(R.drawable.selector_mber_manage_select_usr_radio_square)
                // The row shows as selected only when flagSelect is 1, and any other value shows
                // as unselected.
                checked?.isSelected = entity?.flagSelect == 1
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: SmsMemsEntity?,
                position: Int
            ) {
                if (item != null) {
                    // Flips 1 to 0 and any other value to 1 in memory first, so the redraw shows
                    // the new state before the database write runs.
                    item.flagSelect = if (item.flagSelect == 1) 0 else 1
                }
                notifyDataSetChanged()

               toggleMemSelect(item)
            }
        }
    }

    fun toggleMemSelect(item: SmsMemsEntity?){
        this.commonScope.launch{
            item?.run {
                // Passes true when the item is now selected; a missing memberId is sent as an
                // empty string.
                CSDBHelper.toggleSelectStateSingle(item?.flagSelect ==1, item?.memberId ?: "")
            }
        }
    }

    override fun init() {
        super.init()
        // The first page loads as soon as the screen initialises, with no user action.
        this.onRefresh()
    }

    override fun onRefresh() {
        this.page = 0
        executePageData()
    }

    override fun onLoadMore() {
        // The page is advanced before loading, so the second load-more after a refresh asks for
        // page 2.
        this.page++
        executePageData()
    }

    private fun executePageData() {
        loading()
        commonScope.launch {
            val ms: MutableList<SmsMemsEntity> =
                CSDBHelper.obtainAllMemsByIndex(charIndex, this@SelectMember2SmsMoreListActivity.page, isFilter = isFilter)
            // Only a refresh at page 0 drops the old rows, so later pages are appended after them.
            if (this@SelectMember2SmsMoreListActivity.page == 0 && datas.isNotEmpty()) {
                datas.clear()
            }
            datas.addAll(ms)
            // A page with fewer than 20 rows is taken as the last one; for example, 13 rows marks
            // the list as having no more to load.
            if (ms.size < 20) {
                mListView()?.setNoMore(ms.size)
            }
            actionRefreshCompleted(page, mListView())
            loadingHide()
            mListView()?.adapter?.notifyDataSetChanged()

        }
    }

}
