/*
 * Lists the user's clubs, lets the user pick one enabled club, and after a confirm dialog stores
 * it as the current club in local storage. On init the activity attaches the presenter, adds a
 * bottom confirm button and requests the clubs. The result arrives through onBindedClubs or
 * onFailed. datas and indexSelectorStore are shared by the adapter, the row click handler and the
 * button, so the selection is a position into datas rather than an id. After saving, a broadcast
 * is sent and the screen closes.
 */
package com.dorritix.gym.ui.mine.bind

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.club.ClubBindChangeBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSDialogStandard
import com.dorritix.gym.widget.CSTextView
import java.util.Locale

// 绑定门店
class ClubBindActivity: BaseActivityWrapperWithList(), IBindedClubsView {

    companion object {
        fun obtain(c: Context): Intent {
            return Intent(c, ClubBindActivity::class.java)
        }
    }

    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place so the adapter
     * keeps seeing the same list.
     */
    private val datas = ArrayList<ClubBindChangeBean>()

    /**
     * Position of the chosen row in datas; -1 means nothing is chosen, and the confirm button then
     * does nothing.
     */
    private var indexSelectorStore = -1

    private val presenter = ClubBindPresenter()

    override fun titleTxt() = rstr(R.string.mine_home_toggle_club)

    override fun adapter() = object : UnicoRecyListEmptyAdapter<ClubBindChangeBean>(
            this, datas, R.layout.item_activity_club_bind_list) {
        override fun convert(holder: UnicoViewsHolder?, item: ClubBindChangeBean?, position: Int,
                             payloads: MutableList<Any>?) {
            // 列表项间距
            holder?.itemView?.let {
                (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { p ->
                    p.topMargin = if (position == 0) CSSysUtil.dp2px(context, 40f) else 0
                }
                (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { p ->
                    p.bottomMargin = CSSysUtil.dp2px(context, 30f)
                }
                // Assigning the params back makes the view apply the changed margins: 40dp above
                // the first row only, and 30dp below every row.
                it.layoutParams = holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
            }
            val tv =
                    holder?.getView<CSTextView>(R.id.item_acbl_text_view)
            tv?.text = item?.brandName ?: ""
            tv?.setBackgroundResource(item?.bgResId ?: R.mipmap.bg_change_club_item_1)
            // Only the row at indexSelectorStore is drawn as selected.
            tv?.isSelected = indexSelectorStore == position
        }

        override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: ClubBindChangeBean?,
                position: Int
        ) {
            // A disabled club only shows a toast and leaves the old selection in place. Otherwise
            // notifyDataSetChanged redraws every row, so the previously selected row loses its
            // selected state.
            if (item?.isClubEnable == true) {
                indexSelectorStore = position
                notifyDataSetChanged()
            } else {
                CSToast.t(context, rstr(R.string.final_tip_club_toggle_disable))
            }
        }

        // The view type is the item's flagEmpty, so the placeholder item added for an empty result
        // (flagEmpty -1) gets its own type.
        override fun itemViewType(position: Int) = list[position].flagEmpty

        override fun emptyView(c: Context) = CSSysUtil.attachListEmptyView(this@ClubBindActivity)
    }

    override fun init() {
        super.init()

        presenter.attach(this)

        // The list is loaded once, with no pull-to-refresh or paging.
        mListView()?.setPullRefreshEnabled(false)
        mListView()?.setLoadingMoreEnabled(false)

        // 创建并添加底部确认按钮
        CSTextView(this).let { button ->
            button.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    CSSysUtil.dp2px(this, 45f)
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftMargin = CSSysUtil.dp2px(this@ClubBindActivity, 12f)
                rightMargin = CSSysUtil.dp2px(this@ClubBindActivity, 12f)
                bottomMargin = CSSysUtil.dp2px(this@ClubBindActivity, 20f)
            }
            button.stylePrimaryColorButton()
            button.text = rstr(R.string.btn_confirm)
            button.setOnClickListener {
                // Each guard ends the click silently: no selection, an empty list, the club that
                // is already current, or a selection with no club id.
                if (indexSelectorStore == -1) return@setOnClickListener
                if (datas.isEmpty()) return@setOnClickListener
                val selectedClub = datas[indexSelectorStore]
                if (CSLocalRepo.clubId() == selectedClub.clubId) return@setOnClickListener
                if (TextUtils.isEmpty(selectedClub.clubId)) return@setOnClickListener
                CSDialogStandard.with().message(
                        String.format(
                                Locale.getDefault(),
                                rstr(R.string.mine_home_toggle_club_confirm),
                                selectedClub.brandName ?: ""
                        )
                ).center().bleft(rstr(R.string.btn_cancel)) { f, _, _ ->
                    f.dismiss()
                }.bright { f, _, _ ->
                    f.dismiss()
                    // Saves the chosen club's id, name, logo and both user ids, with nulls stored
                    // as empty strings, and clears the stored store id.
                    selectedClub.apply {
                        CSLocalRepo.put("sp.key_clubId", this.clubId ?: "")
                        CSLocalRepo.put("sp.key_clubName", this.brandName ?: "")
                        CSLocalRepo.put("sp.key_cur_clubLogo", this.logo ?: "")
                        CSLocalRepo.put("sp.key_userId_busi", this.userId ?: "")
                        CSLocalRepo.put("sp.key_userId_platform", this.accountId ?: "")
                        // 清除门店，设置为空
                        CSLocalRepo.put("sp.key_storeId", "")

                        // Once the success message has run, the activity broadcasts the user-info
                        // action and closes.
                        loading(rstr(R.string.final_toast_operate_success), false, 1200) {
                            sendBroadcast(Intent("ldd.action_usr_info"))

                            finish()
                        }
                    }
                }.show(supportFragmentManager)
            }

            mListContainer()?.addView(button)
        }

        // The loading indicator stays up until onBindedClubs or onFailed hides it.
        loading()

        presenter.clubs()
    }

    /**
     * Replaces the list contents, gives each club a background based on its enabled flag, and
     * preselects the row whose clubId equals the stored club id.
     */
    override fun onBindedClubs(b: ArrayList<ClubBindChangeBean>?) {
        loadingHide()

        if (datas.isNotEmpty()) datas.clear()
        b?.let {
            datas.addAll(it)
        }
        // A null or empty result leaves exactly one placeholder item, so datas is never empty
        // after this method runs.
        if (datas.isEmpty()) {
            // 空列表占位项
            datas.add(ClubBindChangeBean(flagEmpty = -1))
        } else {

            datas.forEach {
                // 设置门店span背景
                if (it.isClubEnable) it.bgResId = R.mipmap.bg_change_club_item_1
                else it.bgResId = R.mipmap.bg_change_club_item_1_disabled
            }

            // 通过本地sp缩影定位
            val clubId = CSLocalRepo.clubId()
            // Example: with stored id "B" and clubs [A, B], indexSelectorStore becomes 1. If
            // nothing matches, it keeps its previous value (-1 at start). If there are duplicates,
            // the last match wins.
            datas.forEachIndexed { index, item ->
                if (item.clubId == clubId) indexSelectorStore = index
            }
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * Hides the loading indicator and shows the error text as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
