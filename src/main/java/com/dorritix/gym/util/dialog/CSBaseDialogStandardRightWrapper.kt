/*
 * A dialog base that builds a title, a content container and two buttons from
 * dialog_base_right_layout. onCreate sets the style, onCreateView inflates the layout, and
 * onViewCreated asks the abstract hooks for text and visibility. It then routes the button clicks
 * to clickEventLeft and clickEventRight and calls extend last. The v* accessors read views through
 * requireView, so they work only while the view exists.
 */
package com.dorritix.gym.util.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.dorritix.gym.R
import com.dorritix.gym.widget.CSTextView

/**
 * Base Dialog wrapper
 */
abstract class CSBaseDialogStandardRightWrapper : CSBaseDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_base_right_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set from the hook so that disableCancelable() returning true blocks back-press and
        // outside-touch dismissal.
        this.isCancelable = !disableCancelable()

        // A null or empty title falls back to the default title string; if that lookup fails too,
        // rstr returns "".
        requireView().findViewById<CSTextView>(R.id.dialog_base_title).text = if (TextUtils.isEmpty(titleContent())) rstr(R.string.base_dialog_wrapper_def_title) else titleContent()
        requireView().findViewById<CSTextView>(R.id.dialog_base_title).visibility = if (isShowTitle()) View.VISIBLE else View.GONE
        // Called after the text and visibility are set, so a subclass can override either.
        extendTitle(requireView().findViewById(R.id.dialog_base_title))

        val content = buttonContent()

        requireView().findViewById<CSTextView>(R.id.dialog_base_button_left).visibility = if (isShowLeftButton()) View.VISIBLE else View.GONE
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_right).visibility = if (isShowRightButton()) View.VISIBLE else View.GONE

        // A null or empty left text falls back to btn_cancel; the right button falls back to
        // btn_confirm in the same way.
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_left).text =
            if (!TextUtils.isEmpty(content.first)) content.first else rstr(R.string.btn_cancel)
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_right).text =
            if (!TextUtils.isEmpty(content.second)) content.second else rstr(R.string.btn_confirm)

        // The clicks only call the hooks; the base hooks are empty, so a tap neither acts nor
        // dismisses unless a subclass overrides them.
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_left).setOnClickListener{ clickEventLeft() }
        requireView().findViewById<CSTextView>(R.id.dialog_base_button_right).setOnClickListener{ clickEventRight() }

        requireView().findViewById<ConstraintLayout>(R.id.dialog_base_content_container).visibility = if (isShowContent()) View.VISIBLE else View.GONE
        contentCustom(requireView().findViewById(R.id.dialog_base_content_container))

        // Runs last, so a subclass sees the fully configured views and can change any of them.
        extend(view)
    }

    fun show(fm: FragmentManager) {
        // Unlike showWithLife, this does not check fm.isStateSaved before committing.
        show(fm, this::class.java.simpleName)
    }

    /**
     * requireView throws IllegalStateException before onCreateView returns or after the view is
     * destroyed.
     */
    open fun vTitle() : CSTextView = requireView().findViewById(R.id.dialog_base_title)
    open fun vBtnLeft() : CSTextView = requireView().findViewById(R.id.dialog_base_button_left)
    open fun vBtnRight() : CSTextView = requireView().findViewById(R.id.dialog_base_button_right)
    open fun vContentContainer() : ConstraintLayout = requireView().findViewById(R.id.dialog_base_content_container)

    open fun extend(v: View) {

    }

    open fun extendTitle(v: CSTextView) {

    }

    open fun clickEventLeft() {

    }

    open fun clickEventRight() {

    }

    /**
     * Defaults to false, so dialogs are cancelable unless a subclass overrides this.
     */
    open fun disableCancelable() :Boolean{
        return false
    }

    abstract fun titleContent() :CharSequence

    abstract fun isShowLeftButton(): Boolean

    abstract fun isShowTitle(): Boolean

    abstract fun isShowContent():Boolean

    abstract fun isShowRightButton():Boolean

    abstract fun buttonContent(): Pair<CharSequence, CharSequence>

    abstract fun contentCustom(v: ConstraintLayout)
}
