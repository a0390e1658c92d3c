/*
 * Shows the detail screen for one Data item passed in the "data" argument, filling views that
 * initUI looks up from the inflated layout. onCreateView must run initUI before onViewCreated
 * reads those fields. onViewCreated closes the drawer, hides each section whose value is empty,
 * renders the HTML sections through CustomTagHandler, fills a slider with the image URLs and turns
 * links into buttons through setButton. Saving state writes the fragment id to shared preferences,
 * and onStop halts the slider's auto cycling.
 */
package com.briririx.yusupport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briririx.yusupport.model.Data;
import com.briririx.yusupport.model.Download_link;
import com.briririx.yusupport.model.Download_link_name;
import com.briririx.yusupport.model.Image_url;
import com.briririx.yusupport.utils.CustomTagHandler;
import com.briririx.yusupport.utils.Util;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Iterator;

public class InfoFragment extends Fragment
{
    private TextView txtName, txtFeatures, txtInstallation, txtDescription, txtBugs;
    private ImageView imgBg;
    private LinearLayout llFeatures, llButtons, llInstallation, llDescription, llBugs, llImages;
    private SliderLayout sliderShow;

    public static InfoFragment newInstance()
    {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container; the fragment manager attaches the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_info, null);
        // Must run here, because onViewCreated dereferences every view field that initUI assigns.
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setDrawerState(false);
        // The arguments must have been set, as KernelFragment.cardImageClicked does; without them
        // getParcelable is called on null and throws.
        Data data = getArguments().getParcelable("data");

        if (data != null)
        {
            // Only a non-null, non-empty URL is loaded; otherwise imgBg keeps whatever the layout
            // gives it.
            if(data.getCard_image_url() != null && !data.getCard_image_url().isEmpty())
            {
                Picasso.with(getActivity())
                        .load(data.getCard_image_url())
                        .transform(new Transformation()
                        {
                            @Override
                            public Bitmap transform(Bitmap source)
                            {
                                // Worked example: an 800x600 source with newWidth 400 gives
                                // 400*600/800 = 300. Multiplying before dividing keeps integer
                                // precision, and the result is truncated.
                                int targetWidth = Util.newWidth;

                                // Keep the aspect ratio while scaling to the target width
                                int targetHeight = targetWidth * source.getHeight() / source.getWidth();
                                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
                                // createScaledBitmap can hand back the source itself when the size
                                // is unchanged; recycling it then would return a recycled bitmap.
                                // Picasso expects the source to be recycled only when a new bitmap
                                // is returned.
                                if (result != source)
                                {
                                    source.recycle();
                                }
                                return result;
                            }

                            @Override
                            public String key()
                            {
                                // Picasso uses this string as part of the cache key for the
                                // transformed result.
                                return "transformation desiredWidth";
                            }
                        }).into(imgBg);
            }

            txtName.setText(data.getName());

            // TextUtils.isEmpty treats null the same as "", so a missing field also hides its
            // section.
            if (TextUtils.isEmpty(data.getAbout()))
                llDescription.setVisibility(View.GONE);
            else
                txtDescription.setText(data.getAbout());

            if (TextUtils.isEmpty(data.getFeatures()))
                llFeatures.setVisibility(View.GONE);
            else
            {
                // No ImageGetter is passed; tags that Html does not handle itself are handed to
                // CustomTagHandler.
                txtFeatures.setText(Html.fromHtml(data.getFeatures(), null, new CustomTagHandler()));
            }
            if (TextUtils.isEmpty(data.getInstallation()))
                llInstallation.setVisibility(View.GONE);
            else
            {
                txtInstallation.setText(Html.fromHtml(data.getInstallation(), null, new CustomTagHandler()));
            }
            if (TextUtils.isEmpty(data.getBugs()))
                llBugs.setVisibility(View.GONE);
            else
            {
                txtBugs.setText(Html.fromHtml(data.getBugs(), null, new CustomTagHandler()));
            }
            // Unlike the text fields, the list is used without a null check, so it must be
            // non-null; an empty list hides the image section.
            if (data.getImage_url().isEmpty())
            {
                llImages.setVisibility(View.GONE);
            } else
            {
                for (Image_url image_url : data.getImage_url())
                {
                    // Each URL becomes one slide, added in list order; yu00 is shown while the
                    // slide has no image, and errorDisappear asks the library to drop slides that
                    // fail to load.
                    DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                    sliderView.empty(R.drawable.yu00);
                    sliderView.errorDisappear(true);
                    sliderView.image(image_url.getUrl());
                    sliderShow.addSlider(sliderView);
                }

                sliderShow.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
            }

            // Download buttons need both lists non-empty. The "More info" button is added first,
            // so it sits at the top of llButtons.
            if (!data.getDownload_link_name().isEmpty() && !data.getDownload_link().isEmpty())
            {
                if (!TextUtils.isEmpty(data.getMore_info_link()))
                    setButton("More info", data.getMore_info_link());

                Iterator<Download_link_name> downloadLinkNameIterator = data.getDownload_link_name().iterator();
                Iterator<Download_link> downloadLinkIterator = data.getDownload_link().iterator();

                // The lists are walked in step and stop at the shorter one: three names and two
                // links give two buttons, and the third name is ignored.
                while (downloadLinkNameIterator.hasNext() && downloadLinkIterator.hasNext())
                {
                    setButton(downloadLinkNameIterator.next().getLink_name(), downloadLinkIterator.next().getLink());
                }

            } else
            {
                // With no download pair, the button row is hidden only when there is no more-info
                // link either; otherwise that single button is shown.
                if (data.getMore_info_link() == null || data.getMore_info_link().isEmpty())
                    llButtons.setVisibility(View.GONE);
                else
                    setButton("More info", data.getMore_info_link());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // getId() is the id the fragment was attached with, such as its container's id. apply()
        // writes the value asynchronously.
        SharedPreferences sharedPreferences = Util.getSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("fragmentId", getId());
        editor.apply();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop()
    {
        // Stops the slider's timer so it does not keep cycling while the fragment is not visible.
        sliderShow.stopAutoCycle();
        super.onStop();
    }

    /**
     * Every id must exist in fragment_info; a missing one leaves its field null, and onViewCreated
     * then fails on it.
     */
    private void initUI(View rootView)
    {
        imgBg = (ImageView) rootView.findViewById(R.id.imgBg);
        txtName = (TextView) rootView.findViewById(R.id.txtName);
        txtDescription = (TextView) rootView.findViewById(R.id.txtDescription);
        txtBugs = (TextView) rootView.findViewById(R.id.txtBugs);
        txtInstallation = (TextView) rootView.findViewById(R.id.txtInstallation);
        txtFeatures = (TextView) rootView.findViewById(R.id.txtFeatures);
        sliderShow = (SliderLayout) rootView.findViewById(R.id.slider);

        llBugs = (LinearLayout) rootView.findViewById(R.id.llBugs);
        llDescription = (LinearLayout) rootView.findViewById(R.id.llDescription);
        llFeatures = (LinearLayout) rootView.findViewById(R.id.llFeatures);
        llInstallation = (LinearLayout) rootView.findViewById(R.id.llInstallation);
        llImages = (LinearLayout) rootView.findViewById(R.id.llImages);
        llButtons = (LinearLayout) rootView.findViewById(R.id.llButtons);
    }

    private void setButton(String btnName, final String btnLink)
    {
        Button btnLinkName = new Button(getActivity());
        btnLinkName.setText(btnName);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not density-independent units.
        params.setMargins(0, 8, 0, 8);
        btnLinkName.setLayoutParams(params);
        btnLinkName.setTextColor(Color.WHITE);
        btnLinkName.setBackgroundResource(R.drawable.button_shape);

        llButtons.addView(btnLinkName);

        btnLinkName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {

                    if (TextUtils.isDigitsOnly(btnLink))
                        startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + btnLink)));
                    else
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(btnLink)));

                } catch (Exception e)
                {
                    // Any exception is caught here, including the case where no installed app can
                    // handle the intent.
                    Toast.makeText(getActivity(), "Invalid link :(", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
