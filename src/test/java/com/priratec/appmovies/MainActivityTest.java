package com.priratec.appmovies;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void homeFillsEveryRowFromOneRequest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = activity.findViewById(R.id.rv_latest);
        AppTestSupport.waitUntil(() -> latest.getAdapter() != null);
        assertEquals(12, latest.getAdapter().getItemCount());
    }
}
