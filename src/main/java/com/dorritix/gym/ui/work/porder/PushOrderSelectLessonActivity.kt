/*
 * Lists the lessons a chosen coach offers to a member so one can be picked for a push order, then
 * opens PushOrderLessonActivity with that lesson. init reads the extras that obtain writes,
 * attaches the presenter, registers a refresh receiver, builds the adapter over datas and starts a
 * coach or swim-coach request based on srcType. onLesson replaces datas and redraws the list,
 * while onFailed hides loading and shows the error. srcType decides the icon, the course label and
 * the lesson type passed on, and the receiver registered in init is released in onDestroy.
 */
package com.dorritix.gym.ui.work.porder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.TransitionConstants.POSelectCoachOrigin
import com.dorritix.gym.bean.porder.POLSelectLesson
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.ui.work.member.MemberListBean
import com.dorritix.gym.ui.work.porder.view.IPOCoachLessonList
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.refresh.CSXRecyclerView

class PushOrderSelectLessonActivity : BaseActivityWrapperStandard(), IPOCoachLessonList {

    /**
     * The adapter holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged rather than assigning a new list.
     */
    private val datas = ArrayList<POLSelectLesson>()
    private val presenter = PushOrderPresenter()
    var srcType = POSelectCoachOrigin.PUSH_ORDER_COACH
    override fun layoutResId() = R.layout.activity_push_order_select_lesson

    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.aposl_title).leftImage()?.setOnClickListener { finish() }
        // If the extra is missing or is not a POSelectCoachOrigin, srcType falls back to
        // PUSH_ORDER_COACH. Only PUSH_ORDER_SWIMCOACH switches the icon, the label and the lesson
        // type to swim coach.
        srcType =
            intent.getSerializableExtra("srcType") as? POSelectCoachOrigin ?: POSelectCoachOrigin.PUSH_ORDER_COACH
        // The keys match those written by obtain. A missing coach id or name becomes an empty
        // string, and a missing member leaves extraInfo null, so the member ids used later become
        // null or empty.
        val extraInfo = intent.getParcelableExtra<MemberListBean>("memberExtraInfo")
        val coachId = intent.getStringExtra("coachId") ?: ""
        val coachName = intent.getStringExtra("coachName") ?: ""
        // The presenter is attached before the requests at the end of init, because this activity
        // implements the IPOCoachLessonList callbacks onLesson and onFailed.
        presenter.attach(this)
        // On Android 13 and later, registerReceiver takes an export flag. RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering this custom action. Older versions use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                br,
                IntentFilter().apply {
                    addAction("android.intent.action.push_list_refresh")
                },
                RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(
                br,
                IntentFilter().apply {
                    addAction("android.intent.action.push_list_refresh")
                }
            )
        }
        findViewById<CSXRecyclerView>(R.id.aposl_list).run {
            setLayoutManager(LinearLayoutManager(this@PushOrderSelectLessonActivity))
            // Pull refresh and load-more are both off because the list comes from a single request
            // with no paging.
            setPullRefreshEnabled(false)
            setLoadingMoreEnabled(false)
            adapter = object :
                UnicoRecyListEmptyAdapter<POLSelectLesson>(
                    this@PushOrderSelectLessonActivity,
                    datas,
                    R.layout.item_push_order_select_lesson_list
                ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: POLSelectLesson?,
                    position: Int,
                    payloads: MutableList<Any>
                ) {
                    val cover = holder?.getView(R.id.item_posl_lesson_cover) as CSImageView?
                    val type = holder?.getView(R.id.item_posl_lesson_type) as CSTextView?
                    val title = holder?.getView(R.id.item_posl_lesson_title) as CSTextView?
                    val info = holder?.getView(R.id.item_posl_lesson_info) as CSTextView?
                    cover?.setImageResource(
                        if (srcType == POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH) {
                            R.mipmap.icon_push_order_select_swimlesson
                        } else {
                            R.mipmap.icon_push_order_select_lesson
                        }
                    )
                    // The label joins the group size and the coach kind. privateCourseType 2 gives
                    // 一对多, and any other value or a null item gives 一对一. Under
                    // PUSH_ORDER_SWIMCOACH the suffix is 泳教课, so type 2 there reads 一对多泳教课.
                    type?.text = SpannableString(
                        if ((item?.privateCourseType == 2)) {
                            "一对多"
                        } else {
                            "一对一"
                        } + if (srcType == POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH) {
                            "泳教课"
                        } else {
                            "私教课"
                        }
                    )
                    title?.text = item?.courseName ?: ""
                    val infoSb = SpannableStringBuilder()
                    // A null duration is shown as 0 minutes. The line break puts the price on its
                    // own line below the duration.
                    infoSb.append("单节时长: ${item?.duration ?: 0}分钟")
                        .append("\n")
                    // The price is built from three pieces in this order: ¥ at 12sp, the number at
                    // 18sp in bold, then /节 at 12sp, all in colorPrimary. Each span covers only
                    // its own piece, so appending the pieces keeps their styles separate.
                    val moneyLabel = SpannableString("¥")
                    moneyLabel.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12f)),
                        0,
                        moneyLabel.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    moneyLabel.setSpan(
                        ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                        0,
                        moneyLabel.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    infoSb.append(moneyLabel)
                    val moneyNum = SpannableString(
                        CSSysUtil.formatNum(
                            (item?.price ?: 0.0),
                            trimTrailingZero = true
                        )
                    )
                    moneyNum.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(context, 18f)),
                        0,
                        moneyNum.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    moneyNum.setSpan(
                        ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                        0,
                        moneyNum.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    moneyNum.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        moneyNum.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    infoSb.append(moneyNum)
                    val moneyLabel2 = SpannableString("/节")
                    moneyLabel2.setSpan(
                        AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12f)),
                        0,
                        moneyLabel2.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    moneyLabel2.setSpan(
                        ForegroundColorSpan(rcolor(R.color.colorPrimary)),
                        0,
                        moneyLabel2.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    infoSb.append(moneyLabel2)
                    info?.text = infoSb
                }

                override fun itemClickObtain(
                    holder: UnicoViewsHolder?,
                    view: View?,
                    item: POLSelectLesson?,
                    position: Int
                ) {
                    // platMemberId is passed as it is, even when null, while the lesson id and
                    // club member id fall back to empty strings. coachId and coachName are the
                    // values read from the intent at the start of init.
                    this@PushOrderSelectLessonActivity.startActivity(
                        PushOrderLessonActivity.obtain(
                            context,
                            extraInfo?.platMemberId(),
                            item?.id ?: "",
                            coachId,
                            coachName,
                            extraInfo?.clubMemberId() ?: "",
                            if (srcType == POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH) {
                                LsnType.SWIMCOACH
                            } else {
                                LsnType.COACH
                            }
                        )
                    )
                }

                // The row type is each item's flagEmpty. onLesson adds a POLSelectLesson built
                // with -1 when a result is empty, so that case still produces one row.
                override fun itemViewType(position: Int): Int {
                    return list[position].flagEmpty
                }

                override fun emptyView(c: Context?): FrameLayout {
                    return CSSysUtil.attachListEmptyView(this@PushOrderSelectLessonActivity)
                }
            }
        }
        // Loading is hidden again in onLesson and in onFailed.
        loading()
        // Only the two coach origins start a request. The coach id is read from the intent again
        // here and defaults to an empty string, and the member id is the club member id or empty.
        when (srcType) {
            POSelectCoachOrigin.PUSH_ORDER_COACH -> {
                presenter.coachLessonList(
                    intent?.getStringExtra("coachId") ?: "",
                    memberId = extraInfo?.clubMemberId() ?: ""
                )
            }

            POSelectCoachOrigin.PUSH_ORDER_SWIMCOACH -> {
                presenter.swimcoachLessonList(
                    intent?.getStringExtra("coachId") ?: "",
                    memberId = extraInfo?.clubMemberId() ?: ""
                )
            }

            else -> {

            }
        }
    }

    companion object {

        /**
         * Builds the intent that init reads, so the extra keys here must match the ones read
         * there. srcType defaults to the personal-coach origin.
         */
        fun obtain(
            c: Context,
            coachId: String,
            memberExtraInfo: MemberListBean?,
            coachName: String,
            srcType: POSelectCoachOrigin = POSelectCoachOrigin.PUSH_ORDER_COACH,
        ): Intent {
            return Intent(c, PushOrderSelectLessonActivity::class.java)
                .putExtra("coachId", coachId)
                .putExtra("coachName", coachName)
                .putExtra("memberExtraInfo", memberExtraInfo)
                .putExtra("srcType", srcType)
        }
    }

    /**
     * On the push_list_refresh action this only redraws the rows already in datas and sends no new
     * request.
     */
    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "android.intent.action.push_list_refresh" -> {
                    findViewById<CSXRecyclerView>(R.id.aposl_list).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * This matches the single registerReceiver call in init, so each instance registers and
     * unregisters the receiver once.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(br)
    }

    /**
     * A null result leaves the current list unchanged but still hides loading. Otherwise datas is
     * replaced in place, and an empty result becomes one placeholder row built with -1.
     */
    override fun onLesson(b: List<POLSelectLesson>?) {
        loadingHide()
        b?.let {
            if (datas.isNotEmpty()) {
                datas.clear()
            }
            datas.addAll(b)
            if (datas.isEmpty()) {
                datas.add(POLSelectLesson(-1))
            }
            findViewById<CSXRecyclerView>(R.id.aposl_list).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * This only hides loading and shows the exception message. datas keeps whatever it already
     * held.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
