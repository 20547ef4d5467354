/*
 * Shows the lesson layout for one member. obtain stores the member id in the fragment arguments,
 * and initView reads it back into memberId.
 */
package com.dorritix.gym.ui.work.member

import android.os.Bundle

import com.dorritix.gym.R
import com.dorritix.gym.base.BaseKtLazyWithHiddenFragment

/**
 * @des @会员课程
 */
class MemberLessonDataFragment : BaseKtLazyWithHiddenFragment() {
    companion object {
        fun obtain(memberId: String): MemberLessonDataFragment {
            val fm = MemberLessonDataFragment()
            fm.arguments = Bundle().apply {
                putString("memberId", memberId)
            }
            return fm
        }
    }

    private var memberId: String = ""

    override fun layoutResId(): Int = R.layout.fragment_member_lesson_data

    override fun initView() {
        // A fragment built without obtain, or with no arguments, keeps memberId as the empty
        // string.
        memberId = arguments?.getString("memberId") ?: ""
    }

    override fun data() {

    }
}
