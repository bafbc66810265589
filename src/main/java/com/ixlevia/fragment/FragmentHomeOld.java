/*
 * Builds the home screen from a single JSON answer at ServerConst.HOME_URL: a slider, six
 * horizontal movie rows and one category row. onCreateView wires the views, gives every row a
 * horizontal layout, starts HomeLoadTask when the network is available and attaches click handlers
 * to the row titles. The task parses the "MOV" object into the list fields, which onCreateView has
 * just created empty. showLists then wraps each list in a new adapter and puts the slider fragment
 * into its container. Title clicks open MoreActivity or CategoryActivity with fixed extras.
 */
package com.ixlevia.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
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
import com.priratec.appmovies.CategoryActivity;
import com.priratec.appmovies.MoreActivity;
import com.priratec.appmovies.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomeOld extends Fragment {

    /**
     * Holds all rows; it is hidden while the home answer loads and shown again once the task
     * finishes.
     */
    private NestedScrollView scrollView;
    TextView latestText, popularText, actionText, romanceText, scifiText, animeText;
    /**
     * Six movie rows and the category row; each is paired below with a list field of the same
     * topic and an adapter built in showLists.
     */
    RecyclerView latestList, featuredList, actionList, romanticList, scifiList, categoryList, animeList;
    MovieHomeAdapter latestAdapter, featuredAdapter, actionAdapter, romanticAdapter, scifiAdapter, animeAdapter;
    CategoryItemAdapter categoryAdapter;
    ArrayList<SlideItem> sliders;
    ArrayList<MovieItem> latestMovies, featuredMovies, actionMovies, romanticMovies, scifiMovies, animeMovies;
    ArrayList<CategoryItem> categories;
    /**
     * Taken from the activity in onCreateView and used by showLists to place the slider into
     * ContainerSlider.
     */
    private FragmentManager fragmentManager;
    private AVLoadingIndicatorView progressBar;

    private static String exampleText = "EXAMPLE";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.act_fragment_home, container, false);

        scrollView = rootView.findViewById(R.id.scrollView);
        progressBar = rootView.findViewById(R.id.progressBar);

        latestText = rootView.findViewById(R.id.textLatest);
        popularText = rootView.findViewById(R.id.textPopular);
        actionText = rootView.findViewById(R.id.textAction);
        romanceText = rootView.findViewById(R.id.textRomance);
        scifiText = rootView.findViewById(R.id.textScifi);
        animeText = rootView.findViewById(R.id.textAnime);

        latestList = rootView.findViewById(R.id.rv_latest);
        featuredList = rootView.findViewById(R.id.rv_featured);
        actionList = rootView.findViewById(R.id.rv_action);
        romanticList = rootView.findViewById(R.id.rv_romantic);
        scifiList = rootView.findViewById(R.id.rv_scfi);
        animeList = rootView.findViewById(R.id.rv_anime);
        categoryList = rootView.findViewById(R.id.rv_category);

        // Fresh empty lists each time the view is created, so a new load never appends to rows
        // from an earlier view.
        categories = new ArrayList<>();
        latestMovies = new ArrayList<>();
        featuredMovies = new ArrayList<>();
        sliders = new ArrayList<>();
        actionMovies = new ArrayList<>();
        romanticMovies = new ArrayList<>();
        scifiMovies = new ArrayList<>();
        animeMovies = new ArrayList<>();

        // getActivity is non-null here because onCreateView runs while the fragment is attached.
        fragmentManager = getActivity().getSupportFragmentManager();

        // Disabling nested scrolling leaves vertical scrolling to the outer NestedScrollView while
        // the row itself scrolls horizontally.
        latestList.setHasFixedSize(false);
        latestList.setNestedScrollingEnabled(false);
        latestList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // A single decoration instance, with spacing from the item_offset dimension, is added to
        // all seven rows.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        latestList.addItemDecoration(itemOffsetDecoration);

        featuredList.setHasFixedSize(false);
        featuredList.setNestedScrollingEnabled(false);
        featuredList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        featuredList.addItemDecoration(itemOffsetDecoration);

        actionList.setHasFixedSize(false);
        actionList.setNestedScrollingEnabled(false);
        actionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        actionList.addItemDecoration(itemOffsetDecoration);

        romanticList.setHasFixedSize(false);
        romanticList.setNestedScrollingEnabled(false);
        romanticList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        romanticList.addItemDecoration(itemOffsetDecoration);

        scifiList.setHasFixedSize(false);
        scifiList.setNestedScrollingEnabled(false);
        scifiList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        scifiList.addItemDecoration(itemOffsetDecoration);

        animeList.setHasFixedSize(false);
        animeList.setNestedScrollingEnabled(false);
        animeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        animeList.addItemDecoration(itemOffsetDecoration);

        categoryList.setHasFixedSize(false);
        categoryList.setNestedScrollingEnabled(false);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.addItemDecoration(itemOffsetDecoration);

        // Offline, only a toast is shown: no task runs, no adapters are set, and the spinner and
        // scroll view keep their layout visibility.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new HomeLoadTask().execute(ServerConst.HOME_URL);
        } else {
            showToast(getString(R.string.conne_msg1));
        }

        // The latest and popular titles both open MoreActivity and differ only in the which extra,
        // "0" here and "1" below, passed as strings.
        latestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("which", "0");
                startActivity(intent);
            }
        });

        popularText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("which", "1");
                startActivity(intent);
            }
        });

        // Genre titles open CategoryActivity with a fixed category id turned into a string, here
        // "5", plus the display name; romance, sci-fi and animation use 19, 20 and 7.
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("Id", String.valueOf(5));
                intent.putExtra("name", "Action");
                startActivity(intent);
            }
        });

        romanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("Id", String.valueOf(19));
                intent.putExtra("name", "Romance");
                startActivity(intent);
            }
        });

        scifiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("Id", String.valueOf(20));
                intent.putExtra("name", "Sci-Fi");
                startActivity(intent);
            }
        });

        animeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                intent.putExtra("Id", String.valueOf(7));
                intent.putExtra("name", "Animation");
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Every call makes new adapters over the list fields as they are now, so it must follow
     * parsing; a list left empty by a failed section gives an empty row.
     */
    private void showLists() {
        // Latest and featured share MovieHomeAdapter with the genre rows; only the category row
        // uses CategoryItemAdapter.
        latestAdapter = new MovieHomeAdapter(getActivity(), latestMovies);
        latestList.setAdapter(latestAdapter);

        featuredAdapter = new MovieHomeAdapter(getActivity(), featuredMovies);
        featuredList.setAdapter(featuredAdapter);

        actionAdapter = new MovieHomeAdapter(getActivity(), actionMovies);
        actionList.setAdapter(actionAdapter);

        romanticAdapter = new MovieHomeAdapter(getActivity(), romanticMovies);
        romanticList.setAdapter(romanticAdapter);

        scifiAdapter = new MovieHomeAdapter(getActivity(), scifiMovies);
        scifiList.setAdapter(scifiAdapter);

        animeAdapter = new MovieHomeAdapter(getActivity(), animeMovies);
        animeList.setAdapter(animeAdapter);

        categoryAdapter = new CategoryItemAdapter(getActivity(), categories);
        categoryList.setAdapter(categoryAdapter);

        // The slider fragment is added only when at least one slide was parsed. The answer may
        // arrive after the state is saved, where a plain commit would throw IllegalStateException.
        if (!sliders.isEmpty()) {
            FragmentSlide fragSlider = FragmentSlide.newInstance(sliders);
            fragmentManager.beginTransaction().replace(R.id.ContainerSlider, fragSlider).commitAllowingStateLoss();
        }

    }

    /**
     * Shown with LENGTH_LONG for both the offline and the no-data message.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Inner class, so it reads and writes the fragment's views and list fields directly; the view
     * work in its callbacks runs on the main thread.
     */
    class HomeLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the content and shows the spinner until parseHome reverses both.
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchHomeJson(params);
        }

        protected String fetchHomeJson(String... params) {
            // Only the first parameter is used as the URL, and this runs off the main thread.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            // The answer is dropped when the user has left the home screen in the meantime.
            if (isAdded()) {
                parseHome(json);
            }
        }

        /**
         * Called from onPostExecute only while the fragment is attached, so getActivity and
         * getString are usable here.
         */
        protected void parseHome(String result) {
            super.onPostExecute(result);
            // The spinner is turned off and the content on before the answer is checked, so even
            // an empty answer reveals the scroll view.
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            // A null or empty answer shows the nodata toast and leaves every row without an
            // adapter.
            if (result != null && result.length() != 0) {
                // One try covers every section, so a JSONException stops all later sections while
                // earlier ones keep their items and showLists still runs; if featured_channels
                // were missing, the slider and latest row fill and every other row stays empty.
                try {
                    JSONObject mainJson = new JSONObject(result);
                    // Here MOV is an object holding named arrays, unlike the category answer,
                    // where MOV is itself the array.
                    JSONObject objJson = mainJson.getJSONObject("MOV");

                    JSONArray sliderArray = objJson.getJSONArray("slider_list");

                    // Each slide keeps the home_title, home_banner and home_url fields; an empty
                    // slider_list means no slider fragment is added.
                    for (int i = 0; i < sliderArray.length(); i++) {
                        JSONObject jsonObjSlider = sliderArray.getJSONObject(i);
                        SlideItem objItem = new SlideItem();
                        objItem.setName(jsonObjSlider.getString("home_title"));
                        objItem.setImage(jsonObjSlider.getString("home_banner"));
                        objItem.setLink(jsonObjSlider.getString("home_url"));
                        // Slides are appended in server order, which is the order passed to
                        // FragmentSlide.newInstance.
                        sliders.add(objItem);
                    }

                    JSONArray latestArray = objJson.getJSONArray("latest_channels");

                    for (int i = 0; i < latestArray.length(); i++) {
                        JSONObject jsonObjLatest = latestArray.getJSONObject(i);
                        MovieItem objItem = new MovieItem();
                        // getInt also accepts a numeric string such as "42"; a missing key throws
                        // and ends parsing of all later sections.
                        objItem.setId(jsonObjLatest.getInt("id"));
                        objItem.setChannelName(jsonObjLatest.getString("channel_title"));
                        objItem.setChannelRating(jsonObjLatest.getString("channel_rating"));
                        // Latest and featured items also carry the trailer; the four genre rows
                        // below do not read channel_trailer.
                        objItem.setChannelTrailer(jsonObjLatest.getString("channel_trailer"));
                        objItem.setQuality(jsonObjLatest.getString("quality"));
                        objItem.setImage(jsonObjLatest.getString("channel_thumbnail"));
                        latestMovies.add(objItem);
                    }

                    JSONArray featuredArray = objJson.getJSONArray("featured_channels");

                    for (int i = 0; i < featuredArray.length(); i++) {
                        JSONObject jsonObjFeatured = featuredArray.getJSONObject(i);
                        MovieItem objItem = new MovieItem();
                        objItem.setId(jsonObjFeatured.getInt("id"));
                        objItem.setChannelName(jsonObjFeatured.getString("channel_title"));
                        objItem.setChannelRating(jsonObjFeatured.getString("channel_rating"));
                        objItem.setChannelTrailer(jsonObjFeatured.getString("channel_trailer"));
                        objItem.setQuality(jsonObjFeatured.getString("quality"));
                        objItem.setImage(jsonObjFeatured.getString("channel_thumbnail"));
                        featuredMovies.add(objItem);
                    }

                    // The genre arrays share one item shape: id, title, rating, quality and
                    // thumbnail.
                    JSONArray actionArray = objJson.getJSONArray("action_channels");

                    for (int i = 0; i < actionArray.length(); i++) {
                        JSONObject jsonObjAction = actionArray.getJSONObject(i);
                        MovieItem objItem = new MovieItem();
                        objItem.setId(jsonObjAction.getInt("id"));
                        objItem.setChannelName(jsonObjAction.getString("channel_title"));
                        objItem.setChannelRating(jsonObjAction.getString("channel_rating"));
                        objItem.setQuality(jsonObjAction.getString("quality"));
                        objItem.setImage(jsonObjAction.getString("channel_thumbnail"));
                        actionMovies.add(objItem);
                    }

                    JSONArray romanticArray = objJson.getJSONArray("romantic_channels");

                    for (int i = 0; i < romanticArray.length(); i++) {
                        JSONObject jsonObjRomantic = romanticArray.getJSONObject(i);
                        MovieItem objItem = new MovieItem();
                        objItem.setId(jsonObjRomantic.getInt("id"));
                        objItem.setChannelName(jsonObjRomantic.getString("channel_title"));
                        objItem.setChannelRating(jsonObjRomantic.getString("channel_rating"));
                        objItem.setQuality(jsonObjRomantic.getString("quality"));
                        objItem.setImage(jsonObjRomantic.getString("channel_thumbnail"));
                        romanticMovies.add(objItem);
                    }

                    JSONArray scifiArray = objJson.getJSONArray("scifi_channels");

                    for (int i = 0; i < scifiArray.length(); i++) {
                        JSONObject jsonObjScifi = scifiArray.getJSONObject(i);
                        MovieItem objItem = new MovieItem();
                        objItem.setId(jsonObjScifi.getInt("id"));
                        objItem.setChannelName(jsonObjScifi.getString("channel_title"));
                        objItem.setChannelRating(jsonObjScifi.getString("channel_rating"));
                        objItem.setQuality(jsonObjScifi.getString("quality"));
                        objItem.setImage(jsonObjScifi.getString("channel_thumbnail"));
                        scifiMovies.add(objItem);
                    }

                    JSONArray animeArray = objJson.getJSONArray("anime_channels");

                    for (int i = 0; i < animeArray.length(); i++) {
                        JSONObject jsonObjAnime = animeArray.getJSONObject(i);
                        MovieItem objItem = new MovieItem();
                        objItem.setId(jsonObjAnime.getInt("id"));
                        objItem.setChannelName(jsonObjAnime.getString("channel_title"));
                        objItem.setChannelRating(jsonObjAnime.getString("channel_rating"));
                        objItem.setQuality(jsonObjAnime.getString("quality"));
                        objItem.setImage(jsonObjAnime.getString("channel_thumbnail"));
                        animeMovies.add(objItem);
                    }

                    // Categories keep only cid and category_name; no image is read for this row.
                    JSONArray categoryArray = objJson.getJSONArray("category_list");

                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject jsonObjCat = categoryArray.getJSONObject(i);
                        CategoryItem objCat = new CategoryItem();
                        objCat.setCategoryId(jsonObjCat.getInt("cid"));
                        objCat.setCategoryName(jsonObjCat.getString("category_name"));
                        categories.add(objCat);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showLists();
            } else {
                showToast(getString(R.string.nodata));
            }

        }

    }
}
