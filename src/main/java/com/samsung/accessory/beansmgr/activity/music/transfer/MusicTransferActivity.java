/*
 * Runs the screen shown while tracks are sent to the accessory through the remote service. Each
 * update broadcast, and onResume, calls updateUI. updateUI reloads the track list through a loader
 * backed by MusicFileTransferDB, shows the current file and its position, and starts a
 * self-rescheduling poll that animates the progress bar. Tip cards sit in a queue and are shown or
 * closed one at a time, with mTipsAnimator acting as a lock between animations. Back and Stop open
 * a Save/Discard/Cancel dialog. Save and Discard set mCancelled, which ends polling; later service
 * broadcasts decide where the user goes next.
 */
package com.samsung.accessory.beansmgr.activity.music.transfer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainIntentManager;
import com.samsung.accessory.beansmgr.activity.music.MusicDialogPopupActivity;
import com.samsung.accessory.beansmgr.activity.music.MusicSettingActivity;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicFileManagerActivity;
import com.samsung.accessory.beansmgr.activity.music.filemanager.MusicUSBFileManagerGuideActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwPreference;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicOKNeutralCancelDialog;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicOnClickBuffer;
import com.samsung.accessory.beansmgr.activity.music.util.DeviceStorageUtil;
import com.samsung.accessory.beansmgr.widget.CustomListView;
import com.samsung.accessory.beansmgr.widget.GoToTopButtonView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Subclasses can override the tip conditions, the logging hooks and closeTipClicked;
 * onBroadcastReceive also checks for the BTMusicTransferActivity subclass when choosing where to
 * go after a transfer closes.
 */
public class MusicTransferActivity extends MusicFwActivity
        implements MusicFwActionBarHelper.OnActionButtonClickListener {

    private static final String TAG = "Beans_MusicTransferActivity";

    /**
     * The one loader this screen uses; updateListView creates it on the first call and restarts it
     * on later calls.
     */
    private static final int LOADER_ID = 0;

    /**
     * Used as the delay in milliseconds between progress polls, so the service is asked for its
     * percentage about every 300 ms.
     */
    private static final int PROGRESS_FPS = 300;
    /**
     * The bar's range is ten times the service's 0–100 percent, so an animation can move in tenths
     * of a percent.
     */
    private static final int PROGRESS_MAX = 1000;
    /**
     * Factor of 10 between percent and bar units, e.g. 37% becomes 370 of 1000, and the text shows
     * 370 / 10 = 37.
     */
    private static final int ZOOM = PROGRESS_MAX / 100;

    /**
     * Duration in ms of tip fade-in and fade-out, also used for the progress bar animation.
     */
    private static final long ANIMATION_ALPHA = 200;
    /**
     * Duration in ms of the tips layout height change that comes before a tip fades in.
     */
    private static final long ANIMATION_RESIZE = 250;

    /**
     * Request code for the USB-disconnected popup; any result returned with it finishes this
     * activity.
     */
    private static final int REQUEST_CODE_USB_DISCONNECT_POPUP = 1;

    private MusicFwActionBarHelper mActionBarHelper;
    private View mCancelButton;

    private TextView mDescription;
    private TextView mPercentText;
    private TextView mCountText;
    private ProgressBar mProgressBar;
    private ValueAnimator mProgressAnimation;
    /**
     * Last percent (0–100, not multiplied by ZOOM) that the bar was sent toward; a repeat of the
     * same value starts no new animation.
     */
    private int mAnimatedProgress = 0;

    private MusicFileTransferDB mDb;
    private CustomListView mListView;
    private MusicTransferListAdapter mAdapter;

    private MusicFwDialog mCancelConfirmDialog;
    /**
     * Created while the activity is constructed, so its callbacks run on the main thread where
     * views may be touched; it holds only the pending progress poll.
     */
    private Handler mUpdateProgressHandler = new Handler();
    /**
     * Set by Save or Discard in the stop dialog; once true, updateProgressBar returns without
     * rescheduling, so polling stops for good.
     */
    private boolean mCancelled = false;

    /**
     * Non-null while a tip animation runs; showTopTips and closeTopTips return early then, and
     * each end listener sets it back to null.
     */
    private AnimatorSet mTipsAnimator;
    private View mTipsLayout;
    /**
     * Queue of tip cards to show; index 0 is the card on screen, and closing a card removes it so
     * the next one moves up.
     */
    private ArrayList<View> mTipsViewList = new ArrayList<>();

    /**
     * Set once the user picks the USB route; subclasses read it through isCanceledToUseUSB.
     */
    private boolean mIsCanceledToUseUSB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate()");

        setContentView(R.layout.activity_music_transfer);

        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.music_transfer_tracks_to_gear);
        mActionBarHelper.setUpButton(false);
        // The Stop button's clicks come back through OnActionButtonClick, which opens the cancel
        // dialog; the Save and Discard handlers disable it.
        mCancelButton = mActionBarHelper.addActionButton(R.id.action_cancel, R.string.stop);
        mActionBarHelper.setOnActionButtonClickListener(this);

        mListView = (CustomListView) findViewById(R.id.list_view);
        mListView.setEmptyView(findViewById(R.id.empty_view));
        // The header is inflated with no parent attached, so the list view owns its layout params
        // as a header row.
        mListView.addHeaderView(
                getLayoutInflater().inflate(R.layout.music_transfer_header, null, false));
        mListView.setGoToTopButtonView((GoToTopButtonView) findViewById(R.id.go_to_top_button_view));

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Bar values are in ZOOM units from here on, so setProgressBar multiplies percentages by
        // 10 before passing them.
        mProgressBar.setMax(PROGRESS_MAX);
        mProgressBar.setProgress(0);
        mDescription = (TextView) findViewById(R.id.text_view_2);
        mPercentText = (TextView) findViewById(R.id.text_view_3);
        mCountText = (TextView) findViewById(R.id.text_view_4);

        mTipsLayout = findViewById(R.id.tips_layout);

        // The order tips are added sets the order they appear: speed-up first, then charging.
        if (Util.isSamsungDevice() && isSpeedUpTipsNeeded()) {
            mTipsViewList.add(findViewById(R.id.tips_want_to_speed_up));
        }
        if (isChargingGearTipsNeeded()) {
            mTipsViewList.add(findViewById(R.id.tips_why_not_charging_gear));
        }

        for (final View item : mTipsViewList) {

            // A tip without a close button gets no handler and can only be removed another way.
            final View view = item.findViewById(R.id.button_close);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // closeTopTips removes the head of the queue rather than item itself;
                        // closeTipClicked is then given item's id for subclasses to act on.
                        closeTopTips();
                        closeTipClicked(item.getId());
                        new GsimLoggerUtil.Builder("MT31G")
                                .setExtra(GsimFeatureList.MUSIC_TRANSFER_CARD_BUTTON[0])
                                .buildAndSend();
                    }
                });
            }
        }

        // Stops the Bluetooth transfer, keeping the rest for later, and sends the user to the USB
        // guide.
        findViewById(R.id.button_usb_usb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonUseUsb();
                new GsimLoggerUtil.Builder("MT31G")
                        .setExtra(GsimFeatureList.MUSIC_TRANSFER_CARD_BUTTON[1])
                        .buildAndSend();
            }
        });

        // Records that the charging tip was dismissed, then closes the current tip the same way as
        // the other close buttons.
        findViewById(R.id.button_close_in_charging_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicFwPreference.setHasChargingTipsEverBeenClosed(MusicTransferActivity.this, true);
                closeTopTips();
            }
        });

        // Same effect as the charging tip's close button: records the dismissal and closes the
        // current tip.
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicFwPreference.setHasChargingTipsEverBeenClosed(MusicTransferActivity.this, true);
                closeTopTips();
            }
        });

        // Posted so it runs after the first layout pass, when the decor view has a real width;
        // showTopTips measures against that width.
        if (!mTipsViewList.isEmpty()) {
            mTipsLayout.post(new Runnable() {
                @Override
                public void run() {
                    showTopTips();
                }
            });
        }

        // This connection stays open for the activity's life and is disconnected in onDestroy; the
        // adapter reads from it and also serves as the loader callbacks in updateListView.
        mDb = MusicFileTransferDB.newConnect(this);
        mAdapter = new MusicTransferListAdapter(this, mDb);
        mListView.setAdapter(mAdapter);

        checkRemoteService();
    }

    @Override
    protected void onResume() {

        Log.d(TAG, "onResume()");

        super.onResume();

        // If the service says nothing is transferring, this screen has nothing to show and hands
        // over to the file manager. With no service bound, it stays and updateUI skips the
        // progress part.
        try {
            if (getRemoteService() != null
                    && !getRemoteService().isOnTransferring()) {
                Log.e(TAG, "Not on transferring !!!");
                Intent intent = new Intent(this, MusicFileManagerActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Also restarts the progress polling that onPause stopped.
        updateUI();
    }

    @Override
    protected void onPause() {

        Log.d(TAG, "onPause()");

        // Stops the pending poll so no progress work runs while paused; onResume's updateUI starts
        // it again.
        mUpdateProgressHandler.removeCallbacksAndMessages(null);

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Releases the resources opened in onCreate and any running animation or open dialog
        // before the window goes away.
        if (mDb != null) {
            mDb.disconnect();
        }

        if (mProgressAnimation != null) {
            mProgressAnimation.cancel();
        }

        if (mCancelConfirmDialog != null && mCancelConfirmDialog.isShowing()) {
            mCancelConfirmDialog.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();
        // The four service actions added here are the ones handled in onBroadcastReceive below.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action_dialog_update");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action_dialog_canceled");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action_dialog_close");
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action_dialog_disconnected");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {

        // OTG unmount is swallowed here so the base class never sees it while a transfer screen is
        // showing.
        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.action.OTG_UNMOUNTED":
                Log.w(TAG, "Consume : OTGStorageState.ACTION_OTG_UNMOUNTED");
                return;
        }

        super.onBroadcastReceive(context, intent);

        switch (intent.getAction()) {

            case "com.samsung.accessory.beans.service.action_dialog_update":

                // Refresh the transfer list and the progress.
                Log.d(TAG, "FileTransferManager.ACTION_DIALOG_UPDATE");
                updateUI();
                break;

            case "com.samsung.accessory.beans.service.action_dialog_canceled":

                Log.d(TAG, "FileTransferManager.ACTION_DIALOG_CANCELED");

                // One failed file gets the singular message, two or more get the count in the
                // message, and zero shows no toast.
                int failedFileCount = WaitingListHelper.getFailedFileCount(this);
                if (failedFileCount == 1) {

                    Toast.makeText(this,
                            R.string.file_manager_1_track_waiting_saved,
                            Toast.LENGTH_LONG).show();

                } else if (failedFileCount > 1) {

                    Toast.makeText(this,
                            String.format(getString(R.string.file_manager_tracks_waiting_saved),
                                    failedFileCount),
                            Toast.LENGTH_LONG).show();
                }
                break;

            case "com.samsung.accessory.beans.service.action_dialog_close":

                Log.d(TAG, "FileTransferManager.ACTION_DIALOG_CLOSE");

                int failedCount = WaitingListHelper.getFailedFileCount(this);
                // After a close, failed files lead to the settings screen, which lists them. With
                // none, the file manager opens, except in the Bluetooth subclass. The activity
                // finishes in every case.
                if (failedCount > 0) {
                    // If there are some failed files, it goes directly to saved list.
                    startActivity(new Intent(this, MusicSettingActivity.class));
                } else {
                    if (!(this instanceof BTMusicTransferActivity)) {
                        // If there are no failed files, back to the File Manager.
                        Intent intent2 = new Intent(this, MusicFileManagerActivity.class);
                        startActivity(intent2);
                    }
                }
                finish();
                break;

            case "com.samsung.accessory.beans.service.action_dialog_disconnected":
                Log.d(TAG, "FileTransferManager.ACTION_DIALOG_CLOSE");
                // The popup's result arrives in onActivityResult, which finishes this screen
                // whatever result code comes back.
                Intent intent2 = new Intent(this, MusicDialogPopupActivity.class);
                intent2.putExtra("popup_type", MusicDialogPopupActivity.TYPE_USB_DISCONNECTED);
                startActivityForResult(intent2, REQUEST_CODE_USB_DISCONNECT_POPUP);
                break;
        }
    }

    /**
     * Reloads the list, then fills the file name and the position over the total, e.g. "3 / 12".
     * Locale.US keeps the digits Western whatever the device language. It ends by starting a fresh
     * poll.
     */
    private void updateUI() {

        Log.d(TAG, "updateUI()");

        updateListView();

        if(getRemoteService() != null){
            try {
                String name = getRemoteService().getSendingFile();
                int totalCount = getRemoteService().getSendFilesTotalCount();
                int position = getRemoteService().getSendingPosition();
                mDescription.setText(name);
                mCountText.setText(String.format(Locale.US, "%d / %d", position, totalCount));
                updateProgressBar();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reschedules itself every PROGRESS_FPS ms until mCancelled is set, the activity is destroyed,
     * or onPause clears the handler.
     */
    private void updateProgressBar() {

        Log.d(TAG, "updateProgressBar()");

        if (mCancelled) {
            Log.w(TAG, "mCancelled == true");
            return;
        }

        // Dropping pending callbacks first means repeated calls from updateUI on each broadcast
        // leave one poll loop running, not several.
        mUpdateProgressHandler.removeCallbacksAndMessages(null);

        // The next tick is queued before the remote query, so a RemoteException or a missing
        // service doesn't end polling.
        mUpdateProgressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "mUpdateProgressHandler.run()");
                if (!isDestroyed()) {
                    updateProgressBar();
                }
            }
        }, PROGRESS_FPS);

        if(getRemoteService() != null){
            try {
                int progress = getRemoteService().getPercentOfTransferring();
                setProgressBar(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a 0–100 percent. Zero snaps the bar and text to 0 with no animation. Any other new
     * value animates from the bar's current position to progress × ZOOM over 200 ms with
     * deceleration; e.g. from 370 to a progress of 45 runs 370→450, and the text counts 37%…45%.
     */
    private void setProgressBar(int progress) {

        Log.d(TAG, "setProgressBar() : " + progress);

        // A running animation is cancelled before a new one starts, so two animators never fight
        // over the bar.
        if (mProgressAnimation != null) {
            mProgressAnimation.cancel();
        }

        if (progress == 0) {
            mAnimatedProgress = 0;
            mProgressBar.setProgress(0);
            mPercentText.setText(String.format(Locale.US, "%d%%", 0));

        } else if (mAnimatedProgress != progress) {
            mAnimatedProgress = progress;
            mProgressAnimation = ValueAnimator.ofInt(mProgressBar.getProgress(), progress * ZOOM);
            mProgressAnimation.setDuration(ANIMATION_ALPHA);
            mProgressAnimation.setInterpolator(new DecelerateInterpolator());
            mProgressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    mProgressBar.setProgress(value);
                    mPercentText.setText(String.format(Locale.US, "  %d%%", value / ZOOM));
                }
            });
            mProgressAnimation.start();
        }
    }

    private void updateListView() {
        // A restart makes the adapter's loader query the transfer DB again, so the list reflects
        // the latest status after every update broadcast.
        Loader loader = getSupportLoaderManager().getLoader(LOADER_ID);

        if (loader == null) {
            getSupportLoaderManager().initLoader(LOADER_ID, null, mAdapter);
            Log.d(TAG, "updateListView() : initLoader()");

        } else {
            getSupportLoaderManager().restartLoader(LOADER_ID, null, mAdapter);
            Log.d(TAG, "updateListView() : restartLoader()");
        }
    }

    @Override
    public void OnActionButtonClick(int buttonId) {
        // R.id.action_cancel is the only action button, added in onCreate.
        if (buttonId == R.id.action_cancel) {
            showCancelConfirmDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() : requestCode=" + requestCode + ", resultCode=" + resultCode
                + ", data=" + data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_USB_DISCONNECT_POPUP) {
            finish();
        }
    }

    /**
     * With a tip queued, measures the layout at most the window width with unconstrained height,
     * then the tip within the layout's width. It then grows or shrinks the layout from its
     * measured height to the tip's, and only after that fades the tip in. With no tips left, it
     * collapses the layout to 0.
     */
    private void showTopTips() {
        Log.d(TAG, "showTopTips()");

        // Another tip animation is running; this call is dropped rather than queued.
        if (mTipsAnimator != null) {
            Log.e(TAG, "showTopTips() : mTipsAnimator != null");
            return;
        }

        if (mTipsViewList.size() > 0) {

            final View tipsView = mTipsViewList.get(0);

            int specWidthMax = View.MeasureSpec.makeMeasureSpec(getWindow().getDecorView().getWidth(), View.MeasureSpec.AT_MOST);
            mTipsLayout.measure(specWidthMax, View.MeasureSpec.UNSPECIFIED);

            int specWidthLayout = View.MeasureSpec.makeMeasureSpec(mTipsLayout.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
            tipsView.measure(specWidthLayout, View.MeasureSpec.UNSPECIFIED);

            Animator resizeAnimation = createResizeAnimator(mTipsLayout, mTipsLayout.getMeasuredHeight(), tipsView.getMeasuredHeight());
            Animator alphaAnimation = createShowAnimator(tipsView);

            mTipsAnimator = new AnimatorSet();
            mTipsAnimator.play(resizeAnimation).before(alphaAnimation);
            mTipsAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.d(TAG, "onAnimationEnd()");
                    // Clears the lock so the next show or close can start.
                    mTipsAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Log.d(TAG, "onAnimationCancel()");
                }

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mTipsAnimator.start();

        } else {

            // Uses the height from the last measure pass as the start of the collapse.
            Animator resizeAnimation = createResizeAnimator(mTipsLayout, mTipsLayout.getMeasuredHeight(), 0);

            mTipsAnimator = new AnimatorSet();
            mTipsAnimator.play(resizeAnimation);
            mTipsAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.d(TAG, "onAnimationEnd()");
                    mTipsAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Log.d(TAG, "onAnimationCancel()");
                }

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mTipsAnimator.start();
        }
    }

    /**
     * Fades out the tip at the head and removes it, then showTopTips resizes to the next tip or
     * collapses. E.g. with two tips, the first close fades the speed-up tip and brings in the
     * charging tip; the second close fades it and shrinks the layout to 0. While an animation
     * runs, the click is ignored and the tip stays.
     */
    private void closeTopTips() {
        Log.d(TAG, "closeTopTips()");

        if (mTipsAnimator != null) {
            Log.e(TAG, "closeTopTips() : mTipsAnimator != null");
            return;
        }

        if (mTipsViewList.size() > 0) {

            final View tipsView = mTipsViewList.get(0);

            // Removed before the animation so the showTopTips call in the end listener already
            // sees the next tip at index 0.
            mTipsViewList.remove(tipsView);

            Animator animation = createHideAnimator(tipsView);

            mTipsAnimator = new AnimatorSet();
            mTipsAnimator.play(animation);
            mTipsAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTipsAnimator = null;
                    showTopTips();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mTipsAnimator.start();

        } else {
            showTopTips();
        }
    }

    /**
     * Fades from the view's current alpha to 0. At the end it sets INVISIBLE rather than GONE, so
     * the view keeps its space until showTopTips resizes the layout.
     */
    private Animator createHideAnimator(final View view) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(view.getAlpha(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });

        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.setDuration(ANIMATION_ALPHA);

        return valueAnimator;
    }

    private Animator createShowAnimator(final View view) {

        // Forces alpha to 0 and makes the view visible when the fade starts, so it rises from
        // fully transparent to opaque over ANIMATION_ALPHA.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });

        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setAlpha(0);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.setDuration(ANIMATION_ALPHA);

        return valueAnimator;
    }

    /**
     * Animates a view's height in pixels from v0 to v1, setting it on every frame through
     * MusicFwUiUtil.setViewHeight.
     */
    private Animator createResizeAnimator(final View view, int v0, int v1) {

        Log.d(TAG, "createResizeAnimator() : " + v0 + " -> " + v1 + " on " + view);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(v0, v1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MusicFwUiUtil.setViewHeight(view, (int) animation.getAnimatedValue());
            }
        });

        valueAnimator.setDuration(ANIMATION_RESIZE);

        return valueAnimator;
    }

    /**
     * Both tip checks return the DeviceStorageUtil.DEVELOP_MODE flag; subclasses may override
     * them. The speed-up tip also needs Util.isSamsungDevice() in onCreate.
     */
    protected boolean isSpeedUpTipsNeeded() {
        return DeviceStorageUtil.DEVELOP_MODE;
    }

    protected boolean isChargingGearTipsNeeded() {
        return DeviceStorageUtil.DEVELOP_MODE;
    }

    /**
     * Asks the service to stop and keep the remaining tracks, the same call as Save in the stop
     * dialog, but only if a transfer is running. It then opens music settings with an extra naming
     * the USB guide activity, and finishes.
     */
    private void onButtonUseUsb() {

        Log.d(TAG, "onButtonUseUsb()");

        mIsCanceledToUseUSB = true;

        try {
            if (getRemoteService() != null && getRemoteService().isOnTransferring()) {
                getRemoteService().resumeLaterSendFiles();
            } else {
                Log.w(TAG, "getRemoteService().isOnTransferring() == false");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Intent intent = MainIntentManager.getMusicSettingIntent(this);
        intent.putExtra("DIRECT_START_ACTIVITY", MusicUSBFileManagerGuideActivity.class.getName());
        startActivity(intent);
        finish();
    }

    /**
     * Lets subclasses tell a USB hand-off apart from other ways of leaving.
     */
    protected boolean isCanceledToUseUSB() {
        return mIsCanceledToUseUSB;
    }

    /**
     * Back never leaves directly; the user must pick Save, Discard or Cancel.
     */
    @Override
    public void onBackPressed() {
        showCancelConfirmDialog();
    }

    /**
     * Each call builds a new dialog and replaces mCancelConfirmDialog. Cancel only closes it. Save
     * keeps the remaining tracks for later; Discard aborts them. Both disable Stop and set
     * mCancelled, but the activity stays until the service sends its canceled or close broadcast.
     */
    protected void showCancelConfirmDialog() {

        Log.d(TAG, "showCancelConfirmDialog()");

        mCancelConfirmDialog = new MusicOKNeutralCancelDialog(this);
        mCancelConfirmDialog.setCanceledOnTouchOutside(false);
        mCancelConfirmDialog.setCancelable(true);
        mCancelConfirmDialog.setContentText(R.id.description, R.string.save_the_track_list_to_resume_transfer_later);

        mCancelConfirmDialog.setContentText(R.id.cancel, R.string.cancel);
        mCancelConfirmDialog.setContentText(R.id.neutral, R.string.discard);
        mCancelConfirmDialog.setContentText(R.id.ok, R.string.save);

        mCancelConfirmDialog.setOnButtonListener(R.id.cancel, new MusicFwDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View v) {
                Log.d(TAG, "CANCEL");

                // Each handler acts only when MusicOnClickBuffer.isBuffered returns false for the
                // clicked view.
                if (!MusicOnClickBuffer.isBuffered(v)) {
                    mCancelConfirmDialog.cancel();
                    mCancelConfirmDialog = null;
                    logClickedDiscard00();
                }
            }
        });

        mCancelConfirmDialog.setOnButtonListener(R.id.ok, new MusicFwDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View v) {

                // Stop the transfer and keep the remaining tracks to resume later.
                Log.d(TAG, "SAVE");

                if (!MusicOnClickBuffer.isBuffered(v)) {
                    try {
                        mCancelButton.setEnabled(false);
                        // Set before the remote call so the next poll tick stops even if the call
                        // throws.
                        mCancelled = true;

                        if (getRemoteService() != null && getRemoteService().isOnTransferring()) {
                            getRemoteService().resumeLaterSendFiles();
                        } else {
                            Log.w(TAG, "getRemoteService().isOnTransferring() == false");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    mCancelConfirmDialog.dismiss();
                    mCancelConfirmDialog = null;

                    logClickedDiscard02();
                }
            }
        });

        mCancelConfirmDialog.setOnButtonListener(R.id.neutral, new MusicFwDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View v) {
                // Abort all file transfers.
                Log.d(TAG, "DISCARD");

                if (!MusicOnClickBuffer.isBuffered(v)) {
                    try {
                        mCancelButton.setEnabled(false);
                        // Same order as Save: disable Stop and stop polling first, then ask the
                        // service to cancel.
                        mCancelled = true;
                        if (getRemoteService() != null && getRemoteService().isOnTransferring()) {
                            getRemoteService().cancelSendFiles();
                        } else {
                            Log.w(TAG, "getRemoteService().isOnTransferring() == false");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    mCancelConfirmDialog.dismiss();
                    mCancelConfirmDialog = null;

                    logClickedDiscard01();
                }
            }
        });

        mCancelConfirmDialog.show();

        // Logs the dialog opening; each button then logs its own choice through one of the three
        // methods below.
        logClickedCancel();
    }

    /**
     * Logged each time the stop dialog opens.
     */
    protected void logClickedCancel() {
        new GsimLoggerUtil.Builder("MT20G").buildAndSend();
    }

    /**
     * Logged for the Cancel button, using index 0 of the popup button list.
     */
    protected void logClickedDiscard00() {
        new GsimLoggerUtil.Builder("MT30G")
                .setExtra(GsimFeatureList.MUSIC_TRANSFER_DISCARD_POPUP_BUTTON[0])
                .buildAndSend();
    }

    /**
     * Logged for the Discard button, using index 1.
     */
    protected void logClickedDiscard01() {
        new GsimLoggerUtil.Builder("MT30G")
                .setExtra(GsimFeatureList.MUSIC_TRANSFER_DISCARD_POPUP_BUTTON[1])
                .buildAndSend();
    }

    /**
     * Logged for the Save button, using index 2.
     */
    protected void logClickedDiscard02() {
        new GsimLoggerUtil.Builder("MT30G")
                .setExtra(GsimFeatureList.MUSIC_TRANSFER_DISCARD_POPUP_BUTTON[2])
                .buildAndSend();
    }

    /**
     * Called with the id of the tip whose close button was pressed; here it does nothing, and
     * subclasses may override it.
     */
    protected void closeTipClicked(int viewId) {
        // no-op
    }
}
