/*
 * An Android screen that gathers a prospective member's details into one request object and
 * submits it through a presenter. Each row opens an input or selector dialog. Its confirm callback
 * writes both the row's end text and the matching field of subData. Origin and advisor lists are
 * fetched on first tap and cached, and results come back through the presenter callbacks. A mobile
 * check that finds an existing record copies its values and locks the personal rows until a later
 * check misses or fails. Submitting needs a name, a sex and a mobile number.
 */
package com.dorritix.gym.ui.work.mship.maybe

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.member.CreateMemberBean
import com.dorritix.gym.bean.member.MDBasicInfo
import com.dorritix.gym.bean.req.CreateMaybeMember
import com.dorritix.gym.bean.work.MaybeMemberOrigin
import com.dorritix.gym.bean.work.MberManagerClubLevelListBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.mquery.tags.FmMQUserAddTags
import com.dorritix.gym.ui.work.mquery.tags.IUserAddTagsClickListener
import com.dorritix.gym.util.CSAnalysis
import com.dorritix.gym.util.CSSpanTextClick
import com.dorritix.gym.util.CSSpanTxtCenterVertical
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.CSBottomSelectorDialog
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.widget.CSImgVerticalCenterSpan
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.dorritix.gym.widget.tags.Alignment
import com.dorritix.gym.widget.tags.FlowLayoutManager

class CreateMaybeMemberActivity : BaseActivityWrapperStandard(), IUserAddTagsClickListener,
    CSDatePicker.Callback, IMaybeMember, ICreatedMaybeMember {

    /**
     * Tag of the tag-picker overlay fragment, taken lazily from the runtime class name, so
     * memberLabelAdd and onKeyDown look up the same fragment.
     */
    private val TAG_SHOW: String by lazy { this.javaClass.simpleName }
    /**
     * Attached in init; its results arrive through the IMaybeMember and ICreatedMaybeMember
     * overrides below.
     */
    private val mPresenter = CreateMaybeMemberPresenter()
    /**
     * The request every dialog writes into and submit sends; init() is called on it in init before
     * any row can be edited.
     */
    private val subData = CreateMaybeMember()

    companion object {
        // Builds a plain launch intent with no extras.
        fun obtain(c: Context): Intent {
            return Intent(c, CreateMaybeMemberActivity::class.java)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_create_maybe_member

    /**
     * False while a record found by the mobile check is shown; the name, gender, birthday,
     * ID-number and WeChat handlers then return at once.
     */
    private var isOnClickBtn: Boolean = true
    /**
     * Cache of origin channels; while it is empty, a tap on the origin row fetches instead of
     * opening the dialog.
     */
    private val originChannels = ArrayList<MaybeMemberOrigin>()
    /**
     * Cache of advisors, filled and used the same way as originChannels.
     */
    private val selectedMemberCon = ArrayList<MberManagerClubLevelListBean>()

    /**
     * Selector positions, -1 meaning nothing chosen; indexSelectedMemberCon is stored one lower
     * than the dialog position, see onStaffQuery.
     */
    private var indexSelectedOriginal: Int = -1
    private var indexSelectedIdentity: Int = -1
    private var indexSelectedGender: Int = -1
    private var indexSelectedMemberCon: Int = -1

    /**
     * The back arrow only finishes, and the presenter is attached after subData is initialised and
     * before any click handler exists.
     */
    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.acmm_title).leftImage()?.setOnClickListener {
            finish()
        }
        subData.init()
        mPresenter.attach(this)
        CSAnalysis.event("ldd_event_module_create_maybe")
        setupClickEvent()
    }

    private fun setupClickEvent() {
        // 1、基本信息
        findViewById<CSStandardRowBlock>(R.id.acmm_input_name).setOnClickListener {
            if (!isOnClickBtn) {
                return@setOnClickListener
            }
            // Name is capped at 10 characters and prefilled with the current value, so reopening
            // edits rather than retypes.
            CSDialogStandard4Input.with()
                .hint(rstr(R.string.mship_create_maybe_name_hint))
                .maxLength(10)
                .existContent(subData.name ?: "")
                .disableTitle()
                .bleft(rstr(R.string.btn_cancel))
                .bright(rstr(R.string.btn_confirm)) { _, view, o ->
                    findViewById<CSStandardRowBlock>(R.id.acmm_input_name).eleEnd()
                        ?.text = o as String
                    subData.name = o as String
                }.show(supportFragmentManager)
        }
        // 性别
        findViewById<CSStandardRowBlock>(R.id.acmm_input_gender).setOnClickListener {
            if (!isOnClickBtn) {
                return@setOnClickListener
            }
            CSBottomSelectorDialog.with(this)
                .title(rstr(R.string.mship_create_maybe_gender_hint))
                .data(
                    arrayListOf(
                        Pair(rstr(R.string.gender_male), "0"),
                        Pair(rstr(R.string.gender_female), "1")
                    )
                )
                .selected(indexSelectedGender)
                .listen { _, index, o ->
                    indexSelectedGender = index
                    // The index is stored as sex, so 0 is male and 1 is female, matching the pair
                    // order here and the decoding in setEndText.
                    subData.sex = index
                    findViewById<CSStandardRowBlock>(R.id.acmm_input_gender).eleEnd()?.text = o as String
                }.show()
        }
        // 手机号码
        findViewById<CSStandardRowBlock>(R.id.acmm_input_mobile).setOnClickListener {
            // No lock check here, so the mobile number stays editable while a found record is
            // shown and a new check can unlock the form.
            CSDialogStandard4Input.with()
                .hint(rstr(R.string.mship_create_maybe_mobile_hint))
                .maxLength(11)
                .disableTitle()
                .existContent(subData.mobile ?: "")
                .bleft(rstr(R.string.btn_cancel))
                .bright(rstr(R.string.btn_confirm)) { _, _, o ->
                    findViewById<CSStandardRowBlock>(R.id.acmm_input_mobile).eleEnd()?.text = o as String
                    subData.mobile = o as String
                    // The loading indicator hides itself after 2000 ms if neither check callback
                    // has hidden it first.
                    loading(
                        str = rstr(R.string.main_fm_main_create_my_member_tip),
                        autoHide = 2000L
                    )
                    // The outcome arrives in onCheckMobile on success or onFailedCheck on error.
                    mPresenter.checkMobile(o as String)
                }.show(supportFragmentManager)
        }
        // 生日
        val mDatePicker = CSDatePicker(
            this,
            this,
            "1900-01-01 00:00",
            CSDateUtils.now("yyyy-MM-dd HH:mm")
        )
        // Picks a date between 1900-01-01 and the time this screen was set up, without wrap-around
        // scrolling and without a time of day.
        mDatePicker.apply {
            setTitle(rstr(R.string.dialog_date_picker_birthday_title))
            setScrollLoop(false)
            setCanShowPreciseTime(false)
        }
        findViewById<CSStandardRowBlock>(R.id.acmm_input_birthday).setOnClickListener {
            if (!isOnClickBtn) {
                return@setOnClickListener
            }
            mDatePicker.show(System.currentTimeMillis() - 10000)
        }
        // 2、会籍信息
        // 会籍顾问默认为自己
        if (CSLocalRepo.isStaffMember()) {
            findViewById<CSStandardRowBlock>(R.id.acmm_input_memb_consult).eleEnd()?.text = CSLocalRepo.name()
            subData.advisorName = CSLocalRepo.name()
            subData.advisorId = CSLocalRepo.userIdBusi()
        } else {
            findViewById<CSStandardRowBlock>(R.id.acmm_input_memb_consult).eleEnd()?.text = rstr(R.string.mmanage_fragment_mber_seller)
        }
        findViewById<CSStandardRowBlock>(R.id.acmm_input_memb_consult).setOnClickListener {
            // The first tap fetches; later taps pass a copy of the cache, because onStaffQuery
            // clears selectedMemberCon before refilling it and would otherwise empty the list it
            // was handed.
            if (selectedMemberCon.isEmpty()) {
                loading()
                mPresenter.obtainMemberCon()
            } else {
                onStaffQuery(ArrayList(selectedMemberCon))
            }
        }
        // 3、附加信息
        // 身份证
        findViewById<CSStandardRowBlock>(R.id.acmm_input_paper).eleEnd()?.setOnClickListener {
            if (!isOnClickBtn) {
                return@setOnClickListener
            }
            // Length cap follows the chosen ID type: position 0 allows 18 characters, position 1
            // allows 9, any other type allows 30.
            CSDialogStandard4Input.with()
                .hint(rstr(R.string.mship_create_maybe_paper_hint))
                .maxLength(
                    when (indexSelectedIdentity) {
                        // 身份证
                        0 -> 18
                        1 -> 9
                        else -> 30
                    }
                )
                .existContent(subData.creditNo ?: "")
                .disableTitle()
                .bleft(rstr(R.string.btn_cancel))
                .bright(rstr(R.string.btn_confirm)) { _, view, o ->
                    findViewById<CSStandardRowBlock>(R.id.acmm_input_paper).eleEnd()?.text = o as String
                    subData.creditNo = o as String
                }.show(supportFragmentManager)
        }
        // 微信号
        findViewById<CSStandardRowBlock>(R.id.acmm_input_wechatid).setOnClickListener {
            if (!isOnClickBtn) {
                return@setOnClickListener
            }
            CSDialogStandard4Input.with()
                .hint(rstr(R.string.mship_create_maybe_wechatid_hint))
                .maxLength(30)
                .disableTitle()
                .existContent(subData.wechatNo ?: "")
                .bleft(rstr(R.string.btn_cancel))
                .bright(rstr(R.string.btn_confirm)) { _, view, o ->
                    findViewById<CSStandardRowBlock>(R.id.acmm_input_wechatid).eleEnd()?.text = o as String
                    subData.wechatNo = o as String
                }.show(supportFragmentManager)
        }
        // 会员来源
        findViewById<CSStandardRowBlock>(R.id.acmm_input_mber_origin).setOnClickListener {
            if (originChannels.isEmpty()) {
                loading()
                mPresenter.obtainOrigin()
            } else {
                // Passes a copy for the same reason as the advisor row: onOriginChannel clears
                // originChannels first.
                onOriginChannel(ArrayList(originChannels))
            }
        }
        // 会员标签
        findViewById<CSStandardRowBlock>(R.id.acmm_input_mber_label).setOnClickListener {
            // No lock check; tags can be picked even while a found record is shown.
            memberLabelAdd(true)
        }
        // Required fields are checked in order name, sex, mobile; the first gap shows its hint and
        // stops, and every other field may stay empty.
        findViewById<CSTextView>(R.id.acmm_btn_submit).setOnClickListener {
            // 此部分为必填信息 优先判断
            if (TextUtils.isEmpty(subData.name)) {
                CSToast.t(this, R.string.mship_create_maybe_name_hint)
                return@setOnClickListener
            }
            // sex is null until a gender is picked or after clearFoundRecord.
            if (subData.sex == null) {
                CSToast.t(this, R.string.mship_create_maybe_gender_hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(subData.mobile)) {
                CSToast.t(this, R.string.mship_create_maybe_mobile_hint)
                return@setOnClickListener
            }
            loading()
            // Completion arrives in onCreatedMM, errors in onFailed.
            mPresenter.submit(subData)
        }

        // 初始化富文本
        findViewById<CSStandardRowBlock>(R.id.acmm_input_paper).eleStart()
            ?.movementMethod = LinkMovementMethod.getInstance()
        // The ID type starts at position 0, and the label is drawn with the ID-card name to match.
        indexSelectedIdentity = 0
        subData.creditType = indexSelectedIdentity
        setupIDCardSelector(rstr(R.string.mship_create_maybe_paper_type_idcard))
    }

    /**
     * 会员标签填写
     * */
    private fun memberLabelAdd(isNeedShow: Boolean) {
        // The overlay is created only when it must be shown; a hide request with no fragment
        // present commits an empty transaction.
        val fg = supportFragmentManager.findFragmentByTag(TAG_SHOW)
        val ts = supportFragmentManager.beginTransaction()
        if (fg != null) {
            if (isNeedShow) {
                ts.show(fg)
            } else {
                ts.hide(fg)
            }
        } else if (isNeedShow) {
            // Added over android.R.id.content so the overlay covers the whole screen, with this
            // activity receiving its onClickEvent.
            FmMQUserAddTags.instance(1).apply {
                setClickEventListener(this@CreateMaybeMemberActivity)
            }.also {
                ts.add(android.R.id.content, it, TAG_SHOW)
                ts.show(it)
            }
        }
        ts.commit()
    }

    /**
     * Every event from the overlay closes it, but only type 1 with non-null extra updates the
     * tags; any other event just closes it.
     */
    override fun onClickEvent(type: Int, extra: Any?) {
        memberLabelAdd(false)
        if (type == 1 && null != extra) {
            findViewById<CSStandardRowBlock>(R.id.acmm_input_mber_label).eleEnd()?.text = rstr(R.string.btn_edit)
            findViewById<RecyclerView>(R.id.acmm_input_mber_label_list).visibility = View.VISIBLE
            // The layout manager and adapter are replaced on every selection, so the list always
            // shows the latest choice.
            findViewById<RecyclerView>(R.id.acmm_input_mber_label_list).setLayoutManager(
                FlowLayoutManager()
                    .setAlignment(Alignment.RIGHT)
                    .apply { setAutoMeasureEnabled(true) }
            )
            // extra is taken as (id, label) pairs: labels are shown, ids joined into labelIds,
            // e.g. [("3","A"),("7","B")] gives "3,7".
            extra as ArrayList<Pair<String, String>>
            findViewById<RecyclerView>(R.id.acmm_input_mber_label_list).adapter =
                object :
                    UnicoRecyAdapter<Pair<String, String>>(
                        this,
                        extra,
                        R.layout.item_cs_menu_expand_4fu_filter
                    ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: Pair<String, String>?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        (holder?.getView(R.id.item_menux_expand_4fu_filter_txt) as CSTextView?)?.text = item?.second
                            ?: ""
                    }
                }
            subData.labelIds = extra.joinToString(",") {
                it.first
            }
        }
    }

    /**
     * Back first closes a visible tag overlay and consumes the key; only otherwise does normal
     * back handling finish the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fn = supportFragmentManager.findFragmentByTag(TAG_SHOW)
            if (fn != null && fn.isVisible) {
                memberLabelAdd(false)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The date picker callback; the same yyyy-MM-dd string is shown and stored.
     */
    override fun onTimeSelected(timestamp: Long) {
        findViewById<CSStandardRowBlock>(R.id.acmm_input_birthday).eleEnd()?.text = CSDateUtils.format(timestamp, "yyyy-MM-dd")
        subData.birthday = CSDateUtils.format(timestamp, "yyyy-MM-dd")
    }

    /**
     * 证件号码左侧title更新
     * */
    private fun setupIDCardSelector(cardType: String) {
        // Builds "<label>  <type>  "; from the first double space to the end the text is grey 12sp
        // and clickable, and the last character is drawn as an expand icon.
        findViewById<CSStandardRowBlock>(R.id.acmm_input_paper).eleStart()?.apply {
            val ssb = SpannableString(rstr(R.string.mship_create_maybe_paper) + "  $cardType  ")
            ssb.setSpan(
                CSSpanTxtCenterVertical(
                    this@CreateMaybeMemberActivity,
                    CSSysUtil.sp2px(this@CreateMaybeMemberActivity, 12.0f),
                    rcolor(R.color.grey_8d8b93)
                ), ssb.indexOf("  "), ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                CSImgVerticalCenterSpan(
                    this@CreateMaybeMemberActivity,
                    R.mipmap.icon_porder_mship_card_expand
                ), ssb.length - 1, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                object :
                    CSSpanTextClick() {
                    override fun onClick(widget: View) {
                        // A chosen ID type is stored and the label is rebuilt with the new type
                        // name; the next number dialog takes its length cap from it.
                        CSBottomSelectorDialog.with(this@CreateMaybeMemberActivity)
                            .title(rstr(R.string.mship_create_maybe_paper_dialog_title))
                            .ofIdentity()
                            .selected(indexSelectedIdentity)
                            .listen { _, i, o ->
                                indexSelectedIdentity = i
                                subData.creditType = indexSelectedIdentity
                                setupIDCardSelector(o as String)
                            }
                            .show()
                    }
                }, ssb.indexOf("  "), ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = ssb
        }
    }

    /**
     * Runs both for a fetch result and for a cached copy; the cache is replaced, so a null result
     * leaves it empty and the next tap fetches again.
     */
    override fun onOriginChannel(d: List<MaybeMemberOrigin>?) {
        loadingHide()
        if (originChannels.isNotEmpty()) {
            originChannels.clear()
        }
        if (null != d) {
            originChannels.addAll(d)
        }
        CSBottomSelectorDialog.with(this)
            .title(rstr(R.string.mship_create_maybe_mber_origin_hint))
            .ofOriginal(originChannels)
            .selected(indexSelectedOriginal)
            .listen { _, index, o ->
                indexSelectedOriginal = index
                findViewById<CSStandardRowBlock>(R.id.acmm_input_mber_origin).eleEnd()?.text = o as String
                // The index maps straight into originChannels, which is the same list the dialog
                // was built from; a missing id is sent as an empty string.
                subData.sourceId = originChannels[indexSelectedOriginal].id ?: ""
            }
            .show()
    }

    /**
     * Handles advisor lists the way onOriginChannel handles origins, but the dialog has an extra
     * first entry ahead of the list.
     */
    override fun onStaffQuery(b: List<MberManagerClubLevelListBean>?) {
        loadingHide()
        if (selectedMemberCon.isNotEmpty()) {
            selectedMemberCon.clear()
        }
        if (null != b) {
            selectedMemberCon.addAll(b)
        }
        CSBottomSelectorDialog.with(this)
            .title(rstr(R.string.mmanage_fragment_mber_seller))
            .ofSelectedMemberCon(selectedMemberCon)
            .selected(indexSelectedMemberCon + 1)
            .listen { _, i, o ->
                indexSelectedMemberCon = i - 1
                findViewById<CSStandardRowBlock>(R.id.acmm_input_memb_consult).eleEnd()?.text = o as String
                // Position 0 maps to -1 and clears the advisor id and name to empty strings,
                // including a staff default set during setup.
                if (indexSelectedMemberCon == -1) {
                    subData.advisorId = ""
                    subData.advisorName = ""
                } else {
                    subData.advisorId = selectedMemberCon[indexSelectedMemberCon].id ?: ""
                    subData.advisorName = selectedMemberCon[indexSelectedMemberCon].name ?: ""
                }
            }
            .show()
    }

    /** 创建成功 */
    override fun onCreatedMM(b: MDBasicInfo?) {
        loadingHide()
        startActivity(
            CreateMaybeMberCompleteActivity.obtain(this, b)
        )
        finish()
    }

    /** 手机号校验结果 */
    override fun onCheckMobile(b: CreateMemberBean?) {
        // A found record locks and fills the rows; a miss after a found record clears and unlocks
        // them; a miss while unlocked leaves the user's entries as they are.
        loadingHide()
        if (null != b) {
            // 1、左边输入框不可选
            isOnClickBtn = false
            // 2、右边显示查到的信息
            setEndText(b)
            // 3、内容回显
            subData.name = b.name
            // Copied values override earlier entries; missing ID and WeChat numbers become empty
            // strings.
            subData.sex = b.sex
            subData.birthday = b.birthday
            subData.creditNo = b.creditNo ?: ""
            subData.wechatNo = b.wechatNo ?: ""
        } else if (!isOnClickBtn) {
            clearFoundRecord()
            isOnClickBtn = true
            setEndText(null)
        }
    }

    /**
     * A failed check always unlocks and restores the hints, but drops copied values only when a
     * record was being shown.
     */
    override fun onFailedCheck(e: Throwable, code: Int) {
        // 左边输入框恢复可输入状态
        if (!isOnClickBtn) {
            clearFoundRecord()
        }
        isOnClickBtn = true
        // 右边恢复提示文字
        setEndText(null)
        // 提示用户
        CSToast.t(this@CreateMaybeMemberActivity, e.message ?: "")
        loadingHide()
    }

    /**
     * Shared error path for fetches and submission; a null message shows an empty toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(this@CreateMaybeMemberActivity, e.message ?: "")
        loadingHide()
    }

    /** Drops the values copied from a previously found record. */
    private fun clearFoundRecord() {
        // Nulling sex makes submit demand a gender again.
        subData.name = null
        subData.sex = null
        subData.birthday = null
        subData.creditNo = ""
        subData.wechatNo = ""
    }

    /**
     * 传入值为空的时候 显示基本内容
     * */
    private fun setEndText(b: CreateMemberBean?) {
        // Shows the hints when unlocked or with no record; otherwise the record's values, using
        // the generic hint for any null field and decoding sex 1 as female and 0 as male.
        if (isOnClickBtn || null == b) {
            findViewById<CSStandardRowBlock>(R.id.acmm_input_name).eleEnd()?.text = rstr(R.string.mship_create_maybe_name_hint)
            findViewById<CSStandardRowBlock>(R.id.acmm_input_gender).eleEnd()?.text = rstr(R.string.mship_create_maybe_gender_hint)
            findViewById<CSStandardRowBlock>(R.id.acmm_input_birthday).eleEnd()?.text = rstr(R.string.mship_create_maybe_birthday_hint)
            findViewById<CSStandardRowBlock>(R.id.acmm_input_paper).eleEnd()?.text = rstr(R.string.mship_create_maybe_paper_dialog_title)
            findViewById<CSStandardRowBlock>(R.id.acmm_input_wechatid).eleEnd()?.text = rstr(R.string.mship_create_maybe_wechatid_hint)
        } else {
            findViewById<CSStandardRowBlock>(R.id.acmm_input_name).eleEnd()?.text = b.name ?: rstr(R.string.mship_create_maybe_hint)
            findViewById<CSStandardRowBlock>(R.id.acmm_input_gender).eleEnd()?.text =
                if (b.sex == 1) {
                    "女"
                } else if (b.sex == 0) {
                    "男"
                } else {
                    rstr(R.string.mship_create_maybe_hint)
                }

            findViewById<CSStandardRowBlock>(R.id.acmm_input_birthday).eleEnd()?.text = b.birthday
                ?: rstr(R.string.mship_create_maybe_hint)
            findViewById<CSStandardRowBlock>(R.id.acmm_input_paper).eleEnd()?.text = b.creditNo ?: rstr(R.string.mship_create_maybe_hint)
            findViewById<CSStandardRowBlock>(R.id.acmm_input_wechatid).eleEnd()?.text = b.wechatNo ?: rstr(R.string.mship_create_maybe_hint)
        }
    }
}
