/*
 * Robolectric tests of the list screens reached from home: MoreActivity with which "0" or "1", and
 * CategoryActivity for a category id. Each screen is checked for its title and item count against
 * the stub server's data. loadedList builds the activity from the given intent, then runs the main
 * looper until the list has an adapter, and only then are the counts read.
 */
package com.priratec.appmovies;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivitiesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Starts the activity as the home screen's labels do, and waits for its list to load. */
    private static RecyclerView loadedList(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        // setClass points the caller's intent at the activity type, so each test supplies only the
        // extras.
        Activity activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type))
                .setup().get();
        AppTestSupport.waitUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.vertical_courses_list);
            return list != null && list.getAdapter() != null;
        });
        // Looks the list up again, since the lambda's local variable can't be returned.
        return activity.findViewById(R.id.vertical_courses_list);
    }

    private static String title(RecyclerView list) {
        // The list's context is its activity, so the screen's title is read from there.
        return ((Activity) list.getContext()).getTitle().toString();
    }

    @Test
    public void moreShowsTheLatestOrThePopularList() throws Exception {
        RecyclerView latest = loadedList(MoreActivity.class, new Intent().putExtra("which", "0"));
        assertEquals("Latest", title(latest));
        // 12 latest and 5 popular match the home rows in MainActivityTest, as both come from the
        // same stub data.
        assertEquals(12, latest.getAdapter().getItemCount());

        RecyclerView popular = loadedList(MoreActivity.class, new Intent().putExtra("which", "1"));
        assertEquals("Popular", title(popular));
        assertEquals(5, popular.getAdapter().getItemCount());
    }

    @Test
    public void categoryShowsItsMovies() throws Exception {
        RecyclerView movies = loadedList(CategoryActivity.class, new Intent().putExtra("Id", "7").putExtra("name", "Animation"));
        assertEquals("Animation", title(movies));
        assertEquals(2, movies.getAdapter().getItemCount());
        // With movies present, the empty view stays GONE.
        assertEquals(View.GONE, ((Activity) movies.getContext()).findViewById(R.id.lyt_not_found).getVisibility());
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyView() throws Exception {
        // Category 42 has no movies in the stub. The adapter is still set but holds 0 items, and
        // lyt_not_found is shown instead.
        RecyclerView movies = loadedList(CategoryActivity.class, new Intent().putExtra("Id", "42").putExtra("name", "Westerns"));
        assertEquals(0, movies.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((Activity) movies.getContext()).findViewById(R.id.lyt_not_found).getVisibility());
    }
}
