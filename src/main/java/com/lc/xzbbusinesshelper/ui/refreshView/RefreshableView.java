/*
 * Turns a vertical LinearLayout into a pull-to-refresh container whose first child is a header
 * view supplied by a RefreshableHelper. setRefreshableHelper must run first: it inserts the
 * header, measures its natural height and derives the normal, refreshing and release heights, and
 * until then both touch handlers let events pass. A downward drag that the other children cannot
 * scroll is taken over by onInterceptTouchEvent or onTouchEvent, which resize the header and move
 * the state between 34 and 35. Releasing in 35 animates to the refreshing height and enters 36,
 * where touches are ignored until onCompleteRefresh collapses the header back to state 33. Every
 * state change is reported through onRefreshStateChanged.
 */
package com.lc.xzbbusinesshelper.ui.refreshView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lc.xzbbusinesshelper.R;

/**
 * 下拉刷新容器(竖直 LinearLayout)：第一个子控件为 RefreshableHelper 提供的下拉头
 * 状态：33 普通，34 下拉中，35 松开即刷新，36 刷新中
 */
public class RefreshableView extends LinearLayout {

    public static final int STATE_REFRESH_NORMAL = 33;         // 普通
    public static final int STATE_REFRESH_NOT_ARRIVED = 34;    // 下拉中，未到刷新高度
    public static final int STATE_REFRESH_ARRIVED = 35;        // 松开即刷新
    public static final int STATE_REFRESHING = 36;             // 刷新中

    /**
     * Half of the finger travel becomes header growth: a 200px drag past the slop adds 100px to
     * the header.
     */
    private static final float PULL_RATIO = 0.5f; // 拉动阻尼
    private static final int ANIM_DURATION = 300;

    private RefreshableHelper m_refreshableHelper;
    private View m_headerView;
    /**
     * Comes from an UNSPECIFIED measure; every other height is capped at it, and dragging is
     * capped at twice it.
     */
    private int m_nOriginRefreshHeight;         // 下拉头完整高度
    private int m_nRefreshNormalHeight;         // 普通状态下拉头高度
    private int m_nRefreshingHeight;            // 刷新中下拉头高度
    private int m_nRefreshArrivedStateHeight;   // 达到此高度松开即刷新
    /**
     * Decides whether touches are handled at all: in STATE_REFRESHING both touch methods bail out.
     */
    private int m_nRefreshState = STATE_REFRESH_NORMAL;

    private int m_nTouchSlop;
    /**
     * Reset at the moment dragging starts, so the slop distance already travelled is not added to
     * the header.
     */
    private float m_fDownY;
    /**
     * Set once a downward move passes the slop while the content is at its top; from then on
     * onInterceptTouchEvent keeps stealing the gesture.
     */
    private boolean m_bDragging = false;
    private ValueAnimator m_animator;

    public RefreshableView(Context context) {
        super(context);
        init(context);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置回调，添加下拉头并初始化各高度
     */
    public void setRefreshableHelper(RefreshableHelper refreshableHelper) {
        m_refreshableHelper = refreshableHelper;
        // Removing the earlier header lets the helper be replaced without stacking several headers
        // at index 0.
        if (m_headerView != null) {
            removeView(m_headerView);
        }
        m_headerView = refreshableHelper.onInitRefreshHeaderView();
        if (m_headerView == null) { // 未提供时使用默认下拉头
            m_headerView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, this, false);
        }
        // UNSPECIFIED in both directions yields the header's own preferred height, independent of
        // this container's size.
        m_headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        m_nOriginRefreshHeight = m_headerView.getMeasuredHeight();

        // 默认：平时隐藏，刷新时与松开刷新时完整显示
        m_nRefreshNormalHeight = 0;
        m_nRefreshingHeight = m_nOriginRefreshHeight;
        m_nRefreshArrivedStateHeight = m_nOriginRefreshHeight;
        // The defaults are assigned before this callback, so any setter calls made during it take
        // effect; the header is added afterwards with the possibly changed normal height.
        refreshableHelper.onInitRefreshHeight(m_nOriginRefreshHeight);

        addView(m_headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_nRefreshNormalHeight));
        m_nRefreshState = STATE_REFRESH_NORMAL;
        m_refreshableHelper.onRefreshStateChanged(m_headerView, m_nRefreshState);
    }

    public int getOriginRefreshHeight() {
        return m_nOriginRefreshHeight;
    }

    /**
     * Clamped to the natural height; this does not resize the current header and only applies on
     * the next drag or collapse.
     */
    public void setRefreshNormalHeight(int height) {
        m_nRefreshNormalHeight = Math.min(height, m_nOriginRefreshHeight);
    }

    public void setRefreshingHeight(int height) {
        m_nRefreshingHeight = Math.min(height, m_nOriginRefreshHeight);
    }

    public void setRefreshArrivedStateHeight(int height) {
        m_nRefreshArrivedStateHeight = Math.min(height, m_nOriginRefreshHeight);
    }

    /**
     * 刷新完成，收起下拉头
     */
    public void onCompleteRefresh() {
        if (m_headerView == null) {
            return;
        }
        // Clearing the flag means a gesture still in progress must pass the slop again before it
        // resizes the header.
        m_bDragging = false;
        changeState(STATE_REFRESH_NORMAL);
        animateHeaderHeight(m_nRefreshNormalHeight);
    }

    private int getHeaderHeight() {
        return m_headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = m_headerView.getLayoutParams();
        lp.height = height;
        m_headerView.setLayoutParams(lp);
    }

    private void animateHeaderHeight(int toHeight) {
        // Cancelling keeps two animators from writing the header height at once; the new one
        // starts from wherever the header currently is.
        if (m_animator != null) {
            m_animator.cancel();
        }
        m_animator = ValueAnimator.ofInt(getHeaderHeight(), toHeight);
        m_animator.setDuration(ANIM_DURATION);
        m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        m_animator.start();
    }

    private void changeState(int state) {
        // Many moves within one state notify the helper only once per actual change.
        if (state != m_nRefreshState) {
            m_nRefreshState = state;
            m_refreshableHelper.onRefreshStateChanged(m_headerView, state);
        }
    }

    /**
     * 内容能否继续向上滚动(能则不拦截下拉)
     */
    private boolean canContentScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // canScrollVertically(-1) is true while the child can still scroll toward its top, so
            // a downward drag belongs to it and is not intercepted.
            if (child != m_headerView && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (m_headerView == null || m_nRefreshState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_fDownY = ev.getY();
                m_bDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move (positive delta) larger than the slop starts a pull; upward
                // moves never intercept.
                if (ev.getY() - m_fDownY > m_nTouchSlop && !canContentScrollUp()) {
                    m_fDownY = ev.getY();
                    m_bDragging = true;
                }
                break;
            default:
                break;
        }
        return m_bDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (m_headerView == null || m_nRefreshState == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_fDownY = ev.getY();
                // Returning true on DOWN keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float fDeltaY = ev.getY() - m_fDownY;
                if (!m_bDragging) {
                    // Same start test as the intercept path, for gestures that reach here without
                    // having been intercepted.
                    if (fDeltaY <= m_nTouchSlop || canContentScrollUp()) {
                        return true;
                    }
                    m_fDownY = ev.getY();
                    fDeltaY = 0;
                    m_bDragging = true;
                }
                int nHeight = m_nRefreshNormalHeight + (int) (fDeltaY * PULL_RATIO);
                // Clamp to between the normal height and twice the natural height. Example with
                // natural 120, normal 0 and release 120: a delta of 300 gives 150 and state 35; a
                // delta of 600 gives 300, capped to 240.
                nHeight = Math.max(m_nRefreshNormalHeight, Math.min(nHeight, m_nOriginRefreshHeight * 2));
                setHeaderHeight(nHeight);
                // The second condition keeps a zero-length pull from counting as arrived when the
                // release height is not above the normal height.
                changeState(nHeight >= m_nRefreshArrivedStateHeight && nHeight > m_nRefreshNormalHeight
                        ? STATE_REFRESH_ARRIVED : STATE_REFRESH_NOT_ARRIVED);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (m_bDragging) {
                    m_bDragging = false;
                    // State 35 at release means the last move left the header at or above the
                    // release height.
                    if (m_nRefreshState == STATE_REFRESH_ARRIVED) {
                        animateHeaderHeight(m_nRefreshingHeight);
                        changeState(STATE_REFRESHING);
                    } else {
                        animateHeaderHeight(m_nRefreshNormalHeight);
                        changeState(STATE_REFRESH_NORMAL);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
