/*
 * Robolectric tests of the movie detail screen against the stub server: its fields and related
 * row, favourites, share, trailer, report, and the play flow through servers and subtitles to the
 * player. open() starts DetailActivity for an id and waits until its movie field has been filled.
 * Later checks read the views, the started intents, the server's REQUESTS and REPORTS lists, and
 * the static DetailActivity.cookies list. Started activities are not launched by Robolectric: each
 * intent is taken from the shadow and built into the next activity by hand.
 */
package com.priratec.appmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.ixlevia.database.HelpDatabase;

import moviestub.MovieServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    static DetailActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("Id", id);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // movie stays null until the detail answer has been handled, so waiting on it keeps the
        // views from being read too early.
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

    @Test
    public void relatedRowKeepsItsOwnMoviesWhenItsViewIsRebuilt() throws Exception {
        DetailActivity first = open("3");
        // Opening movie 10 right after movie 3 means a related fragment that kept its list in
        // shared state would show movie 10's row when the first one is rebuilt.
        open("10");
        FragmentManager fragments = first.getSupportFragmentManager();
        Fragment related = fragments.findFragmentById(R.id.Container);
        // Detach then attach recreates the related fragment's view, which must refill from movie
        // 3's own 2 movies.
        fragments.beginTransaction().detach(related).commitNow();
        fragments.beginTransaction().attach(related).commitNow();
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void aMovieTheServerLacksShowsNoDataAndItsButtonsDoNothing() throws Exception {
        // The stub has no movie 99, so movie never fills and open() can't be used. The test waits
        // for the coordinator to show and expects the nodata toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("Id", "99");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> activity.findViewById(R.id.Coordinator).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());

        // Each button is clicked with no movie loaded. None may start an activity or store a
        // favourite.
        for (int button : new int[] {R.id.imgPlay, R.id.trailer, R.id.report, R.id.image_favourite}) {
            activity.findViewById(button).performClick();
        }
        ((AppBarLayout) activity.findViewById(R.id.app_bar)).setExpanded(false, false);
        // Runs anything the clicks or the app bar collapse posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new HelpDatabase(activity).getFavouriteById("99"));
    }

    @Test
    public void heartAddsThenRemovesTheFavourite() throws Exception {
        DetailActivity activity = open("6");
        HelpDatabase database = new HelpDatabase(activity);
        // The first click stores movie 6 and toasts favourite_add. The second click removes it and
        // toasts favourite_remove.
        activity.findViewById(R.id.image_favourite).performClick();
        assertTrue(database.getFavouriteById("6"));
        assertEquals(activity.getString(R.string.favourite_add), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.image_favourite).performClick();
        assertFalse(database.getFavouriteById("6"));
        assertEquals(activity.getString(R.string.favourite_remove), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShareText() throws Exception {
        // The shared text is share_msg followed directly by the app's package name.
        DetailActivity activity = open("1");
        activity.findViewById(R.id.image_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(activity.getString(R.string.share_msg) + "com.priratec.appmovies", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trailerPlaysTheVideoIdInTheApp() throws Exception {
        DetailActivity activity = open("3");
        activity.findViewById(R.id.trailer).performClick();
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        // The id comes from movie 3's trailer link, cut out in the same way as in JsonUtilsTest.
        assertEquals("nightRun03", trailer.getStringExtra("id"));

        // The trailer intent is built into YouTubeActivityPlay. Its first content child is a
        // WebView that loads the embed URL with autoplay=1 and has JavaScript enabled.
        YouTubeActivityPlay player = Robolectric.buildActivity(YouTubeActivityPlay.class, trailer).setup().get();
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.youtube.com/embed/nightRun03?autoplay=1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void reportIsRefusedWhenEmptyAndSentOtherwise() throws Exception {
        DetailActivity activity = open("8");
        activity.findViewById(R.id.report).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The report intent carries the movie, so ReportActivity shows its title, "Quantum
        // Garden".
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        assertEquals("Quantum Garden", ((TextView) report.findViewById(R.id.text)).getText().toString());

        // The size is noted first because REPORTS is shared by every test that uses the server.
        int before = MovieServer.REPORTS.size();
        // With empty text, sending is refused with the report_empty toast.
        report.findViewById(R.id.btn_send).performClick();
        assertEquals(report.getString(R.string.report_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.edt_report)).setText("no sound & no picture");
        report.findViewById(R.id.btn_send).performClick();
        // Waits until the report screen finishes, then expects exactly one new report.
        AppTestSupport.waitUntil(report::isFinishing);
        assertEquals(before + 1, MovieServer.REPORTS.size());
        // The record is id|title|text, and the text arrives whole, & included.
        assertEquals("8|Quantum Garden|no sound & no picture", MovieServer.REPORTS.get(before));
        assertEquals(report.getString(R.string.report_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playThroughOneServerAndItsSubtitle() throws Exception {
        // Movie 4 has a single server, so Play hides the server choice (Lay_server is GONE). It
        // offers one subtitle, English, with sub2 hidden.
        DetailActivity activity = open("4");
        activity.findViewById(R.id.imgPlay).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.Lay_server).getVisibility());
        TextView subtitle = activity.findViewById(R.id.sub1);
        assertEquals("English", subtitle.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.sub2).getVisibility());
        subtitle.performClick();

        // The url is geturi plus the download id and confirm= the cookie's code. The subtitle URL
        // is built from the movie id and the language.
        Intent player = waitForPlayer(activity);
        String code = confirmCode("sl01");
        assertEquals(activity.getString(R.string.geturi) + "sl01&confirm=" + code, player.getStringExtra("url"));
        assertEquals("http://localhost:8088/subs/4/English.srt", player.getStringExtra("subtitle"));
        assertPlayerAsks(player, "/uc?export=download&id=sl01&confirm=" + code + " cookie=download_warning_sl01=" + code);
    }

    @Test
    public void playThroughAChoiceOfServersAndSubtitles() throws Exception {
        // Movie 3 offers three servers: serv3 is shown and serv4 is hidden. Picking the second
        // server opens the subtitle choice, whose third entry is German.
        DetailActivity activity = open("3");
        activity.findViewById(R.id.imgPlay).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Lay_server).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.serv3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.serv4).getVisibility());
        activity.findViewById(R.id.serv2).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.Lay_sub).getVisibility());
        TextView german = activity.findViewById(R.id.sub3);
        assertEquals("German", german.getText().toString());
        german.performClick();

        Intent player = waitForPlayer(activity);
        String code = confirmCode("nr02");
        assertEquals(activity.getString(R.string.geturi) + "nr02&confirm=" + code, player.getStringExtra("url"));
        assertEquals("http://localhost:8088/subs/3/German.srt", player.getStringExtra("subtitle"));
        assertPlayerAsks(player, "/uc?export=download&id=nr02&confirm=" + code + " cookie=download_warning_nr02=" + code);
    }

    /**
     * The player isn't started on the click itself, so wait until an activity has been started,
     * then check that it is ExoPlayerActivity.
     */
    private static Intent waitForPlayer(DetailActivity activity) throws InterruptedException {
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        return player;
    }

    /** The code that the server set in the download_warning cookie, as the app kept it. */
    private static String confirmCode(String downloadId) {
        // Only the first cookie is checked. Its name ties it to this download id, and its value is
        // the code expected in the url and request.
        assertEquals("download_warning_" + downloadId, DetailActivity.cookies.get(0).getName());
        return DetailActivity.cookies.get(0).getValue();
    }

    /** The player asks the server for the confirmed download with its cookie, and for the subtitle. */
    private static void assertPlayerAsks(Intent intent, String download) throws InterruptedException {
        ExoPlayerActivity exo = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        // Strips the stub's scheme, host and port to get the path as REQUESTS records it.
        String subtitle = intent.getStringExtra("subtitle").substring("http://localhost:8088".length());
        // A REQUESTS entry is the path and query followed by " cookie=" and the cookie sent.
        // Matching the exact string shows that the player sent the confirm cookie with the
        // download request.
        AppTestSupport.waitUntil(() -> MovieServer.REQUESTS.contains(download)
                && MovieServer.REQUESTS.stream().anyMatch(r -> r.startsWith(subtitle)));
        // The subtitle plays as a side-loaded text track beside the movie's own.
        AppTestSupport.waitUntil(() -> exo.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));
    }
}
