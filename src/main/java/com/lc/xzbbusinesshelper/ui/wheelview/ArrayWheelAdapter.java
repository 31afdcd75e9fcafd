/*
 * Exposes an array as wheel items through each element's toString(); a null array counts as empty.
 */
package com.lc.xzbbusinesshelper.ui.wheelview;

/**
 * 数组适配器
 *
 * @param <T> 元素类型，显示其 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] m_items;

    public ArrayWheelAdapter(T[] items) {
        m_items = items;
    }

    @Override
    public int getItemsCount() {
        return m_items == null ? 0 : m_items.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes and null elements both yield null.
        if (index >= 0 && index < getItemsCount() && m_items[index] != null) {
            return m_items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Starts at -1, so an array with no non-null items reports -1.
        int nMax = -1;
        for (int i = 0; i < getItemsCount(); i++) {
            String item = getItem(i);
            if (item != null) {
                nMax = Math.max(nMax, item.length());
            }
        }
        return nMax;
    }
}
