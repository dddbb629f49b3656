/*
 * Shows a card holding an auto-scrolling pager of entries from PepperMintManager, or takes the
 * card out of the list when there are no entries. Both onCreate and updateUI end in init. updateUI
 * defers init by posting it to the card view. init rebuilds the pager adapter from the info tab's
 * child fragment manager, sets paging and the dot indicator from the list size, and re-registers
 * the page listener. The card keeps only the last bound holder in mViewHolder and reads the list
 * through static PepperMintManager calls each time, so each init reflects the list size at that
 * moment.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.InfoTabFragment;
import com.samsung.accessory.beansmgr.activity.peppermint.AutoScrollViewPager;
import com.samsung.accessory.beansmgr.activity.peppermint.PepperMintManager;
import com.samsung.accessory.beansmgr.activity.peppermint.PpmtListener;
import com.samsung.accessory.beansmgr.activity.peppermint.fragment.CustomIndicator;
import com.samsung.accessory.beansmgr.activity.peppermint.fragment.PpmtViewPagerAdapter;

public class PpmtCard extends Cards {

    private static final String TAG = "Beans_"
            + PpmtCard.class.getSimpleName();
    /**
     * Replaced on every onCreate and updateUI, so later calls such as setVisible act on the holder
     * bound last.
     */
    private PpmtCardViewHolder mViewHolder;
    private PpmtViewPagerAdapter mPpmtViewPagerAdapter;
    private InfoTabFragment mInfoTab;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    Context mContext;
    CustomIndicator mCustomIndicator;

    public PpmtCard(InfoTabFragment infoTab) {
        // TYPE_PPMT must match the getPostionOfType lookup in init, which finds this card's row so
        // it can be removed.
        super(TYPE_PPMT);
        mInfoTab = infoTab;
    }

    @Override
    protected void onCreate(Context context, CardViewHolder holder) {
        Log.i(TAG, "onCreate()");
        super.onCreate(context, holder);
        mContext = context;
        mViewHolder = (PpmtCardViewHolder) holder;
        init();
    }

    /**
     * Posting runs init later on the view's UI thread rather than inside this bind call. When the
     * holder has no card view, nothing is refreshed.
     */
    @Override
    protected void updateUI(Context context, CardViewHolder holder) {
        Log.i(TAG, "updateUI()");
        mViewHolder = (PpmtCardViewHolder) holder;
        if(mViewHolder.cardView != null){
            mViewHolder.cardView.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "updateUI() : run()");
                    init();
                }
            });
        }
    }

    /**
     * Needs mInfoTab and its adapter; without either it only logs. An empty list removes this
     * card's row from the adapter data and notifies the removal, and any other size rebuilds the
     * pager. The removal runs only when getPostionOfType finds the row (not -1), so a repeated
     * call after removal changes nothing.
     */
    public void init() {
        Log.d(TAG," inside init()");
        if (mInfoTab == null || mInfoTab.mAdapter == null) {
            Log.e(TAG, "init() : mInfoTab == null || mInfoTab.mAdapter == null");
            return;
        }

        int position = mInfoTab.mAdapter.getPostionOfType(Cards.TYPE_PPMT);
        if (PepperMintManager.getPpmtListSize() == 0) {
            if (position != -1) {
                Log.d(TAG, "init() :  remove PPMT card");
                mInfoTab.mAdapter.getCardsData().remove(position);
                mInfoTab.mAdapter.notifyItemRemoved(position);
            }
        } else {
            try {
                Log.d(TAG, "init() : update PPMT card");
                // A new adapter is built on every init. Using the child fragment manager makes the
                // page fragments nested in the info tab fragment.
                mPpmtViewPagerAdapter = new PpmtViewPagerAdapter(mInfoTab.getChildFragmentManager());
                mViewHolder.mViewPager.setAdapter(mPpmtViewPagerAdapter);
                mViewHolder.mViewPager.stopAutoScroll();
                // A single entry keeps the default item. With 3 entries, for example, the pager is
                // placed at item 3000.
                if (PepperMintManager.getPpmtList().size() != 1) {
                    // start from the center
                    mViewHolder.mViewPager.setCurrentItem(PepperMintManager.getPpmtList().size() * 1000);
                }
                setTouchScroll();
                setIndicator();
                // Removing before adding means repeated init calls leave exactly one registration
                // of the same listener on the pager.
                mViewHolder.mViewPager.removeOnPageChangeListener(mPageChangeListener);
                mViewHolder.mViewPager.addOnPageChangeListener(mPageChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies one visibility to the card and its three child views, then sets the bottom margin.
     * The margin is 0 for GONE, so the hidden card takes no space, and ppmt_card_bottom for
     * VISIBLE or INVISIBLE. Relies on mViewHolder and mContext having been set by onCreate.
     */
    public void setVisible(int visible) {
        mViewHolder.cardView.setVisibility(visible);
        mViewHolder.mIndicatorFrame.setVisibility(visible);
        mViewHolder.mTitle.setVisibility(visible);
        mViewHolder.mViewPager.setVisibility(visible);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mViewHolder.cardView.getLayoutParams();
        if (visible == View.GONE) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ppmt_card_bottom);
        }
        // The params object is edited in place; setting it back makes the view request a new
        // layout with the new margin.
        mViewHolder.cardView.setLayoutParams(params);
    }

    /**
     * Empties the indicator frame and lets the last indicator clean up. The null checks cover a
     * card whose holder or indicator was never set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (mViewHolder != null && mViewHolder.mIndicatorFrame != null) {
            mViewHolder.mIndicatorFrame.removeAllViews();
        }

        if (mCustomIndicator != null) {
            mCustomIndicator.cleanup();
        }
    }


    /****************************************************************
     * Interfaces for callback
     ****************************************************************/

    private PpmtListener ppmtListener = new PpmtListener() {
        // The message "init" is ignored; any other message rebuilds the card through init.
        @Override
        public void messageReceived(String message) {
            Log.d(TAG, "messageReceived : " + message);
            if ("init".equals(message)) {
                return;
            }
            init();
        }
    };

    /**
     * Old dots are cleared first so repeated calls don't stack them. A new indicator with one dot
     * per entry is made only for two or more entries, so a single entry leaves the frame empty.
     */
    private void setIndicator() {
        mViewHolder.mIndicatorFrame.removeAllViews();
        if (mViewHolder.mViewPager != null && PepperMintManager.getPpmtList().size() >= 2) {
            mCustomIndicator = new CustomIndicator(mContext, mViewHolder.mIndicatorFrame, mViewHolder.mViewPager, R.drawable.indicator_circle);
            mCustomIndicator.setPageCount(PepperMintManager.getPpmtList().size());
            mCustomIndicator.setSize(R.dimen.ppmt_card_indicator_size);
            mCustomIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
            mCustomIndicator.show();
        }
    }

    /**
     * With exactly one entry, paging is turned off so the lone page can't be swiped; any other
     * size turns it on.
     */
    private void setTouchScroll() {
        if (mViewHolder.mViewPager == null) {
            return;
        }
        if (PepperMintManager.getPpmtList().size() == 1) {
            mViewHolder.mViewPager.setPagingEnabled(false);
        } else {
            mViewHolder.mViewPager.setPagingEnabled(true);
        }
    }

    /**
     * Inflates card_ppmt without attaching it, since the RecyclerView attaches item views itself.
     */
    public static CardViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_ppmt, parent, false);
        return new PpmtCardViewHolder(parent.getContext(), view);
    }

    /**
     * Looks up the card's views by ID once per inflated layout, so init and setVisible reuse them
     * instead of searching the tree.
     */
    public static class PpmtCardViewHolder extends CardViewHolder {
        CardView cardView;
        TextView mTitle;
        AutoScrollViewPager mViewPager;
        LinearLayout mIndicatorFrame;

        public PpmtCardViewHolder(Context context, View itemView) {
            super(context, itemView);
            cardView = (CardView) itemView.findViewById(R.id.ppmt_card_view);
            mTitle = (TextView) itemView.findViewById(R.id.tv_ppmt_heading);
            mViewPager = (AutoScrollViewPager) itemView.findViewById(R.id.viewpager);
            mIndicatorFrame = (LinearLayout) itemView.findViewById(R.id.pagesContainer);
        }
    }

}
