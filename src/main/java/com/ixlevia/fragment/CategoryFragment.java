/*
 * Shows category tiles in a grid filled from the JSON answer at ServerConst.CATEGORY_URL.
 * onCreateView sets up the grid and, only when the network is available, starts CategoryLoadTask.
 * The task shows the spinner and fetches the text off the main thread. It then parses the "MOV"
 * array into the shared categories list on the main thread. showCategories wraps that list in a
 * new CategoryAdapter and toggles the not-found panel, while setLoading switches between spinner
 * and grid.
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

import com.ixlevia.adapter.CategoryAdapter;
import com.ixlevia.items.CategoryItem;
import com.ixlevia.utility.ItemOffsetDecoration;
import com.ixlevia.utility.JsonUtils;
import com.ixlevia.utility.ServerConst;
import com.priratec.appmovies.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    public RecyclerView recyclerView;
    CategoryAdapter adapter;
    ArrayList<CategoryItem> categories;
    private LinearLayout notFoundLayout;
    private AVLoadingIndicatorView progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.act_row_recyclerview, container, false);

        categories = new ArrayList<>();
        notFoundLayout = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.vertical_courses_list);

        // The column count comes from the col_cat integer resource, so it can differ between
        // device configurations.
        int columnCount = getResources().getInteger(R.integer.col_cat);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemOffsetDecoration);

        // Offline, no task starts and nothing here changes the spinner or the not-found panel.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new CategoryLoadTask().execute(ServerConst.CATEGORY_URL);
        }

        return rootView;
    }

    private void showCategories() {
        adapter = new CategoryAdapter(getActivity(), categories);
        recyclerView.setAdapter(adapter);

        // The not-found panel appears when the list is empty, for example when the server answers
        // with an empty MOV array.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finishing a load shows the grid but leaves the not-found panel as it is; the caller decides
     * whether it appears.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    class CategoryLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchCategoryJson(params);
        }

        protected String fetchCategoryJson(String... params) {
            // Only the first parameter is used as the URL, and this runs off the main thread.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            parseCategories(json);
        }

        protected void parseCategories(String result) {
            super.onPostExecute(result);
            setLoading(false);
            // A null or empty answer shows the not-found panel and no adapter is set.
            if (result != null && result.length() != 0) {
                // A JSONException ends parsing at the faulty entry, but items already added stay
                // and are still shown, since showCategories runs after the catch; if the third
                // entry lacks cid, two categories appear.
                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONArray jsonArray = mainJson.getJSONArray("MOV");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject objJson = jsonArray.getJSONObject(i);

                        CategoryItem objItem = new CategoryItem();
                        // getInt also accepts a numeric string such as "12"; a missing key throws
                        // JSONException.
                        objItem.setCategoryId(objJson.getInt("cid"));
                        objItem.setCategoryName(objJson.getString("category_name"));
                        objItem.setCategoryImage(objJson.getString("category_image"));

                        categories.add(objItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showCategories();
            } else {
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        }

    }

}
