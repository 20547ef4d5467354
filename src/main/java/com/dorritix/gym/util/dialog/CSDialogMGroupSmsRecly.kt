/*
 * Shows a list of users in a dialog, each row with an avatar, a name and a call icon that dials
 * that user's mobile number. Callers configure it through chained setters after with() and then
 * call show. The user list must be set with whenData before the view is created, because
 * onViewCreated hands that list to the RecyclerView adapter only once. The confirm button only
 * forwards the click to the doOnClose listener and does not close the dialog itself. Every
 * dismissal reaches the whenDismiss listener through onDismiss.
 */
package com.dorritix.gym.util.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.preferences.UserInfoPreference
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.adapter.UnicoRecyListEmptyAdapter
import com.dorritix.gym.util.adapter.UnicoViewsHolder
import com.dorritix.gym.util.dialog.callback.IDialogClickRightBtnListener
import com.dorritix.gym.util.dialog.callback.IDialogDismissListener
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar

class CSDialogMGroupSmsRecly : CSBaseDialog() {

    private var handleUsers: ArrayList<UserInfoPreference>? = null
    private var listenClose: IDialogClickRightBtnListener? = null
    private var listenDismiss: IDialogDismissListener? = null

    companion object {
        /**
         * Returns a fresh instance, so each chain of setters configures its own dialog.
         */
        fun with(): CSDialogMGroupSmsRecly = CSDialogMGroupSmsRecly()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogStandard)
    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        // 返回一个Fragment布局文件
        return inflater.inflate(R.layout.dialog_group_sms_approve, container, false)
    }

    override fun onViewCreated(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back press can close the dialog, and that close still reaches the whenDismiss listener
        // through onDismiss.
        this.setCancelable(true)
        requireView().findViewById<CSTextView>(R.id.dialog_sms_approve_btn_ok).setOnClickListener {
            // The listener receives this dialog, the clicked view and no extra data; closing the
            // dialog is left to it.
            listenClose?.onClickRight(this, it, null)
        }
        requireView().findViewById<RecyclerView>(R.id.rl_dialog_sms_approve).layoutManager = LinearLayoutManager(context)
        // The adapter gets the list reference held at this moment, so assigning a new list through
        // whenData afterwards does not reach this adapter.
        requireView().findViewById<RecyclerView>(R.id.rl_dialog_sms_approve).adapter = object : UnicoRecyListEmptyAdapter<UserInfoPreference>(
            context, handleUsers, R.layout.item_sms_dialog_approve_list
        ) {

            override fun emptyView(c: Context): FrameLayout = CSSysUtil.attachListEmptyView(context)
            // Each row's view type is taken from that item's flagEmpty value.
            override fun itemViewType(position: Int): Int = list[position].flagEmpty

            override fun convert(
                holder: UnicoViewsHolder?,
                item: UserInfoPreference?,
                position: Int,
                payloads: MutableList<Any>?
            ) {

                val mSmsHeader = holder?.getView<CSUserAvatar>(R.id.sv_header_sms)
                val mSmsName = holder?.getView<CSTextView>(R.id.tv_header_sms_name)
                val mSmsCall = holder?.getView<CSImageView>(R.id.tv_header_sms_call)

                // A missing avatar is passed as an empty string and a missing sex as -1, and the
                // image is not drawn as a circle.
                mSmsHeader?.loadImage(item?.userAvatar ?: "", sex = item?.userSex ?: -1, isCircle = false)
                mSmsName?.text = item?.userName

                mSmsCall?.setOnClickListener {
                    // TextUtils.isEmpty treats both null and "" as empty, so a user without a
                    // number gets a toast instead of a call attempt.
                    if (TextUtils.isEmpty(item?.userMobile)) {
                        CSToast.t(context, "无联系方式")
                    } else {
                        // The non-null assertion relies on the isEmpty check above having ruled
                        // out null.
                        CSSysUtil.callMobile(context, item?.userMobile!!)
                    }
                }
            }

        }
    }

    fun doOnClose(listener: IDialogClickRightBtnListener): CSDialogMGroupSmsRecly {
        this.listenClose = listener
        return this
    }

    fun whenDismiss(listener: IDialogDismissListener): CSDialogMGroupSmsRecly {
        this.listenDismiss = listener
        return this
    }

    /**
     * Stores the reference, not a copy, and must be called before the dialog's view is created for
     * the users to appear.
     */
    fun whenData(handleUsers: ArrayList<UserInfoPreference>): CSDialogMGroupSmsRecly {
        this.handleUsers = handleUsers
        return this
    }

    override fun onDismiss(@NonNull dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (null != this.listenDismiss) this.listenDismiss?.onIDismiss()
    }

    fun show(fm: FragmentManager) {
        // The class's simple name is used as the fragment tag.
        show(fm, javaClass.simpleName)
    }
}
