/*
 * Builds the home screen. onCreateView wires a three-column latest grid plus horizontal featured
 * and category rows, then starts HomeDataTask when the network is up. The task fetches the home
 * JSON off the main thread and, back on the main thread, fills the four shared lists from the
 * "MOV" object and calls setupAdapters. setupAdapters binds those lists and, when slider entries
 * exist, puts a FragmentSlide into the slider container. The two section labels open MoreActivity,
 * naming the section in a string extra.
 */
package com.ixlevia.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.adapter.CategoryItemAdapter;
import com.ixlevia.adapter.MovieHomeAdapter;
import com.ixlevia.items.CategoryItem;
import com.ixlevia.items.MovieItem;
import com.ixlevia.items.SlideItem;
import com.ixlevia.utility.ItemOffsetDecoration;
import com.ixlevia.utility.JsonUtils;
import com.ixlevia.utility.ServerConst;
import com.priratec.appmovies.MoreActivity;
import com.priratec.appmovies.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private static String apiKey = "EXAMPLE";

    //Views
    private NestedScrollView scrollView;
    /**
     * Taken from the host activity rather than a child manager, so the slider transaction in
     * setupAdapters acts on the activity's fragments.
     */
    private FragmentManager fragmentManager;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * They get layout managers here but adapters only in setupAdapters, after the download is
     * parsed.
     */
    RecyclerView categoryList, featuredList, latestList;
    TextView latestLabel, popularLabel;

    MovieHomeAdapter latestAdapter, featuredAdapter;
    CategoryItemAdapter categoryAdapter;
    ArrayList<SlideItem> sliderItems;
    ArrayList<MovieItem> latestItems;
    ArrayList<MovieItem> featuredItems;
    ArrayList<CategoryItem> categoryItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.act_fragment_home, container, false);

        // Initialize Views
        scrollView = v.findViewById(R.id.scrollView);
        loadingIndicator = v.findViewById(R.id.progressBar);
        latestLabel = v.findViewById(R.id.textLatest);
        popularLabel = v.findViewById(R.id.textPopular);
        latestList = v.findViewById(R.id.rv_latest);
        featuredList = v.findViewById(R.id.rv_featured);
        categoryList = v.findViewById(R.id.rv_category);

        // Created before the task starts, because onPostExecute appends to them and setupAdapters
        // hands these same objects to the adapters.
        categoryItems = new ArrayList<>();
        latestItems = new ArrayList<>();
        featuredItems = new ArrayList<>();
        sliderItems = new ArrayList<>();

        fragmentManager = getActivity().getSupportFragmentManager();

        //setup layout manager
        latestList.setHasFixedSize(false);
        // With nested scrolling off, these lists do not dispatch nested scroll events to the
        // enclosing scrollView.
        latestList.setNestedScrollingEnabled(false);
        latestList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // One decoration instance, built from the item_offset dimension, is shared by all three
        // lists.
        ItemOffsetDecoration itemDecoration1 = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        latestList.addItemDecoration(itemDecoration1);

        featuredList.setHasFixedSize(false);
        featuredList.setNestedScrollingEnabled(false);
        featuredList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        featuredList.addItemDecoration(itemDecoration1);

        categoryList.setHasFixedSize(false);
        categoryList.setNestedScrollingEnabled(false);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.addItemDecoration(itemDecoration1);

        // start parse data asynctask
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            // The task runs only with a network; otherwise the message below is shown and the
            // lists never get adapters.
            new HomeDataTask().execute(ServerConst.HOME_URL);
        } else {
            showToast(getString(R.string.conne_msg1));
        }

        latestLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                // The section is sent as the string "0" here and "1" for the popular label, so the
                // receiver must read it as a string extra.
                intent.putExtra("which", "0");
                startActivity(intent);
            }
        });

        popularLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("which", "1");
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Called from onPostExecute once parsing ends; it builds new adapters over the lists the task
     * filled, so each list must be complete by then.
     */
    private void setupAdapters() {

        latestAdapter = new MovieHomeAdapter(getActivity(), latestItems);
        latestList.setAdapter(latestAdapter);

        featuredAdapter = new MovieHomeAdapter(getActivity(), featuredItems);
        featuredList.setAdapter(featuredAdapter);

        categoryAdapter = new CategoryItemAdapter(getActivity(), categoryItems);
        categoryList.setAdapter(categoryAdapter);

        // An empty slider list leaves the container untouched, so no slide fragment appears.
        if (!sliderItems.isEmpty()) {
            //setup slider layout
            final FragmentSlide fragment = FragmentSlide.newInstance(sliderItems);
            // The answer may arrive after the state is saved, where a plain commit would throw.
            fragmentManager.beginTransaction().replace(R.id.ContainerSlider, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Long toast on the host activity, used for the no-network and no-data cases.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Async task class to get json by making HTTP call
     */
    class HomeDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The content is hidden while loading and shown again in onPostExecute.
            loadingIndicator.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... urls) {

            String json;
            // Runs on a background thread; onPostExecute treats a null and an empty result alike
            // as no data.
            json = JsonUtils.getJSONString(urls[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The answer is dropped when the user has left the home screen in the meantime.
            if (!isAdded()) {
                return;
            }

            // Loading ends before parsing, so an empty or broken reply still reveals the page.
            loadingIndicator.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            // Null or empty text skips parsing and adapter setup, leaving the lists unbound with
            // only the no-data toast.
            if (s != null && s.length() != 0) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // "MOV" is an object here holding four arrays, read in order: slider_list,
                    // latest_channels, featured_channels, category_list.
                    JSONObject movObj = jsonObject.getJSONObject("MOV");

                    // Getting JSON Array for slider
                    JSONArray sliderArray = movObj.getJSONArray("slider_list");
                    // Each slider entry keeps a title, a banner image name and a target URL;
                    // FragmentSlide later joins the banner to the server image path.
                    for (int i = 0; i < sliderArray.length(); i++) {
                        JSONObject sliderObj = sliderArray.getJSONObject(i);

                        SlideItem item = new SlideItem();
                        item.setName(sliderObj.getString("home_title"));
                        item.setImage(sliderObj.getString("home_banner"));
                        item.setLink(sliderObj.getString("home_url"));

                        sliderItems.add(item);
                    }

                    // Getting JSON Array for latest
                    JSONArray latestArray = movObj.getJSONArray("latest_channels");
                    for (int i = 0; i < latestArray.length(); i++) {

                        JSONObject latestobj = latestArray.getJSONObject(i);

                        MovieItem item = new MovieItem();
                        // getInt accepts a JSON number or a numeric string; any missing key throws
                        // and ends the whole parse.
                        item.setId(latestobj.getInt("id"));
                        item.setChannelName(latestobj.getString("channel_title"));
                        item.setChannelRating(latestobj.getString("channel_rating"));
                        item.setChannelTrailer(latestobj.getString("channel_trailer"));
                        item.setQuality(latestobj.getString("quality"));
                        item.setImage(latestobj.getString("channel_thumbnail"));

                        latestItems.add(item);
                    }

                    // Getting JSON Array for featured
                    JSONArray featuredArray = movObj.getJSONArray("featured_channels");
                    for (int i = 0; i < featuredArray.length(); i++) {

                        JSONObject featuredObj = featuredArray.getJSONObject(i);

                        MovieItem item = new MovieItem();
                        item.setId(featuredObj.getInt("id"));
                        item.setChannelName(featuredObj.getString("channel_title"));
                        item.setChannelRating(featuredObj.getString("channel_rating"));
                        item.setChannelTrailer(featuredObj.getString("channel_trailer"));
                        item.setQuality(featuredObj.getString("quality"));
                        item.setImage(featuredObj.getString("channel_thumbnail"));

                        featuredItems.add(item);
                    }

                    //Getting JSON Array for category
                    JSONArray categoryArray = movObj.getJSONArray("category_list");
                    for (int i = 0; i < categoryArray.length(); i++) {

                        JSONObject category = categoryArray.getJSONObject(i);

                        CategoryItem item = new CategoryItem();
                        item.setCategoryId(category.getInt("cid"));
                        item.setCategoryName(category.getString("category_name"));
                        item.setCategoryImage(category.getString("category_image"));

                        categoryItems.add(item);
                    }

                } catch (JSONException e) {
                    // One try covers all four arrays, so a failure keeps what was appended before
                    // it: if featured_channels is missing, slider and latest are filled while
                    // featured and category stay empty.
                    e.printStackTrace();
                }
                // Outside the try, so adapters are bound even after a parse error, using the
                // partly filled lists.
                setupAdapters();
            } else {
                showToast(getString(R.string.nodata));
            }
        }
    }
}
