/*
 * Lists the favourites stored through HelpDatabase in a grid. onCreateView only builds the views
 * and the database helper. onResume reads every stored row again and installs a fresh
 * MovieFavoriteAdapter, so favourites added or removed on another screen show up when the user
 * returns here.
 */
package com.ixlevia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixlevia.adapter.MovieFavoriteAdapter;
import com.ixlevia.database.HelpDatabase;
import com.ixlevia.items.MovieItem;
import com.ixlevia.utility.ItemOffsetDecoration;
import com.priratec.appmovies.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class FavouriteFragment extends Fragment {

    public RecyclerView recyclerView;
    MovieFavoriteAdapter adapter;
    ArrayList<MovieItem> favourites;
    HelpDatabase database;
    private LinearLayout notFoundLayout;
    private AVLoadingIndicatorView progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.act_row_recyclerview, container, false);

        favourites = new ArrayList<MovieItem>();
        database = new HelpDatabase(getActivity());
        notFoundLayout = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.vertical_courses_list);

        // The column count comes from the number_of_column integer resource.
        int columnCount = getResources().getInteger(R.integer.number_of_column);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemOffsetDecoration);

        return rootView;
    }

    private void showFavourites() {
        adapter = new MovieFavoriteAdapter(getActivity(), favourites);
        recyclerView.setAdapter(adapter);

        // An empty table shows the not-found panel over the empty grid.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The field is replaced with the list just read, not merged, so each resume shows exactly
        // the rows now in the table; the query runs on the main thread.
        favourites = database.getFavourite();
        showFavourites();
    }
}
