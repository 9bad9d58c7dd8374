/*
 * Places a content view between a header bar and a footer bar in a vertical LinearLayout, and
 * turns drags past the content's edges into refresh requests. onInterceptTouchEvent watches each
 * gesture from ACTION_DOWN. It claims the gesture once the finger passes the touch slop toward an
 * edge that the mode allows and that the subclass reports as reached. onTouchEvent then stretches
 * the matching bar. On release past triggerHeight, startRefreshing sets refreshing, holds the bar
 * open and calls the listeners. The view stays in that state until onRefreshComplete collapses
 * both bars. Subclasses build the content through createRefreshableView, which runs inside this
 * constructor.
 */
package com.velmemex.fishbone.ui.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmemex.fishbone.R;

/**
 * 可下拉刷新, 上拉加载的视图: 顶部和底部各有一个提示栏, 中间是内容视图. 在内容的顶部继续下拉 (或在底部继续
 * 上拉) 超过提示栏的高度后松手, 进入刷新状态并调用回调; 回调方处理完后调用 onRefreshComplete() 收起提示栏.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** 手指移动距离与提示栏拉开距离之比 */
    private static final float FRICTION = 2.0f;

    /**
     * Set during the superclass constructor, before any subclass field initialiser or constructor
     * body has run.
     */
    protected T mRefreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final LoadingLayoutProxy loadingLayoutProxy;
    private final int touchSlop;
    /**
     * Pull distance in pixels at which a release starts a refresh. It is also the height a bar is
     * held at while refreshing.
     */
    private final int triggerHeight;
    private PullMode mode = PullMode.PULL_FROM_START;
    private PullToRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    /**
     * When true (the default), neither touch method takes gestures during a refresh, so the
     * content keeps scrolling. When false, every touch is swallowed until onRefreshComplete.
     */
    private boolean scrollingWhileRefreshing = true;
    private boolean beingDragged;
    /**
     * Says which bar the current drag moves. It is only meaningful while beingDragged is true.
     */
    private boolean pullingFromStart;
    /**
     * Y of the ACTION_DOWN that began the gesture. It is the origin for both the slop check and
     * the pull distance.
     */
    private float initialY;
    /**
     * Bar height from the last ACTION_MOVE, in pixels. It is set back to 0 when each drag ends.
     */
    private int pullDistance;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, PullMode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, PullMode mode) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, PullMode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp converted to pixels, for example 60 * 2.0 = 120 px on a screen of density 2.
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        loadingLayoutProxy = new LoadingLayoutProxy(headerLayout, footerLayout);
        // Must come after both bars exist and before the addView calls, which place the content
        // between them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever height the two wrap-content bars
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 生成内容视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶部, 可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 内容已在底部, 可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(PullMode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * This overload is picked by parameter type: it sets the load-more callback, not the refresh
     * listener. Both can be set, and both are called for pulls from the end.
     */
    public void setOnRefreshListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** 刷新中能否滚动内容 */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /** 到顶或到底后继续拖动时的回弹: 本视图没有回弹效果, 设置不起作用 */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 可以开始上拉加载: 允许从底部拉动且不在刷新中 */
    boolean canLoadMore() {
        return mode.canPullFromEnd() && !refreshing;
    }

    /** 刷新或加载结束: 收起提示栏 */
    public void onRefreshComplete() {
        // Collapses both bars, whichever one was opened. Calling it while nothing is refreshing
        // just hides them again.
        refreshing = false;
        beingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            // While refreshing, the gesture is taken only when scrolling is disabled, so that
            // onTouchEvent can swallow it. No new pull can begin until onRefreshComplete.
            return !scrollingWhileRefreshing;
        }
        if (mode == PullMode.DISABLED) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // A positive dy means the finger moved down. For example, with a touchSlop of 16 a
                // move from y 100 to 120 gives dy 20 > 16, so if the content is at its top the
                // drag is claimed as a pull from the start. Once this method returns true, the
                // framework sends the rest of the gesture to onTouchEvent, so the direction stays
                // fixed.
                if (dy > touchSlop && mode.canPullFromStart() && isReadyForPullStart()) {
                    beingDragged = true;
                    pullingFromStart = true;
                } else if (dy < -touchSlop && mode.canPullFromEnd() && isReadyForPullEnd()) {
                    beingDragged = true;
                    pullingFromStart = false;
                }
                break;
            default:
                // UP, CANCEL and any other action drop a claim that is still pending.
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows touches during a refresh when scrolling is disabled, matching the interception
        // in onInterceptTouchEvent.
        if (refreshing && !scrollingWhileRefreshing) {
            return true;
        }
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        LoadingLayout layout = pullingFromStart ? headerLayout : footerLayout;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Finger travel toward the pull direction, floored at 0 and divided by FRICTION.
                // Pulling down 300 px gives 150 px. Moving back past initialY gives 0, which
                // collapses the bar without ending the drag.
                pullDistance = (int) (Math.max(0f, pullingFromStart ? event.getY() - initialY : initialY - event.getY()) / FRICTION);
                // The label switches to the release text once the bar reaches triggerHeight, for
                // example 150 >= 120.
                layout.pull(pullDistance, pullDistance >= triggerHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // Uses the distance from the last MOVE, not the UP position. A CANCEL past the
                // threshold also starts a refresh.
                if (pullDistance >= triggerHeight) {
                    startRefreshing(pullingFromStart);
                } else {
                    layout.reset();
                }
                pullDistance = 0;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed without changing the bar.
                return true;
        }
    }

    /** 进入刷新状态并调用回调: fromStart 为下拉刷新, 否则为上拉加载 */
    protected void startRefreshing(boolean fromStart) {
        // Opens the bar at triggerHeight whatever the mode or current state. It is also reached
        // without a gesture, through PullToRefreshListView.loadMore.
        refreshing = true;
        if (fromStart) {
            headerLayout.refreshing(triggerHeight);
            if (refreshListener != null) {
                refreshListener.onPullDownToRefresh(this);
            }
        } else {
            footerLayout.refreshing(triggerHeight);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
            // For pulls from the end both listeners run: the refresh listener first, then the
            // load-more listener.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }
    }

    /** 顶部或底部的提示栏: 图标, 提示文字, 上次更新时间和刷新中的进度 */
    static class LoadingLayout extends LinearLayout {
        private final boolean header;
        private final View content;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final TextView textView;
        private final TextView subTextView;

        LoadingLayout(Context context, boolean header) {
            super(context);
            this.header = header;
            // Inflating with this as root but not attaching gives the content LinearLayout params,
            // which setHeight casts to.
            content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
            addView(content);
            imageView = (ImageView) content.findViewById(R.id.pull_to_refresh_image);
            progressBar = (ProgressBar) content.findViewById(R.id.pull_to_refresh_progress);
            textView = (TextView) content.findViewById(R.id.pull_to_refresh_text);
            subTextView = (TextView) content.findViewById(R.id.pull_to_refresh_sub_text);
            // Each bar starts collapsed and hidden.
            reset();
        }

        private void setHeight(int height) {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = height;
            content.setLayoutParams(lp);
        }

        void pull(int distance, boolean releaseToRefresh) {
            // Makes the bar visible again after reset hid it. While dragging, the icon shows and
            // the spinner is hidden.
            setVisibility(VISIBLE);
            setHeight(distance);
            imageView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            if (releaseToRefresh) {
                textView.setText(R.string.pull_to_refresh_release_label);
            } else {
                textView.setText(header ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label);
            }
        }

        /**
         * Holds the bar at a fixed height with the spinner showing until reset is called.
         */
        void refreshing(int height) {
            setVisibility(VISIBLE);
            setHeight(height);
            imageView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            textView.setText(R.string.pull_to_refresh_refreshing_label);
        }

        void reset() {
            setHeight(0);
            setVisibility(GONE);
        }

        void setLastUpdatedLabel(CharSequence label) {
            subTextView.setText(label);
            // Hides the sub label for null, empty or whitespace-only text.
            subTextView.setVisibility(label == null || label.toString().trim().length() == 0 ? GONE : VISIBLE);
        }

        void setLoadingDrawable(Drawable drawable) {
            imageView.setImageDrawable(drawable);
        }
    }

    /** 同时设置顶部和底部提示栏 */
    public static class LoadingLayoutProxy {
        /**
         * Header first, then footer, as passed by the enclosing view. Each setter applies its
         * change to both.
         */
        private final LoadingLayout[] layouts;

        LoadingLayoutProxy(LoadingLayout... layouts) {
            this.layouts = layouts;
        }

        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.setLastUpdatedLabel(label);
            }
        }

        public void setLoadingDrawable(Drawable drawable) {
            for (LoadingLayout layout : layouts) {
                layout.setLoadingDrawable(drawable);
            }
        }
    }
}
