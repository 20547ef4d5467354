package com.dorritix.gym.util.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 *  注释：RV 的 ViewHolder 基类.
 */
abstract class BaseRVAdapterViewHolder(v: View): RecyclerView.ViewHolder(v)
