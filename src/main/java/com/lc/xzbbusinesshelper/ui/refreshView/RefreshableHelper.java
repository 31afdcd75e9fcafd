package com.lc.xzbbusinesshelper.ui.refreshView;

import android.view.View;

/**
 * Implementers supply the pull-down header view, accept its height, and react to refresh state
 * changes.
 */
public interface RefreshableHelper {
    /**
     * 初始化下啦头布局
     *
     * @return 返回下啦头
     */
    View onInitRefreshHeaderView();

    /**
     * 设置下啦头高度
     *
     * @param headerHeight
     * @return true 下啦头已经设置 false 下啦头未被设置
     */
    boolean onInitRefreshHeight(int headerHeight);

    /**
     * 刷新状态回调
     *
     * @param headerView 下啦头
     * @param state      状态
     */
    void onRefreshStateChanged(View headerView, int state);
}
