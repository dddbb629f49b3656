/*
 * A ScrollView that passes each scroll change to a listener as the new position plus the change
 * from the old one. While a listener is set, every change also compares the visible rectangle's
 * bottom with its last value, and when it newly lands on the measured height of the first child it
 * sends an empty message with what set to 4 to the handler, if one has been set.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class SetupWizardCustomScrollview extends ScrollView {

    private OnScrollListener mListener;
    private Handler mHandler = null;
    private Rect mRect;

    public SetupWizardCustomScrollview(Context context) {
        super(context);
    }

    public SetupWizardCustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetupWizardCustomScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollListener {
        void onScrollOffset(int x, int y, int dX, int dY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The footer check runs only while a listener is set, so a handler alone receives nothing.
        if(mListener != null) {
            checkIsLocatedAtFooter();
            // Example: scrolling from t=100 to t=140 reports y=140 and dY=40.
            mListener.onScrollOffset(l, t, l - oldl, t - oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mListener = listener;
    }

    private void checkIsLocatedAtFooter() {
        // The first call only records a baseline rectangle and cannot send the message.
        if(mRect == null) {
            mRect = new Rect();
            getLocalVisibleRect(mRect);
            return;
        }
        int lastRectBottom = mRect.bottom;                  // rect의 마지막 bottom 높이 저장
        getLocalVisibleRect(mRect);

        int HeightOfScrollView = getMeasuredHeight();
        View mContentView = getChildAt(0);

        // Example: with the first child measured at 2000 px, a bottom moving from 1900 to 2000
        // sends message 4; a later change that leaves the bottom at 2000 does not send it again.
        if(lastRectBottom > 0 && HeightOfScrollView > 0 && (lastRectBottom != mRect.bottom)) {                  // not just on launch when 0
            /**
             *  풀 콘텐츠 길이가 있다면 rect.bottom이 전체 스크린을 뜻하는지 체크
             */
            if(mRect.bottom == mContentView.getMeasuredHeight()) {
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(4);
                }
            }
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
