/*
 * Lets the user pick one salesperson from the club's staff list and returns the choice to the
 * caller through setResult. The integer position passed by obtain sets the mode: 1 is the main
 * salesperson and uses datasMain, 2 uses datas, and any other value uses datas1. Every branch in
 * init, initList and onStaffQuery switches on that same value. init labels the screen, wires the
 * title buttons, binds the list for the mode and asks the presenter for staff. onStaffQuery fills
 * that list, drops the excluded ids and marks earlier picks, and the confirm button sends back the
 * rows still marked.
 */
package com.dorritix.gym.ui.work.porder

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorritix.gym.R
import com.dorritix.gym.adapter.POrderLsnSelectOtherSaleAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.CSStringPair
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.ui.work.mmanage.IStaffQueryView
import com.dorritix.gym.ui.work.mmanage.MemberManagePresenter
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.indexable.IndexableLayout
import java.util.concurrent.CopyOnWriteArrayList

class POrderLessonSelectSaleActivity : BaseActivityWrapperStandard(), IStaffQueryView {

    companion object {
        /**
         * Builds the launch intent. The same selectedCoach list goes under both selectedSale and
         * selectedSale1, so whichever key the chosen mode reads later finds it. Up to three coach
         * ids can be left out of the list.
         */
        fun obtain(
            c: Context,
            excludeCoachId: String? = null,
            excludeCoachId2: String? = null,
            excludeCoachId3: String? = null,
            selectedCoach: ArrayList<CSStringPair>? = null,
            position: Int,
        ): Intent {
            return Intent(c, POrderLessonSelectSaleActivity::class.java)
                .putExtra("excludeCoachId", excludeCoachId)
                .putExtra("excludeCoachId2", excludeCoachId2)
                .putExtra("excludeCoachId3", excludeCoachId3)
                .putParcelableArrayListExtra("selectedSale",selectedCoach)
                .putParcelableArrayListExtra("selectedSale1",selectedCoach)
                .putExtra("position", position)
        }
    }

    /**
     * Each list backs one mode, and only the one matching position is filled, shown and read back.
     * They are cleared and refilled in place rather than replaced.
     */
    private val datas = CopyOnWriteArrayList<POLSelectCoach>()
    private val datas1 = CopyOnWriteArrayList<POLSelectCoach>()
    private val datasMain = CopyOnWriteArrayList<POLSelectCoach>()

    private val presenter = MemberManagePresenter()

    /**
     * Starts at -1 and is set from the intent in init with -1 as the default, so a missing extra
     * falls into the datas1 branch everywhere.
     */
    var position : Int? = -1

    override fun layoutResId() = R.layout.activity_porder_lesson_select_sale

    override fun init() {
        presenter.attach(this)
        position = intent.getIntExtra("position", -1)
        // Any position other than 1 shows the collaborating-salesperson wording, both on the title
        // and on the row that stands for no salesperson.
        if(position != 1){
            findViewById<CSStandardBlockTitle>(R.id.apolsoc_title)
                .centerTitle()?.text = "请选择协作销售员"
            findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all)
                ?.eleStart()?.text = "无协作销售员"
        }else{
            findViewById<CSStandardBlockTitle>(R.id.apolsoc_title)
                .centerTitle()?.text = "请选择主销售员"
            findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all)
                ?.eleStart()?.text = "无主销售员"
        }

        findViewById<CSStandardBlockTitle>(R.id.apolsoc_title)
            .leftImage()?.setOnClickListener {
                finish()
            }

        // Confirm packs each selected row into CSStringPair(name, id, avatar). The key depends on
        // the mode: selectedSale1 for the default mode, selectedSale for 2 and selectedSaleMain
        // for 1. Position is echoed back in the result. When the no-salesperson row was chosen,
        // the list sent is empty.
        findViewById<CSStandardBlockTitle>(R.id.apolsoc_title)
                .rightEle()?.setOnClickListener {
                    if(position != 1){
                        if(position != 2){
                            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
                                "selectedSale1",
                                ArrayList(datas1.filter { it.isSelected }.map { CSStringPair(it.coachName, it.coachId,it.coachAvatar) })
                            ).putExtra("position", position))
                        }else{
                            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
                                "selectedSale",
                                ArrayList(datas.filter { it.isSelected }.map { CSStringPair(it.coachName, it.coachId, it.coachAvatar) })
                            ).putExtra("position", position))
                        }
                    }else{
                        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
                            "selectedSaleMain",
                            ArrayList(datasMain.filter { it.isSelected }.map { CSStringPair(it.coachName, it.coachId, it.coachAvatar) })
                        ).putExtra("position", position))
                    }

                    finish()
                }

        // initList has to run after position is read, because it picks which list to bind from it.
        initList()
        loading()
        // The reply arrives in onStaffQuery on success or in onFailed on error.
        presenter.staffList(-1)
    }

    private fun initList() {
        findViewById<IndexableLayout>(R.id.apolsoc_select_list_sale).setIndexBarVisibility(false)
        findViewById<IndexableLayout>(R.id.apolsoc_select_list_sale).setStickyEnable(true)
        findViewById<IndexableLayout>(R.id.apolsoc_select_list_sale).setLayoutManager(LinearLayoutManager(this))
        val adapter = POrderLsnSelectOtherSaleAdapter(this)
        findViewById<IndexableLayout>(R.id.apolsoc_select_list_sale).setAdapter(adapter)
        // The adapter is handed the list for the current mode, and onStaffQuery later refills that
        // same list object.
        if(position != 1){
            if(position != 2){
                adapter.setDatas(datas1)
            }else{
                adapter.setDatas(datas)
            }
        }else{
            adapter.setDatas(datasMain)
        }

        // Single choice: every row in the active list is cleared, then the tapped row t is
        // flipped. When t is one of those list objects, the clear sets it to false and the flip
        // sets it to true, so tapping an already selected row leaves it selected.
        adapter.setOnItemContentClickListener { _, _, _, t ->
            if(position != 1){
                if(position != 2){
                    datas1.forEach {
                        it.isSelected = false
                    }
                    t.isSelected = !t.isSelected
                }else{
                    datas.forEach {
                        it.isSelected = false
                    }
                    t.isSelected = !t.isSelected
                }
            }else{
                datasMain.forEach {
                    it.isSelected = false
                }
                t.isSelected = !t.isSelected
            }

            // Picking a person unmarks the no-salesperson row.
            findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected = false

            adapter.notifyDataSetChanged()
        }

        // The no-salesperson row clears every person in the active list and marks itself, so
        // confirm then returns an empty list.
        findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).setOnClickListener {
            if(position != 1){
                if(position != 2){
                    datas1.forEach {
                        it.isSelected = false
                    }
                }else{
                    datas.forEach {
                        it.isSelected = false
                    }
                }
            }else{
                datasMain.forEach {
                    it.isSelected = false
                }
            }

            findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected = true

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Handles the staff reply. It rebuilds the list for the current mode from b, removes the
     * excluded ids and restores earlier selections from the intent.
     */
    override fun onStaffQuery(b: List<MberManagerClubLevelListBean>?) {
        loadingHide()

        // All three lists are emptied first, so a repeated reply does not append duplicates.
        if (datasMain.isNotEmpty()) {
            datasMain.clear()
        }

        if (datas.isNotEmpty()) {
            datas.clear()
        }

        if (datas1.isNotEmpty()) {
            datas1.clear()
        }

        // A missing exclusion extra becomes an empty string for the comparisons below.
        val excludeCoachId = intent.getStringExtra("excludeCoachId") ?: ""
        val excludeCoachId2 = intent.getStringExtra("excludeCoachId2") ?: ""
        val excludeCoachId3 = intent.getStringExtra("excludeCoachId3") ?: ""

        if(position != 1){
            if(position != 2){
                // A null or empty b leaves the list empty. The block below is then skipped, so
                // this reply does not mark the no-salesperson row. Example: staff ids A, B and C
                // with excludeCoachId B end as A and C; if selectedSale1 holds C, only C is
                // marked.
                b?.let {
                    datas1.addAll(
                        it.map { s ->
                            POLSelectCoach(coachId = s.id, coachName = s.name, coachAvatar = s.avatar, sex = s.sex, isSelected = false)
                        }
                    )
                }

                if (datas1.isNotEmpty()) {
                    datas1.removeAll {it.coachId == excludeCoachId }
                    datas1.removeAll {it.coachId == excludeCoachId2 }
                    datas1.removeAll {it.coachId == excludeCoachId3 }

                    // This mode reads its preselection from selectedSale1. When none is given, the
                    // no-salesperson row starts marked.
                    val selectedSale1 = (intent.getParcelableArrayListExtra<CSStringPair>("selectedSale1")) ?: arrayListOf()
                    if (selectedSale1.isNullOrEmpty()) {
                        findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected =
                            true
                    }

                    // Rows are matched by id against each pair's second value, the slot the
                    // confirm button fills with coachId.
                    datas1.forEach { y ->
                        selectedSale1.forEach { u ->
                            if (y.coachId == u.second) {
                                y.isSelected = true
                            }
                        }
                    }
                }
            }else{
                b?.let {
                    datas.addAll(
                        it.map { s ->
                            POLSelectCoach(coachId = s.id, coachName = s.name, coachAvatar = s.avatar, sex = s.sex, isSelected = false)
                        }
                    )
                }

                if (datas.isNotEmpty()) {
                    datas.removeAll {it.coachId == excludeCoachId }
                    datas.removeAll {it.coachId == excludeCoachId2 }
                    datas.removeAll {it.coachId == excludeCoachId3 }

                    // Mode 2 reads its preselection from selectedSale.
                    val selectedSale = (intent.getParcelableArrayListExtra<CSStringPair>("selectedSale")) ?: arrayListOf()
                    if (selectedSale.isNullOrEmpty()) {
                        findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected =
                            true
                    }

                    datas.forEach { y ->
                        selectedSale.forEach { u ->
                            if (y.coachId == u.second) {
                                y.isSelected = true
                            }
                        }
                    }
                }
            }
        }else{
            b?.let {
                datasMain.addAll(
                    it.map { s ->
                        POLSelectCoach(coachId = s.id, coachName = s.name, coachAvatar = s.avatar, sex = s.sex, isSelected = false)
                    }
                )
            }

            if (datasMain.isNotEmpty()) {
                datasMain.removeAll {it.coachId == excludeCoachId }
                datasMain.removeAll {it.coachId == excludeCoachId2 }
                datasMain.removeAll {it.coachId == excludeCoachId3 }

                // Main mode also reads selectedSale, which obtain fills with the same list as
                // selectedSale1.
                val selectedSale = (intent.getParcelableArrayListExtra<CSStringPair>("selectedSale")) ?: arrayListOf()
                if (selectedSale.isNullOrEmpty()) {
                    findViewById<CSStandardRowBlock>(R.id.ammclcc_select_all).eleEnd()?.isSelected =
                        true
                }

                datasMain.forEach { y ->
                    selectedSale.forEach { u ->
                        if (y.coachId == u.second) {
                            y.isSelected = true
                        }
                    }
                }
            }
        }

        // Refreshes through the layout's current adapter, the one initList installed.
        findViewById<IndexableLayout>(R.id.apolsoc_select_list_sale).indexableAdapter?.notifyDataSetChanged()

    }

    /**
     * Hides the loading indicator and shows the exception message, while the lists keep whatever
     * they held before.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()

        CSToast.t(this, e.message)
    }

}
