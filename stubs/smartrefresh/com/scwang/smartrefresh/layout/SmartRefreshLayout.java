// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a FrameLayout with pull-down refresh and pull-up load-more, not the real library.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshInitializer sInitializer;
    private static DefaultRefreshHeaderCreator sHeaderCreator;

    private static final int IDLE = 0, DRAG_DOWN = 1, DRAG_UP = 2, REFRESHING = 3, LOADING = 4, SETTLING = 5;
    private static final float DRAG_RATE = 0.5f;
    private static final int FINISH_DELAY = 300;

    private RefreshHeader header;
    private TextView footer;
    private int[] primaryColors;
    private int reboundDuration = 300;
    private boolean disableContentWhenLoading;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float offset;
    private float downX, downY;
    private final int touchSlop;
    private ValueAnimator animator;

    public static void setDefaultRefreshInitializer(@NonNull DefaultRefreshInitializer initializer) {
        sInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (sInitializer != null) sInitializer.initialize(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof RefreshHeader) header = (RefreshHeader) getChildAt(i);
            }
            if (header == null) {
                header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
            }
            if (header.getView().getParent() == null) {
                addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (primaryColors != null) header.setPrimaryColors(primaryColors);
        }
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            footer.setTextColor(0xff666666);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));
            updateFooter();
        }
        header.getView().setVisibility(enableRefresh ? VISIBLE : INVISIBLE);
        applyOffset(offset);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left, h = bottom - top;
        if (header != null) {
            View hv = header.getView();
            hv.layout(0, -hv.getMeasuredHeight(), w, 0);
        }
        if (footer != null) footer.layout(0, h, w, h + footer.getMeasuredHeight());
    }

    private int headerHeight() {
        return header == null ? dp(60) : Math.max(header.getView().getHeight(), dp(40));
    }

    private int footerHeight() {
        return footer == null ? dp(60) : Math.max(footer.getHeight(), dp(40));
    }

    private void applyOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(value);
    }

    private boolean canScroll(View v, float x, float y, int direction) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                if (c == footer || (header != null && c == header.getView())) continue;
                float cx = x + g.getScrollX() - c.getLeft() - c.getTranslationX();
                float cy = y + g.getScrollY() - c.getTop() - c.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() && canScroll(c, cx, cy, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c == footer || (header != null && c == header.getView())) continue;
            if (canScroll(c, downX - c.getLeft() - c.getTranslationX(), downY - c.getTop() - c.getTranslationY(), direction)) {
                return true;
            }
        }
        return false;
    }

    private boolean busy() {
        return state == REFRESHING || state == LOADING;
    }

    private boolean tryStartDrag(float y) {
        if (state != IDLE) return false;
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && header != null && !contentCanScroll(-1)) {
            state = DRAG_DOWN;
        } else if (dy < -touchSlop && enableLoadMore && footer != null && !contentCanScroll(1)) {
            state = DRAG_UP;
            updateFooter();
        }
        return state == DRAG_DOWN || state == DRAG_UP;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy() && disableContentWhenLoading) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return tryStartDrag(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy() && disableContentWhenLoading) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && !tryStartDrag(ev.getY())) return true;
                if (state == DRAG_DOWN) {
                    float value = Math.max(0, (ev.getY() - downY - touchSlop) * DRAG_RATE);
                    applyOffset(value);
                    header.onStateChanged(value >= headerHeight() ? RefreshHeader.STATE_RELEASE_TO_REFRESH : RefreshHeader.STATE_PULLING);
                } else if (state == DRAG_UP) {
                    float value = Math.min(0, (ev.getY() - downY + touchSlop) * DRAG_RATE);
                    applyOffset(value);
                    if (!noMoreData) footer.setText(-value >= footerHeight() ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == DRAG_DOWN) {
                    if (offset >= headerHeight()) startRefresh();
                    else settle(0, IDLE);
                } else if (state == DRAG_UP) {
                    if (-offset >= footerHeight() && !noMoreData) startLoadMore();
                    else settle(0, IDLE);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        header.onStateChanged(RefreshHeader.STATE_REFRESHING);
        animateTo(headerHeight(), null);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRefresh(true);
                }
            }, 3000);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        footer.setText("正在加载...");
        animateTo(-footerHeight(), null);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoadMore(true);
                }
            }, 2000);
        }
    }

    private void settle(float to, final int endState) {
        state = SETTLING;
        animateTo(to, new Runnable() {
            @Override
            public void run() {
                state = endState;
                if (header != null) header.onStateChanged(RefreshHeader.STATE_IDLE);
                updateFooter();
            }
        });
    }

    private void animateTo(float to, final Runnable end) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(Math.max(0, reboundDuration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                applyOffset((Float) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled && end != null) end.run();
            }
        });
        animator.start();
    }

    private void updateFooter() {
        if (footer == null) return;
        footer.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public SmartRefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        primaryColors = colors;
        if (header != null) header.setPrimaryColors(colors);
        if (footer != null && colors.length > 0) footer.setBackgroundColor(colors[0]);
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        if (header != null) header.getView().setVisibility(enabled ? VISIBLE : INVISIBLE);
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean value) {
        noMoreData = value;
        if (state == LOADING) finishLoadMore(true);
        updateFooter();
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) enableLoadMore = listener != null;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        return setOnLoadMoreListener(listener);
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public SmartRefreshLayout finishRefresh(final boolean success) {
        if (state != REFRESHING) return this;
        if (success) noMoreData = false;
        header.onStateChanged(success ? RefreshHeader.STATE_SUCCESS : RefreshHeader.STATE_FAILED);
        state = SETTLING;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                settle(0, IDLE);
            }
        }, FINISH_DELAY);
        return this;
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (state != LOADING) return this;
        if (!success) footer.setText("加载失败");
        settle(0, IDLE);
        return this;
    }
}
