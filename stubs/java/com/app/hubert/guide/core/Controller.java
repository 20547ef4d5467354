// A replacement for NewbieGuide's Controller, written from the app's calls: it shows the pages as an overlay.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a guide's pages one at a time over the activity's content: a dimmed layer with the
 * highlights cut out, the page's layout, and the layouts placed beside highlights.
 */
public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> pages;
    private GuideLayout current;
    private int index = -1;

    Controller(Builder b) {
        this.activity = b.activity;
        this.label = b.label;
        this.alwaysShow = b.alwaysShow;
        this.pages = new ArrayList<>(b.pages);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the first page, unless this label was shown before and the guide is not alwaysShow. */
    public void show() {
        if (pages.isEmpty()) return;
        if (!alwaysShow && prefs().getInt(label, 0) > 0) return;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        content.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                prefs().edit().putInt(label, prefs().getInt(label, 0) + 1).apply();
                showPage(0);
            }
        });
    }

    public int getCurrentPage() {
        return index;
    }

    /** Shows page {@code position} (zero-based) in place of the current one. */
    public void showPage(int position) {
        if (position < 0 || position >= pages.size()) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        removeCurrent();
        index = position;
        // Pages appear and go without the enter and exit animations that a GuidePage can carry in
        // the NewbieGuide library. No guide-changed or page-changed listener is told.
        current = new GuideLayout(activity, pages.get(position));
        content.addView(current, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current.inflate();
    }

    /** Next page, or the end of the guide after the last one. */
    void next() {
        if (index < pages.size() - 1) showPage(index + 1);
        else remove();
    }

    public void remove() {
        removeCurrent();
        index = -1;
    }

    public void resetLabel(String label) {
        prefs().edit().putInt(label, 0).apply();
    }

    private void removeCurrent() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    private final class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path holes = new Path();
        private final List<View> relViews = new ArrayList<>();
        private final List<HighLight> relLights = new ArrayList<>();

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            dim.setColor(page.getBackgroundColor());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GuideLayout.this.page.isEverywhereCancelable()) next();
                }
            });
        }

        void inflate() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (page.getLayoutRes() != 0) {
                View view = inflater.inflate(page.getLayoutRes(), this, false);
                addView(view);
                for (int id : page.getClickToDismissIds()) {
                    View target = view.findViewById(id);
                    if (target != null) {
                        target.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                next();
                            }
                        });
                    }
                }
                if (page.getOnLayoutInflatedListener() != null) {
                    page.getOnLayoutInflatedListener().onLayoutInflated(view, Controller.this);
                }
            }
            for (HighLight h : page.getHighLights()) {
                RelativeGuide rg = h.getRelativeGuide();
                if (rg == null) continue;
                View view = inflater.inflate(rg.layout, this, false);
                addView(view);
                relViews.add(view);
                relLights.add(h);
                rg.dispatchLayoutInflated(view, Controller.this);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < relViews.size(); i++) {
                View v = relViews.get(i);
                RelativeGuide rg = relLights.get(i).getRelativeGuide();
                RectF r = relLights.get(i).getRectF();
                switch (rg.gravity & Gravity.VERTICAL_GRAVITY_MASK | rg.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.TOP:
                        v.setY(r.top - rg.padding - v.getHeight());
                        break;
                    case Gravity.LEFT:
                        v.setX(r.left - rg.padding - v.getWidth());
                        v.setY(r.top);
                        break;
                    case Gravity.RIGHT:
                        v.setX(r.right + rg.padding);
                        v.setY(r.top);
                        break;
                    default:
                        v.setY(r.bottom + rg.padding);
                        break;
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            holes.reset();
            for (HighLight h : page.getHighLights()) {
                RectF r = h.getRectF();
                switch (h.getShape()) {
                    case CIRCLE:
                        holes.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, Path.Direction.CW);
                        break;
                    case OVAL:
                        holes.addOval(r, Path.Direction.CW);
                        break;
                    case RECTANGLE:
                        holes.addRect(r, Path.Direction.CW);
                        break;
                    default:
                        holes.addRoundRect(r, h.getRound(), h.getRound(), Path.Direction.CW);
                        break;
                }
            }
            holes.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(holes, dim);
            super.onDraw(canvas);
        }
    }
}
