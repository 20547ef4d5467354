/*
 * Activity-management screen with two tabs, each an FmStoreActiviesList instance created with 0 or
 * 1 in the same order as the tab titles. A filter menu opened from the title pushes the chosen
 * value to every list fragment. A bottom button opens the editor, and a RESULT_OK reply makes all
 * list fragments reload. fms is the shared list of fragments that both the filter callback and the
 * result launcher go through.
 */
package com.dorritix.gym.ui.marketingtool.actimanage

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWithTabs
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView

/**
 * Description:活动管理
 */
class StoreActisManageActivity :BaseActivityWithTabs() {

    /**
     * Created lazily in extendTitle and reused afterwards, so it keeps its callback.
     */
    private  var fmFilterMenu :FmStoreActManageFilterMenu? = null

    /**
     * Filled by tabFragments; the filter and result handlers only reach fragments that are in this
     * list.
     */
    private val fms :ArrayList<Fragment> = arrayListOf()

    /**
     * -1 means no filter, and it is also the value used when the menu reports a null selection.
     * Kept here so the menu reopens with the last choice.
     */
    private var reqSelectedFilter = -1

    /**
     * Registered as a field initializer because androidx requires registerForActivityResult to be
     * called before the activity is started.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ if(it.resultCode == Activity.RESULT_OK){
        fms.forEach {f->
            if( f is FmStoreActiviesList){
                f.reload()
            }
        }
    }}

//- override

    override fun title(): CharSequence {
        return rstr( R.string.main_work_group_marketing_child3)
    }

    override fun isSearchBarEnable(): Boolean {
       return  false
    }

    override fun tabTitles(): ArrayList<CharSequence> {
        return arrayListOf(rstr(R.string.main_work_marketing_actmanage_tab_active)
            ,rstr(R.string.main_work_marketing_actmanage_tab_completed))
    }

    override fun tabFragments(): ArrayList<Fragment> {
        // Adds to fms on every call, so each call adds two more fragments to the list that the
        // handlers go through.
        fms.addAll(arrayListOf(FmStoreActiviesList.instance(0),FmStoreActiviesList.instance(1)))
        return fms
    }

    override fun extendTitle(v: CSStandardBlockTitle) {
        fmFilterMenu?: run { fmFilterMenu = FmStoreActManageFilterMenu.instance()}
        fmFilterMenu!!.setOnStoreActManageFilterMenuCallback {
            // A null selection or a null value falls back to -1.
            reqSelectedFilter = it?.value?: -1
            fms.forEach {f->
                if( f is FmStoreActiviesList){
                    f.attachFilter(reqSelectedFilter)
                }
            }
        }
        v.rightEle()?.setCompoundDrawables(null,null,rdr(R.mipmap.icon_marketing_actmanage_filter),null)
        v.rightEle()?.setOnClickListener {
            // The menu's selection is synced from reqSelectedFilter before each show.
            fmFilterMenu?.setSelectedValue(reqSelectedFilter)
            fmFilterMenu?.show(supportFragmentManager,R.id.template_atp_root_other_container)
        }
    }

    override fun extendViewPagerContainer(v: ConstraintLayout) {
        v.addView(CSTextView(this).apply {
            // Full width and 45dp tall, pinned to the bottom of the pager container with 15dp side
            // and bottom margins.
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,CSSysUtil.dp2px(this@StoreActisManageActivity, 45f)).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftMargin = CSSysUtil.dp2px(this@StoreActisManageActivity, 15f)
                rightMargin = CSSysUtil.dp2px(this@StoreActisManageActivity, 15f)
                bottomMargin = CSSysUtil.dp2px(this@StoreActisManageActivity, 15f)
            }
            stylePrimaryColorButton()
            text = rstr( R.string.main_work_marketing_actmanage_create)
            setOnClickListener {
                // Passes null to the editor; the launcher above reloads both lists when the editor
                // returns RESULT_OK.
                launcher.launch(StoreActisEditorActivity.obtain(this@StoreActisManageActivity,null))
            }
        })
    }
//- override


    companion object{
        fun obtain(c:Context) :Intent{
            return Intent(c,StoreActisManageActivity::class.java)
        }
    }
}
