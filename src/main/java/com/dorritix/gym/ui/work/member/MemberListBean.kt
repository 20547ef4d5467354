/*
 * Declares the member fields that list screens read, as accessor methods, so any Parcelable member
 * type can be passed through an Intent.
 */
package com.dorritix.gym.ui.work.member

import android.os.Parcelable

/**
 * Subclasses supply the Parcelable writing and CREATOR. Only sex and mobile may return null.
 */
abstract class MemberListBean: Parcelable{
    /**
     * 会员id
     */
    abstract fun clubMemberId():String
    /**
     * 会员头像
     */
    abstract fun avatar():String
    /**
     * 会员姓名
     */
    abstract fun nickName():String
    /**
     * 会员性别
     */
    abstract fun sex():Int?
    /**
     * 联系电话
     */
    abstract fun mobile():String?
    /**
     *  平台ID
     */
    abstract fun platMemberId():String
    /**
     * 俱乐部id
     */
    abstract fun mClubId():String
    /**
     * 场馆id
     */
    abstract fun mStoreId():String
}
