package com.dorritix.gym.util.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * base RecyclerView.Adapter<BaseViewHolder>
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

}
