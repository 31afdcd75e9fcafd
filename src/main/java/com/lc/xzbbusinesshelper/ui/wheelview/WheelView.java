/*
 * Draws a vertical wheel of adapter strings centred on the current item and turns drags and flings
 * into item changes. All movement goes through scrollBy, which adds to a pixel offset and,
 * whenever the offset passes half an item, moves the current index and takes whole items back out
 * of the offset, keeping it within about half an item of zero. Touch moves call it directly; after
 * release a Scroller either flings or justifies, and computeScroll feeds the scroller's position
 * deltas into scrollBy until it settles, then justifies any leftover offset or clears it. onDraw
 * only reads the current index and the offset.
 */
package com.lc.xzbbusinesshelper.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 竖直滚轮选择控件：上下拖动或快速滑动切换，停下后对齐到中间一项
 */
public class WheelView extends View {

    private static final int TEXT_COLOR_CURRENT = 0xFF333333; // 选中项
    private static final int TEXT_COLOR_OTHER = 0xFF999999;   // 其他项
    private static final int LINE_COLOR = 0xFFDDDDDD;         // 选中框线
    private static final int JUSTIFY_DURATION = 200;

    private WheelAdapter m_adapter;
    private int m_nVisibleItems = 5;
    private boolean m_bCyclic = false;
    private int m_nCurrentItem = 0;
    /**
     * A positive offset draws the items lower, toward the previous item.
     */
    private float m_fOffset = 0; // 内容偏移(px)，向下为正

    private final TextPaint m_textPaint;
    private final Paint m_linePaint;
    /**
     * Row height is 2.2 times the text size in pixels; for example, 54px text gives 118.
     */
    private final int m_nItemHeight;

    private final Scroller m_scroller;
    private VelocityTracker m_velocityTracker;
    private final int m_nMinFlingVelocity;
    private final int m_nMaxFlingVelocity;
    private float m_fLastY;
    /**
     * The scroller is always started at 0, so each frame applies only the difference from this
     * last applied y.
     */
    private int m_nLastScrollY;
    /**
     * While true, computeScroll does nothing, so the finger alone moves the wheel.
     */
    private boolean m_bTouching = false;
    /**
     * Set on touch down and cleared by finishScrolling; computeScroll skips frames while it is
     * false.
     */
    private boolean m_bScrolling = false;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        m_textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        m_textPaint.setTextSize(textSize);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        m_linePaint = new Paint();
        m_linePaint.setColor(LINE_COLOR);
        m_linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        m_nItemHeight = (int) (textSize * 2.2f);

        m_scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration config = ViewConfiguration.get(context);
        m_nMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        m_nMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /**
     * 设置可见项数
     */
    public void setVisibleItems(int count) {
        // At least one row stays visible, so the measured height never becomes zero rows.
        m_nVisibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean isCyclic) {
        m_bCyclic = isCyclic;
        invalidate();
    }

    /**
     * 设置数据，选中第一项
     */
    public void setAdapter(WheelAdapter adapter) {
        m_adapter = adapter;
        // Stops any fling still running against the old data before the offset and index are
        // reset.
        m_scroller.forceFinished(true);
        m_fOffset = 0;
        m_nCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return m_nCurrentItem;
    }

    private int getItemsCount() {
        return m_adapter == null ? 0 : m_adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nWidth = getPaddingLeft() + getPaddingRight();
        // Width is the widest item plus horizontal padding, so every item fits unless the parent
        // forces a narrower size.
        for (int i = 0; i < getItemsCount(); i++) {
            String item = m_adapter.getItem(i);
            if (item != null) {
                nWidth = Math.max(nWidth, (int) m_textPaint.measureText(item) + getPaddingLeft() + getPaddingRight());
            }
        }
        // Height fits exactly the visible rows; for example, 5 rows of 118px with no padding is
        // 590.
        int nHeight = m_nItemHeight * m_nVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(nWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(nHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        // 选中框
        canvas.drawLine(0, centerY - m_nItemHeight / 2f, getWidth(), centerY - m_nItemHeight / 2f, m_linePaint);
        canvas.drawLine(0, centerY + m_nItemHeight / 2f, getWidth(), centerY + m_nItemHeight / 2f, m_linePaint);

        int nCount = getItemsCount();
        if (nCount == 0) {
            return;
        }
        Paint.FontMetrics fm = m_textPaint.getFontMetrics();
        float maxDistance = getHeight() / 2f + m_nItemHeight;
        // One extra row on each side fills the gap while scrolling; with 5 visible rows, i runs
        // from -3 to 3.
        int nHalf = m_nVisibleItems / 2 + 1;
        for (int i = -nHalf; i <= nHalf; i++) {
            int index = m_nCurrentItem + i;
            if (m_bCyclic) {
                // The double modulo wraps negatives: index -1 with 10 items becomes 9.
                index = ((index % nCount) + nCount) % nCount;
            } else if (index < 0 || index >= nCount) {
                continue;
            }
            String item = m_adapter.getItem(index);
            if (item == null) {
                continue;
            }
            float y = centerY + i * m_nItemHeight + m_fOffset;
            float distance = Math.abs(y - centerY);
            m_textPaint.setColor(distance < m_nItemHeight / 2f ? TEXT_COLOR_CURRENT : TEXT_COLOR_OTHER);
            // Opacity falls linearly with distance and reaches zero at half the view height plus
            // one row.
            m_textPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance / maxDistance)));
            CharSequence text = TextUtils.ellipsize(item, m_textPaint, textWidth, TextUtils.TruncateAt.END);
            // Subtracting half of ascent plus descent puts the text's vertical middle on y.
            canvas.drawText(text, 0, text.length(), centerX, y - (fm.ascent + fm.descent) / 2f, m_textPaint);
        }
    }

    /**
     * 按 dy 移动内容，越过半项时切换当前项
     */
    private void scrollBy(float dy) {
        int nCount = getItemsCount();
        if (nCount == 0) {
            return;
        }
        m_fOffset += dy;
        // Example with 40px rows: an offset of 25 rounds to a shift of 1, the previous item
        // becomes current, and the offset becomes -15.
        int nShift = Math.round(m_fOffset / m_nItemHeight); // 正数表示向前(上一项)
        int nNewItem = m_nCurrentItem - nShift;
        if (m_bCyclic) {
            nNewItem = ((nNewItem % nCount) + nCount) % nCount;
        } else {
            nNewItem = Math.max(0, Math.min(nCount - 1, nNewItem));
            // When clamped at either end, the shift is recomputed so that only the items actually
            // moved are removed from the offset.
            nShift = m_nCurrentItem - nNewItem;
        }
        m_fOffset -= nShift * m_nItemHeight;
        // Pulling past the first or last item of a non-cyclic wheel is discarded and ends a fling
        // at once.
        if (!m_bCyclic && ((nNewItem == 0 && m_fOffset > 0) || (nNewItem == nCount - 1 && m_fOffset < 0))) {
            m_fOffset = 0; // 到头，停止惯性滚动
            m_scroller.forceFinished(true);
        }
        m_nCurrentItem = nNewItem;
        invalidate();
    }

    /**
     * 对齐到当前项
     */
    private void justify() {
        m_nLastScrollY = 0;
        // Scrolls by the negative offset starting from 0; computeScroll turns this into scrollBy
        // steps that bring the offset to zero.
        m_scroller.startScroll(0, 0, 0, Math.round(-m_fOffset), JUSTIFY_DURATION);
        postInvalidateOnAnimation();
    }

    private void finishScrolling() {
        m_fOffset = 0;
        m_bScrolling = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel leaves the gesture to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (m_velocityTracker == null) {
            m_velocityTracker = VelocityTracker.obtain();
        }
        m_velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running fling or justify at the current position.
                m_scroller.forceFinished(true);
                m_bTouching = true;
                m_fLastY = event.getY();
                m_bScrolling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - m_fLastY);
                m_fLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                m_bTouching = false;
                // Velocity is in pixels per second, capped at the platform's maximum fling speed.
                m_velocityTracker.computeCurrentVelocity(1000, m_nMaxFlingVelocity);
                int nVelocityY = (int) m_velocityTracker.getYVelocity();
                m_velocityTracker.recycle();
                m_velocityTracker = null;
                if (Math.abs(nVelocityY) > m_nMinFlingVelocity) {
                    m_nLastScrollY = 0;
                    // Bounds of half the int range let the fling run freely; scrollBy stops it at
                    // the ends of a non-cyclic list.
                    m_scroller.fling(0, 0, 0, nVelocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Skips frames before the first touch and while the finger is down.
        if (!m_bScrolling || m_bTouching) {
            return;
        }
        if (m_scroller.computeScrollOffset()) {
            int y = m_scroller.getCurrY();
            scrollBy(y - m_nLastScrollY);
            m_nLastScrollY = y;
        }
        if (!m_scroller.isFinished()) {
            postInvalidateOnAnimation();
        } else if (Math.abs(m_fOffset) >= 1) {
            justify();
        } else {
            finishScrolling();
        }
    }
}
