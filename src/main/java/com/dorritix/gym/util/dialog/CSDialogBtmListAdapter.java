/*
 * Shows a list of strings as bottom-sheet rows followed by one extra cancel row, choosing each
 * row's background and divider height by its position. getItemCount reports the data size plus
 * one, and onBindViewHolder treats the position equal to data.size() as the cancel row. A click on
 * any row goes to the single listener set through setOnClickItemListener, with the position and
 * the row's text; the cancel row reports the cancel string.
 */
package com.dorritix.gym.util.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritix.gym.R;
import com.dorritix.gym.util.CSSysUtil;

import java.util.List;

public class CSDialogBtmListAdapter extends RecyclerView.Adapter<CSDialogBtmListAdapter.BtmConViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final List<String> data;

    public CSDialogBtmListAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // Null data gives a count of 1, meaning only the cancel row.
        int count = (data == null ? 0 : data.size());
        return count + 1;
    }

    @Override
    public BtmConViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BtmConViewHolder(inflater.inflate(R.layout.item_cs_dialog_btn_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BtmConViewHolder holder, final int position) {
        // With 3 items, positions 0, 1 and 2 are data rows and position 3 is the cancel row.
        if (position == data.size()) {
            holder.textView.setText(context.getResources().getString(R.string.btn_cancel));
            holder.textView.setBackgroundResource(R.drawable.shape_corner5_solid_ffffff);
            holder.textView.setTextColor(context.getResources().getColor(R.color.grey_8d8b93));
        } else {
            // Rows inside the group keep a 1px divider.
            int height = 1;
            Drawable background;
            //判断背景
            if (position == data.size() - 1) {
                height = CSSysUtil.INSTANCE.dp2px(context, 10f);
                if (data.size() <= 1) {
                    background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_corner5_solid_ffffff, null);
                } else {
                    background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_corner5_bottom_solid_ffffff, null);
                }
            } else {
                if (position == 0) {
                    background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_corner5_top_solid_ffffff, null);
                } else {
                    background = new ColorDrawable(context.getResources().getColor(R.color.color_white));
                }
            }
            //改变分割线高度
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.split.getLayoutParams();
            marginLayoutParams.height = height;
            holder.split.setLayoutParams(marginLayoutParams);

            // Typeface, background and colour are set on every bind because RecyclerView reuses
            // holders across positions.
            holder.textView.setTypeface(Typeface.DEFAULT);
            holder.textView.setBackground(background);
            String content = data.get(position);
            holder.textView.setText(content);
            holder.textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        // The listener is read at click time, so it may be set after binding; the position is the
        // one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (null != listener)
                listener.onClickItem(position, position == data.size() ? context.getResources().getString(R.string.btn_cancel) : data.get(position));
        });

    }

    /**
     * Caches the row's text view and divider view looked up once per inflated item.
     */
    static class BtmConViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View split;

        BtmConViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.item_pw_btm_tv_content);
            this.split = itemView.findViewById(R.id.item_pw_btm_split_line);
        }
    }

    /**
     * Null until set; clicks are ignored while it is null.
     */
    private IBtmClickItemListener listener;

    public void setOnClickItemListener(IBtmClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * The title is the row's text, or the cancel label for the extra row.
     */
    public interface IBtmClickItemListener {
        void onClickItem(int position, String title);
    }
}
