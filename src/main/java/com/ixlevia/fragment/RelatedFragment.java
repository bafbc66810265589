/*
 * Shows a horizontal row of related movies handed in through newInstance; nothing is fetched, so
 * onCreateView reads the list from the arguments and binds a MovieAdapter to it at once.
 */
package com.ixlevia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevia.adapter.MovieAdapter;
import com.ixlevia.items.MovieItem;
import com.ixlevia.utility.ItemOffsetDecoration;
import com.priratec.appmovies.R;

import java.util.ArrayList;

public class RelatedFragment extends Fragment {

    public RecyclerView recyclerView;
    MovieAdapter adapter;
    ArrayList<MovieItem> relatedMovies;

    /**
     * The list is kept in the arguments, so each instance shows its own list, also when the system
     * recreates it.
     */
    public static RelatedFragment newInstance(ArrayList<MovieItem> relatedMovies) {
        RelatedFragment pageRelatedApp = new RelatedFragment();
        Bundle args = new Bundle();
        args.putSerializable("relatedMovies", relatedMovies);
        pageRelatedApp.setArguments(args);
        return pageRelatedApp;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_fragment_related, container, false);

        //initRecyclerview
        recyclerView = v.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(false);
        // With nested scrolling off, the row does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        // The arguments must hold the "relatedMovies" key set by newInstance; the cast is
        // unchecked, so the stored value must be an ArrayList of MovieItem.
        relatedMovies = (ArrayList<MovieItem>) getArguments().getSerializable("relatedMovies");
        // The adapter is bound immediately, so the row is complete as soon as the view is created.
        adapter = new MovieAdapter(getActivity(), relatedMovies);
        recyclerView.setAdapter(adapter);

        return v;
    }
}
