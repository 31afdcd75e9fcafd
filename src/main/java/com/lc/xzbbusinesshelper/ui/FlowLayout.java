/*
 * Arranges children in rows. Each visible child goes to the right of the previous one and starts a
 * new row when its width, margins included, would pass the available width. onMeasure and onLayout
 * walk the children with the same wrap rule, and onLayout uses the sizes measured in onMeasure.
 * GONE children take no space. The width is the widest row plus padding, and the height is the sum
 * of row heights plus padding.
 */
package com.lc.xzbbusinesshelper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int nWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every child stays on one line. Otherwise the
        // limit is the spec size minus horizontal padding.
        int nMaxLineWidth = nWidthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : nWidthSize - getPaddingLeft() - getPaddingRight();

        int nLineWidth = 0, nLineHeight = 0, nMaxWidth = 0, nTotalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the parent spec with no space marked as used. Margins
            // are added to its size afterwards.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast holds because the overrides below make every child carry
            // FlowLayout.LayoutParams.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int nChildWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int nChildHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // nLineWidth > 0 lets a child wider than the limit sit alone on its own row instead of
            // leaving an empty row before it. Example: with a limit of 300 and three children of
            // 120, 240 still fits, but 360 does not, so the third child starts row two.
            if (nLineWidth > 0 && nLineWidth + nChildWidth > nMaxLineWidth) { // 换行
                nMaxWidth = Math.max(nMaxWidth, nLineWidth);
                nTotalHeight += nLineHeight;
                nLineWidth = 0;
                nLineHeight = 0;
            }
            nLineWidth += nChildWidth;
            nLineHeight = Math.max(nLineHeight, nChildHeight);
        }
        // The last row never triggers a wrap, so its width and height are added here.
        nMaxWidth = Math.max(nMaxWidth, nLineWidth);
        nTotalHeight += nLineHeight;

        int nWidth = nMaxWidth + getPaddingLeft() + getPaddingRight();
        int nHeight = nTotalHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY width keeps the spec size. Otherwise resolveSize takes the content width,
        // capped under AT_MOST. Height always goes through resolveSize.
        setMeasuredDimension(nWidthMode == MeasureSpec.EXACTLY ? nWidthSize : resolveSize(nWidth, widthMeasureSpec),
                resolveSize(nHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final laid-out width and repeats the measuring wrap test, so rows break at the
        // same children.
        int nMaxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int nLeft = getPaddingLeft();
        int nTop = getPaddingTop();
        int nLineWidth = 0, nLineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int nChildWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int nChildHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (nLineWidth > 0 && nLineWidth + nChildWidth > nMaxLineWidth) { // 换行
                nTop += nLineHeight;
                nLineWidth = 0;
                nLineHeight = 0;
            }
            // Placed after the combined widths of earlier children on the row, plus its own left
            // margin. Children are top-aligned within the row, not centered.
            int nChildLeft = nLeft + nLineWidth + lp.leftMargin;
            int nChildTop = nTop + lp.topMargin;
            child.layout(nChildLeft, nChildTop, nChildLeft + child.getMeasuredWidth(),
                    nChildTop + child.getMeasuredHeight());
            nLineWidth += nChildWidth;
            // The row height is the tallest child including margins, and it becomes the offset for
            // the next row.
            nLineHeight = Math.max(nLineHeight, nChildHeight);
        }
    }

    /**
     * These overrides make children from XML or addView use FlowLayout.LayoutParams, converting
     * other types, so margins are always available.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * 带边距的布局参数
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
