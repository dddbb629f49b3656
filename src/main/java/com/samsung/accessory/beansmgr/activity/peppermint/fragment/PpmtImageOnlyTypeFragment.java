/*
 * Shows one promotion item as an image with a title and text, and opens its link when tapped.
 * newInstance packs the item into the fragment arguments. onCreateView unpacks it, fills the
 * views, sizes the image and keeps the item in a field that onClick reads. A tap on the view or
 * its text box picks the first entry marked "url", launches a view intent for it and then sends a
 * usage log event.
 */
package com.samsung.accessory.beansmgr.activity.peppermint.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.peppermint.IPpmtContents;
import com.samsung.accessory.beansmgr.activity.peppermint.PpmtContents;

public class PpmtImageOnlyTypeFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "Beans_" + PpmtImageOnlyTypeFragment.class.getSimpleName();

    IPpmtContents ppmt;

    public PpmtImageOnlyTypeFragment() {
    }


    /**
     * newInstance
     * @param ppmtContents
     * @return PpmtImageOnlyTypeFragment
     */
    public static PpmtImageOnlyTypeFragment newInstance(IPpmtContents ppmtContents) {
        PpmtImageOnlyTypeFragment fragment = new PpmtImageOnlyTypeFragment();

        Bundle args = new Bundle();
        args.putSerializable("ppmt", ppmtContents);
        // Stores the item's image value under the key "id"; onCreateView reads only the "ppmt"
        // entry.
        args.putString("id", ppmtContents.getImage());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ppmt_image_only_layout, container, false);
        // The cast needs the stored object to be a PpmtContents; any other IPpmtContents
        // implementation throws ClassCastException here.
        ppmt = (PpmtContents) getArguments().getSerializable("ppmt");

        ImageView ppmtImage = (ImageView) view.findViewById(R.id.ppmt_image);
        TextView contentTitle = (TextView) view.findViewById(R.id.content_title);
        TextView contentText = (TextView) view.findViewById(R.id.content_text);
        LinearLayout textBoxLayout = (LinearLayout)view.findViewById(R.id.text_box_layout);
        contentTitle.setText(ppmt.getContentTitle());
        contentText.setText(ppmt.getContentText());
        view.setOnClickListener(this);
        textBoxLayout.setOnClickListener(this);

        if (ppmt.getImage() != null) {
            // Loads the image from a file path; a null result, like a detached fragment, leaves
            // the layout's default image in place.
            Drawable imageDrawable = Drawable.createFromPath(ppmt.getImage());

            if (imageDrawable != null && getActivity() != null) {
                ppmtImage.setImageDrawable(imageDrawable);

                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ppmtImage.getLayoutParams();
                // Width is twice the 95dp height, capped at 202dp. At density 2.0 that gives 190px
                // × 2 = 380px against a 404px cap, so the image is 380 × 190px and is stretched to
                // fit by FIT_XY.
                int defaultWidth = convertDpToPx(getActivity(), 95) * 2;
                int maxWidth = convertDpToPx(getActivity(), 202);
                p.width = (defaultWidth > maxWidth) ? maxWidth : defaultWidth;
                p.height = convertDpToPx(getActivity(), 95);
                ppmtImage.setLayoutParams(p);
                ppmtImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        return view;
    }

    /**
     * convertDpToPx
     * @param context
     * @param defaultDimen
     * @return int
     */
    public static int convertDpToPx(Context context, int defaultDimen) {
        // The cast truncates rather than rounds, so 95dp at density 1.5 (142.5px) becomes 142px.
        int sizeInPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultDimen, context.getResources().getDisplayMetrics());
        Log.d(TAG, "convertDpToPx() dp:" + defaultDimen + " px:" + sizeInPixels);
        return sizeInPixels;
    }

    @Override
    public void onClick(View view) {
        String sUrl = "";
        // ppmt is set only once onCreateView has run, so an earlier click does nothing.
        if (ppmt != null) {
            String[] url = this.ppmt.getUrl();
            String id = this.ppmt.getId();
            String[] urlType = this.ppmt.getUrlType();

            // urlType must be at least as long as url, because both arrays are indexed by the same
            // i.
            for (int i = 0; i < url.length; i++)
            {
                if (urlType[i].equals("url"))
                {
                    sUrl = url[i];
                    break;
                }
            }
            Log.d(TAG, "onClick() id" + id + ", start to GSIM logging (click rate)");

            // If no entry is typed "url", sUrl keeps its initial value, and that value is what
            // gets parsed.
            Intent i_browser = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
            // Failures to start the activity, for example when no app handles the URI, are caught
            // and printed, so the log event below is still sent.
            try {
                startActivity(i_browser);
            } catch(Exception e) {
                e.printStackTrace();
            }


            new GsimLoggerUtil.Builder("IT18G").buildAndSend();
        }
    }

}
