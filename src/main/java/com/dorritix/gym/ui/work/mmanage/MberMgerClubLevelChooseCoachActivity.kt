/*
 * Lets the user pick one staff member, or the all option, from an indexed list and returns the
 * choice to the caller. init builds the title for the origin type, wires the adapter, the
 * select-all row and the confirm button, then starts loading staff through the presenter.
 * onStaffQuery fills the shared list and restores a preselected id, while onFailed hides loading
 * and shows the error. The adapter's curSelected and the select-all row's selected flag hold the
 * choice, and the click handlers keep both from being set together.
 */
package com.dorritix.gym.ui.work.mmanage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MberManagerClubLevelListAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.indexable.IndexableLayout

/**
 * 员工选择（销售/教练）
 *
 */
class MberMgerClubLevelChooseCoachActivity : BaseActivityWrapperStandard(), IStaffQueryView {

    companion object {
        /**
         * extra is merged into the intent; with MSHIP_MBER_MANAGE it may carry a selected_id
         * string that onStaffQuery preselects.
         */
        fun obtain(c: Context, originType: TransitionConstants.CoachSelectorOrigin, extra: Bundle): Intent {
            return Intent(c, MberMgerClubLevelChooseCoachActivity::class.java)
                .putExtra("originType", originType)
                .putExtras(extra)
        }
    }

    private val presenter = MemberManagePresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_member_manager_club_level_choose_coach
    }

    /**
     * Given to the adapter once in init; onStaffQuery refills this same instance so the adapter
     * sees the new rows.
     */
    private val datas = ArrayList<MberManagerClubLevelListBean>()

    private var adapter: MberManagerClubLevelListAdapter? = null
    private var originType: TransitionConstants.CoachSelectorOrigin? = null

    override fun init() {
        presenter.attach(this)

        // A missing or different extra leaves originType null, which gives an empty title and
        // skips preselection.
        originType = (intent?.getSerializableExtra("originType")) as? TransitionConstants.CoachSelectorOrigin
        findViewById<CSStandardBlockTitle>(R.id.ammclcc_title).centerTitle()
            ?.setText(
                when (originType) {
                    TransitionConstants.CoachSelectorOrigin.MSHIP_MBER_MANAGE -> rstr(R.string.mmanage_fragment_mber_seller)
                    TransitionConstants.CoachSelectorOrigin.COACH_MEMBER -> rstr(R.string.coach_mber_update_coach_title)
                    TransitionConstants.CoachSelectorOrigin.TOGGLE_SALER_SELLER -> rstr(R.string.club_order_detail_text_change_sales1)
                    else -> ""
                }
            )
        // Configures Pinyin with the city dictionary before the indexable list and its adapter are
        // set up.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)))
        val layoutManager = LinearLayoutManager(this)
        findViewById<IndexableLayout>(R.id.ammclcc_indexable_layout).setLayoutManager(layoutManager)
        findViewById<IndexableLayout>(R.id.ammclcc_indexable_layout).setIndexBarVisibility(false)
        adapter = MberManagerClubLevelListAdapter(this)
        findViewById<IndexableLayout>(R.id.ammclcc_indexable_layout).setAdapter(adapter)
        //设置数据
        adapter?.setDatas(datas)

        // Picking a row clears the all flag and makes that row the only selection.
        adapter?.setOnItemContentClickListener { view, section, position, bean ->
            if (findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected == true) {
                findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.setSelected(false)
            }
            adapter?.curSelected = bean
            adapter?.notifyDataSetChanged()
        }
        // Toggles the all flag; turning it on drops any row selection, while turning it off leaves
        // nothing selected.
        findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).setOnClickListener {
            findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()
                ?.setSelected(!(findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected ?: false))
            if (findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected == true) {
                adapter?.curSelected = null
                adapter?.notifyDataSetChanged()
            }
        }
        // Confirm always returns RESULT_OK: a chosen row gives its name and id, otherwise the all
        // label with an empty id.
        findViewById<CSStandardBlockTitle>(R.id.ammclcc_title).rightEle()?.setOnClickListener {
            if (adapter?.curSelected != null) {
                setResult(
                    RESULT_OK,
                    Intent()
                        .putExtra("result_ele_content", adapter?.curSelected!!.name)
                        .putExtra("result_ele_id", adapter?.curSelected!!.id)
                )
            } else {
                setResult(
                    RESULT_OK,
                    Intent()
                        .putExtra("result_ele_content", rstr(R.string.btn_all))
                        .putExtra("result_ele_id", "")
                )
            }
            finish()
        }

        loading()
        // The response comes back through onStaffQuery or onFailed, which both hide the loading
        // indicator started above.
        presenter.staffList(1)
    }

    override fun onStaffQuery(b: List<MberManagerClubLevelListBean>?) {
        loadingHide()
        // A null or empty result leaves earlier rows and selection untouched.
        if (!b.isNullOrEmpty()) {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
            datas.addAll(b)

            if (originType == TransitionConstants.CoachSelectorOrigin.MSHIP_MBER_MANAGE) {
                // For example, if selected_id matches the third row, that row becomes curSelected;
                // if no row matches, the all row is marked instead.
                val selectedId = intent?.extras?.getString("selected_id")
                datas.forEach {
                    if (it.id == selectedId) {
                        adapter?.curSelected = it
                    }
                }
                if (adapter?.curSelected == null) {
                    findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.setSelected(true)
                }
            }

            adapter?.notifyDataSetChanged()
        }

    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
