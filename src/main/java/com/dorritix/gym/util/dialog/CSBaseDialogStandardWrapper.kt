/*
 * Builds a standard dialog from one shared layout: a title, a content container and a left and a
 * right bottom button. Subclasses fill it through abstract and open hooks, which onViewCreated
 * reads once, in a fixed order, when the view is created. One button can run a seconds countdown
 * that keeps its click handler from firing until the timer ends. The timer's Disposable doubles as
 * the "still counting" flag checked by the click listeners, and both timers are disposed when the
 * dialog is dismissed.
 */
package com.dorritix.gym.util.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.dorritix.gym.R
import com.dorritix.gym.widget.CSTextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

abstract class CSBaseDialogStandardWrapper : CSBaseDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle works only before the dialog is created, and onCreate runs before that, so the
        // theme is set here.
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_base_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default hook returns false, so dialogs can be cancelled unless a subclass opts out.
        isCancelable = !disableCancelable()
        // An empty title falls back to the default string resource even when the title is hidden.
        requireView().findViewById<CSTextView>(R.id.dialog_base_title).text =
            if (TextUtils.isEmpty(titleContent())) rstr(R.string.base_dialog_wrapper_def_title) else titleContent()

        requireView().findViewById<CSTextView>(R.id.dialog_base_title).visibility =
            if (isShowTitle()) View.VISIBLE else View.GONE
        // Runs after text and visibility are set, so a subclass's changes to the title override
        // both.
        extendTitle(requireView().findViewById(R.id.dialog_base_title))

        val buttonContent = buttonContent()
        // Visibility must be set before execDialogButtonCountDown, which starts a timer only on a
        // button that is VISIBLE.
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_left).visibility = if (isShowLeftButton()) View.VISIBLE else View.GONE
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_right).visibility = if (isShowRightButton()) View.VISIBLE else View.GONE
        // An empty label falls back to the cancel or confirm string resource.
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_left).text =
            if (TextUtils.isEmpty(buttonContent.first)) rstr(R.string.btn_cancel) else buttonContent.first
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_right).text =
            if (TextUtils.isEmpty(buttonContent.second)) rstr(R.string.btn_confirm) else buttonContent.second

        // Called before the listeners are attached; it assigns the disposable that those listeners
        // check.
        execDialogButtonCountDown()

        (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).setOnClickListener {
            // A non-null disposable means the countdown is still running, so the click is ignored.
            // The field is set back to null on completion or error.
            if (countDownLeftDisposable == null) clickEventLeft()
        }
        (requireView().findViewById<CSTextView>(R.id.dialog_base_button_right)).setOnClickListener {
            if (countDownRightDisposable == null) clickEventRight()
        }
        (requireView().findViewById<ConstraintLayout>(R.id.dialog_base_content_container)).visibility = if (isShowContent()) View.VISIBLE else View.GONE
        // Called even when the container is hidden, so subclasses may still fill it.
        contentCustom(requireView().findViewById(R.id.dialog_base_content_container))
        // Receives the root view last, after every standard part is configured.
        extend(view)
    }

    abstract fun isShowTitle(): Boolean
    abstract fun titleContent(): CharSequence
    abstract fun isShowContent(): Boolean
    abstract fun contentCustom(v: ConstraintLayout)
    open fun clickEventLeft() {}
    open fun clickEventRight() {}

    abstract fun isShowLeftButton(): Boolean
    abstract fun isShowRightButton(): Boolean

    abstract fun buttonContent(): Pair<CharSequence, CharSequence>

    open fun extendTitle(v: CSTextView) {}

    open fun extend(v: View) {}

    open fun disableCancelable(): Boolean = false

    fun show(fm: FragmentManager) {
        // The tag is the runtime subclass's simple name, so each dialog type gets its own tag.
        show(fm, this::class.java.simpleName)
    }

    /**
     * Each accessor looks the view up on every call, and requireView throws if the view is not
     * created.
     */
    open fun vRootContainer(): ConstraintLayout = requireView().findViewById(R.id.dialog_base_root_container)
    open fun vTitle(): CSTextView = requireView().findViewById(R.id.dialog_base_title)
    open fun vBtnLeft(): CSTextView = requireView().findViewById(R.id.dialog_base_button_left)
    open fun vBtnRight(): CSTextView = requireView().findViewById(R.id.dialog_base_button_right)
    open fun vContentContainer(): ConstraintLayout = requireView().findViewById(R.id.dialog_base_content_container)
    open fun vBottomButtonContainer(): ConstraintLayout = requireView().findViewById(R.id.dialog_base_button_container)

    private var countDownLeftDisposable: Disposable? = null
    private var countDownRightDisposable: Disposable? = null
    /**
     * Disposing stops the timer so no later tick or completion touches the dismissed dialog's
     * views.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        countDownLeftDisposable?.dispose()
        countDownRightDisposable?.dispose()
    }

    /**
     * UNSET or a non-positive count means no countdown. Subclasses return the button and the
     * number of seconds.
     */
    open fun buttonCountDownProperty(): Pair<DialogButtonType, Long> {
        return Pair(DialogButtonType.UNSET, 0L)
    }

    /**
     * 剩余时间动态显示
     */
    private fun execDialogButtonCountDown() {
        val bcp = buttonCountDownProperty()
        val buttonType = bcp.first
        val countdownSeconds = bcp.second
        if (buttonType == DialogButtonType.UNSET || countdownSeconds <= 0) return
        // Labels come straight from buttonContent(), so an empty label is not replaced by the
        // default strings here.
        val buttonOriText = buttonContent()
        if (buttonType == DialogButtonType.LEFT && (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).visibility == View.VISIBLE) {
            (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).setBackgroundResource(R.drawable.shape_base_dialog_standard_left_stateenable)
            (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).setTextColor(rcolor(R.color.grey_8d8b93))
            // intervalRange(1, n+1, 0, 1s) emits 1..n+1, the first one at once. Ticks come from a
            // background scheduler, so they are moved to the main thread before touching views.
            countDownLeftDisposable = Observable.intervalRange(1, countdownSeconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // With n=3 the emitted 1,2,3,4 become 3,2,1,0, so the label shows "(3s)" down
                    // to "(0s)" and the countdown completes about 3 seconds in.
                    countdownSeconds + 1 - it
                }
                .doOnError {
                    // Clearing the field lets clicks through again, and the normal background and
                    // text color are restored.
                    countDownLeftDisposable?.dispose()
                    countDownLeftDisposable = null
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).setBackgroundResource(R.drawable.selector_base_dialog_standard_left)
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).setTextColor(rcolor(R.color.color_black))
                }
                .doOnNext {
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).text = SpannableString("${buttonOriText.first}(${it}s)")

                }
                .doOnComplete {
                    // Completion clears the field so the listener accepts clicks, then restores
                    // the style and the label without its seconds suffix.
                    countDownLeftDisposable?.dispose()
                    countDownLeftDisposable = null
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).setBackgroundResource(R.drawable.selector_base_dialog_standard_left)
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).setTextColor(rcolor(R.color.color_black))
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_left)).text = buttonOriText.first
                }
                .subscribe()
        } else if (buttonType == DialogButtonType.RIGHT && (requireView().findViewById<CSTextView>(R.id.dialog_base_button_right)).visibility == View.VISIBLE) {
            (requireView().findViewById<CSTextView>(R.id.dialog_base_button_right)).setBackgroundResource(R.drawable.shape_base_dialog_standard_right_stateenable)
            // This range starts at 0, so it emits 0..n. The mapping below yields the same n..0
            // sequence as the left button.
            countDownRightDisposable = Observable.intervalRange(0, countdownSeconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // With n=3 the emitted 0,1,2,3 become 3,2,1,0.
                    countdownSeconds - it
                }
                .doOnError {
                    // Only the background is restored, because the right button's text color is
                    // never changed.
                    countDownRightDisposable?.dispose()
                    countDownRightDisposable = null
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_right)).setBackgroundResource(R.drawable.selector_base_dialog_standard_right)
                }
                .doOnNext {
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_right)).text = SpannableString("${buttonOriText.second}(${it}s)")
                }
                .doOnComplete {
                    // Clearing the field re-enables clicks on the right button, and its original
                    // label comes back.
                    countDownRightDisposable?.dispose()
                    countDownRightDisposable = null
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_right)).setBackgroundResource(R.drawable.selector_base_dialog_standard_right)
                    (requireView().findViewById<CSTextView>(R.id.dialog_base_button_right)).text = buttonOriText.second
                }
                .subscribe()
        }
    }
}
