package com.samsung.accessory.beansmgr.widget;

/**
 * Lets FastScrollerView move a list by percent and read the title of its top row.
 */
public interface FastScrollable {
    void scrollToPercent(float percent);
    float getScrollPercent();
    String getFirstItemTitle();
    void setFastScrollerView(FastScrollerView fastScrollerView);
}
