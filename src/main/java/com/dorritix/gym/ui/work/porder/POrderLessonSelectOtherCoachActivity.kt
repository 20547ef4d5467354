/*
 * Lets the user pick several coaches of the current store and returns them to the caller. The
 * caller builds the Intent with obtain, passing an excluded coach id, the coaches chosen before
 * and a lesson type. init wires the title, submit and selected-coach buttons, then asks the
 * presenter for coaches. onCoachList fills datas, drops the excluded coach and marks the earlier
 * picks again. Every selection change, whether from a row, the select-all toggle or the dialog,
 * ends in triggerSelectStateChange, which keeps the count label and select-all state in step with
 * datas.
 */
package com.dorritix.gym.ui.work.porder

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.adapter.POrderLsnSelectOtherCoachAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.CSStringPair
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.bean.porder.PushOrderCoachListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.porder.view.IPOCoachList
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.FastClickController
import com.dorritix.gym.util.dialog.CSPushLessonSelectedCoachDialog
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.indexable.IndexableLayout
import java.util.concurrent.CopyOnWriteArrayList

class POrderLessonSelectOtherCoachActivity : BaseActivityWrapperStandard(), IPOCoachList {

    /**
     * Holds every listed coach with its selection flag and is the single source for counts, the
     * dialog and the result; initList hands it to the list adapter.
     */
    private val datas = CopyOnWriteArrayList<POLSelectCoach>()

    private val presenter = PushOrderPresenter()

    /**
     * Defaults to COACH when the extra is missing or is not a LsnType; it also decides the second
     * argument to presenter.coachList.
     */
    private var lsnType: LsnType = LsnType.COACH

    override fun layoutResId(): Int =
        R.layout.activity_porder_lesson_select_other_coach

    companion object {

        /**
         * @param excludeCoachId 排除的私教教练id
         */
        fun obtain(
            c: Context,
            excludeCoachId: String? = null,
            selectedCoach: ArrayList<CSStringPair>? = null,
            lsnType: LsnType,
        ): Intent =
            Intent(c, POrderLessonSelectOtherCoachActivity::class.java)
                .putExtra("excludeCoachId", excludeCoachId)
                .putParcelableArrayListExtra("selectedCoach", selectedCoach)
                .putExtra("lsnType", lsnType)
    }

    override fun init() {
        presenter.attach(this)

        lsnType = intent.getSerializableExtra("lsnType") as? LsnType ?: LsnType.COACH

        findViewById<CSStandardBlockTitle>(R.id.apolsoc_title).leftImage()?.setOnClickListener {
            finish()
        }
        // Select-all toggle: flips the title's right element, then copies its new state onto each
        // coach, so one tap selects all or clears all.
        findViewById<CSStandardBlockTitle>(R.id.apolsoc_title).rightEle()?.setOnClickListener {
            // Guards against a rapid second tap flipping the state straight back.
            if (FastClickController.isFastDoubleClick()) {
                return@setOnClickListener
            }
            this@POrderLessonSelectOtherCoachActivity.apply {
                findViewById<CSStandardBlockTitle>(R.id.apolsoc_title).rightEle()
                    ?.isSelected =
                    (findViewById<CSStandardBlockTitle>(R.id.apolsoc_title).rightEle()?.isSelected
                        ?: false).not()
                datas.forEach {
                    it.isSelected =
                        findViewById<CSStandardBlockTitle>(R.id.apolsoc_title).rightEle()?.isSelected ?: false
                }
                findViewById<IndexableLayout>(R.id.apolsoc_select_list).indexableAdapter
                    ?.notifyDataSetChanged()
                triggerSelectStateChange()
            }
        }

        findViewById<CSTextView>(R.id.apolsoc_btn_submit).setOnClickListener {
            // Returns only the selected coaches, each as (name, id); with none selected, an empty
            // list is still returned with RESULT_OK.
            val intent = Intent(); intent.putParcelableArrayListExtra("selectedCoach",
                ArrayList(datas.filter { it.isSelected }.map {
                    CSStringPair(it.coachName, it.coachId)
                }))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<CSTextView>(R.id.apolsoc_btn_selected).setOnClickListener {
            // The dialog opens only when at least one coach is selected.
            if (countSelected() <= 0) {
                CSToast.t(this, "尚未选择教练")
                return@setOnClickListener
            }
            CSPushLessonSelectedCoachDialog.with()
                .setupData(datas.filter { it.isSelected }.toMutableList())
                .listener { _, _, o ->
                    val old = o as ArrayList<POLSelectCoach>
                    // The dialog hands back the coaches still kept; any coach whose id is absent
                    // from that list is deselected, so removals made in the dialog carry back to
                    // the main list.
                    datas.forEach { item ->
                        item.isSelected = old.find { coach -> coach.coachId == item.coachId } != null
                    }
                    findViewById<IndexableLayout>(R.id.apolsoc_select_list).indexableAdapter?.notifyDataSetChanged()
                    triggerSelectStateChange()
                }
                .show(supportFragmentManager)
        }

        initList()

        loading()
        // Swim-coach lessons request with 4 and every other type with 2; the loading shown above
        // is hidden in onCoachList or onFailed.
        presenter.coachList(CSLocalRepo.curStoreId(), if (lsnType == LsnType.SWIMCOACH) 4 else 2)
    }

    private fun initList() {
        // The index bar is hidden while sticky headers stay on.
        findViewById<IndexableLayout>(R.id.apolsoc_select_list).setIndexBarVisibility(false)
        findViewById<IndexableLayout>(R.id.apolsoc_select_list).setStickyEnable(true)
        findViewById<IndexableLayout>(R.id.apolsoc_select_list).setLayoutManager(
            LinearLayoutManager(
                this
            )
        )

        val adapter = POrderLsnSelectOtherCoachAdapter(this)
        findViewById<IndexableLayout>(R.id.apolsoc_select_list).setAdapter(adapter)
        adapter.datas = datas
        // Tapping a row toggles only that coach, then refreshes the whole list and the counters.
        adapter.setOnItemContentClickListener { _, _, _, originData ->
            originData.isSelected = !originData.isSelected
            adapter.notifyDataSetChanged()

            triggerSelectStateChange()
        }
    }

    private fun countSelected(): Int {
        return datas.count { it.isSelected }
    }

    private fun triggerSelectStateChange() {
        val selectedCount = countSelected()
        findViewById<CSTextView>(R.id.apolsoc_tv_selected_count).setText("${selectedCount}")
        // Select-all shows as selected only when every coach is selected: 5 of 5 turns it on, and
        // 4 of 5 turns it off.
        findViewById<CSStandardBlockTitle>(R.id.apolsoc_title).rightEle()
            ?.isSelected = (selectedCount == datas.size)
    }

    override fun onCoachList(coaches: List<PushOrderCoachListBean>?) {
        loadingHide()

        // Cleared and refilled in place, so the list object given to the adapter is the one
        // updated; a null response leaves it empty.
        if (datas.isNotEmpty()) datas.clear()
        datas.addAll(coaches?.map {
            POLSelectCoach(coachId = it.id, coachName = it.name, coachAvatar = it.avatar, sex = it.sex)
        } ?: kotlin.run { arrayListOf() })
        // With no coaches, the count label and toggle are left untouched.
        if (datas.isNotEmpty()) {
            val excludeId = intent.getStringExtra("excludeCoachId").orEmpty()
            datas.removeAll { it.coachId == excludeId }

            val selectedCoaches = intent.getParcelableArrayListExtra<CSStringPair>("selectedCoach")
                ?: arrayListOf()

            // Restores the caller's earlier picks by matching each coach id against each pair's
            // second value; ids not in the fetched list are ignored.
            datas.forEach { sr ->
                selectedCoaches.forEach {
                    if (sr.coachId == it.second) {
                        sr.isSelected = true
                    }
                }
            }

            triggerSelectStateChange()
        }

        findViewById<IndexableLayout>(R.id.apolsoc_select_list).indexableAdapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Shows the error message as a toast; the list keeps whatever it held before.
        CSToast.t(this, e.message)
    }
}
