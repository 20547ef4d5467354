/*
 * Runs the order-entry screen for selling a course package to a member. It reads the package and
 * member ids from the launching intent, fills the product rows, and lets staff pick a percent or
 * one-price discount, apply deposits, choose a start date and split the sale among up to three
 * salespeople. Pricing state lives in the inherited buffer, and each control that changes discount
 * or deposit calls calculateFinallyPrice and then inSaleEndPrice so the per-salesperson amounts
 * follow the new total. Deposit lists arrive later through IDepositListView callbacks, where a
 * placeholder entry flagged -1 marks an empty list. Submitting runs initSaleInfo's checks,
 * rebuilds selectedSale, may ask for an approval note, and ends in submit, which packs the buffer
 * into a PushOrderAction for push.
 */
package com.dorritix.gym.ui.work.porder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.dorritix.gym.R
import com.dorritix.gym.bean.CSStringPair
import com.dorritix.gym.bean.EnumContractProductType
import com.dorritix.gym.bean.PushOrderLessonSaleBean
import com.dorritix.gym.bean.common.BusiLessonSettings
import com.dorritix.gym.bean.member.MemberDetailBaseBean
import com.dorritix.gym.bean.porder.PODiscountType
import com.dorritix.gym.bean.porder.POLessonDetailBean
import com.dorritix.gym.bean.porder.PoCoursePackageBean
import com.dorritix.gym.bean.req.PushOrderAction
import com.dorritix.gym.bean.work.MemberDepositBean
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.main.CommonPresenter
import com.dorritix.gym.ui.main.ILessonSettings
import com.dorritix.gym.ui.work.porder.coupon.POrderUseCouponActivity
import com.dorritix.gym.ui.work.porder.view.IDepositListView
import com.dorritix.gym.ui.work.porder.view.IPOCoachLessonDetail
import com.dorritix.gym.util.CSCharTool
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.InputFilterDecimalDigits
import com.dorritix.gym.util.dialog.CSBtmDialogDepositListView
import com.dorritix.gym.util.dialog.CSDialogStandard4Input
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.widget.CSEditTextView
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSPOrderCountOperator
import com.dorritix.gym.widget.CSStandardBlockTitle
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.datepicker.CSDatePicker
import com.dorritix.gym.widget.datepicker.CSDateUtils
import com.luck.picture.lib.tools.ToastUtils
import java.util.Locale

/*
开单界面    课程包
 */
class PushOrderPackageActivity : BasePushOrderActivityWrapper(),
    IPOCoachLessonDetail, ILessonSettings, CSDatePicker.Callback, IDepositListView,
    IDialogClickRightBtnListener {
    /**
     * Total of the deposit amounts picked in the last deposit dialog; onClickRight resets it to
     * 0.0 before summing and copies it into buffer.deposit.
     */
    var sun:Double = 0.0
    companion object {

        /**
         * Builds the launch intent; init reads back "targetMemberId", "itemData" and "memberId"
         * under these same keys, so renaming a key here breaks that lookup.
         */
        fun obtain(
            c: Context, targetMemberId: String?, priceId: String, item: PoCoursePackageBean,
            memberId: String
        ): Intent {
            return Intent(c, PushOrderPackageActivity::class.java)
                .putExtra("targetMemberId", targetMemberId)
                .putExtra("priceId", priceId)
                .putExtra("itemData", item)
                .putExtra("memberId", memberId)
        }
    }
    /**
     * Attached in init before busiLessonSettings is requested, and answers through
     * onBusiLessonSettings.
     */
    private val lessonSettingsPresenter = CommonPresenter()
    private var presentLessonCountLimit: Int? = null
    var memberIds: String? = ""
    /**
     * Id of the main salesperson, always the current business user; it is passed unchanged as the
     * first entry of selectedSale.
     */
    private var targetSaleId = CSLocalRepo.userIdBusi()
    /**
     * Ids of the slot-2 picks joined with "、", set in onSelectSaleResult and nulled when slot 2 is
     * removed; passed to the picker so it can see who is already chosen.
     */
    private var targetSaleId2:String? = null
    private var targetSaleId3:String? = null
    private var itemData: PoCoursePackageBean? = null
    /**
     * Usable deposits shown in the deposit dialog; when the server returns none, it holds a single
     * MemberDepositBean(-1) placeholder instead of being left empty.
     */
    private  val depositListDatas = arrayListOf<MemberDepositBean>()
    /**
     * Unusable deposits for the same dialog, with the same -1 placeholder rule as
     * depositListDatas.
     */
    private  val depositNotListDatas = arrayListOf<MemberDepositBean>()
    /**
     * Ids picked in the deposit dialog; the same list object is handed to
     * buffer.memberDepositIdList, so clearing it here also clears what the buffer holds.
     */
    private var memberDepositIdList  = arrayListOf<String>()
    private val presenter = MemberDepositPresenter()
    /**
     * Percent share of the main salesperson; null means the field does not parse as a number and
     * counts as 0 wherever it is used.
     */
    private var  proportion:Double? = 0.0
    /**
     * Percent shares of the second and third salesperson slots, with the same null-as-zero rule;
     * removing a slot sets them back to null.
     */
    private var  proportion2:Double? = 0.0
    private var  proportion3:Double? = 0.0
    /**
     * Salespeople returned by the picker for slot 2 (selectedOtherSale) and slot 3
     * (selectedOtherSale1); only the first two entries of each are ever used.
     */
    private val selectedOtherSale = arrayListOf<CSStringPair>()
    private val selectedOtherSale1 = arrayListOf<CSStringPair>()
    /**
     * Sales split sent with the order, rebuilt from scratch by addListSales on each submit
     * attempt.
     */
    private val selectedSale = arrayListOf<PushOrderLessonSaleBean>()
    override fun layoutResId(): Int = R.layout.activity_push_order_push_package


    /**
     * Presenters are attached before any request is fired so their callbacks have a view to report
     * to; loading() is shown before the two deposit requests and hidden in onLessonDeposit and
     * onLessonNotDeposit.
     */
    override fun init() {
        findViewById<CSStandardBlockTitle>(R.id.apol_title).setOnClickListener {
            finish()
        }
        val str = "2021-08-28"
        val oldDateByDay = CSCharTool.getOldDateByDay(CSCharTool.strToDate(str), 365, "yyyy-MM-dd")
        Log.d("tshissfsf",oldDateByDay.toString())
        presenter.attach(this)
        lessonSettingsPresenter.attach(this)
        // Intent extras must be read before the deposit requests and setLessInfo, which depend on
        // memberIds and itemData.
        targetMemberId = intent.getStringExtra("targetMemberId")
        itemData = intent.getParcelableExtra("itemData")
        memberIds = intent.getStringExtra("memberId")
        loading()
        presenter.getDepositAvailableList(memberIds.toString(),1)
        presenter.getDepositNotAvailableList(memberIds.toString(),2)
        // Starts in percent-discount mode, matching the discountType that the discount controls
        // set.
        setupClickEvent()
        toggleStateDiscount(true)

        val targetId = targetMemberId ?: ""
        obtainMemberInfo(targetId)
        lessonSettingsPresenter.busiLessonSettings()
        // setLessInfo runs before initSaleShow and inSaleEndPrice, so those read buffer values
        // after the product rows have filled them.
        setLessInfo()
        initSaleShow()
        inSaleEndPrice()
        extendContractSettings(
            findViewById(R.id.apomc_order_contract),
            EnumContractProductType.COURSE_PACK
        )
    }
    /**
     * Shows each salesperson's share as buffer.priceFinally times percent / 100, e.g. price 1000
     * with shares 60, 40 and none gives (600), (400) and (0), each number passed through
     * CSSysUtil.formatNum.
     */
    fun  inSaleEndPrice() {
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).setText("(" + CSSysUtil.formatNum(buffer.priceFinally * ((proportion ?: 0.0) * 0.01)) + ")"+"元")
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).setText("(" + CSSysUtil.formatNum(buffer.priceFinally * ((proportion2 ?: 0.0) * 0.01)) + ")"+"元")
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).setText("(" + CSSysUtil.formatNum(buffer.priceFinally * ((proportion3 ?: 0.0) * 0.01)) + ")"+"元")

    }
    /**
     * Sets up the three salesperson slots: the main slot defaults to 100 percent, and slots 2 and
     * 3 can be opened, filled from the picker and removed.
     */
    private  fun initSaleShow() {
        // proportion is set here because the watcher that would normally set it is only attached
        // further down, after setText("100") has already run.
        proportion = 100.0
        findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).setText("(" + CSSysUtil.formatNum(buffer.priceFinally * ((proportion ?: 0.0) * 0.01)) + ")"+"元")
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion).setText("100")
        // The add button opens slot 2 first and slot 3 next; e.g. both hidden, first tap shows
        // slot 2, second tap shows slot 3 and hides the button. If slot 2 was removed while slot 3
        // stays open, the next tap reopens slot 2.
        findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).setOnClickListener {
            if (findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility = View.VISIBLE
            }
            if (findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility == View.VISIBLE) {
                findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility = View.GONE
            }
        }
        // Removing slot 2 clears its picks, id, label and share; setText(null) on the share field
        // also fires its watcher, which leaves proportion2 null because an empty string does not
        // parse.
        findViewById<CSImageView>(R.id.iv_push_order_lesson_detail2).setOnClickListener {
            selectedOtherSale.clear()
            targetSaleId2 = null
            findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).setText(null)
            proportion2 = null
            findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion2).setText(null)
            findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).setText("(" + "0" + ")"+"元")
            findViewById<ConstraintLayout>(R.id.cl_tmp_block2).visibility = View.GONE
            findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility = View.VISIBLE
        }
        // Same reset as slot 2, applied to slot 3's picks, id, label and share.
        findViewById<CSImageView>(R.id.iv_push_order_lesson_detail3).setOnClickListener {
            selectedOtherSale1.clear()
            targetSaleId3 = null
            findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).setText("")
            proportion3 = null
            findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion3).setText(null)
            findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).setText("(" + "0" + ")"+"元")
            findViewById<ConstraintLayout>(R.id.cl_tmp_block3).visibility = View.GONE
            findViewById<CSImageView>(R.id.iv_push_order_lesson_sale_btn).visibility = View.VISIBLE
        }
        // Both picker launches pass all three current ids so the picker knows who is already
        // assigned, plus the list that belongs to the slot being edited.
        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).setOnClickListener {
            // The slot number passed here comes back as "position" in onSelectSaleResult.
            selectSaleLauncher.launch(POrderLessonSelectSaleActivity.obtain(this,targetSaleId,targetSaleId2,targetSaleId3,selectedOtherSale,2))
        }
        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).setOnClickListener {
            selectSaleLauncher.launch(POrderLessonSelectSaleActivity.obtain(this,targetSaleId,targetSaleId2,targetSaleId3,selectedOtherSale1,3))
        }
        findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name).setText(CSLocalRepo.name())

        // Each share watcher parses the text on every keystroke and refreshes only its own price
        // label; afterTextChanged then trims input to two decimals.
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text that is empty or not a number, such as "" or ".", parses to null, which the
                // price label treats as 0.
                proportion = s.toString().toDoubleOrNull()
                findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price).setText("(" + CSSysUtil.formatNum(buffer.priceFinally * ((proportion ?: 0.0) * 0.01)) + ")"+"元")
                CSLogger.e("proportion :" +buffer.priceFinally.toString() + "/" + ((proportion ?: 0.0) * 0.01).toString() + "/"+ proportion)
            }

            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }

        })
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion2).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                proportion2 = s.toString().toDoubleOrNull()
                findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price2).setText("(" + CSSysUtil.formatNum(buffer.priceFinally * ((proportion2 ?: 0.0) * 0.01)) + ")"+"元")
                CSLogger.e("proportion2 :" + buffer.priceFinally.toString() + "/" + ((proportion2 ?: 0.0) * 0.01).toString() + "/" + proportion2)
            }

            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }

        })
        findViewById<CSEditTextView>(R.id.tv_push_order_lesson_main_sale_proportion3).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                proportion3 = s.toString().toDoubleOrNull()
                findViewById<CSTextView>(R.id.tv_push_order_lesson_main_sale_price3).setText("(" + CSSysUtil.formatNum(buffer.priceFinally * ((proportion3 ?: 0.0) * 0.01)) + ")"+"元")
                CSLogger.e("proportion3 :" + buffer.priceFinally.toString() + "/" + ((proportion3 ?: 0.0) * 0.01).toString() + "/" + proportion3)
            }

            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }

        })
    }
    /**
     * Trims an edited number to two decimal places. Input with no dot, or with the dot first as in
     * ".123", is left alone. For "12.345" the dot is at 2, 6 - 2 - 1 = 3 digits follow, so
     * delete(5, 6) drops the last digit and leaves "12.34".
     */
    fun editTextNumDouble(s: Editable?) {
        var editable = s.toString()
        var posDot = editable.indexOf(".")
        if (posDot <= 0) {
            return
        }
        if (editable.length - posDot - 1 > 2) { //只能输入两位小数
            if (s != null) {
                // Only one character goes per call, but editing the Editable inside
                // afterTextChanged makes the watcher run again, so a pasted "1.2345" is trimmed in
                // two passes to "1.23".
                s.delete(posDot + 1 + 2, posDot + 2 + 2)
            }
        }
    }
    /**
     * Validates the sales split and prices before submitting and stops at the first failed rule
     * with a toast. The shares must add up to exactly 100, e.g. 60 + 40 + 0 passes and 60 + 30
     * fails. The main share must be non-zero, and each extra slot needs both a chosen name and a
     * non-zero share, or neither.
     */
    private fun initSaleInfo() {
        if ((proportion ?: 0.0)+(proportion2 ?: 0.0)+(proportion3 ?: 0.0)>100) {
            ToastUtils.s(this,"销售比例大于100")
            return
        }
        if ((proportion ?: 0.0)+(proportion2 ?: 0.0)+(proportion3 ?: 0.0)<100) {
            ToastUtils.s(this,"销售比例小于100")
            return
        }
        if ((proportion ?: 0.0)==0.0) {
            ToastUtils.s(this,"请输入主销售员比例")
            return
        }
        // A slot counts as filled when its name label has text, not when its pick list is
        // non-empty; the label is only set from onSelectSaleResult and cleared by the slot's
        // remove button.
        if (findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text.isNullOrEmpty()) {
            if ((proportion2 ?: 0.0)!=0.0) {
                ToastUtils.s(this,"请选择协作销售员")
                return
            }
        }
        if (!findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).text.isNullOrEmpty()) {
            if ((proportion2 ?: 0.0)==0.0) {
                ToastUtils.s(this,"请填写协作销售员比例")
                return
            }
        }
        if (findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text.isNullOrEmpty()) {
            if ((proportion3 ?: 0.0)!=0.0) {
                ToastUtils.s(this,"请选择协作销售员")
                return
            }
        }
        if (!findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).text.isNullOrEmpty()) {
            if ((proportion3 ?: 0.0)==0.0) {
                ToastUtils.s(this,"请填写协作销售员比例")
                return
            }
        }
        // selectedSale is rebuilt before the price checks, so the approval-dialog path and the
        // direct path both submit the same split.
        addListSales()
        val lowestPushPrice = itemData?.obtainLowestPushPrice() ?: 0.0
        // Rejects an order whose applied deposit is greater than buffer.discountPriceDepositIs.
        if (buffer.deposit > buffer.discountPriceDepositIs) {
            CSToast.t(this, "定金使用金额不可大于商品应付金额")
            return
        }
        // When the price after all discounts is under the package's lowest push price, the order
        // needs a note before submit; e.g. original 2000 minus 500 discount gives 1500, below a
        // lowest price of 1600, so the note dialog opens.
        if (buffer.priceOriginal - buffer.discountPriceTotal < lowestPushPrice) {
            CSDialogStandard4Input
                .with()
                .maxLength(50)
                .title(rstr(R.string.porder_submit_exapprove_dialog_title))
                .bright { _, _, cb ->
                    buffer.exApproveNote = cb as String
                    // The note typed in the dialog (at most 50 characters) is stored as
                    // buffer.exApproveNote and is sent as msgInfo by submit.
                    submit()
                }
                .show(supportFragmentManager)
        } else {
            //不需要超额授权
            submit()


        }

    }
    /**
     * Builds the list sent as salers: the main salesperson always comes first with role 1, and
     * each extra slot is added with role 2 only when it has picks and a share above 0. Ids and
     * names are the first two picks joined with "、" through the named transforms. Each entry
     * carries the full buffer.priceFinally, not the share amount.
     */
    private  fun addListSales() {
        selectedSale.clear()
        selectedSale.add(PushOrderLessonSaleBean(targetSaleId,1, CSLocalRepo.name(),proportion,buffer.priceFinally))
        if(selectedOtherSale.isNotEmpty()) {
            if((proportion2 ?: 0.0)>0) {
                selectedSale.add(
                    PushOrderLessonSaleBean(selectedOtherSale.take(2).joinToString("、",  transform = PushOrderPackageActivitySlot2SaleId),
                        2, selectedOtherSale.take(2).joinToString("、",  transform = PushOrderPackageActivitySlot2SaleName),
                        proportion2, buffer.priceFinally)
                )
            }
        }
        if(selectedOtherSale1.isNotEmpty()) {
            if((proportion3 ?: 0.0)>0) {
                selectedSale.add(
                    PushOrderLessonSaleBean(selectedOtherSale1.take(2).joinToString("、",  transform = PushOrderPackageActivitySlot3SaleId),
                        2, selectedOtherSale1.take(2).joinToString("、",  transform = PushOrderPackageActivitySlot3SaleName),
                        proportion3, buffer.priceFinally)
                )
            }
        }

    }
    /**
     * Must stay a property initialised at construction, because registerForActivityResult has to
     * be called before the activity is started.
     */
    private val selectSaleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result->onSelectSaleResult(result)
    }
    /**
     * Copies the picker result into the slot it was launched for. Non-OK results change nothing.
     * Slot 2 takes the "selectedSale" extra and any other position takes "selectedSale1", so a
     * missing position (-1) or missing data is handled as slot 3.
     */
    private  fun onSelectSaleResult(
            result: ActivityResult
    ) {
        if (result.resultCode == Activity.RESULT_OK) {
            // 在这里处理返回的数据
            val position = result.data?.getIntExtra("position",-1)
            // A missing list extra becomes an empty list, so the slot's picks are cleared rather
            // than left unchanged.
            val data =  result.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale") ?:arrayListOf<CSStringPair>()
            val data1 =  result.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale1") ?:arrayListOf<CSStringPair>()
            if(position==2) {
                if(selectedOtherSale.isNotEmpty()) {
                    selectedOtherSale.clear()
                }
                selectedOtherSale.addAll(data)
            }else {
                if(selectedOtherSale1.isNotEmpty()) {
                    selectedOtherSale1.clear()
                }
                selectedOtherSale1.addAll(data1)
            }
            // The label and the stored id string are built from the same first two picks, so they
            // always describe the same people.
            val stm = StringBuilder()
            if(position==2) {
                stm.append(selectedOtherSale.take(2).joinToString("、", transform = PushOrderPackageActivitySlot2SaleNameOrEmpty))
                targetSaleId2 =   selectedOtherSale.take(2).joinToString("、",  transform = PushOrderPackageActivitySlot2SaleIdOrEmpty)
            }else {
                stm.append(selectedOtherSale1.take(2).joinToString("、", transform = PushOrderPackageActivitySlot3SaleNameOrEmpty))
                targetSaleId3 =   selectedOtherSale1.take(2).joinToString("、",  transform = PushOrderPackageActivitySlot3SaleIdOrEmpty)
            }
            if(position==2) {
                findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name2).setText(stm)
            }else {
                findViewById<CSTextView>(R.id.tv_push_order_lesson_sale_name3).setText(stm)
            }
        }
    }
    /**
     * Fills the product rows from itemData and sets the buffer defaults: opening date today, count
     * 1, unit price equal to salePrice.
     */
    private fun setLessInfo() {
        buffer.openTime = CSDateUtils.now("yyyy-MM-dd")
        buffer.count = 1


        buffer.priceSingle = itemData?.salePrice ?: 0.0
        findViewById<CSStandardRowBlock>(R.id.apol_product_type).eleEnd()?.text = "课程包"
        findViewById<CSStandardRowBlock>(R.id.apol_product_lesson_name).eleEnd()?.text =
            itemData?.name ?: ""
        findViewById<CSStandardRowBlock>(R.id.apol_product_valid_day).eleEnd()
            ?.text = SpannableString("${itemData?.validDays ?: 0}"+rstr(R.string.unit_day1))
        // Only packageType 2 shows the row with subscribeNum plus the times unit; every other type
        // hides that row.
        if(itemData?.packageType==2) {
            findViewById<CSStandardRowBlock>(R.id.apol_product_valid_day1).visibility = View.VISIBLE
            findViewById<CSStandardRowBlock>(R.id.apol_product_valid_day1).eleEnd()?.text = SpannableString("${itemData?.subscribeNum?:0}"+
                    rstr(R.string.unit_times))
        }else {
            findViewById<CSStandardRowBlock>(R.id.apol_product_valid_day1).visibility = View.GONE
        }
        findViewById<CSStandardRowBlock>(R.id.apol_product_valid_start_day).eleEnd()
            ?.text = buffer.openTime
        findViewById<CSStandardRowBlock>(R.id.apol_product_single_price).eleEnd()
            ?.text = SpannableString("\u00A5${CSSysUtil.formatNum(itemData?.salePrice ?: 0.0,0,false,true)}")
        // Validity range runs from openTime to the date CSCharTool.getOldDateByDay derives from
        // openTime and validDays; itemData and validDays must be non-null here, or the !! throws.
        findViewById<CSStandardRowBlock>(R.id.apol_product_term_validity).eleEnd()
            ?.text = "${buffer.openTime} - ${CSCharTool.getOldDateByDay(CSCharTool.strToDate(buffer.openTime),itemData?.validDays?.toInt()!!,"yyyy-MM-dd")}"

         findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator).invoke()

    }

    /**
     * Wires the order controls. Each discount or deposit change sets buffer fields, then calls
     * calculateFinallyPrice and after it inSaleEndPrice, so the share labels use whatever price
     * that call leaves in buffer.priceFinally.
     */
    private fun setupClickEvent() {
        findViewById<CSStandardRowBlock>(R.id.apol_porder_coupon).setOnClickListener {
            startActivity(POrderUseCouponActivity.obtain(this))
        }
        // The note row shows at most 10 characters and ellipsizes the rest, while the dialog
        // accepts up to 100, and the full text goes to buffer.note.
        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()?.ellipsize= TextUtils.TruncateAt.END
        findViewById<CSStandardRowBlock>(R.id.apol_order_note).setOnClickListener {
            CSDialogStandard4Input
                .with()
                .maxLength(100)
                .title(rstr(R.string.porder_lesson_order_note))
                .bright(rstr(R.string.btn_confirm),
                    { _, _, cb ->
                        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                        findViewById<CSStandardRowBlock>(R.id.apol_order_note).eleEnd()?.text =
                            cb as String
                        buffer.note = cb as String
                    }
                )
                .show(supportFragmentManager)
        }

        // Changing the count switches to percent mode and stores the operator's count as
        // buffer.discountPricePercent.
        findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator)
            .setCountChangeListener {
                toggleStateDiscount(true)
                buffer.discountType = PODiscountType.PERCENT
                buffer.discountPricePercent = it.toDouble()
                calculateFinallyPrice()
                inSaleEndPrice()
            }
        // Tapping the discount row only switches mode back to percent; the stored percent value is
        // kept.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).setOnClickListener {
            toggleStateDiscount(true)
            buffer.discountType = PODiscountType.PERCENT
            calculateFinallyPrice()
            inSaleEndPrice()
        }
        // Dialog for a fixed price. Input that does not parse closes the dialog without changes.
        // The value is rounded through formatNum, then must not exceed buffer.priceOriginal, e.g.
        // 3500 against an original 3000 is refused with a toast.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.setOnClickListener {
            CSDialogStandard4Input
                .with()
                .hideLength()
                .maxLength(8)
                .existContent(if (buffer.discountPriceJustOne <= 0) "" else buffer.discountPriceJustOne.toString())
                .inputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .inputFilter(InputFilterDecimalDigits())
                .title(rstr(R.string.porder_lesson_base_just_oneprice))
                .bright(rstr(R.string.btn_confirm),
                    { _, _, cb ->
                        val lowestPrice = CSSysUtil.formatNum((cb as String).toDoubleOrNull() ?: return@bright).toDouble()
                        if (lowestPrice > buffer.priceOriginal) {
                            CSToast.t(this, "一口价不能高于原价")
                            return@bright
                        }
                        // Only a valid price switches the mode to ONE_PRICE, so a refused entry
                        // leaves the previous discount mode in place.
                        toggleStateDiscount(false)
                        buffer.discountType = PODiscountType.ONE_PRICE
                        buffer.discountPriceJustOne = lowestPrice
                        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
                        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.text =
                            SpannableString("\u00A5${
                                CSSysUtil.formatNum(buffer.discountPriceJustOne, 0, false, true)
                            }")
                        calculateFinallyPrice()
                        inSaleEndPrice()
                    }
                )
                .show(supportFragmentManager)
        }

        // Opens the deposit dialog unless the usable list is still empty (before the first
        // response) or holds only the -1 placeholder; picks come back through onClickRight.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).setOnClickListener {
                if (!depositListDatas.isNullOrEmpty()) {
                    if (depositListDatas[0].flagEmpty == -1) { return@setOnClickListener }
                    CSBtmDialogDepositListView.with()
                    .setSelectDataList(depositListDatas)
                    .setNotSelectDataList(depositNotListDatas)
                    .listener(this).show(supportFragmentManager)
                }

        }
        // Tapping the one-price row before any price exists forwards the tap to its end view,
        // which opens the price dialog; once a price is shown, it just switches back to ONE_PRICE
        // and keeps the stored buffer.discountPriceJustOne.
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).setOnClickListener {
            val tt = findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.text
            if (tt!=null &&!tt.contains("¥")) {
                findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleEnd()?.performClick()
            } else {
                toggleStateDiscount(false)
                buffer.discountType = PODiscountType.ONE_PRICE
                calculateFinallyPrice()
                inSaleEndPrice()
            }
        }
        findViewById<CSTextView>(R.id.porder_btm_submit).setOnClickListener {
            initSaleInfo()

        }


        // The start-date picker allows dates from now up to the end of 2099 and opens at the
        // current time minus ten seconds; the picked date arrives in onTimeSelected.
        val datePicker = CSDatePicker(this, this,
            CSDateUtils.now("yyyy-MM-dd HH:mm"), "2099-12-31 23:59:59")
        datePicker.setTitle(rstr(R.string.dialog_date_picker_start_data_title))
        datePicker.setScrollLoop(false)
        datePicker.setCanShowPreciseTime(false)
        findViewById<CSStandardRowBlock>(R.id.apol_product_valid_start_day).setOnClickListener {
            datePicker.show(System.currentTimeMillis() - 10000)
        }
    }

    /**
     * Refreshes the bottom price text and shows the lowest-price tip under the same rule
     * initSaleInfo uses to require an approval note: priceOriginal minus discountPriceTotal below
     * obtainLowestPushPrice.
     */
    override fun extendFinallyPrice() {
        findViewById<CSTextView>(R.id.porder_btm_finally_price_info).movementMethod = LinkMovementMethod.getInstance()
        findViewById<CSTextView>(R.id.porder_btm_finally_price_info).setText(styleFinallyPriceTxt())
        val lowestPrice = itemData?.obtainLowestPushPrice() ?: 0.0
        val priceFinally = buffer.priceOriginal - buffer.discountPriceTotal
        findViewById<CSTextView>(R.id.apol_lowest_price_tip).visibility =
                if (priceFinally < lowestPrice) View.VISIBLE else View.GONE
        if (priceFinally < lowestPrice) {
            findViewById<CSTextView>(R.id.apol_lowest_price_tip).setText(String.format(Locale.getDefault(),
                rstr(R.string.porder_lowest_price_tip), CSSysUtil.formatNum(lowestPrice)))
        }
    }


    /**
     * Marks the chosen discount mode, true for percent and false for one price, by selecting its
     * row label and giving it the primary colour while the other goes grey.
     */
    private fun toggleStateDiscount(state: Boolean) {
        findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()?.isSelected = state
        findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()?.isSelected = !state
        if (state) {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()?.setTextColor(
                rcolor(R.color.colorPrimary)
            )
            findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()?.setTextColor(
                rcolor(R.color.grey_8d8b93)
            )

        } else {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_discount).eleStart()?.setTextColor(
                rcolor(R.color.grey_8d8b93)
            )
            findViewById<CSStandardRowBlock>(R.id.apol_porder_one_price).eleStart()?.setTextColor(
                rcolor(R.color.colorPrimary)
            )

        }

    }


    /**
     * Shows the member's name and mobile, or empty text when memberDTO or a field is null.
     */
    override fun memberInfo(b: MemberDetailBaseBean) {
        findViewById<CSStandardRowBlock>(R.id.apol_member_name).eleEnd()?.text = b.memberDTO?.name ?: ""
        findViewById<CSStandardRowBlock>(R.id.apol_member_mobile).eleEnd()?.text = b.memberDTO?.mobile ?: ""
    }


    override fun onLessonDetail(b: POLessonDetailBean?) {
        loadingHide()
    }

    override fun onBusiLessonSettings(b: BusiLessonSettings?) {
        b?.noApprovalRequired =2
        if (b?.noApprovalRequired != null) {
            presentLessonCountLimit = b?.noApprovalRequired
        }
    }

    /**
     * 提交订单
     */
    private fun submit() {
        // Sends the order as type 7. coursePackType "1", "2" and "3" map to productDetailType 6, 5
        // and 9, and any other value, null included, maps to 0. Amounts go through formatNum and
        // back to Double so they are sent rounded.
        push(
            PushOrderAction(
                type = 7
                ,memberId = memberDetailBean?.memberDTO?.clubMemberId()
                ,memberMobile = memberDetailBean?.memberDTO?.mobile
                ,memberName = memberDetailBean?.memberDTO?.name
                ,name = itemData?.name
                ,number=buffer.count,productDetailType=when(itemData?.coursePackType){
                         "1"->6
                         "2"->5
                         "3"->9
                         else -> {0}
                     }
                , productId = itemData?.id
                ,remarks = buffer.note
                , actualAmount =CSSysUtil.formatNum(buffer.priceFinally).toDouble()
                ,originalPrice=CSSysUtil.formatNum(buffer.priceSingle).toDouble()
                ,price=CSSysUtil.formatNum(buffer.priceSingle).toDouble()
                ,favourable = when(buffer.discountType){
                    // In percent mode favourable is the operator's value times 0.1, e.g. 85 gives
                    // 8.5. The when has no else branch, so these two cases must cover every
                    // PODiscountType value.
                    PODiscountType.PERCENT-> CSSysUtil.formatNum(findViewById<CSPOrderCountOperator>(R.id.apol_porder_discount_operator).value()*0.1).toDouble()
                    PODiscountType.ONE_PRICE-> CSSysUtil.formatNum(buffer.discountPriceJustOne).toDouble()
                }
           , favourableType =  when(buffer.discountType){
                // favourableType is 1 for percent and 2 for one price, matching the favourable
                // branch above.
                PODiscountType.PERCENT-> 1
                PODiscountType.ONE_PRICE-> 2
            },minPrice=CSSysUtil.formatNum(itemData?.obtainLowestPushPrice() ?: 0.0).toDouble(),
                msgInfo=buffer.exApproveNote, validDayNum = itemData?.validDays?.toInt(),
                courseRangeType = itemData?.subscribeRange,
                openTime = buffer.openTime,memberDepositIdList=buffer.memberDepositIdList,
                depositTotalAmount=buffer.deposit,
                salers=selectedSale,subscribeNum=itemData?.subscribeNum
                ,subscribeLimit = itemData?.subscribeLimit,coursePackageType = itemData?.coursePackType,
                 contractNum = buffer.contractNum
            )
        )
    }


    /**
     * Stores the chosen start date as buffer.openTime and recomputes the validity range from it;
     * validDays must be non-null here too.
     */
    override fun onTimeSelected(timestamp: Long) {
        findViewById<CSStandardRowBlock>(R.id.apol_product_valid_start_day).eleEnd()
            ?.text = CSDateUtils.format(timestamp, "yyyy-MM-dd")
        buffer.openTime = CSDateUtils.format(timestamp, "yyyy-MM-dd")
        findViewById<CSStandardRowBlock>(R.id.apol_product_term_validity).eleEnd()
            ?.text = "${buffer.openTime} - ${CSCharTool.getOldDateByDay(CSCharTool.strToDate(buffer.openTime),itemData?.validDays?.toInt()!!,"yyyy-MM-dd")}"
    }

    /**
     * Replaces the usable deposit list and updates the row: the count of deposits in red with a
     * more arrow, or a grey empty text plus the -1 placeholder when none came back. The count
     * never includes the placeholder, because it is only added when the list is empty.
     */
    override fun onLessonDeposit(b: List<MemberDepositBean>?) {
        loadingHide()
        if (depositListDatas.isNotEmpty()) {
            depositListDatas.clear()
        }
        if (b != null) {
            depositListDatas.addAll(b)
            setTextEndDrawable(true)
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text =
                depositListDatas.size.toString() + "笔定金可用"
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setTextColor(rcolor(R.color.red_f24c4c))
        }
        if (depositListDatas.isEmpty()) {
            setTextEndDrawable()
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text ="暂无可用定金"
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setTextColor(rcolor(R.color.grey_c6c6c6))
            depositListDatas.add(MemberDepositBean(-1))
        }
    }

    /**
     * Replaces the unusable deposit list, adding the -1 placeholder when it is empty so the dialog
     * always gets a non-empty list.
     */
    override fun onLessonNotDeposit(b: List<MemberDepositBean>?) {
        loadingHide()
        if (depositNotListDatas.isNotEmpty()) {
            depositNotListDatas.clear()
        }
        if (b != null) {
            depositNotListDatas.addAll(b)
        }
        if (depositNotListDatas.isEmpty()) {
            depositNotListDatas.add(MemberDepositBean(-1))
        }
    }

    /**
     * Receives the dialog's picks as (id, amount) pairs, e.g. ("a", 200.0) and ("b", 300.0) give
     * ids [a, b] and a deposit of 500. With a positive total the row shows the amount; otherwise
     * the deposit is set to 0 and the row text is rebuilt from depositListDatas.
     */
    override fun onClickRight(dialog: DialogFragment?, v: View?, obj: Any?) {
        // obj must be a non-null list of (String, Double) pairs; any other value throws here
        // before any state changes.
        val objIds = obj!! as ArrayList<Pair<String, Double>>
        memberDepositIdList.clear()
        // 使用 for 循环来遍历每个元素
        sun =0.0
        for (pair in objIds) {
            sun+=pair.second
            memberDepositIdList.add(pair.first)
        }
        buffer.memberDepositIdList = memberDepositIdList
        findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setTextColor(rcolor(R.color.grey_515151))
        if (sun>0) {
            buffer.deposit = sun
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setText("¥"+CSSysUtil.formatNum(sun,2,false,true))
        } else {
            buffer.deposit = 0.0
            if (depositListDatas.isNotEmpty()) {
                // The -1 placeholder means no usable deposits, so the grey text is shown;
                // otherwise the red count is restored.
                if (depositListDatas[0].flagEmpty == -1) {
                    setTextEndDrawable()
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text = "暂无可用定金"
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setTextColor(rcolor(R.color.grey_c6c6c6))
                } else {
                    setTextEndDrawable(true)
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text = depositListDatas.size.toString() + "笔定金可用"
                    findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setTextColor(rcolor(R.color.red_f24c4c))
                }
            } else {
                setTextEndDrawable()
                findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.text ="暂无可用定金"
                findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setTextColor(rcolor(R.color.grey_c6c6c6))
            }
        }
        // Runs on every confirm, including an empty pick, so the final price and the share labels
        // always follow the new deposit.
        calculateFinallyPrice()
        inSaleEndPrice()
    }
    /**
     * Shows or removes the more arrow at the end of the deposit row; the padding is set in both
     * cases, and the default false removes the arrow.
     */
    private fun  setTextEndDrawable(isShowDrawable:Boolean? =false) {
        if (isShowDrawable ==true){
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_more_cfcfcf), null);
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setCompoundDrawablePadding(CSSysUtil.dp2px(this,5f))
        }else {
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setCompoundDrawables(null, null, null, null);
            findViewById<CSStandardRowBlock>(R.id.apol_porder_deposit).eleEnd()?.setCompoundDrawablePadding(CSSysUtil.dp2px(this,5f))
        }
    }

    /**
     * Shows the received contract number in the contract row.
     */
    override fun extendReceivedContractNo(no: String) {
        findViewById<CSStandardRowBlock>(R.id.apomc_order_contract).eleEnd()?.text = no
    }


}
