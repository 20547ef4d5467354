/*
 * Turns an IndexableAdapter's data into one flat RecyclerView list, and drives the letter bar and
 * the sticky title from that same list. setAdapter registers an observer on the adapter, so both
 * setDatas and notifyDataSetChanged call rebuild. rebuild converts each name to pinyin through
 * PinyinUtil, sorts the items, puts a title row before each letter group and fills mItems and
 * mLetters. RealAdapter serves mItems to the RecyclerView and asks the caller's adapter for title
 * or content holders according to the row type. A touch on the bar scrolls to a title row in
 * mItems. Every scroll recomputes the sticky title from the first visible row.
 */
package com.dorritix.gym.widget.indexable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritix.gym.widget.indexable.database.DataObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list grouped by the first letter of each item's pinyin: a title row per letter (A-Z, then "#"
 * for names that do not start with a letter), the items of that letter sorted by pinyin, an index
 * bar of letters on the right that jumps to a letter, and optionally the current letter's title
 * kept at the top (sticky).
 */
public class IndexableLayout extends FrameLayout {

    public static final String INDEX_SIGN = "#";
    /**
     * The order of this array is the rank that indexOfLetter uses when a letter jumps. "#" is last
     * here, as it is in the sort in rebuild.
     */
    private static final String[] ALL_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", INDEX_SIGN};

    /**
     * RealAdapter uses only these two view types, and picks one for each row from Item.isTitle().
     */
    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    private final RecyclerView mRecy;
    private final IndexBar mIndexBar;
    private final TextView mCenterOverlay;
    private final FrameLayout mStickyContainer;
    /**
     * The sticky title holder is created from the adapter on first need and reused until
     * setAdapter drops it. mStickyTitle is the letter last bound to it, so a rebind happens only
     * when the letter changes.
     */
    private RecyclerView.ViewHolder mStickyHolder;
    private String mStickyTitle;

    private IndexableAdapter<?> mAdapter;
    private final RealAdapter mRealAdapter = new RealAdapter();
    /**
     * The rows in display order, titles included. RealAdapter positions and click positions index
     * into this list. mLetters holds only the letters that have at least one item, in sorted
     * order.
     */
    private final List<Item> mItems = new ArrayList<>();
    private final List<String> mLetters = new ArrayList<>();

    private boolean mShowAllLetter = true;
    private boolean mStickyEnable = false;

    /**
     * Both the first data and every change rebuild the whole grouping; nothing is updated
     * incrementally.
     */
    private final DataObserver mDataObserver = new DataObserver() {
        @Override
        public void onInited() {
            rebuild();
        }

        @Override
        public void onChanged() {
            rebuild();
        }
    };

    /** One row of the grouped list: a title (entity null) or an item of the adapter's data. */
    private static class Item {
        final String title;
        final IndexableEntity entity;
        /**
         * The item's index in the adapter's data list, or -1 for a title row. pinyin is null for
         * titles.
         */
        final int originalPosition;
        final String pinyin;

        Item(String title, IndexableEntity entity, int originalPosition, String pinyin) {
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.pinyin = pinyin;
        }

        boolean isTitle() {
            return entity == null;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    /**
     * Children are added in drawing order: the list at the bottom, the sticky container over its
     * top edge, then the bar, and the centre overlay above all of them.
     */
    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecy = new RecyclerView(context);
        mRecy.setVerticalScrollBarEnabled(false);
        mRecy.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(mRecy, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mStickyContainer = new FrameLayout(context);
        mStickyContainer.setVisibility(GONE);
        addView(mStickyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mIndexBar = new IndexBar(context);
        addView(mIndexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        mCenterOverlay = new TextView(context);
        int overlaySize = dp(60);
        GradientDrawable overlayBg = new GradientDrawable();
        overlayBg.setColor(0x99000000);
        overlayBg.setCornerRadius(dp(8));
        mCenterOverlay.setBackground(overlayBg);
        mCenterOverlay.setTextColor(Color.WHITE);
        mCenterOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mCenterOverlay.setGravity(Gravity.CENTER);
        mCenterOverlay.setVisibility(GONE);
        addView(mCenterOverlay, new LayoutParams(overlaySize, overlaySize, Gravity.CENTER));

        // Each scroll step recomputes which title is sticky and how far the next title pushes it
        // up.
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateSticky();
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecy.setLayoutManager(layoutManager);
    }

    /**
     * The old adapter is unregistered so its changes no longer rebuild this layout. The sticky
     * holder came from the old adapter, so it is dropped. A null adapter leaves an empty list,
     * because rebuild clears the rows and getItemCount returns 0.
     */
    public void setAdapter(IndexableAdapter<?> adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mDataObserver);
        mAdapter = adapter;
        mStickyHolder = null;
        mStickyTitle = null;
        mStickyContainer.removeAllViews();
        if (adapter != null) adapter.registerDataSetObserver(mDataObserver);
        // A vertical LinearLayoutManager is set only when none was given before.
        if (mRecy.getLayoutManager() == null) mRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecy.setAdapter(mRealAdapter);
        rebuild();
    }

    public IndexableAdapter<?> getAdapter() {
        return mAdapter;
    }

    /**
     * Returns the same adapter as getAdapter().
     */
    public IndexableAdapter<?> getIndexableAdapter() {
        return mAdapter;
    }

    /**
     * true: the index bar lists every letter A-Z and "#"; false: only the letters present.
     */
    public void showAllLetter(boolean showAll) {
        mShowAllLetter = showAll;
        // When false, mLetters is passed in, and IndexBar copies it. rebuild passes it again after
        // each regrouping.
        mIndexBar.setLetters(showAll ? toList(ALL_LETTERS) : mLetters);
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * true keeps the title of the letter at the top of the list while its items scroll under it.
     */
    public void setStickyEnable(boolean enable) {
        mStickyEnable = enable;
        // When disabled, updateSticky only hides the sticky container.
        updateSticky();
    }

    /** Groups the adapter's data again: pinyin of each item, sorted, a title before each letter. */
    private void rebuild() {
        // Example: names 张三, Tom, 李四, 1号 give pinyin zhangsan, tom, lisi, 1hao and letters Z, T,
        // L, #. The sorted rows are then: title L, 李四, title T, Tom, title Z, 张三, title #, 1号.
        // mLetters becomes [L, T, Z, #].
        mItems.clear();
        mLetters.clear();
        List<? extends IndexableEntity> datas = mAdapter == null ? null : mAdapter.getDatas();
        if (datas != null) {
            List<Item> entries = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                IndexableEntity entity = datas.get(i);
                // Null entries are skipped, but i still counts them, so originalPosition stays an
                // index into the unfiltered data list.
                if (entity == null) continue;
                String pinyin = PinyinUtil.getPingYin(entity.getFieldIndexBy());
                // The pinyin is written back into the caller's entity on every rebuild.
                entity.setFieldPinyinIndexBy(pinyin);
                entries.add(new Item(PinyinUtil.getIndexLetter(pinyin), entity, i, pinyin));
            }
            // Letters in order A-Z with "#" last; inside a letter by pinyin; equal ones keep their order.
            Collections.sort(entries, (a, b) -> {
                boolean signA = INDEX_SIGN.equals(a.title);
                boolean signB = INDEX_SIGN.equals(b.title);
                // Needed because String.compareTo ranks "#" before "A"; without this check the "#"
                // group would come first.
                if (signA != signB) return signA ? 1 : -1;
                int byLetter = a.title.compareTo(b.title);
                if (byLetter != 0) return byLetter;
                return a.pinyin.compareTo(b.pinyin);
            });
            // current starts as null, so the first entry always opens a group. After the sort each
            // letter forms one contiguous run, so each letter gets exactly one title.
            String current = null;
            for (Item entry : entries) {
                if (!entry.title.equals(current)) {
                    current = entry.title;
                    mLetters.add(current);
                    mItems.add(new Item(current, null, -1, null));
                }
                mItems.add(entry);
            }
        }
        // The bar, the rows and then the sticky title are refreshed. The sticky title is posted so
        // it reads the list's children after the new rows can be laid out.
        mIndexBar.setLetters(mShowAllLetter ? toList(ALL_LETTERS) : mLetters);
        mRealAdapter.notifyDataSetChanged();
        post(this::updateSticky);
    }

    /**
     * Jumps to the first title whose letter ranks at or after the touched one. For example, with
     * titles L, T, Z and # and a touch on M (rank 12), L (rank 11) is skipped and T (rank 19) is
     * chosen. If no title qualifies, the last row is used. An empty list does nothing.
     */
    private void scrollToLetter(String letter) {
        int target = -1;
        for (int i = 0; i < mItems.size(); i++) {
            Item item = mItems.get(i);
            if (!item.isTitle()) continue;
            // A letter without items goes to the next letter that has some.
            if (indexOfLetter(item.title) >= indexOfLetter(letter)) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            if (mItems.isEmpty()) return;
            target = mItems.size() - 1;
        }
        RecyclerView.LayoutManager lm = mRecy.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(target, 0);
        } else if (lm != null) {
            lm.scrollToPosition(target);
        }
        post(this::updateSticky);
    }

    private static int indexOfLetter(String letter) {
        for (int i = 0; i < ALL_LETTERS.length; i++) {
            if (ALL_LETTERS[i].equals(letter)) return i;
        }
        // A letter outside the table ranks after every known letter.
        return ALL_LETTERS.length;
    }

    private void updateSticky() {
        if (!mStickyEnable || mAdapter == null || mItems.isEmpty() || mRecy.getChildCount() == 0) {
            mStickyContainer.setVisibility(GONE);
            return;
        }
        // The first visible row's position can lag behind mItems just after a rebuild, so
        // out-of-range positions are ignored. In that case the sticky container keeps its last
        // state.
        int first = mRecy.getChildAdapterPosition(mRecy.getChildAt(0));
        if (first == RecyclerView.NO_POSITION || first >= mItems.size()) return;
        String title = null;
        // Walks back from the first visible row to the nearest title above it, which is the letter
        // that row belongs to.
        for (int i = first; i >= 0; i--) {
            if (mItems.get(i).isTitle()) {
                title = mItems.get(i).title;
                break;
            }
        }
        if (title == null) {
            mStickyContainer.setVisibility(GONE);
            return;
        }
        if (mStickyHolder == null) {
            // The holder is inflated with the sticky container as its parent and added once. Later
            // letters only rebind it.
            mStickyHolder = mAdapter.onCreateTitleViewHolder(mStickyContainer);
            mStickyContainer.addView(mStickyHolder.itemView);
        }
        if (!title.equals(mStickyTitle)) {
            mStickyTitle = title;
            mAdapter.onBindTitleViewHolder(mStickyHolder, title);
        }
        mStickyContainer.setVisibility(VISIBLE);
        // The next title pushes the sticky one up as it reaches it.
        float translation = 0f;
        int stickyHeight = mStickyContainer.getHeight();
        for (int c = 1; c < mRecy.getChildCount(); c++) {
            View child = mRecy.getChildAt(c);
            int pos = mRecy.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION || pos >= mItems.size()) continue;
            if (child.getTop() > stickyHeight) break;
            if (mItems.get(pos).isTitle() && child.getTop() > 0) {
                // Example: with a sticky height of 40 px and the next title's top at 25 px, the
                // translation is -15, so the sticky title slides up 15 px. The loop stops at the
                // first child that is below the sticky title's bottom.
                translation = child.getTop() - stickyHeight;
                break;
            }
        }
        // The offset falls back to 0 when no title is within the sticky title's height, which
        // restores the sticky title after a push.
        mStickyContainer.setTranslationY(translation);
    }

    private static List<String> toList(String[] letters) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, letters);
        return list;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The grouped rows, with the views of the IndexableAdapter. */
    private class RealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Returning 0 without an adapter means the create and bind methods below never run
            // with mAdapter null.
            return mAdapter == null ? 0 : mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).isTitle() ? TYPE_TITLE : TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == TYPE_TITLE
                    ? mAdapter.onCreateTitleViewHolder(parent)
                    : mAdapter.onCreateContentViewHolder(parent);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Item item = mItems.get(position);
            // A raw type, so the IndexableEntity can be passed to an adapter whose item type is
            // only known as a wildcard.
            IndexableAdapter adapter = mAdapter;
            if (item.isTitle()) {
                adapter.onBindTitleViewHolder(holder, item.title);
                // Title rows are made non-clickable, so taps on them reach no item listener.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
                return;
            }
            adapter.onBindContentViewHolder(holder, item.entity);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, so a row that moved after a rebuild reports
                // its current row. The listener is also fetched then, so a listener set after
                // binding still applies.
                int current = holder.getBindingAdapterPosition();
                if (current == RecyclerView.NO_POSITION || current >= mItems.size()) return;
                Item clicked = mItems.get(current);
                IndexableAdapter.OnItemContentClickListener listener = mAdapter == null
                        ? null : mAdapter.getOnItemContentClickListener();
                if (listener != null && !clicked.isTitle()) {
                    listener.onItemClick(v, clicked.originalPosition, current, clicked.entity);
                }
            });
        }
    }

    /** The column of letters at the right edge; touching a letter jumps to it. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> letters = new ArrayList<>();
        /**
         * Each letter gets a slot of 16 dp. touched is the slot under the finger, or -1 when no
         * touch is active.
         */
        private final int letterHeight = dp(16);
        private final int barWidth = dp(24);
        private int touched = -1;

        IndexBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                    getResources().getDisplayMetrics()));
        }

        void setLetters(List<String> newLetters) {
            // Guards against receiving its own list, which clear() would empty before addAll.
            if (newLetters != letters) {
                letters.clear();
                letters.addAll(newLetters);
            }
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is one slot per letter plus padding. For example, all 27 letters give 432
            // dp.
            setMeasuredDimension(resolveSize(barWidth, widthMeasureSpec),
                    resolveSize(letterHeight * letters.size() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // fm.top is negative and fm.bottom is positive, so this baseline centres each letter
            // vertically in its slot.
            float baseline = (letterHeight - fm.bottom - fm.top) / 2f;
            for (int i = 0; i < letters.size(); i++) {
                paint.setColor(i == touched ? 0xFF15B46B : 0xFF8D8B93);
                canvas.drawText(letters.get(i), getWidth() / 2f, getPaddingTop() + i * letterHeight + baseline, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With no letters, touches are not consumed and go on to the views below.
            if (letters.isEmpty()) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Example: letterHeight 48 px and y = 60 px give index 1, the second letter.
                    // The clamp maps drags above or below the bar to the first or last letter, and
                    // a scroll happens only when the slot changes.
                    int index = (int) ((event.getY() - getPaddingTop()) / letterHeight);
                    index = Math.max(0, Math.min(letters.size() - 1, index));
                    if (index != touched) {
                        touched = index;
                        String letter = letters.get(index);
                        mCenterOverlay.setText(letter);
                        mCenterOverlay.setVisibility(VISIBLE);
                        scrollToLetter(letter);
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touched = -1;
                    mCenterOverlay.setVisibility(GONE);
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
