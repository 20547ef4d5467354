/*
 * Binds an indexed list of POLSelectCoach recipients for a group SMS, with the base
 * IndexableAdapter calling the title and content create and bind hooks. Title rows show the index
 * text. Content rows show avatar, sex icon, name, type icon and mobile, plus a colored send-state
 * label when extraVal0 parses as an integer. Tapping a failed state opens a tip dialog whose
 * message comes from extraVal1, but only when the Context is a BaseActivity, since its fragment
 * manager hosts the dialog.
 */
package com.dorritix.gym.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.base.BaseActivity
import com.dorritix.gym.bean.porder.POLSelectCoach
import com.dorritix.gym.util.dialog.CSDialogSingleBtnTip
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.indexable.IndexableAdapter

class GroupSmsAddresseeSelectAdapter(val c: Context) : IndexableAdapter<POLSelectCoach>() {

    private val inflater: LayoutInflater = LayoutInflater.from(c)

    var curSelected: POLSelectCoach? = null

    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return VhTitle(inflater.inflate(R.layout.item_mber_mger_club_level_title, parent, false))
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return VhCont(inflater.inflate(R.layout.item_mine_group_sms_addressee, parent, false))
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
        if (holder is VhTitle) {
            // A null index title becomes an empty string, so a recycled row never keeps the
            // previous title text.
            holder.tvTitle.text = indexTitle ?: ""
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder?, entity: POLSelectCoach?
    ) {
        if (holder !is VhCont) return
        val vh = holder
        // The sex string is parsed with Integer.parseInt, and -1 is passed when it is null; for
        // example "1" gives 1.
        vh.csAvatar.loadImage(entity?.coachAvatar, sex = entity?.sex.run {
            if (this != null) Integer.parseInt(this) else -1
        })
        vh.smsSex.setImageResource(entity?.sexIcon!!)
        vh.smsName.text = entity.coachName
        vh.smsType.setImageResource(entity.setMemberType())

        vh.smsMobile.text = entity.smsMobile

        // 0: sent, 1: failed, 2: sending
        val state = entity.extraVal0?.toIntOrNull()
        // Visibility is set before the when, so a recycled row with no state hides the label;
        // toIntOrNull makes both null and non-numeric text such as "abc" hide it.
        vh.sentState.visibility = if (state != null) View.VISIBLE else View.GONE
        if (state != null) {
            when (state) {
                0 -> {
                    vh.sentState.setTextColor(ContextCompat.getColor(c, R.color.green_1cae74))
                    vh.sentState.text = "成功"
                    // Clearing compound drawables is needed because a recycled holder may still
                    // carry the failure icon from state 1.
                    vh.sentState.setCompoundDrawables(null, null, null, null)
                }
                1 -> {
                    vh.sentState.setTextColor(ContextCompat.getColor(c, R.color.red_f24c4c))
                    vh.sentState.text = "失败"
                    // setCompoundDrawables draws with the drawable's own bounds, so
                    // loadDrawableWithBounds must set them first or the icon would have zero size.
                    vh.sentState.setCompoundDrawables(
                        loadDrawableWithBounds(R.mipmap.icon_work_coach_member_manage_tab_tip),
                        null,
                        null,
                        null
                    )
                }
                2 -> {
                    vh.sentState.setTextColor(ContextCompat.getColor(c, R.color.grey_515151))
                    vh.sentState.text = "发送中"
                    vh.sentState.setCompoundDrawables(null, null, null, null)
                }
            }

            // The listener is replaced for every parsed state, so a recycled row drops its earlier
            // listener; the check inside limits the dialog to state 1.
            vh.sentState.setOnClickListener {
                if (state == 1 && c is BaseActivity) {
                    CSDialogSingleBtnTip.with().title("提示").message(
                        entity.extraVal1.run {
                            // A null or empty extraVal1 falls back to a fixed message string.
                            if (isNullOrEmpty()) "发送失败" else this
                        }
                    ).center().show(c.supportFragmentManager)
                }
            }
        }
    }

    /**
     * Loads a resource drawable and sizes its bounds to its intrinsic size, so a 24x24 icon gets
     * bounds 0,0,24,24. Any exception is swallowed and null is returned, which leaves the label
     * without a left icon.
     */
    private fun loadDrawableWithBounds(res: Int): Drawable? {
        var drawable: Drawable? = null
        try {
            val loaded = ResourcesCompat.getDrawable(c.resources, res, null)
            loaded?.setBounds(0, 0, loaded.intrinsicWidth, loaded.intrinsicHeight)
            drawable = loaded
        } catch (_: java.lang.Exception) {

        }
        return drawable
    }

    /**
     * Holds the title text view from the shared title layout.
     */
    inner class VhTitle(v: View) : RecyclerView.ViewHolder(v) {
        val tvTitle: CSTextView = v.findViewById(R.id.item_mmclt_title)
    }

    /**
     * Looks up each content view once per holder, so binding reuses these fields instead of
     * calling findViewById again.
     */
    inner class VhCont(v: View) : RecyclerView.ViewHolder(v) {
        val csAvatar: CSUserAvatar = v.findViewById(R.id.tv_group_sms_addressee_avatar)
        val smsSex: CSImageView = v.findViewById(R.id.tv_group_sms_addressee_sex)
        val smsName: CSTextView = v.findViewById(R.id.tv_group_sms_addressee_name)
        val smsType: CSImageView = v.findViewById(R.id.tv_group_sms_addressee_type)
        val smsMobile: CSTextView = v.findViewById(R.id.tv_group_sms_addressee_mobile)
        val sentState: CSTextView = v.findViewById(R.id.tv_group_sms_sent_state)
    }
}
