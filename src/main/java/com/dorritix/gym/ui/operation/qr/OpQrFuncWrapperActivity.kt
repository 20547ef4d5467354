/*
 * Routes a scanned QR deep link by its numeric "channel" query parameter. Channels 2 and 3 put a
 * fragment in the container, built from the link's parameters. Channels 1 and 4 show a loading
 * state and ask OperationModulePresenter for course details. The result comes back through
 * onCourseDetail or onFailed, which open the next screen or show an error and then finish this
 * activity. commChannel is set once in init, and the callback reads it to choose its path.
 */
package com.dorritix.gym.ui.operation.qr

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivityWrapperStandard
import com.dorritix.gym.bean.operation.OpProductPurchaseSpec
import com.dorritix.gym.bean.operation.OpPurchasePreOrderBuffer
import com.dorritix.gym.bean.operation.TrainLessonData
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.operation.OperationModulePresenter
import com.dorritix.gym.ui.operation.checkout.OpPurchaseCheckoutOrderActivity
import com.dorritix.gym.ui.operation.tralsn.OpTralsnDetailActivity
import com.dorritix.gym.ui.operation.v.ITralsnDetail
import com.dorritix.gym.widget.CSStandardBlockTitle
import java.math.BigDecimal

class OpQrFuncWrapperActivity : BaseActivityWrapperStandard(), ITralsnDetail {
    /**
     * Holds the launching Intent's data, or Uri.EMPTY when there is none; onCourseDetail reads the
     * course id from it again.
     */
    private var commonUri = Uri.EMPTY
    /**
     * This and recommendId are filled only for channel 1, and become the order's source type and
     * id.
     */
    private var recommendType: String? = null
    private var recommendId: String? = null
    private val presenter = OperationModulePresenter()
    /**
     * Stays -1 when the parameter is missing or not a number, which sends init to its unsupported
     * branch.
     */
    private var commChannel = -1 //业务渠道

    override fun layoutResId(): Int = R.layout.activity_op_qr_func_wrapper

    override fun init() {
        // Attached before any presenter request so the ITralsnDetail callbacks can reach this
        // activity.
        presenter.attach(this)
        findViewById<CSStandardBlockTitle>(R.id.aoqfw_title).leftImage()?.setOnClickListener {
            finish()
        }

        commonUri = intent.data ?: Uri.EMPTY
        // For example "?channel=2" gives 2, while "?channel=x" or no parameter gives -1.
        commChannel = commonUri.getQueryParameter("channel")?.toIntOrNull() ?: -1

        when (commChannel) {
            1 -> {
                loading()
                // A missing course id is still sent to the presenter, as an empty string.
                val courseId = commonUri.getQueryParameter("courseid") ?: ""
                recommendType = commonUri.getQueryParameter("recommendType")
                recommendId = commonUri.getQueryParameter("recommendId")
                presenter.tralsnDetail(courseId)
            }
            2 -> {
                val courseId = commonUri.getQueryParameter("courseid") ?: ""
                val lessonId = commonUri.getQueryParameter("lessonid") ?: ""
                val trainMac = commonUri.getQueryParameter("mac") ?: ""
                val qrIdentifier = commonUri.getQueryParameter("qrid") ?: ""
                val f = FmOpQrFuncLessonCheck.instance(courseId, lessonId, trainMac, qrIdentifier)
                findViewById<CSStandardBlockTitle>(R.id.aoqfw_title).centerTitle()?.setText(rstr(R.string.main_op_qr_func_checkit))
                // commitNow runs each transaction at once, so the fragment is added before the
                // show transaction is committed; channel 3 does the same.
                supportFragmentManager.beginTransaction().add(R.id.aoqfw_contianer, f).commitNow()
                supportFragmentManager.beginTransaction().show(f).commitNow()
            }
            3 -> {
                findViewById<CSStandardBlockTitle>(R.id.aoqfw_title).centerTitle()?.setText(rstr(R.string.main_op_qr_func_bind_store))
                val trainMac = commonUri.getQueryParameter("mac") ?: ""
                val f = FmOpQrFuncBindStore.instance(trainMac)
                supportFragmentManager.beginTransaction().add(R.id.aoqfw_contianer, f).commitNow()
                supportFragmentManager.beginTransaction().show(f).commitNow()
            }
            4 -> {
                val courseId = commonUri.getQueryParameter("courseid") ?: ""
                loading()
                presenter.tralsnDetail(courseId)
            }
            else -> {
                // Any other channel shows the message for 2000 ms, and the completion callback
                // then closes the activity.
                loading("不支持此业务", false, 2000L, R.mipmap.icon_fragment_loading_attention) {
                    finish()
                }
            }
        }
    }

    /**
     * Called by the presenter for channels 1 and 4. It finishes the activity in every case, even
     * when b is null or the channel matches neither branch.
     */
    override fun onCourseDetail(b: TrainLessonData?) {
        loadingHide()
        val target = b?.trainCourseVo
        when (commChannel) {
            1 -> {
                // Prices are parsed from strings: "99.5" gives 99.5, and a null or unparsable
                // value gives 0.0. The original price and the actual payment price both take that
                // parsed price.
                val item = OpPurchasePreOrderBuffer(
                        orderType = 3,
                        actualPaymentPrice = BigDecimal(target?.price?.toDoubleOrNull() ?: 0.0).toDouble(),
                        preferentialPrice = BigDecimal(target?.price?.toDoubleOrNull()
                                ?: 0.0).subtract(BigDecimal((target?.price?.toDoubleOrNull()
                                ?: 0.0))).toDouble(),
                        originalPrice = BigDecimal((target?.price?.toDoubleOrNull()
                                ?: 0.0)).toDouble(),
                        productId = commonUri.getQueryParameter("courseid")
                                ?: "",
                        classificationId = target?.classificationId,
                        courseOrderSourceType = recommendType,
                        courseOrderSourceId = recommendId
                )
                // A single spec row uses the current store's id and name. Its origin price comes
                // from price and its result price from currentPrice, so 100 and 80 show as 100 and
                // 80.
                val itemSpec = OpProductPurchaseSpec(
                        cover = target?.fullCourseImgUrl
                                ?: "",
                        specId = CSLocalRepo.curStoreId(),
                        productName = target?.courseName
                                ?: "",
                        specSubtitle = CSLocalRepo.curStoreName(),
                        specExtra = "${target?.classHourNum ?: 0}课时",
                        specOriginPrice = target?.price?.toDoubleOrNull()
                                ?: 0.0,
                        specResultPrice = target?.currentPrice?.toDoubleOrNull()
                                ?: 0.0
                )
                startActivity(OpPurchaseCheckoutOrderActivity.obtain(
                        this,
                        productInfo = item,
                        specs = arrayListOf(itemSpec)
                ))
            }
            4 -> {
                // An isPurchase of 1 opens the detail screen with the extra arguments 1 and true.
                // Any other value, including a null target, opens it in its default form.
                val isGuest = target?.isPurchase == 1
                if (isGuest) startActivity(OpTralsnDetailActivity.obtain(this, 1, target?.courseId
                        ?: "", true))
                else startActivity(OpTralsnDetailActivity.obtain(this, targetId = target?.courseId
                        ?: ""))
            }
        }
        finish()
    }

    /**
     * A non-empty error message is shown for 3000 ms before the activity finishes; with no message
     * it finishes at once.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        if (!e.message.isNullOrEmpty()) {
            loading(e.message.orEmpty(), false, 3000L, R.mipmap.icon_fragment_loading_attention) {
                finish()
            }
        } else finish()
    }

    companion object {
        fun obtain(c: Context, uri: Uri): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-Activity context. The uri
            // becomes intent.data, which init parses.
            return Intent(c, OpQrFuncWrapperActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(uri)
        }
    }
}
