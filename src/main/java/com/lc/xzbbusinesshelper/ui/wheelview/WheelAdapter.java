package com.lc.xzbbusinesshelper.ui.wheelview;

/**
 * 接口
 */
public interface WheelAdapter {

    /**
     * 获取实体个数
     * @return the items count
     */
    int getItemsCount();

    /**
     * 获取实体
     * @param index the item index
     * @return the item value或null
     */
    String getItem(int index);

    /**
     * Returns maximum item length. It is used to determine the width of wheel
     * 返回最大实体的长度。它是用来测定轮的宽度。
     *
     * @return the maximum item length or -1 if no item length limitation or
     * unknown such limitation fits from 0 to WheelAdapter#getItemsCount() - 1
     */
    int getMaximumLength();
}
