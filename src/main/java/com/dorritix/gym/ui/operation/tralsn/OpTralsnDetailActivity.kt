/*
 * Shows the detail screen of a training course and plays its lesson videos. init reads the course
 * id from the extras or from a deep link and asks the presenter for the course detail.
 * onCourseDetail then builds three tabs: info, chapter list and reviews. After a short delay it
 * wires up the player and loads the first eligible lesson. Every lesson switch goes through
 * onTralsnVideoClick, which first uploads the watch progress of the current lesson, then fetches a
 * play auth and hands it to the player. isFromMyLesson decides preview limits, whether progress is
 * uploaded, and whether the bottom bar offers buying or scoring.
 */
package com.dorritix.gym.ui.operation.tralsn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.VidPlayerConfigGen
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode
import com.aliyun.player.source.VidAuth
import com.google.android.material.tabs.TabLayout
import com.dorritix.gym.R
import com.dorritix.gym.bean.operation.CourseChapterBean
import com.dorritix.gym.bean.operation.CourseChapterChildVideoList
import com.dorritix.gym.bean.operation.OpProductPurchaseSpec
import com.dorritix.gym.bean.operation.TrainLessonData
import com.dorritix.gym.bean.req.OpUploadVideoProgress
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.ui.operation.BaseOpProductDetailActivity
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.v.ITralsnDetail
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSStatusBarUtil
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.CSDialogOpTralsnScore
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.video.CSAliyunVideoPlayer
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Serves as the presenter's view through ITralsnDetail and as the chapter list's click callback.
 * It also supplies purchase specs to the base detail activity through
 * obtainProductPurchaseSpecList.
 */
class OpTralsnDetailActivity : BaseOpProductDetailActivity(), ITralsnDetail, ITralsnVideoItemClickCallback {

    private val presenter = OperationModulePresenter()

    /**
     * Stays null until onCourseDetail runs, so the purchase spec list and the score dialog see no
     * course data before then.
     */
    private var commonData: TrainLessonData? = null
    private var courseId: String = ""
    private var fmVideoList: FmOpTralsnDetailChapterList? = null
    private var fmReview: FmOpTralsnDetailReview? = null
    /**
     * The lesson whose progress is reported. It is replaced only after the previous lesson's
     * progress upload has finished, so each upload describes the lesson that was actually playing.
     */
    private var currentVideoData: CourseChapterChildVideoList? = null
    private var isFromMyLesson: Boolean = false
    /**
     * True only when the user tapped a lesson. A lesson chosen automatically is prepared but not
     * started.
     */
    private var isVideoAutoPlay: Boolean = false

    /**
     * Gates the bottom bar everywhere: tab switches, orientation changes and the score dialog all
     * check or clear it.
     */
    private var isEnableBottomButton: Boolean = false

    override fun layoutResId(): Int = R.layout.activity_op_tralsn_detail

    override fun init() {
        setCurProductType(1)
        presenter.attach(this)
        CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_black), false)
        isFromMyLesson = intent.getBooleanExtra("isFromMyLesson", false)
        courseId = intent.getStringExtra("targetId").orEmpty()
        // A deep link wins over the targetId extra; if the link has no productId query parameter,
        // the course id becomes empty.
        if (intent?.data != null) {
            courseId = intent?.data?.getQueryParameter("productId").orEmpty()
        }
        loading()
        setProductId(courseId)
        // The result arrives later through onCourseDetail or onFailed, and both hide the loading
        // view shown above.
        presenter.tralsnDetail(courseId, 1)

        // From my lessons the bar starts hidden and is set up as a score button; onCourseDetail
        // shows it only if the user has not scored yet.
        if (isFromMyLesson) {
            findViewById<ConstraintLayout>(R.id.aotd_bottom_button_container).visibility = View.GONE
            setupBottomButtonForReview()
        } else {
            findViewById<ConstraintLayout>(R.id.aotd_bottom_button_container).visibility = View.VISIBLE
            setupBottomBuyNow(
                findViewById<ConstraintLayout>(R.id.aotd_bottom_button_container),
                findViewById<ConstraintLayout>(R.id.block_op_product_detail_btn_now)
            )
        }
    }

    /**
     * @see setupViewPlayer
     */
    override fun onCourseDetail(b: TrainLessonData?) {
        loadingHide()
        // Lessons with allowView == 1 get their watched duration set to the full total, so the
        // list shows them as complete. For example, totalDuration 600 gives
        // currentAccountViewDuration 600.
        if (b != null && b.trainChapterVoList != null) {
            //读取所有课时的观看时长，已经看过全部的课时直接将时长进度置满
            b.trainChapterVoList!!.forEach {
                if (it.trainClassHourVoList != null) {
                    it.trainClassHourVoList!!.forEach {
                        if (it.allowView != null && it.allowView == 1) {
                            it.currentAccountViewDuration = it.totalDuration
                        }
                    }
                }
            }
        }
        commonData = b
        setClassificationId(commonData?.trainCourseVo?.classificationId.orEmpty())
        setupTabs(b)
        // The player is set up 300 ms later on commonScope, after setupTabs has already assigned
        // fmVideoList, which executeVideoPlay marks later.
        commonScope.launch {
            //延迟300ms后再设置播放器
            delay(300)
            setupViewPlayer(b)
        }
        // In my lessons the button is enabled only when the course says the user has not scored.
        // Missing course data defaults to "scored", which keeps it hidden. Outside my lessons it
        // is always enabled.
        isEnableBottomButton =
            if (isFromMyLesson) {
                !(b?.trainCourseVo?.flagCurUserIsScored() ?: true)
            } else {
                true
            }
        if (isFromMyLesson) {
            findViewById<ConstraintLayout>(R.id.aotd_bottom_button_container).visibility =
                if (isEnableBottomButton) View.VISIBLE else View.GONE
            setupBottomButtonForReview()
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message.orEmpty())
    }

    /**
     * 当用户点击列表中的视频file时通知到这里
     */
    override fun onTralsnVideoClick(itemB: CourseChapterChildVideoList?, isUserClick: Boolean) {
        loading()
        isVideoAutoPlay = isUserClick
        // currentVideoData still points at the old lesson here, so its progress is uploaded before
        // the switch. The tip and playback run only when the upload completes.
        uploadVideoProgress {
            loadingHide()
            currentVideoData = itemB
            if (this@OpTralsnDetailActivity.isFromMyLesson.not()) {
                commonScope.launch {
                    /**
                     * 不可预览的课时不显示提示
                     */
                    if (itemB?.isAllowPreview == false) {
                        return@launch
                    }
                    // The preview tip is shown only outside my lessons, and only for previewable
                    // lessons that have not been viewed yet.
                    val isViewed = itemB != null && itemB.allowView != null && itemB.allowView == 1
                    if (isViewed) {
                        //已经看过了，不用在弹tip了
                        if (findViewById<CSTextView>(R.id.aotd_video_player_tip).visibility != View.GONE) {
                            findViewById<CSTextView>(R.id.aotd_video_player_tip).visibility = View.GONE
                        }
                    } else {
                        findViewById<CSTextView>(R.id.aotd_video_player_tip).visibility = View.VISIBLE
                        val time = itemB?.allowDuration?.toInt() ?: 0
                        val label = StringBuilder()
                        // Formats the preview length. 45 gives "45" plus the second unit, 120
                        // gives "2" plus the minute unit, and 125 gives "2" plus the minute unit
                        // followed by "5" plus the second unit.
                        if (time < 60) {
                            label.append(time).append(rstr(R.string.unit_second))
                        } else {
                            label.append(time / 60).append(rstr(R.string.unit_minute_1))
                            val tmp = time % 60
                            if (tmp > 0) {
                                label.append(tmp).append(rstr(R.string.unit_second))
                            }
                        }
                        findViewById<CSTextView>(R.id.aotd_video_player_tip).text =
                            SpannableString(
                                String.format(
                                    Locale.getDefault(),
                                    rstr(R.string.main_op_tralsn_detail_tip_preview),
                                    label.toString()
                                )
                            )
                        // The tip stays for three seconds and then hides itself.
                        delay(3000)
                        findViewById<CSTextView>(R.id.aotd_video_player_tip).visibility = View.GONE
                    }
                }
            }
            executeVideoPlay(
                itemB?.classHourId.orEmpty(),
                itemB?.videoId.orEmpty(),
                itemB?.allowDuration?.toInt()
                    ?: 0
            )
        }
        // Sent right away and not after the progress upload; the last argument is 2 from my
        // lessons and 1 otherwise.
        presenter.uploadTralsnVideoState(
                courseId,
                itemB?.classHourId.orEmpty(),
                if (isFromMyLesson) 2 else 1
        )


    }

    /**
     * Sets the video id and a fixed region now, and the play auth once the presenter returns it
     * for this lesson. A preview time is attached only for users who did not own the course, and
     * only when it is positive. A playing video is paused before the new source is set, and the
     * chapter list then marks the lesson as playing.
     */
    private fun executeVideoPlay(classHourId: String, vid: String, previewDuration: Int) {
        loading()
        val vidAuth = VidAuth()
        vidAuth.vid = vid
        vidAuth.region = "cn-beijing"
        presenter.obtainTralsnVideoAuth(classHourId) {
            loadingHide()
            vidAuth.playAuth = it?.videoPlayAuth().orEmpty()
            if (isFromMyLesson.not() && previewDuration > 0) {
                val config = VidPlayerConfigGen()
                config.previewTime = previewDuration
                vidAuth.playConfig = config
            }
            if (findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).isPlaying()) {
                findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).pause()
            }
            findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).setAuthInfo(vidAuth)
            fmVideoList?.setCurrentPlayingVideoId(classHourId)
        }
    }

    /**
     * @see onCourseDetail
     */
    private fun setupViewPlayer(lessonData: TrainLessonData?) {
        /**
         * 结束界面的返回按钮
         */
        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).setOnTipsViewBackClickListener {
            // On the end screen, back closes the activity only in small mode; in full screen it is
            // left to the player.
            if (findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player)
                    .screenMode == AliyunScreenMode.Small
            ) {
                finish()
            }
        }

        /**
         * 准备完毕
         */
        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).setOnPreparedListener {
            // Playback starts on prepare only after a user tap. The automatically loaded first
            // lesson waits for the user.
            findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player)
                .obtainControlView().mCustomCannotShowFlag = true
            CSLogger.e(this, "setupViewPlayer OnPrepared")
            if (isVideoAutoPlay) {
                findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).start()
            }
        }

        /**
         * 播放完毕
         */
        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).setOnCompletionListener {
            // Finishing a video reports its progress; nothing needs to happen after the upload.
            uploadVideoProgress {}
            CSLogger.e(this, "setupViewPlayer OnCompletion")
            findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).showReplay()
        }

        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).setOnFirstFrameStartListener {
            CSLogger.e(this, "setupViewPlayer OnFirstFrameStart")
        }

        /**
         * 重新播放
         */
        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).setOnCSVideoPlayerRePlayListener {
            // Outside my lessons a lesson that is not previewable cannot be replayed. Otherwise
            // the auth is fetched again and the same lesson reloads.
            if (this@OpTralsnDetailActivity.isFromMyLesson.not() && currentVideoData?.isAllowPreview != true) {
                return@setOnCSVideoPlayerRePlayListener
            }
            executeVideoPlay(
                currentVideoData?.classHourId.orEmpty(),
                currentVideoData?.videoId.orEmpty(),
                currentVideoData?.allowDuration?.toInt() ?: 0
            )
        }

        /**
         * 全屏切换后重新设置视频播放器的宽高使得其在全屏模式下达到最大值则正常模式下就达到了合适的值
         */
        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player)
            .setOrientationChangeListener { isPortrait, curSceenMode ->

                findViewById<ConstraintLayout>(R.id.aotd_bottom_button_container).visibility =
                    if (curSceenMode != AliyunScreenMode.Full
                        && findViewById<ViewPager>(R.id.aotd_fragment_pager).currentItem != 2 && isEnableBottomButton
                    ) View.VISIBLE else View.GONE

                CSLogger.e(this, "cur.mode $curSceenMode")
                val lp =
                    findViewById<ConstraintLayout>(R.id.aotd_video_player_container).layoutParams
                CSLogger.e(
                    this,
                    "requestedOrientation $requestedOrientation"
                )
                // In full screen the container takes the shorter screen side, for example 1080 on
                // a 1080x2340 display; otherwise it uses 250 dp.
                lp.height = if (curSceenMode == AliyunScreenMode.Full) min(
                    resources.displayMetrics.widthPixels,
                    resources.displayMetrics.heightPixels
                ).also {
                    CSLogger.e(
                        this,
                        "cur.mode: resources.displayMetrics.widthPixels: ${resources.displayMetrics.widthPixels}"
                    )
                    CSLogger.e(
                        this,
                        "cur.mode: resources.displayMetrics.heightPixels: ${resources.displayMetrics.heightPixels}"
                    )
                } else {
                    CSSysUtil.dp2px(this, 250.0f)
                }
                findViewById<ConstraintLayout>(R.id.aotd_video_player_container).layoutParams = lp

                CSLogger.e(
                    this,
                    "player container lp.height: ${findViewById<ConstraintLayout>(R.id.aotd_video_player_container).layoutParams.height}"
                )

                CSLogger.e(
                    this,
                    "player container height: ${findViewById<ConstraintLayout>(R.id.aotd_video_player_container).height}"
                )
                CSLogger.e(
                    this,
                    "player container m.height: ${findViewById<ConstraintLayout>(R.id.aotd_video_player_container).measuredHeight}"
                )
            }

        // The cover stays when no first lesson is found or the chapter list is null; a found
        // lesson is loaded without autoplay and hides the cover.
        findViewById<ConstraintLayout>(R.id.aotd_video_cover_container).visibility = View.VISIBLE
        lessonData?.trainChapterVoList?.apply {
            val first: CourseChapterChildVideoList? = this.findFirstAvailableVideo()
            if (first != null) {
                onTralsnVideoClick(first, false)
                findViewById<ConstraintLayout>(R.id.aotd_video_cover_container).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.aotd_video_cover_container).visibility = View.VISIBLE
            }
        }

        // Only with the cover showing does the title bar back button close the screen and the
        // course image load.
        if (findViewById<ConstraintLayout>(R.id.aotd_video_cover_container).visibility == View.VISIBLE) {
            findViewById<CSStandardBlockTitle>(R.id.aotd_titlebar).leftImage()?.setOnClickListener {
                finish()
            }

            findViewById<CSImageView>(R.id.aotd_video_cover).apply {
                CSImageLoader.display(
                    this,
                    Uri.parse(lessonData?.trainCourseVo?.fullCourseImgUrl.orEmpty()),
                    R.color.black_alpha_p20
                )
            }
        }
    }

    /**
     * 从我的课程进入时取第一个课时，否则取第一个可预览的课时
     */
    private fun ArrayList<CourseChapterBean>?.findFirstAvailableVideo(): CourseChapterChildVideoList? {
        // From my lessons this returns the first lesson of the first chapter, or null if that
        // chapter has none. Otherwise it scans the chapters in order and returns the first
        // previewable lesson.
        this?.forEach { chapter ->
            if (isFromMyLesson) {
                return chapter.trainClassHourVoList?.firstOrNull()
            }
            chapter.trainClassHourVoList?.forEach { video ->
                if (video.isAllowPreview) {
                    return video
                }
            }
        }
        return null
    }

    /**
     * @see onCourseDetail
     */
    private fun setupTabs(lessonData: TrainLessonData?) {

        // Order matters: index 2 must stay the review page, because the tab and orientation
        // listeners hide the bar there.
        val list = arrayListOf<Fragment>(
            FmOpTralsnDetailBasicInfo.instance(
                lessonData?.trainTutorVo,
                lessonData?.trainCourseVo
            ),
            FmOpTralsnDetailChapterList.instance(
                this.isFromMyLesson,
                lessonData?.trainChapterVoList ?: arrayListOf()
            ).apply {
                // These references let executeVideoPlay mark the playing lesson and the score
                // dialog update the review page.
                fmVideoList = this
                setVideoItemClickCallback(this@OpTralsnDetailActivity)

            },
            FmOpTralsnDetailReview.instance(
                this.isFromMyLesson,
                courseId,
                orderId = lessonData?.trainCourseVo?.orderId,
                isComment = (lessonData?.trainCourseVo?.isComment == 1)
            ).apply {
                fmReview = this
            })

        findViewById<TabLayout>(R.id.aotd_tab_layout).setTabIndicatorFullWidth(false)
        findViewById<TabLayout>(R.id.aotd_tab_layout)
            .setTabTextColors(rcolor(R.color.grey_8d8b93), rcolor(R.color.colorPrimary))

        // The review tab label gets the course's review count text appended.
        val tabLabels = arrayListOf(
            rstr(R.string.main_op_tralsn_detail_tab0),
            rstr(R.string.main_op_tralsn_detail_tab1),
            rstr(R.string.main_op_tralsn_detail_tab2).plus(
                lessonData?.trainCourseVo?.obtainReviewCount().orEmpty()
            )
        )

        findViewById<ViewPager>(R.id.aotd_fragment_pager)
            .adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return list.size
            }

            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabLabels[position]
            }
        }
        // With three pages, a limit of 2 keeps every page alive no matter which one is current.
        findViewById<ViewPager>(R.id.aotd_fragment_pager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.aotd_tab_layout)
            .setupWithViewPager(findViewById<ViewPager>(R.id.aotd_fragment_pager))
        // The starting tab comes from the indexShow extra. It is set before the listener below is
        // added, so it does not change the bar.
        val indexShow = intent.getIntExtra("indexShow", 0)
        findViewById<ViewPager>(R.id.aotd_fragment_pager).currentItem = indexShow
        findViewById<TabLayout>(R.id.aotd_tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // While the bar is disabled, tab switches leave it alone.
                if (isEnableBottomButton)
                    findViewById<ConstraintLayout>(R.id.aotd_bottom_button_container).visibility =
                        if (tab != null && tab.position == 2) View.GONE else View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }

    override fun onResume() {
        super.onResume()
        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player)?.onResume()
    }

    /**
     * Builds one spec per stored store, using the course price for both prices; a price that is
     * not numeric gives null. Specs whose store id is among the purchased ids are flagged, then
     * moved to the end in their original order. For example, stores A, B and C with B purchased
     * give A, C, B.
     */
    override fun obtainProductPurchaseSpecList(): ArrayList<OpProductPurchaseSpec> {
        val commonData = this.commonData ?: return arrayListOf()
        return runBlocking {
            val list = arrayListOf<OpProductPurchaseSpec>()
            CSDBHelper.allStores()?.forEach {
                list.add(
                    OpProductPurchaseSpec(
                        cover = commonData.trainCourseVo?.fullCourseImgUrl.orEmpty(),
                        specId = it.storeId.orEmpty(),
                        productName = commonData.trainCourseVo?.courseName.orEmpty(),
                        specSubtitle = it.storeName.orEmpty(),
                        specExtra = "${commonData.trainCourseVo?.classHourNum ?: 0}课时",
                        specResultPrice = commonData.trainCourseVo?.price?.toDoubleOrNull(),
                        specOriginPrice = commonData.trainCourseVo?.price?.toDoubleOrNull()
                    )
                )
            }
            presenter.checkTralsnPurchasedStores(courseId) { purchasedIds ->
                list.forEach { spec ->
                    purchasedIds.forEach { id ->
                        if (spec.specId == id) {
                            spec.isPurchased = true
                        }
                    }
                }
            }
            val purchased = list
                .filter { it.isPurchased }
            list.removeAll { it.isPurchased }
            list.addAll(purchased)
            list
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player)?.onStop()
        // Leaving the screen reports the current progress with a no-op completion.
        uploadVideoProgress { }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player)?.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The player's answer decides: true passes the key on to the activity, false consumes it.
        if (findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player).onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event)
        }
        return false
    }

    /**
     * One request object is reused; each upload overwrites all three of its fields.
     */
    private val progressBuffer = OpUploadVideoProgress()
    /**
     * Uploads only from my lessons and only once a lesson is loaded. In every other case
     * onCompleted runs at once, so callers can always chain on it.
     */
    private fun uploadVideoProgress(onCompleted: () -> Unit) {
        if (isFromMyLesson && currentVideoData != null) {
            progressBuffer.classHourId = currentVideoData?.classHourId.orEmpty()
            progressBuffer.courseId = courseId
            progressBuffer.watchProgressDuration = currentVideoProgress()
            presenter.uploadVideoPlayProgress(progressBuffer) {
                onCompleted()
            }
        } else {
            onCompleted()
        }
    }

    /**
     * 当前播放视频的进度
     */
    private fun currentVideoProgress(): Int {
        // Converts milliseconds to whole seconds, rounding up: 61200 ms gives 62.
        var value =
            ceil(
                findViewById<CSAliyunVideoPlayer>(R.id.aotd_video_player)
                    .obtainControlView().videoPosition * 0.001
            ).toInt()
        //总时长有效且播放进度超出了总时长时，让其等于总时长
        val allowDuration = currentVideoData?.totalDuration ?: 0.0
        // A positive total caps the value, so with a total of 60 the value 62 is reported as 60; a
        // total of zero leaves it uncapped.
        if (allowDuration > 0.0) {
            if (value > allowDuration) {
                value = allowDuration.toInt()
            }
        }
        return value
    }

    /**
     * Turns the bottom button into a score button that opens the score dialog. When the dialog
     * returns true, the comment state is marked here and on the review page. In every case the bar
     * is then disabled, the course grade is set to 1, and the bar is hidden.
     */
    private fun setupBottomButtonForReview() {
        findViewById<CSTextView>(R.id.block_op_product_detail_btn_txt)
            .setText(rstr(R.string.main_op_tralsn_detail_score))
        findViewById<CSImageView>(R.id.tmp_block0000)
            .setImageResource(R.mipmap.icon_op_product_detail_score)

        findViewById<ConstraintLayout>(R.id.block_op_product_detail_btn_now).setOnClickListener {
            CSDialogOpTralsnScore.with(
                commonData?.trainCourseVo?.orderId,
                courseId,
                isComment = (commonData?.trainCourseVo?.isComment == 1)
            ).listen {
                if (it) {
                    toggleCommentState(true)
                    fmReview?.toggleCommentStateToReviewed()
                }
                isEnableBottomButton = false
                commonData?.trainCourseVo?.grade = 1
                findViewById<ConstraintLayout>(R.id.aotd_bottom_button_container).visibility = View.GONE
            }.show(supportFragmentManager)
        }
    }

    fun toggleCommentState(isComment: Boolean) {
        // Stores the flag as 1 or 0, the values the score dialog and review fragment compare
        // against.
        commonData?.trainCourseVo?.isComment = if (isComment) 1 else 0
    }

    companion object {

        /**
         * The extra keys here match the ones read in init and setupTabs; a deep link's productId
         * takes precedence over targetId.
         */
        fun obtain(
            c: Context,
            indexShow: Int = 0,
            targetId: String,
            isFromMyLesson: Boolean = false
        ): Intent {
            return Intent(c, OpTralsnDetailActivity::class.java)
                .putExtra("targetId", targetId)
                .putExtra("indexShow", indexShow)
                .putExtra("isFromMyLesson", isFromMyLesson)
        }
    }
}
