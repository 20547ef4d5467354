/*
 * View contract with four callbacks: one for sell-lesson data, two for MainDataOpSellPackList
 * lists (valid cards and packs), and one for a MainDataOpReceivedOv value-card result; every
 * argument is nullable.
 */
package com.dorritix.gym.ui.data.v

import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.data.MainDataOpReceivedOv
import com.dorritix.gym.bean.data.MainDataOpSellLesson
import com.dorritix.gym.bean.data.MainDataOpSellPackList

interface IDataOpSellLesson : IBaseView {

    fun onOpSellLesson(b: MainDataOpSellLesson?)

    fun onOpSellValidCardList(b: MutableList<MainDataOpSellPackList>?)

    fun onOpSellPackList(b: MutableList<MainDataOpSellPackList>?)

    fun onOpSellLessonValueCard(b: MainDataOpReceivedOv?)
}
