/*
 * Builds and submits a stored-value card order for one member. init reads the target member, card
 * and member ids from the intent, fills the card header, asks the presenters for usable and
 * unusable deposits, and sets up the sales split, where the current user is the main salesperson
 * at 100% and up to two collaborator slots can take a share. Pricing state lives in the inherited
 * buffer. Every change to the discount mode, the one-off price or the deposit calls
 * calculateFinallyPrice and then inSaleEndPrice, so each salesperson's amount is rebuilt from
 * buffer.priceFinally. The submit button runs initSaleInfo, which checks the shares and the
 * deposit, rebuilds selectedSale, asks for an approval note when the price is below the card's
 * lowest push price, and then lets submit pack everything into a PushOrderAction for push.
 */
package com.dorritix.gym.ui.work.porder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.CSStringPair
import com.dorritix.gym.bean.EnumContractProductType
import com.dorritix.gym.bean.PushOrderLessonSaleBean
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import com.dorritix.gym.bean.porder.PODiscountType
import com.dorritix.gym.bean.porder.POLessonDetailBean
import com.dorritix.gym.bean.porder.PoValudCardBean
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.bean.work.MemberDepositBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.ILessonSettings
import com.dorritix.gym.ui.work.porder.coupon.POrderUseCouponActivity
import com.dorritix.gym.ui.work.porder.view.IDepositListView
import com.dorritix.gym.ui.work.porder.view.IPOCoachLessonDetail
import com.dorritix.gym.util.CSImageLoader
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.InputFilterDecimalDigits
import com.dorritix.gym.util.dialog.CSBtmDialogDepositListView
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSLinearLayout
import com.dorritix.gym.widget.CSPOrderCountOperator
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.luck.picture.lib.tools.ToastUtils
import kotlinx.android.synthetic.main.activity_push_order_push_vaild_card.*
import java.util.Locale

class PushOrderValidCardActivity : BasePushOrderActivityWrapper(),
    IPOCoachLessonDetail,
    ILessonSettings, IDepositListView,
    IDialogClickRightBtnListener {

    companion object {

        /**
         * Builds the launch intent. The extra keys "targetMemberId", "itemData" and "memberIds"
         * must match the keys init reads back. item travels as a Parcelable.
         */
        fun obtain(
            c: Context,
            targetMemberId: String?,
            memberIds: String?,
            priceId: String,
            item: PoValudCardBean
        ): Intent {
            return Intent(c, PushOrderValidCardActivity::class.java)
                .putExtra("targetMemberId", targetMemberId)
                .putExtra("priceId", priceId)
                .putExtra("itemData", item)
                .putExtra("memberIds", memberIds)
        }
    }

    /**
     * The card being sold, read from the intent in init. When it is null, prices fall back to 0.0
     * and names to null, but the card-detail click uses itemData!! and would throw.
     */
    private var itemData: PoValudCardBean? = null

    /**
     * Written only by onBusiLessonSettings.
     */
    private var presentLessonCountLimit: Int? = null


    //可用定金列表
    private val depositListDatas: ArrayList<MemberDepositBean> = ArrayList()

    //不可用定金列表
    private val depositNotListDatas: ArrayList<MemberDepositBean> = ArrayList()

    /**
     * Rebuilt on every deposit confirmation in onClickRight. The same instance is assigned to
     * buffer.memberDepositIdList, so clearing it also empties the buffer's list.
     */
    private var memberDepositIdList: ArrayList<String> = ArrayList()

    private val lessonSettingsPresenter: CommonPresenter = CommonPresenter()

    private val presenter: MemberDepositPresenter = MemberDepositPresenter()

    /**
     * Collaborators picked for slot 2 and slot 3. Each list is replaced wholesale by the picker
     * result. Only the first two entries are ever shown or submitted.
     */
    private val selectedOtherSale2: ArrayList<CSStringPair> = ArrayList()
    private val selectedOtherSale3: ArrayList<CSStringPair> = ArrayList()
    //选择的销售员
    private val selectedSale: ArrayList<PushOrderLessonSaleBean> = ArrayList()
    /**
     * Percent shares for the main salesperson and the two slots. null means the field is blank or
     * non-numeric, or the slot was removed. Every reader treats null as 0.0.
     */
    private var proportion: Double? = 0.0
    private var proportion2: Double? = 0.0
    private var proportion3: Double? = 0.0
    /**
     * The main salesperson is always the logged-in user. Only this id and CSLocalRepo.name() feed
     * the main share entry.
     */
    private var targetSaleId: String? = CSLocalRepo.userIdBusi()
    /**
     * The ids of the first two picked collaborators, joined with "、". All three ids are handed to
     * the picker when it opens.
     */
    private var targetSaleId2: String? = null
    private var targetSaleId3: String? = null
    var memberIds: String? = ""
    /**
     * The total amount of the deposits chosen in the last onClickRight.
     */
    var sun: Double = 0.0

    /**
     * Handles the collaborator picker result. Only a "position" of exactly 2 updates slot 2, from
     * the "selectedSale" extra. Any other value, including the -1 default, updates slot 3 from
     * "selectedSale1". A cancelled result (not RESULT_OK) changes nothing.
     */
    @SuppressLint("SetTextI18n")
    private val selectSaleLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        {
            if (it.resultCode == RESULT_OK) {
                val position = it.data?.getIntExtra("position", -1)
                val selectedSales = it.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale") ?: arrayListOf()
                val selectedSale3 =  it.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale1") ?: arrayListOf()

                // The old picks are replaced, not merged. An empty result clears the slot's list.
                if (position != null&& position==2) {
                    if (selectedOtherSale2.isNotEmpty()) {
                        selectedOtherSale2.clear()
                    }
                    selectedOtherSale2.addAll(selectedSales)
                }else {
                    if (selectedOtherSale3.isNotEmpty()) {
                        selectedOtherSale3.clear()
                    }
                    selectedOtherSale3.addAll(selectedSale3)
                    }
                // Example: picks A, B and C for slot 2 give the label "A、B" and targetSaleId2 set
                // to their two ids joined the same way. C is dropped.
                val sb = StringBuilder()
                if (position != null&& position==2)
                {
                    sb.append(selectedOtherSale2.take(2).joinToString("、", transform = PushOrderValidCardActivitySlot2SaleNameOrEmpty))
                    targetSaleId2 = selectedOtherSale2.take(2).joinToString("、", transform = PushOrderValidCardActivitySlot2SaleIdOrEmpty)
                }
                else{
                    sb.append(selectedOtherSale3.take(2).joinToString("、", transform = PushOrderValidCardActivitySlot3SaleNameOrEmpty))
                    targetSaleId3 = selectedOtherSale3.take(2).joinToString("、", transform = PushOrderValidCardActivitySlot3SaleIdOrEmpty)
                }

                if (position != null&& position==2)
                {
                    findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text = sb
                }
                else{
                    findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text = sb
                }

            }
        }

    override fun layoutResId(): Int {
        return R.layout.activity_push_order_push_vaild_card
    }


    @SuppressLint("SetTextI18n")
    override fun init() {
        apol_title.setOnClickListener {
            finish()
        }

        presenter.attach(this)
        lessonSettingsPresenter.attach(this)

        targetMemberId = intent.getStringExtra("targetMemberId")
        itemData = intent.getParcelableExtra("itemData")
        memberIds = intent.getStringExtra("memberIds")

        setupClickEvent()

        //默认百分比
        toggleStateDiscount(true)
        obtainMemberInfo(targetMemberId ?: "")

        // loading() is paired with the loadingHide() calls in onLessonDeposit and
        // onLessonNotDeposit. Each of the two requests hides it when its result arrives.
        loading()
        presenter.getDepositAvailableList(memberIds.toString(), 1)
        presenter.getDepositNotAvailableList(memberIds.toString(), 2)

        // setLessInfo fills buffer.count and buffer.priceSingle before initSaleShow and
        // inSaleEndPrice compute share amounts.
        setLessInfo()
        initSaleShow()
        inSaleEndPrice()
        extendContractSettings(apomc_order_contract, EnumContractProductType.VALUE_CARD)
    }

    @SuppressLint("SetTextI18n")
    fun inSaleEndPrice() {
        tv_push_order_lesson_main_sale_price.text =
            "(${CSSysUtil.formatNum(
                buffer.priceFinally * ((proportion ?: 0.0) * 0.01)
            )})元"
        tv_push_order_lesson_main_sale_price2.text =
            "(${CSSysUtil.formatNum(
                buffer.priceFinally * ((proportion2 ?: 0.0) * 0.01)
            )})元"
        tv_push_order_lesson_main_sale_price3.text =
            "(${CSSysUtil.formatNum(
                buffer.priceFinally * ((proportion3 ?: 0.0) * 0.01)
            )})元"
    }

    @SuppressLint("SetTextI18n")
    private fun initSaleShow() {
        proportion = 100.00
        tv_push_order_lesson_main_sale_price.text =
            "(${CSSysUtil.formatNum(
                buffer.priceFinally * ((proportion ?: 0.0) * 0.01)
            )})元"
        tv_push_order_lesson_main_sale_proportion.setText("100")

        // The first tap reveals slot 2 and the second reveals slot 3. The visibility check runs
        // after the reveal, so the add button hides as soon as slot 3 becomes visible.
        iv_push_order_lesson_sale_btn.setOnClickListener {
            if (cl_tmp_block2.visibility == View.VISIBLE) {
                cl_tmp_block3.visibility = View.VISIBLE
            } else {
                cl_tmp_block2.visibility = View.VISIBLE
            }

            if (cl_tmp_block3.visibility == View.VISIBLE) {
                iv_push_order_lesson_sale_btn.visibility = View.GONE
            }
        }

        // Removing slot 2 resets its picks, ids, share and labels. Blank name text and a null
        // share let initSaleInfo's pairing checks pass for a hidden slot. The add button comes
        // back.
        iv_push_order_lesson_detail2.setOnClickListener {
            selectedOtherSale2.clear()
            targetSaleId2 = null
            tv_push_order_lesson_sale_name2.text = null
            proportion2 = null
            tv_push_order_lesson_main_sale_proportion2.text = null
            tv_push_order_lesson_main_sale_price2.text =
                "(0)元"
            cl_tmp_block2.visibility = View.GONE
            iv_push_order_lesson_sale_btn.visibility = View.VISIBLE


        }
        iv_push_order_lesson_detail3.setOnClickListener {
            selectedOtherSale3.clear()
            targetSaleId3 = null
            tv_push_order_lesson_sale_name3.text = ""
            proportion3 = null
            tv_push_order_lesson_main_sale_proportion3.text = null
            tv_push_order_lesson_main_sale_price3.text =
                "(0)元"
            cl_tmp_block3.visibility = View.GONE
            iv_push_order_lesson_sale_btn.visibility = View.VISIBLE
        }

        // Opens the picker with all three current ids, this slot's picks and the position 2.
        // selectSaleLauncher uses that position to route the result.
        tv_push_order_lesson_sale_name2.setOnClickListener {
            selectSaleLauncher.launch(
                POrderLessonSelectSaleActivity
                    .obtain(
                        this,
                        targetSaleId,
                        targetSaleId2,
                        targetSaleId3,
                        selectedOtherSale2,
                        2
                    )
            )
        }
        tv_push_order_lesson_sale_name3.setOnClickListener {
            selectSaleLauncher.launch(
                POrderLessonSelectSaleActivity
                    .obtain(
                        this,
                        targetSaleId,
                        targetSaleId2,
                        targetSaleId3,
                        selectedOtherSale3,
                        3
                    )
            )
        }
        tv_push_order_lesson_sale_name.text = CSLocalRepo.name()
        // Each keystroke recomputes this share's amount. Text that does not parse as a number,
        // such as "" or ".", makes proportion null, which counts as 0. afterTextChanged then trims
        // extra decimals.
        tv_push_order_lesson_main_sale_proportion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                proportion = s.toString().toDoubleOrNull()
                tv_push_order_lesson_main_sale_price.text =
                    "(${CSSysUtil.formatNum(
                        buffer.priceFinally * ((proportion ?: 0.0) * 0.01)
                    )})元"
                CSLogger.e("proportion :${buffer.priceFinally}/${(proportion ?: 0.0) * 0.01}/${proportion}")
            }

            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }
        })
        // Same as the main watcher, but it drives proportion2 and the slot 2 amount.
        tv_push_order_lesson_main_sale_proportion2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                proportion2 = s.toString().toDoubleOrNull()
                tv_push_order_lesson_main_sale_price2.text =
                    "(${CSSysUtil.formatNum(
                        buffer.priceFinally * ((proportion2 ?: 0.0) * 0.01)
                    )})元"
                CSLogger.e("proportion2 :${buffer.priceFinally}/${(proportion2 ?: 0.0) * 0.01}/${proportion2}")

            }

            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }
        })
        // Same as the main watcher, but it drives proportion3 and the slot 3 amount.
        tv_push_order_lesson_main_sale_proportion3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                proportion3 = s.toString().toDoubleOrNull()
                tv_push_order_lesson_main_sale_price3.text =
                    "(${CSSysUtil.formatNum(
                        buffer.priceFinally * ((proportion3 ?: 0.0) * 0.01)
                    )})元"
                CSLogger.e("proportion3 :${buffer.priceFinally}/${(proportion3 ?: 0.0) * 0.01}/${proportion3}")

            }

            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }
        })

    }

    //小数点后最多保留两位
    fun editTextNumDouble(s: Editable?) {
        // The trim does nothing when there is no dot or the dot is the first character (indexOf
        // returns -1 or 0).
        var cs: String = s.toString()
        var t1 = cs.indexOf(".")
        if (t1 <= 0) return
        // Deletes the third decimal digit. Example: "12.345" has the dot at index 2 and 3
        // decimals, so delete(5,6) leaves "12.34". The edit fires the watchers again, so a longer
        // paste such as "1.2345" is cut one digit per pass until two decimals remain.
        if (cs.length - t1 - 1 > 2) {
            s?.delete(t1 + 3, t1 + 4)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initSaleInfo() {

        // The three shares, with null counted as 0, must add up to exactly 100. Example: 60 + 40 +
        // null passes, while 60 + 30 shows the "below 100" toast and stops.
        if ((proportion ?: 0.0) + (proportion2 ?: 0.0) + (proportion3 ?: 0.0) > 100) {
            ToastUtils.s(this, "销售比例大于100")
            return
        }
        if ((proportion ?: 0.0) + (proportion2 ?: 0.0) + (proportion3 ?: 0.0) < 100) {
            ToastUtils.s(this, "销售比例小于100")
            return
        }
        // The main share must be non-zero, even when the collaborators' shares reach 100 on their
        // own.
        if ((proportion ?: 0.0) == 0.0) {
            ToastUtils.s(this, "请输入主销售员比例")
            return
        }
        // A slot's name and share must go together. A share with no picked name asks for a
        // salesperson, and a name with no share asks for a ratio. A removed slot has neither and
        // passes.
        if (tv_push_order_lesson_sale_name2.text.isNullOrEmpty() && (proportion2 ?: 0.0) != 0.0) {

            ToastUtils.s(this, "请选择协作销售员")
            return
        }
        if (!tv_push_order_lesson_sale_name2.text.isNullOrEmpty() && (proportion2 ?: 0.0) == 0.0) {

            ToastUtils.s(this, "请填写协作销售员比例")
            return
        }
        if (tv_push_order_lesson_sale_name3.text.isNullOrEmpty() && (proportion3 ?: 0.0) != 0.0) {

            ToastUtils.s(this, "请选择协作销售员")
            return
        }
        if (!tv_push_order_lesson_sale_name3.text.isNullOrEmpty() && (proportion3 ?: 0.0) == 0.0) {

            ToastUtils.s(this, "请填写协作销售员比例")
            return
        }

        // selectedSale is rebuilt before the deposit and lowest-price checks, so it is already
        // current when either path reaches submit().
        addListSales()

        val priceLowest = itemData?.obtainLowestPushPrice() ?: 0.0
        // Stops when the chosen deposit total is larger than buffer.discountPriceDepositIs.
        if(buffer.deposit> buffer.discountPriceDepositIs){
            CSToast.t(this,"定金使用金额不可大于商品应付金额")
            return
        }
        // Example: original 1000 with 300 of discount leaves 700. If the lowest push price is 800,
        // the order needs an approval note. submit() runs only from the dialog's right button, so
        // closing the dialog leaves the order unsent.
        if (buffer.priceOriginal - buffer.discountPriceTotal < priceLowest) {
            val dialog =
                CSDialogStandard4Input
                    .with()
                    .maxLength(50)
                    .title(rstr(R.string.porder_submit_exapprove_dialog_title))
                    .bright { d, v, obj ->
                        buffer.exApproveNote = obj as String
                        submit()
                    }
            dialog.show(supportFragmentManager)

        } else {
            submit()

        }
    }


    /**
     * The main entry is typed 1 and every collaborator entry is typed 2. Each entry carries the
     * full buffer.priceFinally, not its share of it. A slot enters the list only when it has picks
     * and a share above 0.
     */
    private fun addListSales() {
        selectedSale.clear()
        //主销售
        selectedSale.add(
            PushOrderLessonSaleBean(
                targetSaleId, 1,
                CSLocalRepo.name(), proportion,
                buffer.priceFinally
            )
        )
        // The ids and names come from the first two picks joined with "、", the same way as the
        // slot's label.
        if (selectedOtherSale2.isNotEmpty() && (proportion2 ?: 0.0) > 0) {
            selectedSale.add(
                PushOrderLessonSaleBean(selectedOtherSale2.take(
                    2
                ).joinToString("、", transform = PushOrderValidCardActivitySlot2SaleId),
                    2,
                    selectedOtherSale2.take(
                        2
                    ).joinToString("、", transform = PushOrderValidCardActivitySlot2SaleName),
                    proportion2, buffer.priceFinally
                )
            )
        }
        if (selectedOtherSale3.isNotEmpty() && (proportion3 ?: 0.0) > 0) {
            selectedSale.add(
                PushOrderLessonSaleBean(selectedOtherSale3.take(
                    2
                ).joinToString("、", transform = PushOrderValidCardActivitySlot3SaleId),
                    2,
                    selectedOtherSale3.take(
                        2
                    ).joinToString("、", transform = PushOrderValidCardActivitySlot3SaleName),
                    proportion3, buffer.priceFinally
                )
            )
        }

    }

    private fun setLessInfo() {

        // A card order always has quantity 1. The unit price is the card's sell price, or 0.0
        // without a card.
        buffer.count = 1
        buffer.priceSingle = itemData?.sellPrice ?: 0.0
        // The card image falls back to one of two placeholders: the solo one when supportStoreType
        // is 1, the other for any other value.
        CSImageLoader.display(
            findViewById<CSImageView>(R.id.item_valid_card_push_bg),
            Uri.parse(itemData?.cardImg ?: ""),
            if (itemData?.supportStoreType == 1) {
                R.mipmap.push_valid_card_img_solo
            } else {
                R.mipmap.push_valid_card_img_duo
            },
            false,
            true,
            4
        )
        // The face value is shown with "¥ " in front. The span below sizes only the first
        // character, which is the "¥", to 14sp.
        val s = "¥ ${itemData?.faceValue ?: 0.0}"

        val priceSpannable = SpannableString(s)
        // “¥”字号设为14sp
        priceSpannable.setSpan(
            CSSysUtil.sp2px(this, 14f)?.let {
                AbsoluteSizeSpan(
                    it
                )
            },
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<CSTextView>(R.id.item_valid_card_push_price1).text = priceSpannable

        // The price text colour follows the same store-type split as the placeholder image.
        if (itemData?.supportStoreType == 1) {
            findViewById<CSTextView>(R.id.item_valid_card_push_price1)?.setTextColor(rcolor(R.color.color_464a5a))
        } else {
            findViewById<CSTextView>(R.id.item_valid_card_push_price1)?.setTextColor(rcolor(R.color.color_664242))
        }
        findViewById<CSTextView>(R.id.item_valid_card_push_name)?.text = itemData?.cardName
        findViewById<CSTextView>(R.id.item_valid_card_push_price)?.text = SpannableString(
            "¥" + CSSysUtil.formatNum(
                itemData?.sellPrice ?: 0.0, rmZero = true
            )
        )
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator).invoke()

        // Opens the card detail screen. itemData!! throws if the card extra was missing.
        findViewById<CSLinearLayout>(R.id.ll_order_push_vaild_card_info).setOnClickListener {
            startActivity(
                POrderVaildCardDetailActivity.obtain(
                    this,
                    itemData!!
                )
            )
        }
    }

    //设置点击事件
    @SuppressLint("SetTextI18n")
    private fun setupClickEvent() {
        // The coupon row is hidden, so its click handler cannot be reached while it stays GONE.
        apol_porder_coupon.setVisibility(View.GONE)
        apol_porder_coupon.setOnClickListener {
            startActivity(POrderUseCouponActivity.obtain(this))
        }
        //最多10个字符
        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()
            ?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()?.ellipsize = TextUtils.TruncateAt.END

        findViewById<CSStandardRowBlock>(R.id.apol_order_note).setOnClickListener {
            val dialog =
                CSDialogStandard4Input.with()
                    .maxLength(100)
                    .title(rstr(R.string.porder_lesson_order_note))
                    .bright(rstr(R.string.btn_confirm)) { d, v, obj ->
                        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()
                            ?.setTextColor(rcolor(R.color.grey_515151))
                        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()
                            ?.text = obj as String
                        buffer.note = obj as String
                    }
            dialog.show(supportFragmentManager)
        }

        //折数
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator)
            .setCountChangeListener {
                toggleStateDiscount(true)
                buffer.discountType = PODiscountType.PERCENT
                buffer.discountPricePercent = it.toDouble()
                calculateFinallyPrice()
                inSaleEndPrice()
            }
        //折数
        findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).setOnClickListener {
            toggleStateDiscount(true)
            buffer.discountType = PODiscountType.PERCENT
            calculateFinallyPrice()
            inSaleEndPrice()
        }
        //一口价
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.setOnClickListener {
            val dialog =
                CSDialogStandard4Input.with()
                    .hideLength()
                    .maxLength(8)
                    .existContent(if (buffer.discountPriceJustOne <= 0) "" else buffer.discountPriceJustOne.toString())
                    .inputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .inputFilter(InputFilterDecimalDigits())
                    .title(rstr(R.string.porder_lesson_base_just_oneprice))
                    .bright(rstr(R.string.btn_confirm)) { d, v, obj ->
                        val onePrice = CSSysUtil.formatNum((obj as String).toDoubleOrNull() ?: return@bright).toDouble()
                        // Example: with priceOriginal 500, entering 520 shows a toast and keeps
                        // the old mode, while 450 switches to ONE_PRICE and shows "¥450".
                        if (onePrice > buffer.priceOriginal) {
                            CSToast.t(this, "一口价不能高于原价")
                            return@bright
                        }
                        toggleStateDiscount(false)
                        buffer.discountType = PODiscountType.ONE_PRICE
                        buffer.discountPriceJustOne = onePrice
                        //显示一口价 并设置相应的值
                        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()
                            ?.setTextColor(rcolor(R.color.grey_515151))
                        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()
                            ?.text =
                            SpannableString(
                                "¥" + CSSysUtil.formatNum(
                                    buffer.discountPriceJustOne, rmZero = true
                                )
                            )
                        calculateFinallyPrice()
                        inSaleEndPrice()
                    }
            dialog.show(supportFragmentManager)
        }
        //定金
        findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).setOnClickListener {
            if (depositListDatas.isEmpty())
                return@setOnClickListener
            if (depositListDatas[0].flagEmpty == -1)
                return@setOnClickListener

            // Both lists go to the sheet. Its confirm button calls back into onClickRight through
            // listener(this).
            val dialog = CSBtmDialogDepositListView.with().setSelectDataList(depositListDatas)
                .setNotSelectDataList(depositNotListDatas).listener(this)
            dialog.show(supportFragmentManager)
        }
        //一口价
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).setOnClickListener {
            // With no "¥" on the right side, no one-off price has been entered yet, so the tap is
            // forwarded to the value field to open its dialog. Otherwise the stored
            // discountPriceJustOne is reused. A null eleEnd or null text gives null, not false, so
            // it takes the else branch.
            if (findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.text?.contains(
                    "¥"
                ) == false
            ) {
                findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.performClick()
            } else {
                toggleStateDiscount(false)
                buffer.discountType = PODiscountType.ONE_PRICE
                calculateFinallyPrice()
                inSaleEndPrice()
            }
        }

        // Submission always starts with the share, deposit and lowest-price checks in
        // initSaleInfo.
        findViewById<CSTextView>(R.id.porder_btm_submit).setOnClickListener {
            initSaleInfo()

        }
    }

    //设置最终金额&优惠提示
    @SuppressLint("SetTextI18n")
    override fun extendFinallyPrice() {
        // LinkMovementMethod lets any clickable spans in the styled price text respond to taps.
        findViewById<CSTextView>(R.id.porder_btm_finally_price_info).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<CSTextView>(R.id.porder_btm_finally_price_info).text =
            styleFinallyPriceTxt()
        val priceLowest = itemData?.obtainLowestPushPrice() ?: 0.0
        // Uses the same below-lowest-price test as initSaleInfo, so the tip is visible exactly
        // when submission will ask for an approval note.
        findViewById<CSTextView>(R.id.apol_lowest_price_tip).visibility =
            if (buffer.priceOriginal - buffer.discountPriceTotal < priceLowest) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if (buffer.priceOriginal - buffer.discountPriceTotal < priceLowest) {
            findViewById<CSTextView>(R.id.apol_lowest_price_tip).text = String.format(
                Locale.getDefault(),
                rstr(R.string.porder_lowest_price_tip),
                CSSysUtil.formatNum(
                    priceLowest
                )
            )
        }

    }

    private fun toggleStateDiscount(isPercent: Boolean) {
        // Exactly one of the two discount labels is selected and coloured primary. The other turns
        // grey.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()?.isSelected = isPercent
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()?.isSelected =
            !isPercent

        if (isPercent) {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()
                ?.setTextColor(rcolor(R.color.colorPrimary))
            findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()
                ?.setTextColor(rcolor(R.color.grey_8d8b93))
        } else {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()
                ?.setTextColor(rcolor(R.color.grey_8d8b93))
            findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()
                ?.setTextColor(rcolor(R.color.colorPrimary))
        }
    }

    //获取会员信息
    override fun memberInfo(b: MemberDetailBaseBean) {
        // A missing member DTO or field shows an empty string.
        findViewById<CSStandardRowBlock>(R.id.apol_member_name).eleEnd()?.text =
            b.memberDTO?.name ?: ""
        findViewById<CSStandardRowBlock>(R.id.apol_member_mobile).eleEnd()?.text =
            b.memberDTO?.mobile ?: ""
    }


    override fun onLessonDetail(b: POLessonDetailBean?) {
        //获取课程详细
        loadingHide()
    }

    override fun onBusiLessonSettings(b: BusiLessonSettings?) {
        // noApprovalRequired is overwritten with 2 before it is copied. The limit therefore
        // becomes 2 whenever b is non-null, and stays unchanged when b is null.
        b?.noApprovalRequired = 2

        if (b?.noApprovalRequired != null) {
            presentLessonCountLimit = b?.noApprovalRequired
        }
    }

    private fun submit() {

        // Member fields come from memberDetailBean, so they are null if the member info has not
        // loaded by the time of submission.
        val clubMemberId = memberDetailBean?.memberDTO?.clubMemberId()
        val mobile = memberDetailBean?.memberDTO?.mobile
        val name = memberDetailBean?.memberDTO?.name
        val cardName = itemData?.cardName
        val productCount = buffer.count
        val productId = itemData?.productId
        val cardOriginPrice = itemData?.faceValue
        val note = buffer.note
        // Amounts go through formatNum and are parsed back, so they carry its rounding.
        // productMoney and productPrice are both the single card price.
        val advancedMoney = CSSysUtil.formatNum(buffer.priceFinally).toDouble()
        val productMoney = CSSysUtil.formatNum(buffer.priceSingle).toDouble()
        val productPrice = CSSysUtil.formatNum(buffer.priceSingle).toDouble()
        // In percent mode the counter value is multiplied by 0.1, so a value of 8 is sent as 0.8.
        // In one-price mode the entered price is sent.
        val productMoney2 = when (buffer.discountType) {
            PODiscountType.PERCENT -> CSSysUtil.formatNum(
                findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator).value() * 0.1
            ).toDouble()
            PODiscountType.ONE_PRICE -> CSSysUtil.formatNum(
                buffer.discountPriceJustOne
            ).toDouble()
        }
        // The discount mode is sent as a code: 1 for percent, 2 for one price.
        val discountType = when (buffer.discountType) {
            PODiscountType.PERCENT -> 1
            PODiscountType.ONE_PRICE -> 2
        }
        val pushPriceLimit = CSSysUtil.formatNum(itemData?.obtainLowestPushPrice() ?: 0.0)
            .toDouble()
        val approveNote = buffer.exApproveNote
        val vaildDay = itemData?.validDay
        val flag = buffer.openTime
        val deposit = buffer.deposit
        val memberDepositIdList = buffer.memberDepositIdList
        val saleDetailsAO = selectedSale
        // A supportStoreType of 0 sends "all". Any other type sends the store ids joined with
        // commas, or null when there is no id list.
        var supportStoreIds = if (itemData?.supportStoreType==0){
            "all"
        }else{
            itemData?.supportStoreIds?.joinToString(",")
        }
        val contractNum = buffer.contractNum

        // The arguments are positional, so their order must match the PushOrderAction constructor
        // exactly. Each null leaves that field unset.
        val action =
            PushOrderAction(
                CSLocalRepo.clubId(), null, null, 8, null, null, vaildDay, null, cardOriginPrice, note,
                productId, productMoney, null, productPrice, productCount, cardName, pushPriceLimit,
                clubMemberId, mobile, name, null, discountType, productMoney2, advancedMoney,
                null, null, null, null, null, flag, null, null, null, approveNote,
                null, null, null, null, deposit, memberDepositIdList, saleDetailsAO, null, null,
                supportStoreIds, contractNum
            )
        push(action)

    }

    @SuppressLint("SetTextI18n")
    override fun onLessonDeposit(b: List<MemberDepositBean>?) {
        // Replaces the usable list. Example: three deposits show "3笔定金可用" in red with the
        // more-arrow icon.
        loadingHide()

        if (depositListDatas.isNotEmpty()) {
            depositListDatas.clear()
        }
        if (b != null) {
            depositListDatas.addAll(b)
            setTextEndDrawable(true)
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                "${depositListDatas.size}笔定金可用"
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setTextColor(rcolor(R.color.red_f24c4c))
        }
        // An empty or null result shows the grey "none available" text and stores a
        // MemberDepositBean(-1) placeholder. The deposit row and onClickRight check item 0 for
        // flagEmpty -1. A non-null empty list first sets the count text, which this branch then
        // overwrites.
        if (depositListDatas.isEmpty()) {
            setTextEndDrawable()
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                "暂无可用定金"
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setTextColor(rcolor(R.color.grey_c6c6c6))
            depositListDatas.add(
                MemberDepositBean(-1)
            )
        }
    }

    override fun onLessonNotDeposit(b: List<MemberDepositBean>?) {
        loadingHide()
        // The unusable list gets the same -1 placeholder when empty, so the sheet never receives
        // an empty list.
        if (depositNotListDatas.isNotEmpty()) {
            depositNotListDatas.clear()
        }
        if (b != null) {
            depositNotListDatas.addAll(b)
        }
        if (depositNotListDatas.isEmpty()) {
            depositNotListDatas.add(
                MemberDepositBean(-1)
            )
        }
    }

    override fun onClickRight(dialog: DialogFragment, v: View, obj: Any?) {
        // The sheet's result is cast to a list of (deposit id, amount) pairs. Example: ("a",
        // 200.0) and ("b", 50.5) give sun 250.5, the ids [a, b], and "¥250.5" in the row.
        var obj1: ArrayList<Pair<String, Double>> = obj as ArrayList<Pair<String, Double>>
        memberDepositIdList.clear()
        sun = 0.0
        for (pair in obj1) {
            sun += pair.second
            memberDepositIdList.add(pair.first)
        }
        buffer.memberDepositIdList = memberDepositIdList

        findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
            ?.setTextColor(rcolor(R.color.grey_515151))
        // A zero total clears buffer.deposit and puts the row back to its "available count" or
        // "none available" state, based on the placeholder check.
        if (sun > 0.0)
        {
            buffer.deposit = sun
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                "¥" + CSSysUtil.formatNum(
                    sun, 2, rmZero = true
                )
        } else {
            buffer.deposit = 0.0
            if (depositListDatas.isNotEmpty()) {
                if (depositListDatas[0].flagEmpty == -1) {
                    setTextEndDrawable()
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                        "暂无可用定金"
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                        ?.setTextColor(rcolor(R.color.grey_c6c6c6))
                } else {
                    setTextEndDrawable(true)
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                        "${depositListDatas.size}笔定金可用"
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                        ?.setTextColor(rcolor(R.color.red_f24c4c))
                }
            } else {
                setTextEndDrawable()
                findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                    "暂无可用定金"
                findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                    ?.setTextColor(rcolor(R.color.grey_c6c6c6))
            }

        }
        // The price and the shares are recomputed in the same order as the other discount
        // handlers.
        calculateFinallyPrice()
        inSaleEndPrice()
    }

    //是否显示定金可用的drawable
    private fun setTextEndDrawable(isShowDrawable: Boolean? = false) {
        //没有可用定金 则将定金可用图标隐藏
        if (isShowDrawable == true) {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_more_cfcfcf), null)
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        } else {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.setCompoundDrawables(null, null, null, null)
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()
                ?.compoundDrawablePadding = CSSysUtil.dp2px(this, 5f)
        }
    }

    override fun extendReceivedContractNo(no: String) {
        // Shows the received contract number on the contract row's right side.
        findViewById<CSStandardRowBlock>(R.id.apomc_order_contract).eleEnd()?.text = no
    }
}
