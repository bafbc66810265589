/*
 * Robolectric tests of how the home fragment handles a late answer, and of the slide fragment
 * rebuilding its view. The tests call HomeLoadTask.onPostExecute directly with a chosen response
 * instead of running the task, so they fix when the answer lands relative to the activity's
 * lifecycle. The stub movie server is started once for the class on port 8088, which is where the
 * real home JSON is fetched from.
 */
package com.ixlevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;

import com.daimajia.slider.library.SliderLayout;
import com.ixlevia.items.SlideItem;
import com.ixlevia.utility.JsonUtils;
import com.ixlevia.utility.ServerConst;
import com.priratec.appmovies.MainActivity;
import com.priratec.appmovies.R;

import java.util.ArrayList;

import moviestub.MovieServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's answer arriving after the user has left it, and its slides rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeOldTest {

    @BeforeClass
    public static void server() throws Exception {
        MovieServer.start(8088);
    }

    /**
     * After setup, the home fragment is the one held in R.id.container.
     */
    private static FragmentHomeOld home(MainActivity activity) {
        return (FragmentHomeOld) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void anAnswerAfterTheAppWasLeftStillShowsTheSlides() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentHomeOld home = home(controller.get());
        // The answer is delivered while the activity is paused and stopped. The test then checks
        // that the slide fragment is present once the activity has resumed.
        controller.pause().stop();
        home.new HomeLoadTask().onPostExecute(JsonUtils.getJSONString(ServerConst.HOME_URL));
        controller.start().resume();
        // Runs pending main-thread work, such as posted fragment transactions, before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.ContainerSlider));
    }

    @Test
    public void anEmptyAnswerAfterLeavingHomeIsDropped() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentHomeOld home = home(activity);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favourite);
        // Switching to the favourites tab takes the user off home. Idling applies that switch
        // before the late answer arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty answer to a home fragment that is no longer shown must neither crash nor show a
        // toast.
        home.new HomeLoadTask().onPostExecute("");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void slidesKeepTheirOwnListWhenTheirViewIsRebuilt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<SlideItem> slides = new ArrayList<>();
        for (String name : new String[] {"Iron Harbor", "Orbit Nine"}) {
            SlideItem slide = new SlideItem();
            slide.setName(name);
            slide.setImage("banner.png");
            slide.setLink("https://www.youtube.com/watch?v=" + name.length());
            slides.add(slide);
        }
        // A second instance with an empty list is created right after the first. If slides were
        // kept in shared state, the first fragment's rebuild would then show no slides.
        FragmentSlide first = FragmentSlide.newInstance(slides);
        FragmentSlide.newInstance(new ArrayList<SlideItem>());
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Add, detach and attach destroy and recreate the view, so the fragment must rebuild its
        // slider from its own two slides.
        fragments.beginTransaction().add(android.R.id.content, first).commitNow();
        fragments.beginTransaction().detach(first).commitNow();
        fragments.beginTransaction().attach(first).commitNow();
        SliderLayout slider = first.getView().findViewById(R.id.slider);
        // One indicator dot per slide, so two slides give 2.
        assertEquals(2, slider.getPagerIndicator().getChildCount());
    }
}
