/*
 * Loads one movie record from the server by the id it is given, fills the detail screen with it,
 * and leads the user from a play tap through server and subtitle choice to the player. onCreate
 * sizes the images, wires the buttons and starts DetailLoader. DetailLoader's onPostExecute parses
 * the JSON into movies and relatedMovies, then calls showMovie, which sets the movie field the
 * button handlers wait on. The play handler splits the stored URL list into server buttons that
 * call showSubtitleOptions. That method fills sourceUrl and subtitleUrl before starting
 * PlayerLoader, which derives playUrl in the background and hands it with subtitleUrl to the
 * player screen. The favourite state lives in the local database and is mirrored by the favourite
 * icon.
 */
package com.priratec.appmovies;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.ixlevia.database.HelpDatabase;
import com.ixlevia.fragment.RelatedFragment;
import com.ixlevia.items.MovieItem;
import com.ixlevia.utility.JsonUtils;
import com.ixlevia.utility.ServerConst;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.HttpCookie;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one movie. It fetches the item by the "Id" intent extra, shows poster, rating,
 * description and related items, and then lets the user pick a server and a subtitle before the
 * player opens. movie is only assigned in showMovie, so until DetailLoader has shown one, the
 * handlers that read it do nothing.
 */
public class DetailActivity extends AppCompatActivity {
    /**
     * Static, so one list is shared by every DetailActivity instance and outlives any single
     * screen.
     */
    public static ArrayList<HttpCookie> cookies = new ArrayList<>();
    HelpDatabase database;
    ImageView channelImage;
    ImageView playButton;
    ImageView shareButton;
    ImageView backgroundImage;
    ImageView favouriteButton;
    Button trailerButton;
    Button reportButton;
    TextView channelNameText;
    TextView ratingText;
    TextView detailsText;
    TextView qualityText;
    TextView subtitle1Text;
    TextView subtitle2Text;
    TextView subtitle3Text;
    TextView subtitle4Text;
    TextView subtitle5Text;
    TextView subtitle6Text;
    TextView subtitle7Text;
    TextView subtitle8Text;
    TextView server1Text;
    TextView server2Text;
    TextView server3Text;
    TextView server4Text;
    TextView server5Text;
    TextView server6Text;
    TextView server7Text;
    TextView server8Text;
    /**
     * Null until showMovie runs; the trailer, report, play and favourite-add paths check it.
     * showSubtitleOptions relies on it being set because it is only reached from the play handler
     * after that check.
     */
    MovieItem movie;
    /**
     * Read once from the "Id" extra and used for the fetch URL, the favourite table key and the
     * report screen.
     */
    String movieId;
    InterstitialAd interstitialAd;
    private FragmentManager fragmentManager;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private AVLoadingIndicatorView loadingIndicator;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ConstraintLayout movieToolbarLayout;
    /**
     * Filled by DetailLoader; only its first entry is ever shown.
     */
    ArrayList<MovieItem> movies;
    /**
     * Collects the related items of every parsed entry in order, and is handed to RelatedFragment
     * only when non-empty.
     */
    ArrayList<MovieItem> relatedMovies;
    LinearLayout subtitleLayout;
    LinearLayout serverLayout;
    LinearLayout relatedLayout;
    private int posterWidth;
    private int posterHeight;
    private int backgroundHeight;
    private int screenWidth;
    /**
     * sourceUrl and subtitleUrl are written on the main thread just before PlayerLoader starts,
     * playUrl in its background step, and all are read in its onPostExecute; the last selection
     * overwrites earlier ones.
     */
    String sourceUrl, subtitleUrl, playUrl;
    private AdView adView;

    /**
     * Sets up views and handlers synchronously; the only asynchronous work it starts is the ad
     * load and the movie fetch, whose result arrives later in DetailLoader.onPostExecute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail);

        loadingIndicator = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.Coordinator);
        fragmentManager = getSupportFragmentManager();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title starts empty; the app bar offset listener sets it only when the bar is fully
        // collapsed.
        setTitle("");
        database = new HelpDatabase(getApplicationContext());
        Intent i = getIntent();
        movieId = i.getStringExtra("Id");
        collapsingToolbar = findViewById(R.id.toolbar_layout);
        appBarLayout = findViewById(R.id.app_bar);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The background is as wide as the screen at a 1.95:1 ratio; a 1080 px wide screen gives
        // 1080 / 1.95 = 553.8, truncated to 553.
        backgroundHeight = (int) (screenWidth / 1.95);
        // The poster takes a quarter of the width at a 0.66 width-to-height ratio: 1080 px gives
        // 270 wide and 270 / 0.66 = 409.09, truncated to 409 high.
        posterWidth = (int) (0.25 * getResources().getDisplayMetrics().widthPixels);
        posterHeight = (int) (posterWidth / 0.66);

        channelImage = findViewById(R.id.img_channel);
        channelImage.getLayoutParams().width = posterWidth;
        channelImage.getLayoutParams().height = posterHeight;
        backgroundImage = findViewById(R.id.background);
        backgroundImage.getLayoutParams().width = screenWidth;
        backgroundImage.getLayoutParams().height = backgroundHeight;

        shareButton = findViewById(R.id.image_share);
        favouriteButton = findViewById(R.id.image_favourite);
        playButton = findViewById(R.id.imgPlay);

        channelNameText = findViewById(R.id.txt_channelname);
        ratingText = findViewById(R.id.rating);
        detailsText = findViewById(R.id.txt_details);
        qualityText = findViewById(R.id.quality);

        trailerButton = findViewById(R.id.trailer);
        reportButton = findViewById(R.id.report);
        movieToolbarLayout = findViewById(R.id.layout_toolbar_movie);

        serverLayout = findViewById(R.id.Lay_server);
        server1Text = findViewById(R.id.serv1);
        server2Text = findViewById(R.id.serv2);
        server3Text = findViewById(R.id.serv3);
        server4Text = findViewById(R.id.serv4);
        server5Text = findViewById(R.id.serv5);
        server6Text = findViewById(R.id.serv6);
        server7Text = findViewById(R.id.serv7);
        server8Text = findViewById(R.id.serv8);
        subtitleLayout = findViewById(R.id.Lay_sub);
        subtitle1Text = findViewById(R.id.sub1);
        subtitle2Text = findViewById(R.id.sub2);
        subtitle3Text = findViewById(R.id.sub3);
        subtitle4Text = findViewById(R.id.sub4);
        subtitle5Text = findViewById(R.id.sub5);
        subtitle6Text = findViewById(R.id.sub6);
        subtitle7Text = findViewById(R.id.sub7);
        subtitle8Text = findViewById(R.id.sub8);

        relatedLayout = findViewById(R.id.lyt_may_you);

        // Created before the loader starts, since its onPostExecute adds to both lists.
        movies = new ArrayList<>();
        relatedMovies = new ArrayList<>();

        // Loaded right away, independent of the movie fetch; DetailInterstitialListener shows it
        // as soon as it arrives.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_placement_id));
        interstitialAd.setAdListener(new DetailInterstitialListener(this));
        interstitialAd.loadAd();

        // Without a network the loader never runs, so movie stays null and every handler that
        // needs it does nothing.
        if (JsonUtils.isNetworkAvailable(DetailActivity.this)) {
            new DetailLoader().execute(ServerConst.SINGLE_CHANNEL_URL + movieId);
        } else {
            showToast(getString(R.string.conne_msg1));
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie == null) {
                    return;
                }
                // The trailer string is reduced to a video id by JsonUtils before the YouTube
                // player screen receives it under "id".
                String id = JsonUtils.getVideoId(movie.getChannelTrailer());
                Intent i = new Intent(DetailActivity.this, YouTubeActivityPlay.class);
                i.putExtra("id", id);
                startActivity(i);

            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie == null) {
                    return;
                }
                // Passes the id from the intent together with the shown title and thumbnail name.
                Intent i = new Intent(DetailActivity.this, ReportActivity.class);
                i.putExtra("Id", movieId);
                i.putExtra("Name", movie.getChannelName());
                i.putExtra("Image", movie.getImage());
                startActivity(i);

            }
        });

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored favourite for movieId and swaps the icon to match. Adding
                // stores the id, title and image under the "favourite" table, so it waits for the
                // movie to be shown.
                ContentValues values = new ContentValues();
                // Removal runs even while movie is still null, since it needs only movieId.
                if (database.getFavouriteById(movieId)) {
                    database.removeFavouriteById(movieId);
                    favouriteButton.setImageResource(R.drawable.btn_favourite);
                    Toast.makeText(DetailActivity.this, getString(R.string.favourite_remove), Toast.LENGTH_SHORT).show();
                } else if (movie != null) {
                    values.put("id", movieId);
                    values.put("title", movie.getChannelName());
                    values.put("image", movie.getImage());
                    database.addFavourite("favourite", values, null);
                    favouriteButton.setImageResource(R.drawable.btn_favourite_hover);
                    Toast.makeText(DetailActivity.this, getString(R.string.favourite_add), Toast.LENGTH_SHORT).show();
                }
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie == null) {
                    return;
                }
                // Several servers are separated by "~"
                String url = getString(R.string.geturi) + movie.getChannelUrl();
                String[] channelUrl = url.split("~");

                // Example: prefix P and "a~b~c" give ["Pa", "b", "c"]; server buttons 1 to 3
                // become visible and pass "Pa", "Pb" and "Pc" on.
                if (channelUrl.length > 1) {
                    serverLayout.setVisibility(View.VISIBLE);
                    // Only indexes 0 to 7 have a button, so entries past the eighth get no server
                    // button.
                    for (int i = 0; i < channelUrl.length; i++) {
                        // Declared inside the loop so each anonymous listener captures its own
                        // entry; Java requires a captured local to be effectively final.
                        String serverUrl = channelUrl[i];

                        if (i == 0) {
                            server1Text.setVisibility(View.VISIBLE);
                            server1Text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Entry 0 already starts with the prefix, so it is passed
                                    // unchanged.
                                    showSubtitleOptions(serverUrl);

                                }
                            });

                        }

                        if (i == 1) {
                            server2Text.setVisibility(View.VISIBLE);
                            server2Text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitleOptions(getString(R.string.geturi) + serverUrl);
                                }
                            });
                        }

                        if (i == 2) {
                            server3Text.setVisibility(View.VISIBLE);
                            server3Text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitleOptions(getString(R.string.geturi) + serverUrl);
                                }
                            });
                        }

                        if (i == 3) {
                            server4Text.setVisibility(View.VISIBLE);
                            server4Text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitleOptions(getString(R.string.geturi) + serverUrl);
                                }
                            });
                        }

                        if (i == 4) {
                            server5Text.setVisibility(View.VISIBLE);
                            server5Text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitleOptions(getString(R.string.geturi) + serverUrl);
                                }
                            });
                        }

                        if (i == 5) {
                            server6Text.setVisibility(View.VISIBLE);
                            server6Text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitleOptions(getString(R.string.geturi) + serverUrl);
                                }
                            });
                        }

                        if (i == 6) {
                            server7Text.setVisibility(View.VISIBLE);
                            server7Text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitleOptions(getString(R.string.geturi) + serverUrl);
                                }
                            });
                        }

                        if (i == 7) {
                            server8Text.setVisibility(View.VISIBLE);
                            server8Text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSubtitleOptions(getString(R.string.geturi) + serverUrl);
                                }
                            });
                        }

                    }

                } else {
                    // With no "~" the split yields one element, the prefixed URL, and the server
                    // list is skipped.
                    String serverUrl = channelUrl[0];
                    showSubtitleOptions(serverUrl);
                }

                // A tap on the panel background hides it; showSubtitleOptions later replaces this
                // listener.
                serverLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        serverLayout.setVisibility(View.GONE);
                    }
                });

            }

        });

        // Sets the favourite icon from the database at startup, whether or not the fetch succeeds.
        updateFavouriteIcon();
    }

    /**
     * Called only from DetailLoader.onPostExecute when movies is non-empty, so get(0) has an
     * element.
     */
    private void showMovie() {
        movie = movies.get(0);
        channelNameText.setText(movie.getChannelName());
        ratingText.setText(movie.getChannelRating());
        qualityText.setText(movie.getQuality());
        // The description is parsed as HTML, so tags in it render as styled text instead of
        // showing literally.
        detailsText.setText(Html.fromHtml(movie.getDescription()));

        // Poster and background both load the thumbnail name under IMAGE_PATH, into the views
        // sized in onCreate.
        Picasso.with(this).load(ServerConst.IMAGE_PATH + movie.getImage()).into(channelImage);
        Picasso.with(this).load(ServerConst.IMAGE_PATH + movie.getImage()).into(backgroundImage);

        if (!relatedMovies.isEmpty()) {
            RelatedFragment fragment = RelatedFragment.newInstance(relatedMovies);
            // commitAllowingStateLoss avoids the IllegalStateException that commit would throw if
            // the task finishes after the activity saved its state.
            fragmentManager.beginTransaction().replace(R.id.Container, fragment).commitAllowingStateLoss();
        } else {
            // With no related items the whole section is hidden instead of showing an empty
            // container.
            relatedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * url is the chosen server URL; it becomes sourceUrl only once a subtitle is picked, or at
     * once when the first entry's name equals the fixed string below.
     */
    private void showSubtitleOptions(final String url) {
        serverLayout.setVisibility(View.GONE);

        // Subtitles are separated by "~", each one written as "name-url"
        final String[] subtitles = movie.getChannelSubtitle().split("~");
        // Only the first entry decides which branch runs.
        String[] label = subtitles[0].split("-");
        String subName = label[0];

        // On this match there is nothing to choose: the whole raw subtitle field, not one entry of
        // it, becomes subtitleUrl and playback starts.
        if (subName.equals("https://pastebin.com/raw/")) {
            sourceUrl = url;
            subtitleUrl = movie.getChannelSubtitle();
            new PlayerLoader().execute();

        } else {

            // Otherwise one button per entry, up to eight, is shown, labelled with the text before
            // the first "-".
            subtitleLayout.setVisibility(View.VISIBLE);

            // Example: "English-U1~French-U2" shows buttons "English" and "French"; tapping
            // "French" sets subtitleUrl to "U2" and sourceUrl to url.
            for (int i = 0; i < subtitles.length; i++) {
                if (i == 0) {
                    subtitle1Text.setVisibility(View.VISIBLE);
                    String[] label1 = subtitles[i].split("-");
                    String subName1 = label1[0];
                    subtitle1Text.setText(subName1);
                    subtitle1Text.setOnClickListener(new View.OnClickListener() {
                        // The listener splits its entry again when it is created and keeps its own
                        // label array for the click.
                        String sub1 = subtitles[0];
                        String[] label1 = sub1.split("-");

                        @Override
                        public void onClick(View v) {
                            sourceUrl = url;
                            subtitleUrl = label1[1];
                            // The task reads sourceUrl and subtitleUrl set just above, so they
                            // must be assigned before execute; both panels close afterwards.
                            new PlayerLoader().execute();
                            subtitleLayout.setVisibility(View.GONE);
                            serverLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (i == 1) {
                    subtitle2Text.setVisibility(View.VISIBLE);
                    String[] label2 = subtitles[i].split("-");
                    String subName2 = label2[0];
                    subtitle2Text.setText(subName2);
                    subtitle2Text.setOnClickListener(new View.OnClickListener() {
                        String sub2 = subtitles[1];
                        String[] label2 = sub2.split("-");

                        @Override
                        public void onClick(View v) {
                            sourceUrl = url;
                            subtitleUrl = label2[1];
                            new PlayerLoader().execute();
                            subtitleLayout.setVisibility(View.GONE);
                            serverLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (i == 2) {
                    subtitle3Text.setVisibility(View.VISIBLE);
                    String[] label3 = subtitles[i].split("-");
                    String subName3 = label3[0];
                    subtitle3Text.setText(subName3);
                    subtitle3Text.setOnClickListener(new View.OnClickListener() {
                        String sub3 = subtitles[2];
                        String[] label3 = sub3.split("-");

                        @Override
                        public void onClick(View v) {
                            sourceUrl = url;
                            subtitleUrl = label3[1];
                            new PlayerLoader().execute();
                            subtitleLayout.setVisibility(View.GONE);
                            serverLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (i == 3) {
                    subtitle4Text.setVisibility(View.VISIBLE);
                    String[] label4 = subtitles[i].split("-");
                    String subName4 = label4[0];
                    subtitle4Text.setText(subName4);
                    subtitle4Text.setOnClickListener(new View.OnClickListener() {
                        String sub4 = subtitles[3];
                        String[] label4 = sub4.split("-");

                        @Override
                        public void onClick(View v) {
                            sourceUrl = url;
                            subtitleUrl = label4[1];
                            new PlayerLoader().execute();
                            subtitleLayout.setVisibility(View.GONE);
                            serverLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (i == 4) {
                    subtitle5Text.setVisibility(View.VISIBLE);
                    String[] label5 = subtitles[i].split("-");
                    String subName5 = label5[0];
                    subtitle5Text.setText(subName5);
                    subtitle5Text.setOnClickListener(new View.OnClickListener() {
                        String sub5 = subtitles[4];
                        String[] label5 = sub5.split("-");

                        @Override
                        public void onClick(View v) {
                            sourceUrl = url;
                            subtitleUrl = label5[1];
                            new PlayerLoader().execute();
                            subtitleLayout.setVisibility(View.GONE);
                            serverLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (i == 5) {
                    subtitle6Text.setVisibility(View.VISIBLE);
                    String[] label6 = subtitles[i].split("-");
                    String subName6 = label6[0];
                    subtitle6Text.setText(subName6);
                    subtitle6Text.setOnClickListener(new View.OnClickListener() {
                        String sub6 = subtitles[5];
                        String[] label6 = sub6.split("-");

                        @Override
                        public void onClick(View v) {
                            sourceUrl = url;
                            subtitleUrl = label6[1];
                            new PlayerLoader().execute();
                            subtitleLayout.setVisibility(View.GONE);
                            serverLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (i == 6) {
                    subtitle7Text.setVisibility(View.VISIBLE);
                    String[] label7 = subtitles[i].split("-");
                    String subName7 = label7[0];
                    subtitle7Text.setText(subName7);
                    subtitle7Text.setOnClickListener(new View.OnClickListener() {
                        String sub7 = subtitles[6];
                        String[] label7 = sub7.split("-");

                        @Override
                        public void onClick(View v) {
                            sourceUrl = url;
                            subtitleUrl = label7[1];
                            new PlayerLoader().execute();
                            subtitleLayout.setVisibility(View.GONE);
                            serverLayout.setVisibility(View.GONE);
                        }
                    });
                }

                if (i == 7) {
                    subtitle8Text.setVisibility(View.VISIBLE);
                    String[] label8 = subtitles[i].split("-");
                    String subName8 = label8[0];
                    subtitle8Text.setText(subName8);
                    subtitle8Text.setOnClickListener(new View.OnClickListener() {
                        String sub8 = subtitles[7];
                        String[] label8 = sub8.split("-");

                        @Override
                        public void onClick(View v) {
                            sourceUrl = url;
                            subtitleUrl = label8[1];
                            new PlayerLoader().execute();
                            subtitleLayout.setVisibility(View.GONE);
                            serverLayout.setVisibility(View.GONE);
                        }
                    });
                }


            }

            // A tap outside the buttons closes the subtitle list without playing anything.
            subtitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subtitleLayout.setVisibility(View.GONE);
                }
            });

            // Replaces the listener set in the play handler, so a later tap on the server panel
            // closes the subtitle list instead.
            serverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subtitleLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Long-duration toast, used for the no-network and no-data cases.
     */
    public void showToast(String msg) {
        Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_LONG).show();
    }


    private void shareApp() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the share_msg string followed directly by this app's package name.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + getPackageName());
        sharingIntent.setType("text/plain");
        // Any app that handles ACTION_SEND with plain text can receive it.
        startActivity(sharingIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar's home button is handled here, and it acts like the back key.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the movie JSON for the one URL passed to execute and fills movies and relatedMovies
     * on the main thread.
     */
    class DetailLoader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the whole content while loading, so the empty views are not seen.
            loadingIndicator.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; only the first URL argument is fetched.
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Content is shown again whatever the result, so a failed load leaves the empty layout
            // visible next to a toast.
            loadingIndicator.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);

            // Shows the title and toolbar only when the app bar is fully collapsed and a movie is
            // shown.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset runs from 0 when expanded down to minus the scroll range when
                    // collapsed; with a range of 400, an offset of -400 sums to 0 and shows the
                    // title.
                    if (movie != null && appBarLayout.getTotalScrollRange() + verticalOffset == 0) {
                        collapsingToolbar.setTitle(movie.getChannelName());
                        toolbar.setVisibility(View.VISIBLE);
                    } else {
                        collapsingToolbar.setTitle("");
                        toolbar.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // A null or empty body counts as no data and leaves movie null.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.nodata));
            } else {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    // Expects a top-level "MOV" array; a missing key throws JSONException, which
                    // the catch below handles.
                    JSONArray mainJsonArray = mainJson.getJSONArray("MOV");
                    JSONObject jsonObject;
                    for (int i = 0; i < mainJsonArray.length(); i++) {
                        jsonObject = mainJsonArray.getJSONObject(i);
                        MovieItem objItem = new MovieItem();
                        objItem.setId(jsonObject.getInt("id"));
                        objItem.setChannelName(jsonObject.getString("channel_title"));
                        objItem.setImage(jsonObject.getString("channel_thumbnail"));
                        objItem.setBackground(jsonObject.getString("background"));
                        objItem.setChannelUrl(jsonObject.getString("channel_url"));
                        objItem.setDescription(jsonObject.getString("channel_desc"));
                        objItem.setChannelSubtitle(jsonObject.getString("channel_subtitle"));
                        // The rating gets "/10" appended, so "7.5" shows as "7.5/10"; related
                        // items keep theirs without it.
                        objItem.setChannelRating(jsonObject.getString("channel_rating")+"/10");
                        objItem.setQuality(jsonObject.getString("quality"));
                        objItem.setChannelTrailer(jsonObject.getString("channel_trailer"));
                        // Only the exact type "live_url" marks the item as TV.
                        objItem.setIsTv(jsonObject.getString("channel_type").equals("live_url"));
                        // Added before its related array is read, so an error in the related list
                        // still leaves this movie showable.
                        movies.add(objItem);

                        // Related items of every entry go into one shared list, holding only id,
                        // title, thumbnail, rating and quality.
                        JSONArray relatedMoviesArray = jsonObject.getJSONArray("related");
                        if (relatedMoviesArray.length() != 0) {
                            for (int j = 0; j < relatedMoviesArray.length(); j++) {
                                // Reuses jsonObject; the outer loop reassigns it from
                                // mainJsonArray at the start of each pass, so the next movie is
                                // unaffected.
                                jsonObject = relatedMoviesArray.getJSONObject(j);
                                MovieItem relItem = new MovieItem();
                                relItem.setId(jsonObject.getInt("rel_id"));
                                relItem.setChannelName(jsonObject.getString("rel_channel_title"));
                                relItem.setImage(jsonObject.getString("rel_channel_thumbnail"));
                                relItem.setChannelRating(jsonObject.getString("rel_channel_rating"));
                                relItem.setQuality(jsonObject.getString("rel_quality"));
                                relatedMovies.add(relItem);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops at the failing field; items added before it are kept and
                    // used below.
                    e.printStackTrace();
                }
                // An answer with no movie that parsed is shown like an empty one.
                if (movies.isEmpty()) {
                    showToast(getString(R.string.nodata));
                } else {
                    showMovie();
                }
            }
        }
    }

    /**
     * Derives the playable URL off the main thread from sourceUrl, then opens the player with it
     * and subtitleUrl.
     */
    class PlayerLoader extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HttpHandlerActivity httpHandler = new HttpHandlerActivity();
            // The string returned by the service call becomes the confirm parameter.
            String gdFileConfirm = httpHandler.makeServiceCall(sourceUrl);
            // Example: sourceUrl "S" and a response "xy" give "S&confirm=xy".
            playUrl = sourceUrl + "&confirm=" + gdFileConfirm;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after doInBackground, so playUrl is already set when it is
            // read here.
            Intent intent = new Intent(DetailActivity.this, ExoPlayerActivity.class);
            intent.putExtra("subtitle", subtitleUrl);
            intent.putExtra("url", playUrl);

            startActivity(intent);

        }
    }

    /**
     * Mirrors the stored favourite state for movieId: the hover drawable when stored, the plain
     * one otherwise.
     */
    private void updateFavouriteIcon() {
        if (database.getFavouriteById(movieId)) {
            favouriteButton.setImageResource(R.drawable.btn_favourite_hover);
        } else {
            favouriteButton.setImageResource(R.drawable.btn_favourite);
        }
    }
}
