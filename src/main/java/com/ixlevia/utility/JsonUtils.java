package com.ixlevia.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network helpers shared by the screens: the connection check, the GET that every loader runs off
 * the main thread, and the YouTube id of a trailer link.
 */
public class JsonUtils {

    // The id follows "watch?v=", "youtu.be/" or "embed/" and runs up to the next separator.
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|embed/)([A-Za-z0-9_-]+)");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the body of a GET of url, or null when the request fails or answers with an error.
     */
    public static String getJSONString(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The video id of a YouTube link in the watch?v=, youtu.be/ or embed/ form, or null when the
     * link has none.
     */
    public static String getVideoId(String trailer) {
        Matcher matcher = VIDEO_ID.matcher(trailer);
        return matcher.find() ? matcher.group(1) : null;
    }
}
