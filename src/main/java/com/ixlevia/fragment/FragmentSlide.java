/*
 * Shows a list of slide entries as an image slider. newInstance puts the list in the arguments,
 * and onCreateView turns each entry into a text-and-image slide that carries its link in the
 * slide's own bundle. onSliderClick reads that link back to open it, so the arguments must be set
 * before the view is created.
 */
package com.ixlevia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.ixlevia.items.SlideItem;
import com.ixlevia.utility.ServerConst;
import com.priratec.appmovies.R;

import java.util.ArrayList;

public class FragmentSlide extends Fragment implements BaseSliderView.OnSliderClickListener {

    private SliderLayout sliderLayout;
    SlideItem featured;
    ArrayList<SlideItem> sliderList;

    /**
     * The list is kept in the arguments, so each instance shows its own list, also when the system
     * recreates it.
     */
    public static FragmentSlide newInstance(ArrayList<SlideItem> sliderList) {
        FragmentSlide pageSlide = new FragmentSlide();
        Bundle args = new Bundle();
        args.putSerializable("sliderList", sliderList);
        pageSlide.setArguments(args);
        return pageSlide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_fragment_slider, container, false);

        sliderLayout = v.findViewById(R.id.slider);
        sliderList = (ArrayList<SlideItem>) getArguments().getSerializable("sliderList");

        for (int i = 0; i < sliderList.size(); i++) {

            // featured is overwritten on each pass, so after the loop it holds the last entry.
            featured = sliderList.get(i);

            TextSliderView textSliderView = new TextSliderView(getActivity());
            // The image address is the server image path with the entry's image name appended; a
            // fresh bundle is attached so getBundle() below has one to store the link in.
            textSliderView
                    .description(featured.getName())
                    .image(ServerConst.IMAGE_PATH + featured.getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .bundle(new Bundle());

            //add your extra information
            textSliderView.getBundle()
                    .putString("extra", featured.getLink());

            // All slides share this fragment as listener; the slide passed to onSliderClick tells
            // which link to open.
            textSliderView.setOnSliderClickListener(this);

            sliderLayout.addSlider(textSliderView);
        }

        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());

        return v;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // ACTION_VIEW lets the system pick an app for the link stored under "extra" when the slide
        // was built.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(slider.getBundle().getString("extra")));
        startActivity(intent);
    }
}
