/*
 * Fragment for a setup wizard page that shows a formatted description with a frame animation and
 * hosts a ViewPager of TouchpadAdapter pages with six indicator images. When a page is selected,
 * its neighbouring indicators drop to 30% opacity and the current one rises to 80%. The page is
 * then notified through the TouchpadAdapter.OnPageSelectable interface. The indicator images,
 * pager and next button are looked up on the activity, while the text and animation come from this
 * fragment's own view.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.touchpad.TouchpadAdapter;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class SetupWizardMainDeviceDescription extends BaseFragment {
    private static final String TAG = "Beans_SetupWizardMainDeviceDescription";

    private TextView mMenuReadoutDescTxt;
    private ImageView mMenuReadoutImg;
    private AnimationDrawable mMenuReadoutframeAnimation = null;
    private ImageView img1, img2, img3, img4, img5, img6;

    public ViewPager viewPager = null;
    public TouchpadAdapter adapter = null;

    /**
     * Alpha values on the 0–255 scale: 255*80/100 = 204, and 255*30/100 = 76 because integer
     * division truncates 76.5.
     */
    private static final int OPACITY_80 = 255 * 80  / 100;
    private static final int OPACITY_30 = 255 * 30  / 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_setupwizard_main_connection_description, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        init();

        // The first string is formatted with the product short name, followed by a blank line and
        // the second string.
        String menu_readout_txt = getString(R.string.tutorial_tips_menu_readout_description, getString(R.string.Gear_IconX_ABB)) + "\n\n"+ getString(R.string.tutorial_tips_menu_readout_description1);

        mMenuReadoutDescTxt.setText(menu_readout_txt);

        // The image's drawable must be an AnimationDrawable or this cast throws; onDestroy stops
        // it.
        mMenuReadoutframeAnimation = (AnimationDrawable)mMenuReadoutImg.getDrawable();
        mMenuReadoutframeAnimation.start();

        viewPager = (ViewPager) getActivity().findViewById(R.id.touchpad_viewpager);
        adapter = new TouchpadAdapter(getActivity().getSupportFragmentManager());
        // Up to five pages on either side of the current page stay attached instead of being torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "position::" + position);
                setSlideImg(position);

                // getItem must return an object implementing OnPageSelectable, otherwise this cast
                // throws ClassCastException.
                TouchpadAdapter.OnPageSelectable pageSelectable = (TouchpadAdapter.OnPageSelectable)adapter.getItem(position);
                pageSelectable.onPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The activity's next button is wired here, so each start of the fragment sets it to
        // finish the activity.
        Button nextButton = (Button)getActivity().findViewById(R.id.device_noti_buttonright);
        ImageView nextImageView = (ImageView)getActivity().findViewById(R.id.main_nextImage);
        Drawable d = nextImageView.getDrawable();
        d.setAutoMirrored(true);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mMenuReadoutframeAnimation != null) {
            mMenuReadoutframeAnimation.stop();
            mMenuReadoutframeAnimation = null;
        }
        super.onDestroy();
    }

    private void init() {
        mMenuReadoutDescTxt = (TextView)getView().findViewById(R.id.menu_readout_desc_txt);
        mMenuReadoutImg = (ImageView)getView().findViewById(R.id.menu_readout_img);

        img1 = (ImageView) getActivity().findViewById(R.id.slide_img1);
        img2 = (ImageView) getActivity().findViewById(R.id.slide_img2);
        img3 = (ImageView) getActivity().findViewById(R.id.slide_img3);
        img4 = (ImageView) getActivity().findViewById(R.id.slide_img4);
        img5 = (ImageView) getActivity().findViewById(R.id.slide_img5);
        img6 = (ImageView) getActivity().findViewById(R.id.slide_img6);

        // Starts with the first indicator highlighted, matching the pager's first page.
        img1.setAlpha(OPACITY_80);
        img2.setAlpha(OPACITY_30);
        img3.setAlpha(OPACITY_30);
        img4.setAlpha(OPACITY_30);
        img5.setAlpha(OPACITY_30);
        img6.setAlpha(OPACITY_30);
    }

    /**
     * Only the indicator for the given position and its direct neighbours are changed; for
     * example, selecting 3 sets img3 and img5 to 30% and img4 to 80%. Positions outside 0–5 change
     * nothing.
     */
    private void setSlideImg(int position) {
        switch (position) {
            case 0:
                img1.setAlpha(OPACITY_80);
                img2.setAlpha(OPACITY_30);
                break;
            case 1:
                img1.setAlpha(OPACITY_30);
                img2.setAlpha(OPACITY_80);
                img3.setAlpha(OPACITY_30);
                break;
            case 2:
                img2.setAlpha(OPACITY_30);
                img3.setAlpha(OPACITY_80);
                img4.setAlpha(OPACITY_30);
                break;
            case 3:
                img3.setAlpha(OPACITY_30);
                img4.setAlpha(OPACITY_80);
                img5.setAlpha(OPACITY_30);
                break;
            case 4:
                img4.setAlpha(OPACITY_30);
                img5.setAlpha(OPACITY_80);
                img6.setAlpha(OPACITY_30);
                break;
            case 5:
                img5.setAlpha(OPACITY_30);
                img6.setAlpha(OPACITY_80);
                break;
            default:
                break;
        }
    }
}
