/*
 * Shows the SMS account of the selected store. init attaches a presenter, shows a loading state
 * and requests the account for selectedStoreId. The presenter answers through onLesson or
 * onFailed. onLesson keeps the returned bean in data and calls setupGridLayout, which rebinds the
 * counters and builds a fresh grid adapter over the message packages. extendTitle loads the stores
 * in a coroutine. When there is more than one store, it turns the title's right element into a
 * drop-down that changes selectedStoreId and requests the account again, so the grid follows
 * whichever store is chosen.
 */
package com.dorritix.gym.ui.mine.sms

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.mine.sms.MainGroupSmsBean
import com.dorritix.gym.bean.mine.sms.MainGroupSmsDetailedBean
import com.dorritix.gym.bean.mine.sms.MainGroupSmsPackgeBean
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSBtmDialogSmsView
import com.dorritix.gym.util.dialog.CSDialogMGroupSms
import com.dorritix.gym.util.dialog.CSMenuExpandBeta
import com.dorritix.gym.util.rv.GridSpaceItemDecoration
import com.dorritix.gym.widget.CSLinearLayout
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import kotlinx.coroutines.launch

@Deprecated("需求迭代过期 see: [OpSMSProductListActivity]")
class GroupSmsActivity : BaseActivityWrapperStandard(), IGroupSms {
    /**
     * Created and attached in init. Its results come back through the IGroupSms callbacks at the
     * end of the class.
     */
    var mainGroupSmsPresenter: MainGroupSmsPresenter? = null
    /**
     * Position in the store list loaded by extendTitle, used to preselect the menu row. It stays
     * at its previous value when no store matches selectedStoreId.
     */
    var indexSelectedStore = 0//门店index
    /**
     * Read once when the object is built, then read again in extendTitle and replaced when a
     * different store is picked from the menu.
     */
    var selectedStoreId = CSLocalRepo.curStoreId()
    /**
     * Filled from the launching intent in init. When true, the back button broadcasts intentPost
     * before finishing.
     */
    var isSaveDrafts=false
    /**
     * Last non-null bean from onLesson. It is null until the first response arrives.
     */
    private var data: MainGroupSmsBean? = null
    /**
     * A single instance is reused, so each back press sends the same action with the extra set to
     * true.
     */
    private val intentPost = Intent("android.intent.action.detail_select_sms_post")

    override fun init() {
        // Attaching before the request below gives the presenter's callbacks a target.
        mainGroupSmsPresenter = MainGroupSmsPresenter().apply { attach(this@GroupSmsActivity) }
        isSaveDrafts=intent.getBooleanExtra("isSaveDrafts",false)
        // Stays visible until onLesson or onFailed calls loadingHide.
        loading()
        mainGroupSmsPresenter?.getAccountByStoreId(selectedStoreId)
        CSSysUtil.statusBarColor(this, rcolor(R.color.colorPrimary), 0, false)

        findViewById<CSStandardBlockTitle>(R.id.aud_title_sms).leftImage()?.setOnClickListener {
            if(isSaveDrafts){
                intentPost.putExtra("intentPost",true)
                sendBroadcast(intentPost)
                finish()
            }else{
                finish()
            }
        }
        findViewById<CSStandardBlockTitle>(R.id.aud_title_sms).centerTitle()?.text=rstr(R.string.mine_home_my_balance)
        //wrap right
        extendTitle(findViewById(R.id.aud_title_sms))
        findViewById<CSTextView>(R.id.tv_group_sms_approval).setOnClickListener {
            CSDialogMGroupSms.with()
                .doOnClose { f, _b, _i -> f.dismiss() }
                .show(supportFragmentManager)
        }
        findViewById<CSTextView>(R.id.m_group_sms_detailed).setOnClickListener {
            // Passes the account id from the last response, or null if no response has arrived
            // yet.
            startActivity(GroupSmsDetailedListActivity.obtian(this).putExtra("accountId",data?.id))
        }
        findViewById<CardView>(R.id.cv_group_sms_call).setOnClickListener {
            if (TextUtils.isEmpty("13800000000")) {
                CSToast.t(this@GroupSmsActivity, "无联系方式")
            } else {
                CSSysUtil.callMobile(this@GroupSmsActivity, "13800000000")
            }
        }
    }

    /**
     * Runs on every onLesson. It rebinds both counters and installs a new adapter over the current
     * messagePackge list.
     */
    private fun setupGridLayout() {
        findViewById<CSTextView>(R.id.tv_group_sms_frequency).text=data?.frequency
        findViewById<CSTextView>(R.id.tv_group_sms_approval).text="待审批短信${data?.freezeFrequency}"
        findViewById<RecyclerView>(R.id.rcy_m_group_sms_list).layoutManager = GridLayoutManager(this, 2)
        // The count check means only the first call adds the 10dp two-column spacing, so repeated
        // rebinds do not stack decorations.
        if (findViewById<RecyclerView>(R.id.rcy_m_group_sms_list).itemDecorationCount <= 0) {
            findViewById<RecyclerView>(R.id.rcy_m_group_sms_list)
                .addItemDecoration(
                    GridSpaceItemDecoration(
                        2,
                        CSSysUtil.dp2px(this, 10f),
                        CSSysUtil.dp2px(this, 10f)
                    )
                )
        }
        findViewById<RecyclerView>(R.id.rcy_m_group_sms_list).adapter = object :
            UnicoRecyAdapter<MainGroupSmsPackgeBean>(this, data?.messagePackge,
                R.layout.item_my_group_sms_list) {
            override fun convert(holder: UnicoViewsHolder?, item: MainGroupSmsPackgeBean?, position: Int, payloads: MutableList<Any>) {
                val msNumTv = holder?.getView<CSTextView>(R.id.m_group_sms_num)
                //短信数量 = 赠送 + 购买
                val msPriceTv = holder?.getView<CSTextView>(R.id.m_group_sms_num_price)
                val msOldPriceTv = holder?.getView<CSTextView>(R.id.m_group_sms_num_original_price)
                val scrollLayout = holder?.getView<CSLinearLayout>(R.id.cl_group_sms_list_bg)

                // Recommended items (isRecommend "1") show the whole count and price in red on a
                // bitmap background. Other items colour only the part from "+" onward.
                if(item?.isRecommend=="1"){
                    //推荐样式
                    msNumTv?.let {
                        // Example: number 100 and sendNumber 20 give "100条+20条", and all of it is
                        // red.
                        val sStr = SpannableString("${item?.number}条+${item?.sendNumber}条")
                        sStr.setSpan(ForegroundColorSpan(rcolor(R.color.red_ff3743)), 0, sStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        msNumTv.text = sStr
                    }
                    msPriceTv?.let {
                        val sStr = SpannableString("${CSCharTool.formatNum4SportRecord(item?.price?.toDouble() ?: 0.toDouble())}元")
                        sStr.setSpan(ForegroundColorSpan(rcolor(R.color.red_ff3743)), 0, sStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        msPriceTv.text = sStr
                    }
                    scrollLayout?.background=resources.getDrawable(R.mipmap.bg_group_sms_price_bg)
                }else{
                    //正常样式
                    scrollLayout?.background=resources.getDrawable(R.drawable.shape_corner2_solid_f3f9ff)
                    msNumTv?.let {
                        // Example: "100条 +20条" has "+" at index 5, so only "+20条" is red.
                        val sStr = SpannableString("${item?.number}条 +${item?.sendNumber}条")
                        val spColor=ForegroundColorSpan(rcolor(R.color.red_ff3743))
                        sStr.setSpan(spColor,sStr.indexOf("+"),sStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        msNumTv.text = sStr
                    }
                    msPriceTv?.let {
                        it.text="${CSCharTool.formatNum4SportRecord(item?.price?.toDouble() ?: 0.toDouble())}元"
                    }
                }
                // Applied in both branches. OR-ing the flag leaves it unchanged when a recycled
                // view already has it.
                msOldPriceTv?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }

            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, v: View, item: MainGroupSmsPackgeBean?, position: Int) {
                // Every item opens the same bottom dialog, whatever the item or position.
                CSBtmDialogSmsView.with().storeContact("13900000000").show(supportFragmentManager)
            }
        }
    }

    //门店切换相关
    @SuppressLint("UseCompatLoadingForDrawables")
    fun extendTitle(title: CSStandardBlockTitle) {
        commonScope.launch {
            // Store list for the drop-down, read inside commonScope.
            val stores = CSDBHelper.allStores()
            title.rightEle()?.text = CSLocalRepo.curStoreName()
            // Re-reads the current store id and overwrites whatever the field held before.
            selectedStoreId = CSLocalRepo.curStoreId()
            // If several stores match, the last one's index wins.
            stores?.forEachIndexed { index, _s -> if (_s.storeId == selectedStoreId) indexSelectedStore = index }
            val titles = mutableListOf<String>()
            // Null names become empty entries, so titles stays aligned with stores by index.
            stores?.forEach { _s -> titles.add(_s.storeName ?: "") }
            // Only with more than one store does the title get an icon, a one-line ellipsized
            // label and a click handler.
            if ((stores?.size ?: 0) > 1) {
                title.rightEle()
                    ?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_member_detail_check_more_expand_white), null)
                title.rightEle()?.maxEms = 8
                title.rightEle()?.maxLines = 1
                title.rightEle()?.ellipsize = TextUtils.TruncateAt.END
                // Each click builds a new menu from the same titles and stores captured above.
                title.rightEle()?.setOnClickListener { v ->
                    val beta = CSMenuExpandBeta.with(this@GroupSmsActivity)
                        .data(titles)
                        .selected(indexSelectedStore)
                        .listen { _d, _p, _v ->
                            val _s = stores?.get(_p)
                            // A disabled store shows a toast and returns before indexSelectedStore
                            // changes, so the previous selection is kept.
                            if (_s?.isStoreDisabled == true) {
                                CSToast.t(this@GroupSmsActivity, rstr(R.string.final_tip_store_toggle_unopen))
                                return@listen
                            }
                            // The index is recorded before the same-store check, so picking the
                            // current store updates it but sends no request.
                            indexSelectedStore = _p
                            val curStore = stores?.get(indexSelectedStore)
                            if (curStore?.storeId == selectedStoreId) return@listen
                            title.rightEle()?.text = curStore?.storeName
                            selectedStoreId = curStore?.storeId ?: ""
                            // The result arrives in onLesson, which rebuilds the grid for the new
                            // store.
                            mainGroupSmsPresenter?.getAccountByStoreId(selectedStoreId)
                        }
                        .whenDismiss {
                            // Puts the expand icon back when the menu closes.
                            title.rightEle()?.setCompoundDrawables(
                                null,
                                null,
                                this@GroupSmsActivity.rdr(R.mipmap.icon_member_detail_check_more_expand_white),
                                null
                            )
                        }
                    beta.show(v)
                    // Switches to the collapse icon while the menu is open.
                    title.rightEle()?.setCompoundDrawables(
                        null,
                        null,
                        this@GroupSmsActivity.rdr(R.mipmap.icon_member_detail_check_more_collpase_white),
                        null
                    )
                }
            } else {
                // With zero or one store, the right element shows only the current name and gets
                // no click handler.
                title.rightEle()?.text = CSLocalRepo.curStoreName()
            }
        }
    }


    /*********************************************接口回调********************************************/
    override fun onLesson(t: MainGroupSmsBean?) {
        loadingHide()
        // A null response keeps the previous data, but the grid is still rebuilt from it.
        t?.let {
            data=it
        }
        setupGridLayout()
        // Notifies the adapter that setupGridLayout has just installed.
        findViewById<RecyclerView>(R.id.rcy_m_group_sms_list).adapter?.notifyDataSetChanged()
    }

    /**
     * Left empty here, because this screen shows no detailed list.
     */
    override fun onLessonDetail(t: MutableList<MainGroupSmsDetailedBean>?) {
    }

    /**
     * Hides loading and shows the exception message as a toast. Data and grid stay as they were.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this@GroupSmsActivity, e.message)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_group_sms
    }


    companion object {
        /**
         * Callers may add the isSaveDrafts extra to this intent before starting it.
         */
        fun obtain(c: Context) = Intent(c, GroupSmsActivity::class.java)
    }
}
