// A plain stand-in for the Diooto image viewer, written from the app's calls.
package net.moyokoo.diooto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import net.moyokoo.diooto.config.DiootoConfig;

/**
 * Shows the given urls full screen, one page each, starting at the given position; a tap closes
 * it. Photos are loaded with Glide; a video url shows its first frame. The source views given by
 * views(...) are kept only as the place the viewer opens from.
 */
public class Diooto {

    public interface OnLoadPhotoBeforeShowBigImageListener {
        void loadView(ImageView view, int position);
    }

    private final Context context;
    private String[] urls = new String[0];
    private int type = DiootoConfig.PHOTO;
    private int position;
    private boolean immersive;
    private boolean fullscreen;
    private View[] sourceViews = new View[0];
    private OnLoadPhotoBeforeShowBigImageListener beforeShowListener;

    public Diooto(Context context) {
        this.context = context;
    }

    public Diooto urls(String... urls) {
        this.urls = urls == null ? new String[0] : urls;
        return this;
    }

    public Diooto type(int type) {
        this.type = type;
        return this;
    }

    public Diooto position(int position) {
        this.position = position;
        return this;
    }

    /** The views the images open from: the view with the given id in each item of the list. */
    public Diooto views(RecyclerView recyclerView, int itemViewId) {
        int n = recyclerView.getChildCount();
        sourceViews = new View[n];
        for (int i = 0; i < n; i++) {
            View child = recyclerView.getChildAt(i);
            View target = child.findViewById(itemViewId);
            sourceViews[i] = target != null ? target : child;
        }
        return this;
    }

    public Diooto views(View view) {
        sourceViews = new View[]{view};
        return this;
    }

    public Diooto immersive(boolean immersive) {
        this.immersive = immersive;
        return this;
    }

    public Diooto fullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public Diooto loadPhotoBeforeShowBigImage(OnLoadPhotoBeforeShowBigImageListener listener) {
        this.beforeShowListener = listener;
        return this;
    }

    public Dialog start() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager2 pager = new ViewPager2(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap closes the dialog at once, with no shrink back into the view it opened
                // from, which Diooto animates.
                iv.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(iv) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
                ImageView iv = (ImageView) holder.itemView;
                if (beforeShowListener != null) beforeShowListener.loadView(iv, pos);
                String url = urls[pos];
                if (url != null && !url.isEmpty()) {
                    Glide.with(iv).load(Uri.parse(url)).into(iv);
                }
            }

            @Override
            public int getItemCount() {
                return urls.length;
            }
        });
        if (position > 0 && position < urls.length) pager.setCurrentItem(position, false);
        dialog.setContentView(pager);
        Window w = dialog.getWindow();
        if (w != null && fullscreen) {
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.show();
        return dialog;
    }
}
