/*
 * Lets the user pick one store from a list and returns its name and id to the caller. obtain
 * builds the launch Intent with an origin value, and init reads it back to decide what the screen
 * shows. Only the store-filter origin sets the title and asks CommonPresenter for the user's
 * permitted stores. The reply fills the datas list that the adapter shares, and then the list is
 * redrawn. A row tap only marks the selection; the title's right element returns it, and a tap
 * elsewhere on the title cancels.
 */
package com.dorritix.gym.ui.work.porder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.dorritix.gym.R
import com.dorritix.gym.adapter.MberManagerClubLevelListAdapter
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.TransitionConstants.POSelectCoachOrigin
import com.dorritix.gym.bean.common.UserPermissionsStores
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.IPermissionStores
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.indexable.IndexableLayout

class POSelectCoachIndexableActivity : BaseActivityWrapperStandard() , IPermissionStores{

    /**
     * Null when the extra is missing or is not a POSelectCoachOrigin; in that case no stores are
     * loaded and the list stays empty.
     */
    private var originType: POSelectCoachOrigin? = null

    companion object {
        /**
         * Any extra bundle is merged after originType is set, so a key of the same name in it
         * overwrites the origin.
         */
        fun obtain(c: Context, originType: POSelectCoachOrigin, extra: Bundle?=null): Intent {
            val t = Intent(c, POSelectCoachIndexableActivity::class.java)
            t.putExtra("originType", originType)
            if (extra != null) {
                t.putExtras(extra)
            }
            return t
        }
    }

    @SuppressLint("CheckResult")
    override fun init() {
        originType = intent.getSerializableExtra("originType") as? POSelectCoachOrigin

        // 创建字典数据库实例
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)))

        findViewById<CSStandardBlockTitle>(R.id.ammclcc_title).setOnClickListener {
            // A tap anywhere on the title bar that is not caught by the right element cancels the
            // selection.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<IndexableLayout>(R.id.ammclcc_indexable_layout).setLayoutManager(LinearLayoutManager(this))
        findViewById<IndexableLayout>(R.id.ammclcc_indexable_layout).setIndexBarVisibility(false)
        adapter = MberManagerClubLevelListAdapter(this, R.drawable.shape_oval_solid_f4f4f4)
        findViewById<IndexableLayout>(R.id.ammclcc_indexable_layout).setAdapter(adapter)

        // The adapter holds this same list instance, so later changes to datas show up after
        // notifyDataSetChanged without assigning it again.
        adapter?.datas = datas
        // Tapping a row only records it as curSelected and redraws the list; nothing is returned
        // until the right element is tapped.
        adapter?.setOnItemContentClickListener { _, _, _, entity ->
            adapter?.curSelected = entity
            adapter?.notifyDataSetChanged()
        }

        findViewById<CSStandardBlockTitle>(R.id.ammclcc_title).rightEle()?.setOnClickListener {
            // With no row chosen, the result is still RESULT_OK but carries the "all" label and an
            // empty id instead of a store.
            if (adapter?.curSelected!=null) {
                setResult(Activity.RESULT_OK, Intent()
                    .putExtra("result_ele_content", adapter?.curSelected!!.name)
                    .putExtra("result_ele_id", adapter?.curSelected!!.id)
                )
            } else {
                setResult(Activity.RESULT_OK, Intent()
                    .putExtra("result_ele_content", rstr(R.string.btn_all))
                    .putExtra("result_ele_id", "")
                )
            }
            finish()
        }
        // Any other origin leaves the default title and an empty list.
        if (originType==POSelectCoachOrigin.EXAPPROVE_FILTER_STORES) {
            findViewById<CSStandardBlockTitle>(R.id.ammclcc_title).centerTitle()?.text =
                    rstr(R.string.main_work_ex_approve_list_store_selector)
            setupExApproveFilterStores()
        }
    }

    private val datas = ArrayList<MberManagerClubLevelListBean>()

    private fun setupExApproveFilterStores(){
        val presenter = CommonPresenter()
        presenter.attach(this)
        this.loading()
        // The reply arrives in onMinePersStores or onFailed, and both hide the loading indicator.
        presenter.minePermissionStores()
    }

    override fun onMinePersStores(d: List<UserPermissionsStores>?) {
        loadingHide()
        // A null reply hides the loading indicator but keeps whatever rows were already shown.
        d?.let { it->
            if (datas.isNotEmpty()) datas.clear()
            // Each store becomes one row: its avatar, its id, and its storeName as the name shown
            // and returned.
            datas.addAll(it.map {
                MberManagerClubLevelListBean(it.storeAvatar, it.id, name = it.storeName)
            })
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // The failure code is ignored and only the exception message is shown.
        CSToast.t(this, e.message)
    }

    private var adapter:MberManagerClubLevelListAdapter?=null

    override fun layoutResId(): Int {
        return R.layout.activity_po_select_coach_indexable
    }
}
