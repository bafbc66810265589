/*
 * Shows one grid of movies loaded from the latest URL. onCreateView sets up the grid and starts
 * LatestDataTask only when the network is available. The task downloads JSON in the background and
 * parses the "MOV" array into latestMovies on the main thread. setupAdapter then binds that list
 * and decides whether the empty-state layout shows, while showLoading switches between indicator
 * and list around the download.
 */
package com.ixlevia.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixlevia.adapter.MovieHomeAdapter;
import com.ixlevia.items.MovieItem;
import com.ixlevia.utility.ItemOffsetDecoration;
import com.ixlevia.utility.JsonUtils;
import com.ixlevia.utility.ServerConst;
import com.priratec.appmovies.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {

    ArrayList<MovieItem> latestMovies;
    public RecyclerView recyclerView;
    MovieHomeAdapter adapter;

    //Views
    private LinearLayout emptyLayout;
    private AVLoadingIndicatorView loadingIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.act_row_recyclerview, container, false);

        latestMovies = new ArrayList<>();
        emptyLayout = v.findViewById(R.id.lyt_not_found);
        loadingIndicator = v.findViewById(R.id.progressBar);
        recyclerView = v.findViewById(R.id.vertical_courses_list);

        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        int gridColumCount = getResources().getInteger(R.integer.number_of_column);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), gridColumCount));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // With no network no task starts and the views stay as inflated, with no message.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new LatestDataTask().execute(ServerConst.LATEST_URL);
        }

        return v;
    }

    private void setupAdapter() {

        adapter = new MovieHomeAdapter(getActivity(), latestMovies);
        recyclerView.setAdapter(adapter);

        // The empty state follows the adapter's count, so an empty array or a failure on the first
        // entry still ends with the empty layout shown.
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    class LatestDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected String doInBackground(String... urls) {

            String json;
            json = JsonUtils.getJSONString(urls[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            showLoading(false);

            if (result != null && result.length() != 0) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Getting JSON Array for latest
                    JSONArray latestArray = jsonObject.getJSONArray("MOV");
                    for (int i = 0; i < latestArray.length(); i++) {

                        JSONObject latestobj = latestArray.getJSONObject(i);

                        MovieItem item = new MovieItem();
                        item.setId(latestobj.getInt("id"));
                        item.setChannelName(latestobj.getString("channel_title"));
                        item.setChannelRating(latestobj.getString("channel_rating"));
                        item.setQuality(latestobj.getString("quality"));
                        item.setImage(latestobj.getString("channel_thumbnail"));

                        latestMovies.add(item);
                    }
                } catch (JSONException e) {
                    // A bad entry stops the loop, but items parsed before it stay in latestMovies
                    // and are still shown by setupAdapter below.
                    e.printStackTrace();
                }
                setupAdapter();
            } else {
                // An empty reply shows the empty layout without binding any adapter.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turning it on hides both the list and the empty layout; turning it off shows the list but
     * leaves emptyLayout for onPostExecute to set afterwards.
     */
    private void showLoading(boolean onOff) {
        if (onOff) {
            loadingIndicator.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
