/*
 * A full-screen setup-complete step that plays its animations on start and then closes the hosting
 * activity. onStart makes the status bar translucent, looks up views through the activity, starts
 * the frame animation held in the main image's background, and schedules the text fade-in at 1.5 s
 * and the body-image fade-in at 1.8 s. When the text fade-in ends, result code 2 is set on the
 * activity, and 3 s later launchMainFragment finishes it.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class SetupWizardCompleteActivity extends BaseFragment {

    static final String TAG = "SetupWizardCompleteActivity";

    private ImageView mMainImage = null;
    private ImageView mMainImageBody = null;
    private AnimationDrawable animFrame_setupcomplete = null;
    private Animation animFadein_enjoygear = null;
    private Animation animFadein_body_image = null;
    private TextView txtMessage_enjoygear = null;
    private TextView txtMessage_setupcomplete = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_setupwizard_complete, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        txtMessage_enjoygear = (TextView)getActivity().findViewById(R.id.enjoygear);
        txtMessage_setupcomplete = (TextView)getActivity().findViewById(R.id.setupcomplete);
        mMainImage = (ImageView)getActivity().findViewById(R.id.completeimage);
        mMainImageBody = (ImageView)getActivity().findViewById(R.id.completeimage_body);

        // The layout must give completeimage an AnimationDrawable background, otherwise this cast
        // throws.
        animFrame_setupcomplete = (AnimationDrawable) mMainImage.getBackground();

        // The start is posted to the view's queue, so it runs after onStart returns rather than
        // inside it.
        mMainImage.post(new Runnable() {
            public void run() {
                animFrame_setupcomplete.start();
            }
        });

        animFadein_enjoygear = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(),
                R.anim.complete_text_anim);
        animFadein_body_image = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(),
                R.anim.complete_image_anim);


        // One Animation object is started on both text views, and this listener is attached only
        // to it, so the identity check in onAnimationEnd always holds.
        animFadein_enjoygear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The result is set before the delay, so it is already in place when finish runs
                // three seconds later.
                getActivity().setResult(2);

                if (animation == animFadein_enjoygear) {
                    Handler h = new Handler();

                        h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchMainFragment();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both delays count from onStart: text at 1500 ms, then the body image at 1800 ms.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtMessage_enjoygear.startAnimation(animFadein_enjoygear);
                txtMessage_setupcomplete.startAnimation(animFadein_enjoygear);
            }
        }, 1500);

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMainImageBody.startAnimation(animFadein_body_image);
            }
        }, 1800);
    }

    /**
     * getActivity returns null once the fragment is detached, so the delayed finish does nothing
     * in that case.
     */
    private void launchMainFragment() {
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
