/*
 * Screen for changing an order's seller and splitting the sale among up to three seller rows by
 * percentage. init reads the price and order id, and wires a coach picker on the top row. That
 * picker's result, handled in onActivityResult, sets the new seller on the shared request object
 * buffer. Each seller row opens POrderLessonSelectSaleActivity through selectSaleLauncher with a
 * position code (1, 2 or 3), and the result fills that row's list, names and ids. Text watchers
 * keep each proportion and its amount preview in step. submit checks the rows and the reason, then
 * sends buffer through the presenter, whose outcome arrives in onToggled or onFailed.
 */
package com.dorritix.gym.ui.work.busi.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.base.TransitionConstants
import com.dorritix.gym.bean.CSStringPair
import com.dorritix.gym.bean.PushOrderLessonSaleBean
import com.dorritix.gym.bean.req.ReqOrderToggleSeller
import com.dorritix.gym.ui.work.porder.POSelectCoachActivity
import com.dorritix.gym.ui.work.porder.POrderLessonSelectSaleActivity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.luck.picture.lib.tools.ToastUtils
import kotlinx.android.synthetic.main.activity_club_order_toggle_saler.*

class ClubOrderToggleSalerActivity : BaseActivityWrapperStandard() ,IToggleSeller{

    // Ids of the staff picked for rows 1 to 3, joined with "、". All three go to the sale picker so
    // it can see the other rows' choices, and row 1's string is also the coach picker's filter.
    private var targetSaleId: String? = null
    private var targetSaleId2: String? = null
    private var targetSaleId3: String? = null
    // Request built up across the screen: orderId in init, changeSale from the coach picker,
    // salers and msgInfo at submit.
    private val buffer = ReqOrderToggleSeller()
    private val presenter = OrderManagerPresenter()
    // Percent shares of rows 1 to 3. They become null when the field text is not a number or a row
    // is removed, and every reader treats null as 0.
    private var proportion: Double? = 0.0
    private var proportion2: Double? = 0.0
    private var proportion3: Double? = 0.0
    // Picked staff for row 2; selectedOtherSale1 holds row 3 and selectedMaSale holds row 1
    // (main).
    private val selectedOtherSale = arrayListOf<CSStringPair>()
    private val selectedOtherSale1 = arrayListOf<CSStringPair>()
    private val selectedMaSale = arrayListOf<CSStringPair>()
    // Rebuilt from scratch by addListSales on each submit and then handed to buffer.salers.
    private val selectedSale = arrayListOf<PushOrderLessonSaleBean>()
    // Order price from the intent; with no extra it stays 0.0, so every amount preview shows 0.
    private var price: Double? = 0.0

    override fun layoutResId() = R.layout.activity_club_order_toggle_saler

    override fun init() {
        // Attached first so the presenter's callbacks can reach this screen.
        presenter.attach(this)
        title_club_order_toggle_sales.leftImage()?.setOnClickListener {
            finish()
        }
        price = intent.getDoubleExtra("price",0.0)
        buffer.orderId = intent.getStringExtra("orderId")
        //头像
        acots_seller_avatar.primary()?.setImageResource(R.mipmap.icon_club_order_toggle_sales_img)
        // The result comes back to onActivityResult under request code 23210.
        ll_club_order_toggle_top.setOnClickListener {
            val deliver = Bundle()
            deliver.putStringArrayList("filterIds", arrayListOf(targetSaleId))
            val i = POSelectCoachActivity.obtain(this, TransitionConstants.POSelectCoachOrigin.ORDER_DETAIL_TOGGLE_SELLER, deliver)
            startActivityForResult(i, 23210)
        }
        acots_submit.setOnClickListener {
            submit()
        }

        // Shows the current length as "n/50" on every change; this watcher does not shorten the
        // text itself.
        acots_desc_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s?.length ?: 0
                val tip = "$length/50"
                acots_desc_length.text = SpannableString(tip)
            }

        })

        // Each quick tip appends its own label to the reason text.
        acots_quick_tip0.setOnClickListener {
            fillDesc(acots_quick_tip0.text.toString())
        }

        acots_quick_tip1.setOnClickListener {
            fillDesc(acots_quick_tip1.text.toString())
        }
        // Listeners are wired first, then the three amount previews get their starting values.
        initSaleShow()
        inSaleEndPrice()
    }

    // Each row's amount is price × proportion / 100, with null counting as 0. For example, price
    // 200 with proportion 30 gives 200 × 0.3 = 60, passed through CSSysUtil.formatNum and wrapped
    // as "(…)元".
    fun inSaleEndPrice(){
        tv_push_order_lesson_main_sale_price.text = "(${CSSysUtil.formatNum((price?:0.0)* ((proportion?:0.0)*0.01))})元"
        tv_push_order_lesson_main_sale_price2.text = "(${CSSysUtil.formatNum((price?:0.0)* ((proportion2?:0.0)*0.01))})元"
        tv_push_order_lesson_main_sale_price3.text = "(${CSSysUtil.formatNum((price?:0.0)* ((proportion3?:0.0)*0.01))})元"
    }

    // Registered as a property initializer so it exists before the activity starts, which
    // registerForActivityResult requires. A position of 1 means the main row, 2 means row 2, and
    // any other value, including the -1 default, falls to row 3.
    private val selectSaleLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // Null when the result carries no data, which also routes to row 3.
                val indexCode = result.data?.getIntExtra("position", -1)
                val  selectedSaleMain= result.data?.getParcelableArrayListExtra<CSStringPair>("selectedSaleMain") ?: arrayListOf()
                val  selectedSale= result.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale") ?: arrayListOf()
                val  selectedSale1= result.data?.getParcelableArrayListExtra<CSStringPair>("selectedSale1")?: arrayListOf()
                // Only the list extra matching the position is used; it replaces that row's whole
                // list, and the other two extras are ignored.
                if (indexCode == 1) {
                    if (selectedMaSale.isNotEmpty()) {
                        selectedMaSale.clear()
                    }
                    selectedMaSale.addAll(selectedSaleMain)
                } else {
                    if (indexCode == 2) {
                        if (selectedOtherSale.isNotEmpty()) {
                            selectedOtherSale.clear()
                        }
                        selectedOtherSale.addAll(selectedSale)
                    } else {
                        if (selectedOtherSale1.isNotEmpty()) {
                            selectedOtherSale1.clear()
                        }
                        selectedOtherSale1.addAll(selectedSale1)
                    }
                }
                // Only the first two picked staff are kept; names and ids are each joined
                // with "、" in the same order, and the first one's avatar is shown.
                var indexBuffer = StringBuilder()
                if (indexCode == 1) {
                    indexBuffer.append(selectedMaSale.take(2).joinToString("、"){ it.first ?:"" })
                    av_order_toggle_sale.loadImage(selectedMaSale.firstOrNull()?.third ?: "")
                    targetSaleId = selectedMaSale.take(2).joinToString("、"){ it.second ?:"" }
                } else {
                    if (indexCode == 2) {
                        indexBuffer.append(selectedOtherSale.take(2).joinToString("、"){ it.first ?:"" })
                        av_order_toggle_sale2.loadImage(selectedOtherSale.firstOrNull()?.third ?: "")
                        targetSaleId2 = selectedOtherSale.take(2).joinToString("、"){ it.second ?:"" }
                    } else {
                        indexBuffer.append(selectedOtherSale1.take(2).joinToString("、"){ it.first ?:"" })
                        av_order_toggle_sale3.loadImage(selectedOtherSale1.firstOrNull()?.third ?: "")
                        targetSaleId3 = selectedOtherSale1.take(2).joinToString("、"){ it.second ?:"" }
                    }
                }
                    if (indexCode == 1) {
                        tv_push_order_lesson_sale_name.setText(indexBuffer)
                    } else {
                        if (indexCode == 2) {
                            tv_push_order_lesson_sale_name2.setText(indexBuffer)
                        } else {
                            tv_push_order_lesson_sale_name3.setText(indexBuffer)
                        }
                    }
                // Only the first row, in order 1, 2, 3, whose name text is empty gets the gray
                // placeholder avatar. For example, with row 1 named and row 2 empty, row 2 is
                // grayed and row 3 is not looked at.
                if (tv_push_order_lesson_sale_name.text.isNullOrEmpty()){
                    av_order_toggle_sale.loadImage("", placeholder = R.mipmap.icon_club_order_toggle_sales_img_gray)
                }else{
                    if (tv_push_order_lesson_sale_name2.text.isNullOrEmpty()){
                        av_order_toggle_sale2.loadImage("", placeholder = R.mipmap.icon_club_order_toggle_sales_img_gray)
                    }else{
                        if (tv_push_order_lesson_sale_name3.text.isNullOrEmpty()){
                            av_order_toggle_sale3.loadImage("", placeholder = R.mipmap.icon_club_order_toggle_sales_img_gray)
                        }
                    }
                }
            }
        }

    private fun initSaleShow() {
        // The first tap reveals row 2 and a second tap reveals row 3; once row 3 shows, the add
        // button hides.
        iv_push_order_lesson_sale_btn.setOnClickListener {
            if (cl_tmp_block2.visibility==View.VISIBLE){
                cl_tmp_block3.visibility = View.VISIBLE
            }else{
                cl_tmp_block2.visibility = View.VISIBLE
            }
            if (cl_tmp_block3.visibility==View.VISIBLE){
                iv_push_order_lesson_sale_btn.visibility = View.GONE
            }
        }
        // Removing row 2 also clears its name text, which matters because initSaleInfo decides
        // whether a row is filled by that text. Its preview resets to "(0)元" and the add button
        // shows again.
        iv_push_order_lesson_detail2.setOnClickListener {
            selectedOtherSale.clear()
            targetSaleId2 = null
            tv_push_order_lesson_sale_name2.text = null
            proportion2 = null
            tv_push_order_lesson_main_sale_proportion2.text = null
            tv_push_order_lesson_main_sale_price2.text = "(0)元"
            cl_tmp_block2.visibility = View.GONE
            iv_push_order_lesson_sale_btn.visibility = View.VISIBLE
        }
        iv_push_order_lesson_detail3.setOnClickListener {
            selectedOtherSale1.clear()
            targetSaleId3 = null
            tv_push_order_lesson_sale_name3.text = ""
            proportion3 = null
            tv_push_order_lesson_main_sale_proportion3.text = null
            tv_push_order_lesson_main_sale_price3.text = "(0)元"
            cl_tmp_block3.visibility = View.GONE
            iv_push_order_lesson_sale_btn.visibility = View.VISIBLE
        }
        // Passes all three id strings plus this row's current list so the picker can start from
        // it; position 2 comes back in the result.
        tv_push_order_lesson_sale_name2.setOnClickListener {
            selectSaleLauncher.launch(POrderLessonSelectSaleActivity.obtain(this, targetSaleId, targetSaleId2, targetSaleId3, selectedOtherSale, 2))
        }
        tv_push_order_lesson_sale_name3.setOnClickListener {
            selectSaleLauncher.launch(POrderLessonSelectSaleActivity.obtain(this, targetSaleId, targetSaleId2, targetSaleId3, selectedOtherSale1, 3))

        }
        tv_push_order_lesson_sale_name.setOnClickListener {
            selectSaleLauncher.launch(POrderLessonSelectSaleActivity.obtain(this, targetSaleId, targetSaleId2, targetSaleId3, selectedMaSale, 1))
        }

        tv_push_order_lesson_main_sale_proportion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Text such as "" or "." parses to null, so the preview shows the amount for 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                proportion = s.toString().toDoubleOrNull()
                tv_push_order_lesson_main_sale_price.text = "(${CSSysUtil.formatNum((price?:0.0)* ((proportion?:0.0)*0.01))})元"
                CSLogger.e("proportion :${(price?:0.0)}/${(proportion?:0.0)*0.01}/$proportion")
            }

            // Trims digits past two decimals after each edit.
            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }
        })
        tv_push_order_lesson_main_sale_proportion2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                proportion2 = s.toString().toDoubleOrNull()
                tv_push_order_lesson_main_sale_price2.text = "(${CSSysUtil.formatNum((price?:0.0)* ((proportion2?:0.0)*0.01))})元"
                CSLogger.e("proportion2 :${(price?:0.0)}/${(proportion2?:0.0)*0.01}/$proportion2")

            }

            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }
        })

        tv_push_order_lesson_main_sale_proportion3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                proportion3 = s.toString().toDoubleOrNull()
                tv_push_order_lesson_main_sale_price3.text = "(${CSSysUtil.formatNum((price?:0.0)* ((proportion3?:0.0)*0.01))})元"
                CSLogger.e("proportion3 :${(price?:0.0)}/${(proportion3?:0.0)*0.01}/$proportion3")
            }

            override fun afterTextChanged(s: Editable?) {
                editTextNumDouble(s)
            }
        })
    }

    // Keeps at most two digits after the first dot by deleting the character at posDot + 3. For
    // example, "12.345" has posDot 2 and 6 − 2 − 1 = 3 > 2, so index 5 is removed, giving "12.34".
    // The delete fires the watchers again, so longer tails shrink one character per pass. Text
    // with no dot, or with the dot at index 0, is left as is.
    fun editTextNumDouble(s: Editable?) {
        val temp = s.toString()
        val posDot = temp.indexOf(".")
        if (posDot <= 0) return
        if (temp.length - posDot - 1 > 2) {
            s?.delete(posDot + 3, posDot + 4)
        }
    }

    // Runs in order: each row's name and share must agree, the shares must total exactly 100, the
    // main share must be non-zero, and a reason must be given. The first failing check shows a
    // toast and stops.
    private fun initSaleInfo() {
        // 此处需判断销售人员，比例
        if (tv_push_order_lesson_sale_name.text.isNullOrEmpty()){
            if ((proportion?:0.0) != 0.0) {
                ToastUtils.s(this, "请选择主销售员")
                return
            }
        }
        if (!tv_push_order_lesson_sale_name.text.isNullOrEmpty()){
            if ((proportion?:0.0) == 0.0) {
                ToastUtils.s(this, "请选择主销售员比例")
                return
            }
        }
        if (tv_push_order_lesson_sale_name2.text.isNullOrEmpty()){
            if ((proportion2?:0.0) != 0.0) {
                ToastUtils.s(this, "请选择协作销售员")
                return
            }
        }
        if (!tv_push_order_lesson_sale_name2.text.isNullOrEmpty()){
            if ((proportion2?:0.0) == 0.0) {
                ToastUtils.s(this, "请填写协作销售员比例")
                return
            }
        }
        if (tv_push_order_lesson_sale_name3.text.isNullOrEmpty()){
            if ((proportion3?:0.0) != 0.0) {
                ToastUtils.s(this, "请选择协作销售员")
                return
            }
        }
        if (!tv_push_order_lesson_sale_name3.text.isNullOrEmpty()){
            if ((proportion3?:0.0) == 0.0) {
                ToastUtils.s(this, "请填写协作销售员比例")
                return
            }
        }

        // Doubles are compared exactly; for example, 60 + 30 = 90 stops at the "less than 100"
        // message below.
        if (((proportion?:0.0) + (proportion2?:0.0) + (proportion3?:0.0)) > 100){
            ToastUtils.s(this, "销售比例大于100")
            return
        }
        if (((proportion?:0.0) + (proportion2?:0.0) + (proportion3?:0.0)) < 100){
            ToastUtils.s(this, "销售比例小于100")
            return
        }

        // Catches a split with no main share that still totals 100, for example 0 + 60 + 40.
        if ((proportion?:0.0) == 0.0) {
            ToastUtils.s(this, "请输入主销售员比例")
            return
        }
        // Built before the reason check, so buffer.salers is already set when a missing reason
        // stops the submit.
        addListSales()
        val desc = acots_desc_input.text.toString().trim()
        if (desc.isEmpty()) {
            CSToast.t(this, "请输入更换原因")
            return
        }
        // The loading view stays up until onFailed hides it or onToggled replaces it with the
        // success message.
        loading()
        buffer.msgInfo = desc
        presenter.toggleSeller(buffer)
    }

    // Each row with a non-empty list and a share above 0 becomes one PushOrderLessonSaleBean. Its
    // arguments are the first two ids joined with "、", a type of 1 for the main row or 2 for rows
    // 2 and 3, the first two names joined the same way, the share, and the full price.
    private fun addListSales() {
        selectedSale.clear()
        if (selectedMaSale.isNotEmpty()) {
            if ((proportion?:0.0) > 0.0) {
                selectedSale.add(
                    PushOrderLessonSaleBean(
                        selectedMaSale.take(2).joinToString("、"){ it.second.toString() },
                        1,
                        selectedMaSale.take(2).joinToString("、"){ it.first.toString() },
                        proportion,
                        price?:0.0
                    )
                )
            }
        }
        if (selectedOtherSale.isNotEmpty()) {
            if ((proportion2?:0.0) > 0.0) {
                selectedSale.add(
                    PushOrderLessonSaleBean(
                        selectedOtherSale.take(2).joinToString("、"){ it.second.toString() },
                        2,
                        selectedOtherSale.take(2).joinToString("、"){ it.first.toString() },
                        proportion2,
                        price?:0.0
                    )
                )
            }
        }
        if (selectedOtherSale1.isNotEmpty()) {
            if ((proportion3?:0.0) > 0.0) {
                selectedSale.add(
                    PushOrderLessonSaleBean(
                        selectedOtherSale1.take(2).joinToString("、"){ it.second.toString() },
                        2,
                        selectedOtherSale1.take(2).joinToString("、"){ it.first.toString() },
                        proportion3,
                        price?:0.0
                    )
                )
            }
        }
        buffer.salers = selectedSale
    }

    // Handles only the coach picker (23210). Missing extras become "", which is then stored as
    // changeSale and shown as the name.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            23210 -> {
                if (resultCode == RESULT_OK) {
                    val selectedId = data?.getStringExtra("selectedCoachId") ?: ""
                    buffer.changeSale = selectedId
                    val name = data?.getStringExtra("selectedCoachName") ?: ""
                    val selectedAvatar = data?.getStringExtra("selectedCoachAvatar") ?: ""
                    acots_seller_avatar.loadImage(selectedAvatar)
                    tv_club_order_sales_btn.text = name
                }
            }
        }
    }

    // All checks and the request itself happen in initSaleInfo.
    private fun submit() {
        initSaleInfo()
    }

    // Shows the success text for 1500 ms, then returns RESULT_OK and closes.
    override fun onToggled() {
        loading(rstr(R.string.final_toast_operate_success), false, 1500L) {
            setResult(RESULT_OK)
            finish()
        }
    }

    // Hides the loading view so the user can edit and submit again, and shows the error's message.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    // Appends a space and the tip to the trimmed current text; for example, an empty field becomes
    // " tip". The local StringBuffer named buffer hides the request field, which is not touched
    // here.
    private fun fillDesc(tip: String) {
        val beforeSubmit = acots_desc_input.text.toString().trim()
        val buffer = StringBuffer()
        buffer.append(beforeSubmit)
                .append(" ")
                .append(tip)
        acots_desc_input.setText(buffer)
    }

    companion object {

        /**
         * Builds the launch intent; init reads back "price" and "orderId" from it.
         */
        fun obtain(c: Context, orderId: String, userId: String, price: Double): Intent {
            return Intent(c, ClubOrderToggleSalerActivity::class.java).putExtra("price", price).putExtra("orderId", orderId).putExtra("userId", userId)
        }

    }

}
