/*
 * Abstract screen that builds a title bar, a tab strip and a ViewPager2 from titles and fragments
 * supplied by subclasses, with a FollowUpPresenter reporting back to it as view. In init it
 * attaches the presenter, fills tabFms from tabFragments() and gives them to the adapter, styles
 * each title pair into two-size text, and links tabs to pages with TabLayoutMediator. The extend
 * hooks run last, so subclasses see fully configured views. Later, resetFollowUpDatePeriodTip
 * rewrites the date line and makes it open a tip dialog whose message depends on the concrete
 * subclass.
 */
package com.dorritix.gym.ui.work.follow.detail

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.CSSlideFragmentPagerAdapter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.ui.work.follow.FollowUpPresenter
import com.dorritix.gym.ui.work.follow.invite.MberInvite2StoreDetailActivity
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDateUtils

abstract class BaseFollowUpDetailActivity : BaseActivityWrapperStandard(), IBaseView {
    protected val presenter = FollowUpPresenter()
    protected var isDatePeriod = true
    protected val tabTxts = arrayListOf<CharSequence>()
    protected val tabFms = arrayListOf<Fragment>()
    /**
     * 子类必须使用的开放的抽象方法
     */
    abstract fun title(): CharSequence
    /**
     * Each pair becomes a tab label: the Int shown large and the String small. It is called again
     * inside the mediator callback for each tab, and its size must be at least the page count, or
     * tabTxts[position] goes out of range.
     */
    abstract fun tabTitles(): ArrayList<Pair<Int, String>>
    abstract fun tabFragments(): ArrayList<Fragment>

    override fun layoutResId(): Int {
        return R.layout.template_activity_base_followup_detail
    }

    override fun init() {
        presenter.attach(this)
        CSSysUtil.statusBarColor(this, rcolor(R.color.colorPrimary), 0, false)
        //title
        vTitle().centerTitle()?.apply {
            text = title()
        }
        vTitle().leftImage()?.setOnClickListener {
            finish()
        }
        //tab
        vTabLayout().apply {
            setTabIndicatorFullWidth(false)
            setTabTextColors(rcolor(R.color.green_bef0dc), rcolor(R.color.color_white))
            setSelectedTabIndicatorColor(rcolor(R.color.color_white))
            setSelectedTabIndicator(R.drawable.shape_indicator_base_follow_up_detail)
        }
        //view pager
        if (tabFms.isNotEmpty()) {
            tabFms.clear()
        }
        tabFms.addAll(tabFragments())
        vViewPager().apply {
            adapter = CSSlideFragmentPagerAdapter(this@BaseFollowUpDetailActivity, tabFms)
            offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        }
        tabTitles().forEach {
            val txt = styleTabTxt(it)
            tabTxts.add(txt)
        }
        TabLayoutMediator(vTabLayout(), vViewPager()) { tab, position ->
            if (tabTitles().isNotEmpty()) {
                tab.text = tabTxts[position]
            }
        }.attach()

        setupCalendar()
        extendTitle(vTitle())
        extendTabLayout(vTabLayout())
        extendViewPager(vViewPager())
    }


    /**
     * Selects a page only when index is within 0..itemCount-1; with 3 pages, index 3 or -1 is
     * ignored.
     */
    fun toggleTab(index: Int) {
        if (index >= 0 && index <= (vViewPager()?.adapter?.itemCount
                        ?: 0) - 1) {
            vViewPager().setCurrentItem(index)
        }
    }

    private fun setupCalendar() {
        vTitle().rightEle()?.setOnClickListener {
        }
        // Default date line (today prefix plus description, no icon) until
        // resetFollowUpDatePeriodTip replaces it.
        vSelectedDate().text = SpannableString(rstr(R.string.prefix_today) + rstr(R.string.followup_description))
    }

    open fun extendTitle(v: CSStandardBlockTitle) {
    }

    open fun extendTabLayout(v: TabLayout) {

    }

    open fun extendViewPager(v: ViewPager2) {

    }

    fun vTitle(): CSStandardBlockTitle {
        return findViewById(R.id.template_abfd_title)
    }

    fun vTabLayout(): TabLayout {
        return findViewById(R.id.template_abfd_tabs)
    }

    fun vViewPager(): ViewPager2 {
        return findViewById(R.id.template_atp_pager)
    }

    fun vSelectedDate(): CSTextView {
        return findViewById(R.id.template_abfd_date)
    }

    /**
     * The number and label are joined by a newline, and the spans split at that newline; Pair(12,
     * "Done") gives "12\nDone", with 24sp on characters 0..2 and 13sp on 2..7.
     */
    fun styleTabTxt(pair: Pair<Int, String>): CharSequence {
        val txt = SpannableString("${pair.first}\n${pair.second}")
        txt.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 24F)), 0,
                txt.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        txt.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 13F)), txt.indexOf("\n"), txt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return txt
    }


    /**
     * Parses yyyy-MM-dd input and shows it as MM.dd. Equal strings, including two nulls, show a
     * single date; otherwise it shows start～end. The invite-store flag only switches the
     * description text.
     */
    fun resetFollowUpDatePeriodTip(startTime: String?, endTime: String?, isInviteStore: Boolean = false) {
        val startTimeStamp = CSDateUtils.parse(startTime ?: "", "yyyy-MM-dd").time
        val star = if (isInviteStore) {
            rstr(R.string.followup_invite_store_description)
        } else {
            rstr(R.string.followup_description)
        }
        val info = if (startTime == endTime) {
            //一个日期
            "${CSDateUtils.format(startTimeStamp, "MM.dd")}$star"
        } else {
            val endTimestamp = CSDateUtils.parse(endTime ?: "", "yyyy-MM-dd").time
            "${CSDateUtils.format(startTimeStamp, "MM.dd")}～${CSDateUtils.format(endTimestamp, "MM.dd")}${star}"

        }
        val txt = SpannableStringBuilder().apply {
            append(info)
            append(" ")
            // A one-space string whose single character is drawn as the tip icon, after a plain
            // separating space.
            val icSpan = SpannableString(" ").apply {
                setSpan(CSImgVerticalCenterSpan(this@BaseFollowUpDetailActivity, R.mipmap.icon_follow_up_detail_tip_white), 0,
                        this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            append(icSpan)
        }
        vSelectedDate().text = txt
        vSelectedDate().setOnClickListener {
            // The message is chosen by the runtime subclass; any other subclass gets an empty
            // message.
            val content = when (this) {
                is MemberFollowUpDetailActivity -> {
                    rstr(R.string.final_tip_followup_detail_tip1)
                }
                is MberInvite2StoreDetailActivity -> {
                    rstr(R.string.final_tip_followup_detail_tip2)
                }
                else -> {
                    ""
                }
            }
            CSDialogSingleBtnTip.with()
                    .title(rstr(R.string.final_tip_followup_detail_title))
                    .message(content)
                    .show(supportFragmentManager)
        }
    }

    /**
     * Presenter failures hide the loading indicator and toast the error message.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
