/*
 * Sets up a grid list, then, if a network is up, runs CategoryMoviesTask: it fetches the category
 * JSON on a worker thread, then parses it on the main thread into the shared movies list before
 * showMovies attaches an adapter. onPreExecute and onPostExecute switch the progress bar, the list
 * and the not-found layout, so the loading state and the result never show together. Without a
 * network only a toast appears and no request is made.
 */
package com.priratec.appmovies;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixlevia.adapter.MovieAdapter;
import com.ixlevia.items.MovieItem;
import com.ixlevia.utility.ItemOffsetDecoration;
import com.ixlevia.utility.JsonUtils;
import com.ixlevia.utility.ServerConst;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The movies of one category, opened with the String extras "Id" and "name". The name is the
 * title, and the list loads from CATEGORY_ITEM_URL with the id appended.
 */
public class CategoryActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    MovieAdapter adapter;
    ArrayList<MovieItem> movies;
    private LinearLayout notFoundLayout;
    private AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_row_recyclerview);
        setTitle(getIntent().getStringExtra("name"));

        movies = new ArrayList<>();
        notFoundLayout = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.vertical_courses_list);

        // Read from a resource so the column count can differ per screen configuration.
        int columnCount = getResources().getInteger(R.integer.number_of_column);
        // The list's own size does not depend on its items, so it can skip re-measuring itself
        // when they change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));

        if (JsonUtils.isNetworkAvailable(this)) {
            // A missing "Id" extra is concatenated as the text "null"; with "7" the request is
            // CATEGORY_ITEM_URL followed by "7".
            new CategoryMoviesTask().execute(ServerConst.CATEGORY_ITEM_URL + getIntent().getStringExtra("Id"));
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fresh adapter over movies on each call. With zero items the not-found layout is
     * shown over the empty grid.
     */
    private void showMovies() {
        adapter = new MovieAdapter(this, movies);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class, so it can reach the activity's views; doInBackground runs on a
     * worker thread and the other callbacks on the main thread.
     */
    class CategoryMoviesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... urls) {
            return JsonUtils.getJSONString(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // null covers both a failed request and a non-200 answer from getJSONString; an empty
            // body is treated the same way.
            if (result != null && result.length() != 0) {
                try {
                    // "MOV" is the array of the category's movies, as on the latest list.
                    JSONArray movieArray = new JSONObject(result).getJSONArray("MOV");
                    // getInt and getString throw on a missing key, which ends the loop; the items
                    // added before that stay in movies.
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject movieObj = movieArray.getJSONObject(i);

                        MovieItem item = new MovieItem();
                        item.setId(movieObj.getInt("id"));
                        item.setChannelName(movieObj.getString("channel_title"));
                        item.setChannelRating(movieObj.getString("channel_rating"));
                        item.setQuality(movieObj.getString("quality"));
                        item.setImage(movieObj.getString("channel_thumbnail"));

                        movies.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so a partly parsed answer still shows what was
                // read.
                showMovies();
            } else {
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
