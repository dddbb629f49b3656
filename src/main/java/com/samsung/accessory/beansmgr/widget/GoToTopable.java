package com.samsung.accessory.beansmgr.widget;

/**
 * Lets GoToTopButtonView check whether a list is at its top and send it back there.
 */
public interface GoToTopable {
    void scrollToTop();
    boolean isOnTop();
    void setGoToTopButtonView(GoToTopButtonView goToTopButtonView);
}
