/*
 * Robolectric tests of the main screen. They cover the home rows and slider filled from the stub
 * server, the labels and cards that open other screens, the categories and favourites tabs, and
 * the no-network path. startHome builds MainActivity and waits until the latest row has laid out a
 * child; the other rows are then expected filled as well, since all come from the same home
 * request. Tabs are switched through the bottom navigation, and shownList waits until the chosen
 * tab's list shows items.
 */
package com.priratec.appmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.ixlevia.database.HelpDatabase;
import com.ixlevia.fragment.FragmentSlide;

import java.util.Arrays;

import moviestub.MovieServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    private static MainActivity startHome() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = activity.findViewById(R.id.rv_latest);
        // Waiting for a laid-out child, not just an adapter, means getChildAt(0) later has a view
        // to click.
        AppTestSupport.waitUntil(() -> latest.getAdapter() != null && latest.getChildCount() > 0);
        return activity;
    }

    /** The list of the tab just chosen, once it has items. */
    private static RecyclerView shownList(MainActivity activity) throws InterruptedException {
        // The list can be absent until the tab's view exists, hence the null check before counting
        // children.
        AppTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.vertical_courses_list);
            return list != null && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.vertical_courses_list);
    }

    private static int count(MainActivity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void homeFillsEveryRowFromOneRequestAndACardOpensItsMovie() throws Exception {
        MainActivity activity = startHome();
        // Row sizes come from the stub's home answer.
        assertEquals(12, count(activity, R.id.rv_latest));
        assertEquals(5, count(activity, R.id.rv_featured));
        assertEquals(3, count(activity, R.id.rv_action));
        assertEquals(3, count(activity, R.id.rv_romantic));
        assertEquals(3, count(activity, R.id.rv_scfi));
        assertEquals(2, count(activity, R.id.rv_anime));
        assertEquals(5, count(activity, R.id.rv_category));
        SliderLayout slider = activity.findViewById(R.id.slider);
        // One indicator dot for each slide.
        assertEquals(3, slider.getPagerIndicator().getChildCount());

        // The newest movie leads the latest row.
        ((RecyclerView) activity.findViewById(R.id.rv_latest)).getChildAt(0).performClick();
        // A card opens DetailActivity with its movie's id, and "12" is the newest movie.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("Id"));
    }

    @Test
    public void aSlideOpensItsLink() throws Exception {
        MainActivity activity = startHome();
        FragmentSlide slides = (FragmentSlide) activity.getSupportFragmentManager().findFragmentById(R.id.ContainerSlider);
        SliderLayout slider = activity.findViewById(R.id.slider);
        // onSliderClick is called with whichever slide is current. Since that can vary, any of the
        // three slide links is accepted.
        slides.onSliderClick(slider.getCurrentSlider());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(Arrays.asList("https://www.youtube.com/watch?v=ironHarb01", "https://www.youtube.com/watch?v=sumLett04",
                "https://www.youtube.com/watch?v=orbNine07").contains(view.getDataString()));
    }

    @Test
    public void labelsOpenTheFullListsAndTheGenres() throws Exception {
        MainActivity activity = startHome();
        // The Popular label opens MoreActivity with which "1", the same extra that
        // BrowseActivitiesTest uses for the Popular list.
        activity.findViewById(R.id.textPopular).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("which"));

        // The Sci-Fi label opens CategoryActivity with genre id 20 and its name.
        activity.findViewById(R.id.textScifi).performClick();
        Intent genre = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("20", genre.getStringExtra("Id"));
        assertEquals("Sci-Fi", genre.getStringExtra("name"));
    }

    @Test
    public void categoriesTabListsTheCategoriesAndOpensOne() throws Exception {
        MainActivity activity = startHome();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_category);
        RecyclerView list = shownList(activity);
        assertEquals(5, list.getAdapter().getItemCount());

        // The second category is Romance, with id 19.
        list.getChildAt(1).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals("19", category.getStringExtra("Id"));
        assertEquals("Romance", category.getStringExtra("name"));
    }

    @Test
    public void favouritesTabListsTheStoredMoviesAndOpensOne() throws Exception {
        MainActivity activity = startHome();
        ContentValues values = new ContentValues();
        values.put("id", "9");
        values.put("title", "Red Moon Colony");
        values.put("image", "red_moon.png");
        // A favourite is stored straight into the database before the tab is chosen, so the tab
        // should list exactly this one movie.
        new HelpDatabase(activity).addFavourite("favourite", values, null);

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favourite);
        RecyclerView list = shownList(activity);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        // Clicking the stored movie opens its detail with id 9.
        assertEquals("9", shadowOf(activity).getNextStartedActivity().getStringExtra("Id"));
    }

    @Test
    public void withoutANetworkHomeShowsTheMessageAndLoadsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app take itself to be offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // REQUESTS is counted before and after, so the test can show that no request reached the
        // server.
        int requests = MovieServer.REQUESTS.size();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        // The latest row never gets an adapter, while the scroll view itself stays visible.
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_latest)).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView).getVisibility());
        assertEquals(requests, MovieServer.REQUESTS.size());
    }
}
