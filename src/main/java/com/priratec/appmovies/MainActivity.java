/*
 * Each tab tap builds a new fragment and replaces whatever the container holds, setting the
 * matching title at the same time; no fragment instance is reused between taps.
 */
package com.priratec.appmovies;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ixlevia.fragment.CategoryFragment;
import com.ixlevia.fragment.FavouriteFragment;
import com.ixlevia.fragment.FragmentHomeOld;

/**
 * The launcher screen: a fragment container under a bottom navigation of Home, Categories and
 * Favourites. Home is shown at start.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the tapped tab as selected; an unknown id returns false and
                // leaves the selection as it was.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        showFragment(new FragmentHomeOld(), getString(R.string.menu_home));
                        return true;
                    case R.id.navigation_category:
                        showFragment(new CategoryFragment(), getString(R.string.menu_category));
                        return true;
                    case R.id.navigation_favourite:
                        showFragment(new FavouriteFragment(), getString(R.string.menu_favourite));
                        return true;
                }
                return false;
            }
        });

        // After a recreation the fragment manager restores the shown fragment itself; adding Home
        // here again would replace the restored one with a fresh Home.
        if (savedInstanceState == null) {
            showFragment(new FragmentHomeOld(), getString(R.string.menu_home));
        }
    }

    private void showFragment(Fragment fragment, String title) {
        setTitle(title);
        // commit is asynchronous, so the new fragment is attached after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
