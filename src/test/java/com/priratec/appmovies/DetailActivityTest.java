package com.priratec.appmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    static DetailActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("Id", id);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> activity.movie != null);
        return activity;
    }

    @Test
    public void showsTheMovieWithItsRelatedRow() throws Exception {
        DetailActivity activity = open("3");
        assertEquals("Night Runner", ((TextView) activity.findViewById(R.id.txt_channelname)).getText().toString());
        assertEquals("7.9/10", ((TextView) activity.findViewById(R.id.rating)).getText().toString());
        assertEquals("FHD", ((TextView) activity.findViewById(R.id.quality)).getText().toString());
        RecyclerView related = activity.findViewById(R.id.recycleView);
        assertNotNull(related);
        assertEquals(2, related.getAdapter().getItemCount());
        // The interstitial was created, loaded and shown by its listener.
        assertTrue(activity.interstitialAd.isAdInvalidated());
    }
}
