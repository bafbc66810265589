/*
 * Turns DetailActivity.cookies, which HttpHandlerActivity.makeServiceCall clears and refills, into
 * one Cookie header that the player's HTTP data source sends with its requests. That list must be
 * filled before this screen opens, or the header is empty. The media item pairs the "url" extra
 * with the "subtitle" SRT track, and a listener writes each cue group into subtitleText. Playback
 * starts once prepared, and onDestroy releases the player.
 */
package com.priratec.appmovies;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import java.net.HttpCookie;
import java.util.Collections;

/**
 * Plays the String extra "url" on a surface, sending the cookies that the download link set, with
 * the String extra "subtitle" as a side-loaded SRT track whose text shows over the video.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    ExoPlayer player;
    TextView subtitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_player);

        SurfaceView surfaceView = findViewById(R.id.surface);
        subtitleText = findViewById(R.id.subtitle);

        // The confirmed download is only served to the holder of the cookies of the first answer.
        StringBuilder cookieHeader = new StringBuilder();
        // Only name and value are kept; cookie attributes such as path or expiry are dropped.
        // Cookies a=1 and b=2 give "a=1; b=2".
        for (HttpCookie cookie : DetailActivity.cookies) {
            if (cookieHeader.length() > 0) {
                cookieHeader.append("; ");
            }
            cookieHeader.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                .setDefaultRequestProperties(Collections.singletonMap("Cookie", cookieHeader.toString()));

        // The "subtitle" extra must be present. SELECTION_FLAG_DEFAULT lets the track be picked
        // without a user choice.
        MediaItem.SubtitleConfiguration subtitle =
                new MediaItem.SubtitleConfiguration.Builder(Uri.parse(getIntent().getStringExtra("subtitle")))
                        .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                        .build();
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(getIntent().getStringExtra("url"))
                .setSubtitleConfigurations(Collections.singletonList(subtitle))
                .build();

        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        player.setVideoSurfaceView(surfaceView);
        player.addListener(new Player.Listener() {
            @Override
            public void onCues(CueGroup cueGroup) {
                StringBuilder text = new StringBuilder();
                // Cues shown at the same time are joined by newlines; an empty group sets empty
                // text and clears the line.
                for (Cue cue : cueGroup.cues) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(cue.text);
                }
                subtitleText.setText(text);
            }
        });
        // The item must be set before prepare; setPlayWhenReady(true) then starts playback as soon
        // as enough is buffered.
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's decoders and network resources; player is set in onCreate, so this
        // relies on onCreate having finished.
        player.release();
    }
}
