package com.priratec.appmovies;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a trailer inside the app: YouTube's embed page for the String extra "id" in a WebView.
 */
public class YouTubeActivityPlay extends AppCompatActivity {

    public static final String EMBED_URL = "https://www.youtube.com/embed/";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        // The embed player needs JavaScript, and the client keeps its pages inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(EMBED_URL + getIntent().getStringExtra("id") + "?autoplay=1");
    }
}
