/*
 * Renders a coach or swim-coach member pool as a RecyclerView list with one header row at position
 * 0 followed by one row per entry in datas, so every data index is the adapter position minus one.
 * getItemViewType returns 999 for position 0 and otherwise the entry's flagEmpty, which
 * onCreateViewHolder maps to an empty-state view (-1), the header (999) or a content row. Only
 * content rows are bound, with course counts and the unbind time chosen by srcType. Row clicks go
 * to clickItemEvent, which subclasses override.
 */
package com.dorritix.gym.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.dorritix.gym.R
import com.dorritix.gym.bean.work.MemberResPoolBean
import com.dorritix.gym.ui.work.coach.mmanage.LsnType
import com.dorritix.gym.util.CSSysUtil
import com.dorritix.gym.util.adapter.BaseRecyclerViewAdapter
import com.dorritix.gym.util.adapter.BaseViewHolder
import com.dorritix.gym.widget.CSImageView
import com.dorritix.gym.widget.CSTextView
import com.dorritix.gym.widget.CSUserAvatar
import com.dorritix.gym.widget.datepicker.CSDateUtils

import java.util.ArrayList

/*
 * 教练模式-学员管理-Fragment-列表适配器
 */
open class CoachResPoolListAdapter(
    val c: Context,
    val datas: ArrayList<MemberResPoolBean>,
    val srcType: LsnType
)
    : BaseRecyclerViewAdapter() {

    /**
     * Created once from the constructor context and reused for every header and content row
     * inflation.
     */
    private val inflater = LayoutInflater.from(c)

    //多选按钮是否显示
    var isRadioBtnShow = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The view type comes from getItemViewType; any value other than -1 and 999 produces a
        // content row.
        val holder = when (viewType) {
            -1 -> {
                // The empty view is built by CSSysUtil rather than inflated here, so an entry
                // whose flagEmpty is -1 shows this placeholder in place of a member row.
                VhEmpty(CSSysUtil.attachListEmptyView(c))
            }
            999 -> {
                VhHeader(inflater.inflate(R.layout.block_member_manager_fragment_header_filter, parent, false))
            }
            else -> {
                VhCont(inflater.inflate(
                    R.layout.item_member_coach_manager_fragment_list_0105,
                    parent,
                    false))
            }
        }
        return holder

    }

    /**
     * Header and empty holders are not bound here; their content is fixed when they are created.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {


        if (holder is VhCont) {


            // Position 0 is the header, so for example position 3 maps to datas[2].
            val bean = datas[position - 1]

            // Each state-dependent view is set in both directions on every bind, so a recycled
            // holder does not keep values from the previous member.
            holder.vRadio.isSelected = bean.isSelected
            // isRadioBtnShow is read at bind time, so a change only appears on rows bound after
            // it.
            holder.vRadio.visibility = if (isRadioBtnShow) View.VISIBLE else View.GONE

            holder.itemView.setOnClickListener {
                // clickItemEvent does nothing in this class; a subclass overrides it and receives
                // the holder, the bean and the adapter position, which is one more than the data
                // index.
                clickItemEvent(holder, bean, position)
            }

            holder.apply {
                // Only sex 1 selects the female icon; any other value, including null, shows the
                // male icon.
                useSex.setImageResource(
                    if (bean.sex == 1) {
                        R.mipmap.icon_gender_female_member_query
                    } else {
                        R.mipmap.icon_gender_male_member_query
                    }
                )

                // A null sex is passed on as -1.
                holder.usrAvatar.loadImage(
                    bean.avatar, 0, bean.sex ?: -1, false,
                        0)

                val nick = SpannableStringBuilder()
                // Example: remark "A" and name "B" give "A (B)". An empty remark shows only the
                // name, and a null name becomes an empty string.
                if(TextUtils.isEmpty(bean.remark))
                {
                    nick.append(bean.name?:"")
                }
                else
                {
                    nick.append(bean.remark).append(" (").append(bean.name ?:"").append(")")
                }

                // Only crossStore equal to 1 shows the cross-store badge.
                useTd.visibility = if(bean.crossStore==1) View.VISIBLE else View.GONE
                usrNickname.text = nick


                // userRight1 takes the remaining-lesson count and userRight2 the not-a-member
                // label. At most one of them gets text, and both stay empty when srcType is
                // neither COACH nor SWIMCOACH, which clears usrR1 and usrR2.
                val userRight1 = SpannableStringBuilder()
                val userRight2 = SpannableStringBuilder()
                val userRight3 = SpannableStringBuilder()

                // 剩余节数：3节及以下显示为红色；4节及以上显示为绿色


                if(srcType == LsnType.COACH){
                    //私教相关
                    if(bean.isNotCoachMember()){
                        // The label is coloured green and bolded over its full length, then placed
                        // in the second right-hand view.
                        var notCMberSpan = SpannableString(c.resources.getString(R.string.coach_mber_item_not_cmber))
                        val color = ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)
                        notCMberSpan.setSpan(
                            ForegroundColorSpan(color),
                            0,
                            notCMberSpan.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // 设置字体
                        notCMberSpan.setSpan(StyleSpan(Typeface.BOLD), 0, notCMberSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        userRight2.append(notCMberSpan)
                    }else{
                        // A null count is treated as 0, which falls into the red branch. Example:
                        // privateCourse 12 gives "12节" in green, and the size and bold spans cover
                        // indices 0 to 2, that is "12", leaving the unit character at normal size.
                        var course = (bean.privateCourse ?: 0).toString()+"节"
                        var privateSpan = SpannableString(course)
                        if((bean.privateCourse?:0)>3){
                            val color = ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)
                            privateSpan.setSpan(
                                ForegroundColorSpan(color),
                                0,
                                privateSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }else{
                            val color = ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)
                            privateSpan.setSpan(
                                ForegroundColorSpan(color),
                                0,
                                privateSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                        // 设置字体大小，数字部分（除最后一个字）字体加大
                        privateSpan.setSpan(AbsoluteSizeSpan(
                            CSSysUtil.sp2px(c, 16f)),
                            0,
                            privateSpan.length-1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // 设置字体
                        privateSpan.setSpan(StyleSpan(Typeface.BOLD), 0, privateSpan.length-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        userRight1.append(privateSpan)
                        // The suffix is appended as plain text after the span, so it takes none of
                        // the colour, size or bold styling.
                        userRight1.append("/私教")
                    }

                }else if(srcType == LsnType.SWIMCOACH){
                    //泳教相关
                    if(bean.isNotSwimCoachMember()){
                        var notCMberSpan = SpannableString(c.resources.getString(R.string.swimcoach_mber_item_not_cmber))
                        val color = ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)
                        notCMberSpan.setSpan(
                            ForegroundColorSpan(color),
                            0,
                            notCMberSpan.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // 设置字体
                        notCMberSpan.setSpan(StyleSpan(Typeface.BOLD), 0, notCMberSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        userRight2.append(notCMberSpan)
                    }else{
                        // Same layout as the private-coach branch, but counted from swimCourse and
                        // followed by the swim-coach suffix.
                        var course = (bean.swimCourse ?: 0).toString()+"节"
                        var privateSpan = SpannableString(course)
                        if((bean.swimCourse?:0)>3){
                            val color = ResourcesCompat.getColor(c.resources, R.color.green_1cae74, null)
                            privateSpan.setSpan(
                                ForegroundColorSpan(color),
                                0,
                                privateSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }else{
                            val color = ResourcesCompat.getColor(c.resources, R.color.red_f24c4c, null)
                            privateSpan.setSpan(
                                ForegroundColorSpan(color),
                                0,
                                privateSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                        // 设置字体大小，数字部分（除最后一个字）字体加大
                        privateSpan.setSpan(AbsoluteSizeSpan(
                            CSSysUtil.sp2px(c, 16f)),
                            0,
                            privateSpan.length-1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // 设置字体
                        privateSpan.setSpan(StyleSpan(Typeface.BOLD), 0, privateSpan.length-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        userRight1.append(privateSpan)
                        userRight1.append("/泳教")
                    }
                }



                // Type 4 shows only the previous-coach line. Other types first show the
                // period-card days and the per-visit card count, each ending in a newline, which
                // gives three lines. An empty or null previous-coach name shows "--".
                if (bean.type == 4) {
                    userRight3.append("原教练:").append(if (!TextUtils.isEmpty(bean.lastInstructorName)) bean.lastInstructorName else "--")
                } else {
                    // Null card counts display as 0, followed by a unit string from resources.
                    userRight3.append("期限卡:"+(bean.periodCard?:0)+c.resources.getString(R.string.unit_day1)).append("\n")
                    userRight3.append("单人次卡:"+(bean.timesCard?:0)+c.resources.getString(R.string.unit_times)).append("\n")
                    userRight3.append("原教练:").append(if (!TextUtils.isEmpty(bean.lastInstructorName)) bean.lastInstructorName else "--")
                }


                usrR1.text = userRight1
                usrR2.text = userRight2
                usrType.text = userRight3
                //最近到店时间与最近跟进时间
                if(bean.newToStoreTime.isNullOrEmpty()){
                    // Without a time, a fixed not-visited text is shown and no parsing is
                    // attempted.
                    useData.text = SpannableString("最近到店:未到店上课")
                }else{
                    // The stored time is parsed as "yyyy-MM-dd HH:mm:ss" and displayed with
                    // slashes and without seconds.
                    val date = CSDateUtils.parse(bean.newToStoreTime!!, "yyyy-MM-dd HH:mm:ss")
                    val dateContent = CSDateUtils.format(date.time, "yyyy/MM/dd HH:mm")
                    useData.text = SpannableString("最近到店:$dateContent")
                }

                if(bean.newContactTime.isNullOrEmpty()){
                    // Same pattern for the last follow-up time, with its own fixed text when the
                    // time is absent.
                    userR3.text = SpannableString("最近跟进:未进行跟进")
                }else{
                    var date = CSDateUtils.parse(bean.newContactTime!!, "yyyy-MM-dd HH:mm:ss")
                    var dateContent = CSDateUtils.format(date.time, "yyyy/MM/dd HH:mm")
                    userR3.text = SpannableString("最近跟进:$dateContent")
                }

                // The swim-coach list reads the swim-coach unbind time, and every other source
                // type reads the general instructor unbind time. A null value becomes empty, which
                // hides addTime.
                val unBindTime = if(srcType == LsnType.SWIMCOACH){
                        bean.swimInstructorUnbindTime?:""
                }else{
                    bean.instructorUnbindTime?:""
                }
                addTime.visibility = if(unBindTime.isNotEmpty())View.VISIBLE else View.GONE
                // The pool-entry time is redisplayed as "yyyy-MM-dd HH:mm", dropping the seconds.
                addTime.text = "进入公海时间: ${CSDateUtils.format(CSDateUtils.parse(unBindTime, "yyyy-MM-dd HH:mm:ss").time, "yyyy-MM-dd HH:mm")}".let { SpannableString(it) }
            }
        }
    }

    /**
     * The extra item is the header row, so an empty datas still gives a count of 1 and shows the
     * header.
     */
    override fun getItemCount(): Int = datas.size + 1

    override fun getItemViewType(position: Int): Int {

        return when (position) {
            // 999 must match the header branch in onCreateViewHolder.
            0 -> 999  //筛选
            else -> datas[position - 1].flagEmpty
        }
    }

    /**
     * All content-row views are looked up once per holder, so binding only assigns values.
     */
    private inner class VhCont(v: View) : BaseViewHolder(v) {
        val vRadio = v.findViewById<CSImageView>(R.id.item_mmfl_radio_icon)
        val usrAvatar = v.findViewById<CSUserAvatar>(R.id.item_mmfl_usr_avatar)
        val usrNickname = v.findViewById<CSTextView>(R.id.item_mmfl_nickname)
        val usrType = v.findViewById<CSTextView>(R.id.item_follow_usr_type)
        val usrR1 = v.findViewById<CSTextView>(R.id.item_follow_usr_right1)
        val usrR2 = v.findViewById<CSTextView>(R.id.item_follow_usr_right2)
        val userR3 = v.findViewById<CSTextView>(R.id.item_follow_usr_right3)
        val useData = v.findViewById<CSTextView>(R.id.item_follow_usr_data)
        val useTd = v.findViewById<CSTextView>(R.id.tv_work_tongdian_status)
        val useSex = v.findViewById<CSImageView>(R.id.item_follow_sex)
        val addTime = v.findViewById<CSTextView>(R.id.item_mmfl_extend_date)
    }

    private inner class VhHeader(v: View) : BaseViewHolder(v) {
        /**
         * The filter button in the shared header layout is hidden when the header is created, so
         * this list shows the header without its filter.
         */
        val btnFilter = v.findViewById<CSTextView>(R.id.block_mmf_filter_button).apply {
            visibility = View.GONE
        }
    }
    /**
     * Holds the empty-state view, which has no fields to bind.
     */
    private inner class VhEmpty(v: View) : BaseViewHolder(v)


    //item点击事件
    open fun clickItemEvent(holder:BaseViewHolder, b:MemberResPoolBean, p:Int)
    {
    }
}
