/*
 * Shows a paged list of one member's past sessions of a single sport type: completed lessons for
 * COACH and TUAN, or workout records for OYX and NO_OYX. The type and member arrive as intent
 * extras built by obtain. initPre creates only the presenter and reusable request object that
 * match that type, and init stamps the request's category code and fetches page 1. onRefresh and
 * onLoadMore resend the same request with a new page number, and results come back through
 * onCompletedLesson or onWorkoutRecord. Those callbacks turn each record into a card (a title plus
 * styled text lines), store it in the shared datas list and redraw, while onFailed steps the page
 * counter back.
 */
package com.dorritix.gym.ui.work.member

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperWithList
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.member.MDExerciseOVDetailBean
import com.dorritix.gym.bean.member.MDWorkoutRecordListBean
import com.dorritix.gym.bean.req.ReqMDWorkoutRecordList
import com.dorritix.gym.bean.req.ReqMemberDetailCompletedLesson
import com.dorritix.gym.bean.work.CoachCalendarListBean
import com.dorritix.gym.bean.work.userquer.overview.MQSportViewType
import com.dorritix.gym.ui.data.MainDataPresenter
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.widget.CSStandardRowBlock


/**
 * Acts as the view for two presenters through IMDCompletedLesson and IMDWorkoutRecord. For any one
 * screen, initPre creates only the presenter that matches curType, so only one of the two result
 * callbacks is ever fed.
 */
class MDExerciseOverviewDetailActivity : BaseActivityWrapperWithList()
    , IMDCompletedLesson, IMDWorkoutRecord {

    companion object {
        /**
         * Builds the launch intent. The extra keys must match the ones initPre reads. memberInfo
         * may be null, and then the request objects get a null member id, and the store id becomes
         * empty for lessons or null for workouts.
         */
        fun obtain(
            c: Context
            , type: MQSportViewType
            , memberInfo: MDBasicInfo?
        ): Intent = Intent(
            c, MDExerciseOverviewDetailActivity::class.java
        ).putExtra(
            "sportOVType",
            type
        ).putExtra(
            "memberInfo"
            , memberInfo
        )
    }

    /**
     * Backing list handed to the adapter in adapter(). The result callbacks clear it and add to it
     * in place, then call notifyDataSetChanged, so the adapter keeps seeing the same list object.
     */
    private val datas =
        arrayListOf<MDExerciseOVDetailBean>()

    /**
     * Created in initPre only for COACH and TUAN. For other types it stays null, and its safe
     * calls do nothing.
     */
    private var lessonPresenter: MemberDetailPresenter? =
        null
    /**
     * Created in initPre only for OYX and NO_OYX, which are the types whose results arrive in
     * onWorkoutRecord.
     */
    private var exercisePresenter: MainDataPresenter? =
        null

    /**
     * Reused request for every lesson page. member, store and courseType are set once in initPre
     * and init, and onRefresh and onLoadMore only overwrite pageNum before sending it again.
     */
    private var bufferLesson: ReqMemberDetailCompletedLesson? =
        null
    /**
     * Reused request for every workout page. Like bufferLesson, only pageNum changes between
     * sends, and type is fixed in init.
     */
    private var bufferWorkout: ReqMDWorkoutRecordList? =
        null

    private var memberInfo: MDBasicInfo? =
        null

    /**
     * Read from the intent in initPre and checked by the request, title and binding code. It is
     * null when the extra is absent, and then every when below falls to its empty else branch.
     */
    internal var curType: MQSportViewType? =
        null

    /**
     * Icon drawn left of every card title: treadmill for OYX, weight for NO_OYX, none for lesson
     * types. It is fixed per screen because curType does not change.
     */
    internal var drItemTitle: Drawable? =
        null

    /**
     * Must run before init and onRefresh, because both read curType and the presenter and request
     * fields that are set only here.
     */
    override fun initPre() {
        memberInfo = intent
            .getParcelableExtra("memberInfo")

        // The safe cast leaves curType null instead of throwing when the extra is missing or has
        // another type.
        curType = intent.getSerializableExtra(
            "sportOVType"
        ) as? MQSportViewType

        curType?.also { t ->
            when (t) {
                // Lesson types build the lesson request and attach this activity to a
                // MemberDetailPresenter, so its results come back through onCompletedLesson.
                MQSportViewType.COACH, MQSportViewType.TUAN -> {
                    bufferLesson =
                        ReqMemberDetailCompletedLesson()
                            .apply {
                                memberId =
                                    memberInfo?.clubMemberId()
                                // A missing store id becomes an empty string for lessons. The
                                // workout request below keeps it null instead.
                                storeId =
                                    memberInfo?.mStoreId() ?: ""
                            }

                    lessonPresenter =
                        MemberDetailPresenter()
                            .apply {
                                attach(
                                    this@MDExerciseOverviewDetailActivity
                                )
                            }

                }
                // Workout types use MainDataPresenter, whose results come back through
                // onWorkoutRecord.
                MQSportViewType.OYX,
                MQSportViewType.NO_OYX -> {
                    exercisePresenter =
                        MainDataPresenter()
                            .apply {
                                attach(
                                    this@MDExerciseOverviewDetailActivity
                                )
                            }

                    bufferWorkout =
                        ReqMDWorkoutRecordList()
                            .apply {
                                storeId =
                                    memberInfo?.mStoreId()
                                memberId =
                                    memberInfo?.clubMemberId()

                            }
                }
                else -> {

                }
            }
        }

        // Chosen after the when above, from the same curType. Lesson types get null, so their
        // titles show no icon.
        drItemTitle = when (curType) {
            MQSportViewType.OYX ->
                rdr(R.mipmap.icon_md_exercise_ov_detail_type_treadmill)
            MQSportViewType.NO_OYX ->
                rdr(R.mipmap.icon_md_exercise_ov_detail_type_weight)
            else -> null
        }
    }

    /**
     * Sets the category code that every request of this screen carries, then shows the loading
     * indicator and asks for page 1. The lesson codes 2 for COACH and 1 for TUAN are the same
     * values onCompletedLesson accepts in its type argument.
     */
    override fun init() {
        super.init()
        when (curType) {
            MQSportViewType.COACH ->
                bufferLesson?.courseType = 2
            MQSportViewType.TUAN ->
                bufferLesson?.courseType = 1
            MQSportViewType.OYX -> {
                bufferWorkout?.type = 0
            }
            MQSportViewType.NO_OYX -> {
                bufferWorkout?.type = 1
            }
            else -> {
            }
        }

        // The indicator is hidden again by loadingHide in onCompletedLesson, onWorkoutRecord or
        // onFailed.
        loading()
        onRefresh()
    }

    /**
     * Prefixes the type's own name to the title string resource. With no type, the prefix is empty
     * and only the resource text shows.
     */
    override fun titleTxt(): CharSequence =
        ("${curType?.getTypeName() ?: ""}"
                + rstr(R.string.md_exrd_ov_detail_title)
                ).let {
            SpannableString(it)
        }

    /**
     * Card adapter over datas. Each card has a title row plus a nested RecyclerView that lists the
     * entry's child lines, which are built as styled spans in the result callbacks.
     */
    override fun adapter(): BaseRecyclerViewAdapter =
        object : UnicoRecyListEmptyAdapter
        <MDExerciseOVDetailBean>(
            this
            , datas
            , R.layout.item_mq_sport_overview_detail_list
        ) {

            override fun convert(
                holder: UnicoViewsHolder?
                , item: MDExerciseOVDetailBean?
                , position: Int
                , payloads: MutableList<Any>?
            ) {
                // Only the first card gets a 12dp top gap. The explicit 0 for every other position
                // is needed because a recycled holder that once sat at position 0 would otherwise
                // keep the gap.
                holder?.itemView?.apply {
                    layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.apply {
                            topMargin =
                                if (position == 0) CSSysUtil.dp2px(
                                    this@MDExerciseOverviewDetailActivity
                                    , 12f
                                )
                                else 0
                        }
                }

                val titleRow =
                    holder?.getView<CSStandardRowBlock>(
                        R.id.item_mq_sport_ov_tv_title
                    )
                val contentList =
                    holder?.getView<RecyclerView>(
                        R.id.item_mq_sport_ov_content
                    )
                // The left text shows the entry title, which is the date period for lessons and
                // the device or treadmill name for workouts, with the type icon 5dp before it.
                titleRow?.eleStart()?.text = item?.title ?: ""

                titleRow?.eleStart()?.compoundDrawablePadding =
                    CSSysUtil.dp2px(context, 5f)
                // setCompoundDrawables draws the drawable at its current bounds, not at its
                // intrinsic size.
                titleRow?.eleStart()?.setCompoundDrawables(
                    drItemTitle
                    , null
                    , null
                    , null
                )

                // curType is fixed for the screen, so every card takes the same branch. Workout
                // cards get a bold black 12sp title and the record date in grey on the right.
                // Lesson cards get a plain grey title and an empty right text.
                when (curType) {
                    MQSportViewType.OYX,
                    MQSportViewType.NO_OYX -> {
                        titleRow?.eleStart()?.setTextColor(
                            rcolor(
                                R.color.color_black
                            )
                        )
                        titleRow?.eleStart()?.textSize = 12f
                        titleRow?.eleStart()?.typeface =
                            Typeface.DEFAULT_BOLD

                        titleRow?.eleEnd()?.setTextColor(
                            rcolor(
                                R.color.grey_8d8b93
                            )
                        )
                        titleRow?.eleEnd()?.textSize = 12f
                        titleRow?.eleEnd()?.text =
                            item?.date ?: ""
                    }
                    else -> {
                        titleRow?.eleStart()?.setTextColor(
                            rcolor(
                                R.color.grey_8d8b93
                            )
                        )

                        titleRow?.eleStart()?.textSize = 12f
                        titleRow?.eleStart()?.typeface =
                            Typeface.DEFAULT

                        titleRow?.eleEnd()?.text = ""
                    }
                }

                // Workout figures sit two per row, so four OYX lines fill two rows and two NO_OYX
                // lines fill one. Lesson lines stack in a single column.
                contentList?.layoutManager =
                    when (curType) {
                        MQSportViewType.OYX, MQSportViewType.NO_OYX ->
                            GridLayoutManager(context, 2)
                        else ->
                            LinearLayoutManager(context)
                    }


                // A null child list becomes an empty list, so the inner RecyclerView shows nothing
                // instead of receiving null.
                val vv = item?.child
                    ?: arrayListOf()

                // A new inner adapter is built on every bind, so a recycled card always shows the
                // lines of the entry now bound to it.
                contentList?.adapter = object :
                    UnicoRecyAdapter
                    <CharSequence>(
                        context
                        , vv
                        , R.layout.layout_simple_item_1
                    ) {
                    override fun convert(
                        h: UnicoViewsHolder?
                        , b: CharSequence?
                        , p: Int
                        , pl: MutableList<Any>?
                    ) {
                        // Each line is start-aligned and shows its CharSequence as given. Colour,
                        // size and weight all come from the spans built in the callbacks, not from
                        // this view.
                        h?.getView<TextView?>(
                            R.id.layout_simple_item_text_1
                        ).let { v ->
                            v?.gravity =
                                Gravity.START
                            v?.layoutParams =
                                (v?.layoutParams as? ViewGroup.MarginLayoutParams)
                                    ?.apply {
                                        // Lesson lines get a 5dp gap above them. Every line, of
                                        // any type, gets 7dp below.
                                        when (curType) {
                                            MQSportViewType.COACH,
                                            MQSportViewType.TUAN -> {
                                                topMargin =
                                                    CSSysUtil.dp2px(
                                                        this@MDExerciseOverviewDetailActivity
                                                        , 5f
                                                    )
                                            }
                                            else -> {
                                            }
                                        }

                                        bottomMargin =
                                            CSSysUtil.dp2px(
                                                this@MDExerciseOverviewDetailActivity,
                                                7f
                                            )
                                    }

                            v?.text = b
                        }
                    }
                }
            }

            // The view type is the entry's flagEmpty value, read directly from list at position.
            override fun itemViewType(
                position: Int
            ): Int = list[position].flagEmpty

            // Supplies the empty-state view, built by CSSysUtil for this activity.
            override fun emptyView(
                c: Context
            ): FrameLayout =
                CSSysUtil.attachListEmptyView(
                    this@MDExerciseOverviewDetailActivity
                )
        }

    /**
     * Joins label and value with ": " and styles the two sides differently. For example, prefix
     * "Times" and suffix "12" give "Times: 12" of length 9, with indexOf(": ") equal to 5.
     * Characters 0 to 5 are the grey 12sp label, and 6 to 9 (the space and "12") are the
     * primary-coloured, 16sp, bold value. The split uses the first ": ", so a label that itself
     * contains ": " would be cut there.
     */
    private fun styleOyxOrNoChildTxt(
        prefix: String
        , suffix: String
    ): SpannableString =
        (prefix + ": " + suffix).let {
            SpannableString(it).apply {
                // Label span runs up to but not including the colon, in grey at 12sp.
                setSpan(
                    ForegroundColorSpan(
                        rcolor(R.color.grey_515151)
                    ), 0, it.indexOf(": ")
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(
                        CSSysUtil.sp2px(
                            this@MDExerciseOverviewDetailActivity, 12f
                        )
                    ), 0, it.indexOf(": ")
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Value spans start just after the colon, so they cover the leading space as well
                // as the value.
                setSpan(
                    ForegroundColorSpan(
                        rcolor(
                            R.color.colorPrimary
                        )
                    ), it.indexOf(": ") + 1
                    , length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(
                        CSSysUtil.sp2px(this@MDExerciseOverviewDetailActivity, 16f)
                    ), it.indexOf(": ") + 1, length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StyleSpan(
                        Typeface.BOLD)
                    , it.indexOf(": ") + 1
                    , length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

    /**
     * Restarts at page 1 and resends the reused request through whichever presenter initPre
     * created. The !! relies on initPre having built the request for this same type. The page-1
     * result then clears datas in its callback.
     */
    override fun onRefresh() {
        curPage = 1
        when (curType) {
            MQSportViewType.COACH, MQSportViewType.TUAN -> {
                bufferLesson?.pageNum = curPage
                lessonPresenter?.memberCompletedLesson(bufferLesson!!)
            }
            MQSportViewType.OYX, MQSportViewType.NO_OYX -> {
                bufferWorkout?.pageNum = curPage
                exercisePresenter?.mdWorkoutRecord(bufferWorkout!!)
            }
            else -> {
            }
        }
    }

    /**
     * Advances curPage before sending, so the result callback sees a page above 1 and appends
     * instead of clearing. onFailed steps the counter back if the request fails.
     */
    override fun onLoadMore() {
        curPage++ // + 加载的分页数

        when (curPage) {
            else -> {
                when (curType) {
                    MQSportViewType.COACH, MQSportViewType.TUAN -> {
                        bufferLesson?.pageNum = curPage
                        lessonPresenter?.memberCompletedLesson(bufferLesson!!)
                    }
                    MQSportViewType.OYX, MQSportViewType.NO_OYX -> {
                        bufferWorkout?.pageNum = curPage
                        exercisePresenter?.mdWorkoutRecord(bufferWorkout!!)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Handles one page of lesson results. It hides the loading indicator, ends the refresh or
     * load-more state for curPage, replaces datas on page 1 and appends on later pages. Each
     * lesson becomes one card titled with the date-period label and the start and end time in
     * yyyy/MM/dd HH:mm form, holding three lines: course name, coach and store.
     */
    override fun onCompletedLesson(
        b: MutableList<CoachCalendarListBean>?
        , count: Int
        , type: Int?
    ) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())

        // Page 1 drops everything shown before, including an earlier empty-state entry. Later
        // pages keep existing cards and add after them.
        if (curPage == 1 && datas.isNotEmpty()) {
            datas.clear()
        }

        // Only the lesson codes set in init (2 and 1) are turned into cards. Any other type adds
        // nothing, which on page 1 leads to the empty-state entry below.
        if (type == 2 || type == 1) {
            b?.apply {
                forEach { t ->
                    arrayListOf<CharSequence>().apply {
                        (
                                t.courseName ?: ""
                                ).let {
                                // The course name line is primary-coloured, 16sp and bold across
                                // the whole string. A null name yields an empty line, but the line
                                // is still added.
                                add(
                                    SpannableString(
                                        it
                                    ).apply {
                                        setSpan(
                                            ForegroundColorSpan(
                                                rcolor(R.color.colorPrimary)
                                            ), 0, it.length
                                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        setSpan(
                                            AbsoluteSizeSpan(
                                                CSSysUtil.sp2px(this@MDExerciseOverviewDetailActivity, 16f
                                                )
                                            ), 0, it.length
                                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        setSpan(
                                            StyleSpan(
                                                Typeface.BOLD
                                            )
                                            , 0, it.length
                                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                )
                            }

                        (rstr(R.string.md_exrd_ov_detail_lesson_coach) +
                                ": "
                                + (t.instructorName ?: "")

                                ).let {
                                // Coach and store lines are both "label: name", entirely grey at
                                // 12sp. A null name leaves just the label and colon.
                                add(
                                    SpannableString(it)
                                        .apply {
                                            setSpan(
                                                ForegroundColorSpan(
                                                    rcolor(R.color.grey_8d8b93)
                                                ), 0, it.length
                                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )

                                            setSpan(
                                                AbsoluteSizeSpan(
                                                    CSSysUtil.sp2px(
                                                        this@MDExerciseOverviewDetailActivity
                                                        , 12f
                                                    )
                                                ), 0, it.length
                                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )

                                        }
                                )
                            }

                        (rstr(R.string.md_exrd_ov_detail_lesson_store) +
                                ": " + (t.storeName ?: "")).let {
                                add(
                                    SpannableString(
                                        it
                                    ).apply {
                                        setSpan(
                                            ForegroundColorSpan(
                                                rcolor(R.color.grey_8d8b93)
                                            ), 0, it.length
                                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        setSpan(
                                            AbsoluteSizeSpan(
                                                CSSysUtil.sp2px(this@MDExerciseOverviewDetailActivity
                                                    , 12f
                                                )
                                            ), 0, it.length
                                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                    }
                                )
                            }

                    }.also { vv ->
                            datas.add(
                                MDExerciseOVDetailBean(
                                    title = (rstr(R.string.md_exrd_ov_detail_lesson_date_period) + ": "
                                        + t.lessonStartAndEndTime("yyyy/MM/dd HH:mm"))
                                    , child = vv
                                )
                            )
                        }
                }
            }
        }

        // 1.没有数据
        if (datas.isEmpty()) {
            // When nothing is left to show, a single entry built from -1 is added so the list has
            // one item to render. The next page-1 result clears it again.
            datas.add(
                MDExerciseOVDetailBean(
                    -1
                )
            )
        } else {
            // 2.底部全部加载完成
            mListView()?.setNoMore((b?.size ?: 0))
        }

        // Redraws the whole list, since entries may have been cleared as well as added.
        mListView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * Same page handling as onCompletedLesson, applied to machine workouts. Each record becomes
     * one card dated by obtainDate, with label and value lines styled through
     * styleOyxOrNoChildTxt: two lines for NO_OYX and four for OYX.
     */
    override fun onWorkoutRecord(
        b: MutableList<MDWorkoutRecordListBean>?
        , type: MQSportViewType?
    ) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())

        if (curPage == 1 && datas.isNotEmpty()) {
            datas.clear()
        }

        // The type checked here comes from the presenter's callback argument, not from curType.
        // Any other value adds no cards.
        if (type == MQSportViewType.NO_OYX ||
            type == MQSportViewType.OYX) {

            b?.apply {
                forEach { t ->
                    arrayListOf<CharSequence>().apply {
                        // oyx or non
                        when (type) {
                            // NO_OYX cards show total weight in tons and a count. Null figures
                            // become 0 before formatting, so a record without data still shows
                            // zero values.
                            MQSportViewType.NO_OYX -> {
                                (
                                        rstr(R.string.md_exrd_ov_detail_noyx_total_weight) +
                                                "(" +
                                                rstr(R.string.unit_ton) +
                                                ")"
                                        ).also { lb ->
                                            add(
                                                styleOyxOrNoChildTxt(
                                                    lb
                                                    , CSSysUtil.formatNum(t.weight ?: 0.0)
                                                )
                                            )
                                        }

                                (
                                        rstr(R.string.md_exrd_ov_detail_noyx_times)
                                        ).also { lb ->
                                            add(
                                                styleOyxOrNoChildTxt(
                                                    lb
                                                    , (t.noAerobicTimes ?: 0).toString()
                                                )
                                            )
                                        }

                                // The title falls back to the weight string when deviceName is
                                // null or empty. The child list is the receiver of the surrounding
                                // apply, which holds the two figure lines just added.
                                MDExerciseOVDetailBean(
                                    title = if(TextUtils.isEmpty(t.deviceName)) rstr(R.string.md_exrd_ov_detail_weight)
                                    else t.deviceName ?: ""
                                    , date = t.obtainDate()
                                    , child = this
                                ).also { vv ->
                                    datas.add(
                                        vv
                                    )
                                }
                            }
                            // OYX cards show distance in km, a pace value from obtainPace,
                            // duration from obtainDuration and speed. Each is its own label and
                            // value line, shown two per row.
                            MQSportViewType.OYX -> {
                                (
                                        rstr(R.string.md_exrd_ov_detail_oyx_total_distance) +
                                                "(" +
                                                rstr(R.string.unit_km) +
                                                ")"
                                        ).also { lb ->
                                            add(
                                                styleOyxOrNoChildTxt(
                                                    lb
                                                    , CSSysUtil.formatNum(t.distance ?: 0.0)
                                                )
                                            )
                                        }


                                (
                                        rstr(R.string.md_exrd_ov_detail_oyx_fast_accele) +
                                                "(" +
                                                rstr(R.string.unit_acceleration) +
                                                ")"
                                        ).also { lb ->
                                            add(
                                                styleOyxOrNoChildTxt(
                                                    lb
                                                    , t.obtainPace()
                                                )
                                            )
                                        }

                                (
                                        rstr(R.string.md_exrd_ov_detail_oyx_total_time)
                                        ).also { lb ->
                                            add(
                                                styleOyxOrNoChildTxt(
                                                    lb
                                                    , t.obtainDuration()
                                                )
                                            )
                                        }

                                (
                                        rstr(R.string.md_exrd_ov_detail_oyx_fast_speed) +
                                                "(" +
                                                rstr(R.string.unit_speed) +
                                                ")"
                                        ).also { lb ->
                                            add(
                                                styleOyxOrNoChildTxt(
                                                    lb
                                                    , CSSysUtil.formatNum(t.speed ?: 0.0)
                                                )
                                            )
                                        }

                                // Treadmill cards always use the fixed treadmill title, and any
                                // device name on the record is ignored.
                                MDExerciseOVDetailBean(
                                    title = rstr(R.string.md_exrd_ov_detail_treadmill)
                                    , date = t.obtainDate()
                                    , child = this
                                ).also { vv ->
                                    datas.add(
                                        vv
                                    )
                                }
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }

        // 1.没有数据
        if (datas.isEmpty()) {
            // Same empty-state rule as in onCompletedLesson: a single entry built from -1 when
            // datas holds nothing.
            datas.add(
                MDExerciseOVDetailBean(
                    -1
                )
            )
        } else {

            // 2.底部全部加载完成
            mListView()?.setNoMore((b?.size ?: 0))
        }

        // Full redraw, for the same reason as in onCompletedLesson.
        mListView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * Ends the loading and refresh state and shows the error message as a toast, leaving datas
     * untouched. After a failed later page, curPage steps back so the next onLoadMore asks for the
     * same page again. For example, if loading page 3 fails, curPage goes from 3 to 2, and the
     * next load-more sends 3 again. A failed refresh leaves curPage at 1.
     */
    override fun onFailed(
        e: Throwable
        , code: Int
    ) {
        loadingHide()

        actionRefreshCompleted(curPage, mListView())

        if (curPage > 1) {
            curPage--
        }

        CSToast.t(
            this@MDExerciseOverviewDetailActivity
            , e.message
        )
    }
}
