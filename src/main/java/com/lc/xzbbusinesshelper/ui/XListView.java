/*
 * Extends ListView with a pull-down header and a pull-up footer whose sizes follow the finger.
 * onTouchEvent damps vertical movement by OFFSET_RADIO and applies it to the header height or the
 * footer bottom margin. On release it may start a refresh or load through IXListViewListener. It
 * then springs back with a shared Scroller whose values computeScroll applies frame by frame.
 * m_bPullRefreshing and m_bPullLoading stay set until the owner calls stopRefresh or stopLoadMore
 * after the matching callback. The footer is attached on the first setAdapter and only shows
 * content after setPullLoadEnable(true).
 */
package com.lc.xzbbusinesshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.R;

/**
 * 带下拉刷新头和加载更多脚的 ListView
 * 头部始终占第 0 行，数据行从 1 开始(点击时 position - 1)
 */
public class XListView extends ListView {

    /**
     * NORMAL, READY and LOADING drive the hint text and icons of both the header and the footer.
     */
    private static final int STATE_NORMAL = 0;  // 普通
    private static final int STATE_READY = 1;   // 松开即刷新/加载
    private static final int STATE_LOADING = 2; // 刷新/加载中

    /**
     * Tells computeScroll which target the shared scroller is animating.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此距离(px)松开即加载
    /**
     * Finger travel is divided by this. A 90 px drag changes the header or footer by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;     // 拉动阻尼

    private IXListViewListener m_listener;
    private Scroller m_scroller;
    /**
     * Only one scroller animation exists, so starting a header reset replaces a running footer
     * reset, and the reverse.
     */
    private int m_nScrollBack;
    /**
     * Raw Y of the previous touch event. -1 means no reference point yet, and it is reset on
     * release.
     */
    private float m_fLastY = -1;

    // 头部
    private LinearLayout m_headerView;
    private View m_headerContent;
    private ImageView m_headerArrow;
    private View m_headerProgress;
    private TextView m_headerHint;
    private View m_headerTimeLayout;
    private TextView m_headerTime;
    /**
     * The header's natural height, measured once in init. Pulling past it arms a refresh, and a
     * running refresh keeps the header at exactly this height.
     */
    private int m_nHeaderHeight;
    private int m_nHeaderState = STATE_NORMAL;
    private boolean m_bEnablePullRefresh = true;
    /**
     * Set on a release that starts a refresh and cleared only by stopRefresh. It blocks a second
     * refresh and keeps the header open.
     */
    private boolean m_bPullRefreshing = false;

    // 脚部
    private LinearLayout m_footerView;
    private View m_footerContent;
    private View m_footerProgress;
    private TextView m_footerHint;
    private boolean m_bEnablePullLoad = false;
    private boolean m_bPullLoading = false;
    /**
     * Guards addFooterView so that repeated setAdapter calls do not add the footer again.
     */
    private boolean m_bFooterReady = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        m_scroller = new Scroller(context, new DecelerateInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent, so its layout params are set by hand below.
        m_headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        m_headerContent = m_headerView.findViewById(R.id.xlistview_header_content);
        m_headerArrow = (ImageView) m_headerView.findViewById(R.id.xlistview_header_arrow);
        m_headerProgress = m_headerView.findViewById(R.id.xlistview_header_progressbar);
        m_headerHint = (TextView) m_headerView.findViewById(R.id.xlistview_header_hint_textview);
        m_headerTimeLayout = m_headerView.findViewById(R.id.xlistview_header_time_layout);
        m_headerTime = (TextView) m_headerView.findViewById(R.id.xlistview_header_time);
        // Measured with unspecified specs to get the header's full natural height before it is
        // attached.
        m_headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        m_nHeaderHeight = m_headerView.getMeasuredHeight();
        // The header starts at height 0, fully hidden. Pulling changes only this layout height.
        m_headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(m_headerView, null, false);

        m_footerView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
        m_footerContent = m_footerView.findViewById(R.id.xlistview_footer_content);
        m_footerProgress = m_footerView.findViewById(R.id.xlistview_footer_progressbar);
        m_footerHint = (TextView) m_footerView.findViewById(R.id.xlistview_footer_hint_textview);
        // Footer content stays hidden until setPullLoadEnable(true) is called.
        m_footerContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 脚部放在最后，只加一次
        if (!m_bFooterReady) {
            m_bFooterReady = true;
            addFooterView(m_footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        m_listener = listener;
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        m_bEnablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps the content's size. The header height still decides how
        // much of it shows.
        m_headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否允许加载更多(显示脚部)
     */
    public void setPullLoadEnable(boolean enable) {
        m_bEnablePullLoad = enable;
        if (!enable) {
            m_footerContent.setVisibility(View.GONE);
            m_footerView.setOnClickListener(null);
        } else {
            // Enabling resets the loading flag and footer text to the idle state.
            m_bPullLoading = false;
            m_footerContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            // Tapping the footer starts a load, just like pulling it up past the threshold.
            m_footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running. The flag is cleared first so resetHeaderHeight
        // closes the header to 0 instead of holding it open.
        if (m_bPullRefreshing) {
            m_bPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * 加载更多结束
     */
    public void stopLoadMore() {
        // Does nothing unless a load is running; afterwards a new pull or tap can start the next
        // load.
        if (m_bPullLoading) {
            m_bPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * 设置上次刷新时间
     */
    public void setRefreshTime(String time) {
        m_headerTime.setText(time);
        m_headerTimeLayout.setVisibility(View.VISIBLE);
    }

    private int getHeaderVisibleHeight() {
        // The visible part equals the layout height, which is 0 when closed.
        return m_headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = m_headerView.getLayoutParams();
        // Clamped at 0, so pushing up past closed cannot produce a negative height.
        lp.height = Math.max(0, height);
        m_headerView.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        // Skipping an unchanged state avoids restarting the arrow animation and resetting the hint
        // on every move event.
        if (state == m_nHeaderState) {
            return;
        }
        if (state == STATE_LOADING) {
            m_headerArrow.clearAnimation();
            m_headerArrow.setVisibility(View.INVISIBLE);
            m_headerProgress.setVisibility(View.VISIBLE);
            m_headerHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            m_headerArrow.setVisibility(View.VISIBLE);
            m_headerProgress.setVisibility(View.INVISIBLE);
            // The arrow turns to 180° when ready and back to 0° otherwise.
            m_headerArrow.animate().rotation(state == STATE_READY ? 180f : 0f).setDuration(180).start();
            m_headerHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
        m_nHeaderState = state;
    }

    private void setFooterState(int state) {
        if (state == STATE_LOADING) {
            m_footerHint.setVisibility(View.INVISIBLE);
            m_footerProgress.setVisibility(View.VISIBLE);
        } else {
            m_footerProgress.setVisibility(View.INVISIBLE);
            m_footerHint.setVisibility(View.VISIBLE);
            m_footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * The footer's stretch is stored as the content's bottom margin, the counterpart of the header
     * height.
     */
    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) m_footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        m_footerContent.setLayoutParams(lp);
    }

    /**
     * Example: a 90 px drag gives a delta of 50, raising the header from 0 to 50. Once the height
     * passes m_nHeaderHeight the state becomes READY. The hint does not change while a refresh is
     * running.
     */
    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (m_bEnablePullRefresh && !m_bPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > m_nHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0); // 保持顶部
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Already closed: only the hint state needs resetting, and there is nothing to animate.
        if (height == 0) {
            if (!m_bPullRefreshing) {
                setHeaderState(STATE_NORMAL);
            }
            return;
        }
        // 刷新中且头部未完全显示时不回弹
        if (m_bPullRefreshing && height <= m_nHeaderHeight) {
            return;
        }
        // While refreshing, the header settles at full height; otherwise it closes. Example:
        // released at 150 with a header height of 100 during a refresh, it scrolls by -50.
        int finalHeight = m_bPullRefreshing ? m_nHeaderHeight : 0;
        m_nScrollBack = SCROLL_BACK_HEADER;
        // The scroller only computes values. computeScroll applies them on each frame that
        // invalidate triggers.
        m_scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        if (m_bEnablePullLoad && !m_bPullLoading) {
            // The footer arms once the stretch exceeds PULL_LOAD_MORE_DELTA (50 px), which is
            // about 90 px of finger travel.
            setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            m_nScrollBack = SCROLL_BACK_FOOTER;
            // Animates the margin from its current value down to 0.
            m_scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Pulling and tapping both end up here, but only one load starts until stopLoadMore is
        // called.
        if (!m_bEnablePullLoad || m_bPullLoading) {
            return;
        }
        m_bPullLoading = true;
        setFooterState(STATE_LOADING);
        if (m_listener != null) {
            m_listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no DOWN event set the reference point, the first event seen becomes it, so the first
        // delta is 0.
        if (m_fLastY == -1) {
            m_fLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_fLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down gives a positive delta.
                float deltaY = ev.getRawY() - m_fLastY;
                m_fLastY = ev.getRawY();
                // The header changes when the list is at the top and is either already open or
                // being pulled down. Pushing up while it is open shrinks it.
                if (m_bEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (m_bEnablePullLoad && !m_bPullLoading && getAdapter() != null
                        && getLastVisiblePosition() == getAdapter().getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // The sign is flipped, so pulling up grows the margin. The last position is
                    // the footer itself, since the adapter count includes the header and footer
                    // rows.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // UP, CANCEL and any other action count as a release.
            default: // 松开
                m_fLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release past full height starts one refresh. resetHeaderHeight then
                    // settles the header at full height instead of closing it.
                    if (m_bEnablePullRefresh && !m_bPullRefreshing
                            && getHeaderVisibleHeight() > m_nHeaderHeight) {
                        m_bPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (m_listener != null) {
                            m_listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getFooterBottomMargin() > 0) {
                    // A release with more than 50 px of stretch starts a load; below that the
                    // footer just springs back.
                    if (m_bEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event is always passed on, so normal list scrolling and clicks keep working
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs each frame while the scroller is active and applies its current value to the target
        // chosen by m_nScrollBack. postInvalidate requests the next frame.
        if (m_scroller.computeScrollOffset()) {
            if (m_nScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(m_scroller.getCurrY());
            } else {
                setFooterBottomMargin(m_scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 下拉刷新、加载更多回调
     */
    public interface IXListViewListener {
        /**
         * Called once when a pull is released past full height. The header stays open until
         * stopRefresh is called.
         */
        void onRefresh();

        /**
         * Called from a pull past the threshold or from a footer tap. The footer shows its
         * progress state until stopLoadMore is called.
         */
        void onLoadMore();
    }
}
