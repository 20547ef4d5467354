/*
 * Feeds a RecyclerView a fixed four-row approval detail screen: a header row, a detail row whose
 * layout depends on baseItemType, a member row, and a row that holds a nested step list.
 * getItemViewType maps each position to a view type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder wires behaviour according to the holder's class. The
 * detail holder looks up only the views of its own variant, so the nullable fields of the other
 * variants stay null. The step row gets a WAStepAdapter over two WAStepBean(null) entries.
 */
package com.dorritix.gym.ui.work.busi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorritix.gym.R
import com.dorritix.gym.bean.work.busi.ExApproveDetailBean
import com.dorritix.gym.bean.work.busi.WAStepBean
import com.dorritix.gym.util.CSViewUtils
import com.dorritix.gym.widget.CSStandardRowBlock
import com.dorritix.gym.widget.CSUserAvatar

/**
 * baseItemType picks the detail row variant: 1 inflates item_approval_card_detail, 2 inflates
 * item_approval_course_detail, and any other value inflates item_approval_salesman_detail.
 */
class WADetailAdapter(val context: Context, val baseItemType: Int, val detail: ExApproveDetailBean?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the constructor context and reused for every row inflation.
     */
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so 0, 1 and 2 each get their own holder, while 3
        // and any other value fall through to the step row.
        return when (viewType) {
            0 -> {
                val header = inflater.inflate(R.layout.item_approval_detail_header, parent, false)
                MemberHeaderItemHolder(header)
            }
            1 -> {
                // These branches must match the ones in BaseItemHolder's init, because the holder
                // looks up view ids that exist only in the chosen layout.
                val base: Int = when (baseItemType) {
                    1 -> R.layout.item_approval_card_detail
                    2 -> R.layout.item_approval_course_detail
                    else -> R.layout.item_approval_salesman_detail

                }

                val item = inflater.inflate(base, parent, false)

                // The same baseItemType is passed on so the holder fills the field set belonging
                // to the layout that was just inflated.
                BaseItemHolder(baseItemType, item)
            }
            2 -> {
                val item = inflater.inflate(R.layout.item_approval_member_detail, parent, false)
                MemberItemHolder(item)
            }
            else -> {
                val item = inflater.inflate(R.layout.item_approval_step, parent, false)
                StepItemHolder(item)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MemberHeaderItemHolder -> {

            }
            is BaseItemHolder -> {
                // Each variant uses a different row as the toggle for the discount block. The !!
                // relies on BaseItemHolder having assigned that row for the same baseItemType.
                when (baseItemType) {
                    1 -> {
                        // A click flips bIDiscountLayout between VISIBLE and GONE and swaps the
                        // row's end icon, showing down when collapsed and up when expanded. Any
                        // state other than VISIBLE, including INVISIBLE, counts as collapsed and
                        // becomes VISIBLE.
                        holder.bICardApplyPrice!!.setOnClickListener {
                            if (holder.bIDiscountLayout.visibility == View.VISIBLE) {
                                holder.bIDiscountLayout.visibility = View.GONE
                                CSViewUtils.setDrawables(holder.bICardApplyPrice!!.eleEnd()!!, 2, R.mipmap.icon_btn_more_down_8d8b93, context)
                            } else {
                                holder.bIDiscountLayout.visibility = View.VISIBLE
                                CSViewUtils.setDrawables(holder.bICardApplyPrice!!.eleEnd()!!, 2, R.mipmap.icon_btn_more_up_8d8b93, context)
                            }
                        }

                    }
                    2 -> {
                        // Course variant: same toggle as the card branch, but driven by the course
                        // apply-price row.
                        holder.bICourseApplyPrice!!.setOnClickListener {
                            if (holder.bIDiscountLayout.visibility == View.VISIBLE) {
                                holder.bIDiscountLayout.visibility = View.GONE
                                CSViewUtils.setDrawables(holder.bICourseApplyPrice!!.eleEnd()!!, 2, R.mipmap.icon_btn_more_down_8d8b93, context)
                            } else {
                                holder.bIDiscountLayout.visibility = View.VISIBLE
                                CSViewUtils.setDrawables(holder.bICourseApplyPrice!!.eleEnd()!!, 2, R.mipmap.icon_btn_more_up_8d8b93, context)
                            }
                        }

                    }
                    else -> {
                        // Salesman variant (any baseItemType other than 1 or 2): the real-price
                        // row acts as the toggle.
                        holder.bISalesmanPriceReal!!.setOnClickListener {
                            if (holder.bIDiscountLayout.visibility == View.VISIBLE) {
                                holder.bIDiscountLayout.visibility = View.GONE
                                CSViewUtils.setDrawables(holder.bISalesmanPriceReal!!.eleEnd()!!, 2, R.mipmap.icon_btn_more_down_8d8b93, context)
                            } else {
                                holder.bIDiscountLayout.visibility = View.VISIBLE
                                CSViewUtils.setDrawables(holder.bISalesmanPriceReal!!.eleEnd()!!, 2, R.mipmap.icon_btn_more_up_8d8b93, context)
                            }
                        }

                    }
                }
            }
            is MemberItemHolder -> {

            }
            is StepItemHolder -> {
                // A new LinearLayoutManager and WAStepAdapter are attached on each bind of this
                // row, replacing any that were set earlier.
                holder.stepRv.layoutManager = LinearLayoutManager(context)
                val steps = ArrayList<WAStepBean>()
                // 0..1 is inclusive, so two beans are added and the nested list holds two step
                // entries.
                for (i in 0..1) {
                    val bean = WAStepBean(null)
                    steps.add(bean)
                }
                val stepAdapter = WAStepAdapter(context, steps)
                holder.stepRv.adapter = stepAdapter
            }
        }

    }

    /**
     * The count is fixed at four, one row for each view type that getItemViewType returns for
     * positions 0 to 3.
     */
    override fun getItemCount(): Int {

        return 4
    }

    /**
     * Position and view type are identical up to 2, and every later position maps to 3. For
     * example, position 3 maps to 3, and so would position 7.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> {
                return 0
            }
            1 -> {
                return 1
            }
            2 -> {
                return 2
            }
            else -> {
                return 3
            }
        }
    }

    /**
     * Views are looked up once, at construction, from the header layout.
     */
    class MemberHeaderItemHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val mHHeader: CSUserAvatar = v.findViewById(R.id.cs_apply_member)
        val mHName: TextView = v.findViewById(R.id.tv_apply_member_name)
        val mHStore: TextView = v.findViewById(R.id.tv_apply_member_store)
        val mHStatus: TextView = v.findViewById(R.id.tv_apply_status)
    }

    /**
     * The discount, coupon and discount-layout views are looked up for every variant, so all three
     * detail layouts are expected to contain those ids.
     */
    class BaseItemHolder(baseItem: Int, val v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Nullable vars are assigned only in the init branch for their variant; the fields of the
         * other two variants stay null.
         */
        var bICardName: CSStandardRowBlock? = null
        var bICardCoach: CSStandardRowBlock? = null
        var bICardPrice: CSStandardRowBlock? = null
        val bIDiscountPrice: CSStandardRowBlock = v.findViewById(R.id.cs_card_price_discount)
        val bICouponPrice: CSStandardRowBlock = v.findViewById(R.id.cs_card_price_coupon)
        var bICardLowPrice: CSStandardRowBlock? = null
        var bICardApplyPrice: CSStandardRowBlock? = null
        val bIDiscountLayout: ConstraintLayout = v.findViewById(R.id.cl_approval_discount)

        var bICourseName: CSStandardRowBlock? = null
        var bICourseCoach: CSStandardRowBlock? = null
        var bICourseNum: CSStandardRowBlock? = null
        var bICourseGiveNum: CSStandardRowBlock? = null
        var bICoursePrice: CSStandardRowBlock? = null
        var bICourseLowPrice: CSStandardRowBlock? = null
        var bICourseApplyPrice: CSStandardRowBlock? = null

        var bISalesmanTarget: CSStandardRowBlock? = null
        var bISalesmanMname: CSStandardRowBlock? = null
        var bISalesmanBuyTime: CSStandardRowBlock? = null
        var bISalesmanPriceReal: CSStandardRowBlock? = null
        var bISalesManVoucher: CSStandardRowBlock? = null

        /**
         * The branch chosen here must agree with onCreateViewHolder's layout choice for the same
         * value.
         */
        init {
            when (baseItem) {
                1 -> {
                    bICardName = v.findViewById(R.id.cs_card_name)
                    bICardCoach = v.findViewById(R.id.cs_card_coach)
                    bICardPrice = v.findViewById(R.id.cs_card_price)
                    bICardLowPrice = v.findViewById(R.id.cs_card_price_lower)
                    bICardApplyPrice = v.findViewById(R.id.cs_card_price_apply)

                }
                2 -> {
                    bICourseName = v.findViewById(R.id.cs_course_name)
                    bICourseCoach = v.findViewById(R.id.cs_course_coach)
                    bICourseNum = v.findViewById(R.id.cs_course_num)
                    bICourseGiveNum = v.findViewById(R.id.cs_course_give_num)
                    bICoursePrice = v.findViewById(R.id.cs_course_price)
                    bICourseLowPrice = v.findViewById(R.id.cs_course_price_lower)
                    bICourseApplyPrice = v.findViewById(R.id.cs_course_price_apply)

                }
                else -> {
                    bISalesManVoucher = v.findViewById(R.id.cs_salesman_voucher)
                    bISalesmanTarget = v.findViewById(R.id.cs_salesman_target)
                    bISalesmanMname = v.findViewById(R.id.cs_salesman_m_name)
                    bISalesmanBuyTime = v.findViewById(R.id.cs_salesman_buy_time)
                    bISalesmanPriceReal = v.findViewById(R.id.cs_salesman_price_real)
                }
            }
        }

    }

    /**
     * Member rows hold three fixed row blocks, looked up at construction.
     */
    class MemberItemHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val bMName: CSStandardRowBlock = v.findViewById(R.id.cs_member_name)
        val bMMobile: CSStandardRowBlock = v.findViewById(R.id.cs_member_mobile)
        val bMAdviser: CSStandardRowBlock = v.findViewById(R.id.cs_member_adviser)
    }

    class StepItemHolder(val v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The nested list that onBindViewHolder fills with the step adapter.
         */
        val stepRv = v.findViewById<RecyclerView>(R.id.cs_rv_step)
    }
}
