/*
 * Picks a title and a list fragment from the "which" extra and places the fragment in the
 * container on the first creation only.
 */
package com.priratec.appmovies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ixlevia.fragment.LatestFragment;
import com.ixlevia.fragment.RecyclerviewFragment;

/**
 * Hosts the full latest or popular list, chosen by the String extra "which": "0" for latest, "1"
 * for popular.
 */
public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        Fragment fragment;
        // Comparing from the literal side means a missing extra falls through to latest.
        if ("1".equals(getIntent().getStringExtra("which"))) {
            setTitle(R.string.popular);
            fragment = new RecyclerviewFragment();
        } else {
            setTitle(R.string.latest);
            fragment = new LatestFragment();
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
